// Stand-in for the Urban Airship SDK's config (not served here): the app's keys, held as given.
package com.urbanairship;

public class AirshipConfigOptions {

    public final boolean inProduction;
    public final String appKey;
    public final String appSecret;
    public final String fcmSenderId;

    private AirshipConfigOptions(Builder builder) {
        this.inProduction = builder.inProduction;
        this.appKey = builder.inProduction ? builder.productionAppKey : builder.developmentAppKey;
        this.appSecret = builder.inProduction ? builder.productionAppSecret : builder.developmentAppSecret;
        this.fcmSenderId = builder.fcmSenderId;
    }

    public static class Builder {
        private boolean inProduction;
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String fcmSenderId;

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setDevelopmentAppKey(String key) {
            this.developmentAppKey = key;
            return this;
        }

        public Builder setDevelopmentAppSecret(String secret) {
            this.developmentAppSecret = secret;
            return this;
        }

        public Builder setProductionAppKey(String key) {
            this.productionAppKey = key;
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            this.productionAppSecret = secret;
            return this;
        }

        public Builder setFcmSenderId(String senderId) {
            this.fcmSenderId = senderId;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
