// Stand-in for Google App Indexing's Action (play-services-appindexing, not served here): a schema.org action
// on a Thing.
package com.google.android.gms.appindexing;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(Builder builder) {
        this.type = builder.type;
        this.object = builder.object;
        this.actionStatus = builder.actionStatus;
    }

    @Override
    public String toString() {
        return "Action(" + type + ", " + object + ", " + actionStatus + ")";
    }

    public static final class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String actionType) {
            this.type = actionType;
        }

        public Builder setObject(Thing thing) {
            this.object = thing;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.actionStatus = status;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
