// Stand-in for the Anivia analytics tracker SDK (com.walmartlabs.anivia, internal, not served here): tracker
// settings. Each environment names the collector the events are posted to, under the index path.
package com.walmartlabs.anivia;

public class AniviaConfig {

    public enum Environment {
        PROD("https://anivia.example"),
        STG0("https://anivia-stg0.example");

        private final String baseUrl;

        Environment(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    private final Environment environment;
    private final String index;
    private final String databaseName;

    private AniviaConfig(Builder builder) {
        this.environment = builder.environment;
        this.index = builder.index;
        this.databaseName = builder.databaseName;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getIndex() {
        return index;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /** Where events are posted: the environment's collector, under the index. */
    public String getEventsUrl() {
        return environment.getBaseUrl() + "/" + (index == null ? "" : index);
    }

    public static class Builder {
        private Environment environment = Environment.STG0;
        private String index;
        private String databaseName;

        public Builder environment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder index(String index) {
            this.index = index;
            return this;
        }

        public Builder databaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public AniviaConfig build() {
            return new AniviaConfig(this);
        }
    }
}
