/*
 * Holds the store configuration reply that Jackson fills from JSON: a status code, a set of
 * feature switches and fulfilment details such as closing time and check-in settings.
 */
package com.zalmelix.android.restapi.app.cnc.model.data;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StoreConfigResponse {

    /**
     * Response code from the service
     */
    public @Nullable String statusCode;

    /**
     * Bound to the lower-case JSON key featuresenabled; fields with no JsonProperty, such as
     * statusCode and fulfillment, bind under their own names.
     */
    @JsonProperty("featuresenabled")
    public @Nullable FeaturesEnabled featuresEnabled;

    public class FeaturesEnabled
    {
        /**
         * The JSON key gcEnabled fills giftCardEnabled, a boxed Boolean that stays null when the
         * key is absent.
         */
        @JsonProperty("gcEnabled")
        public Boolean giftCardEnabled;
        @JsonProperty("casprconfig")
        public @Nullable CasprConfiguration casprConfiguration;

        @JsonProperty("seamlessamend")
        public Boolean seamlessAmend;
    }

    /**
     * Store fullfillment info
     */
    public @Nullable Fullfilment fulfillment;

    public static class Fullfilment
    {
        public @Nullable String cncClosingTime;

        public @Nullable String cncCheckinOption;

        public @Nullable Boolean cncCheckinAvailable;

        @Override
        public String toString() {
            return "Fullfilment{" +
                    "cncClosingTime='" + cncClosingTime + '\'' +
                    ", cncCheckinOption='" + cncCheckinOption + '\'' +
                    ", CheckinAvailable=" + cncCheckinAvailable +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "StoreConfigResponse{" +
                "statusCode='" + statusCode + '\'' +
                ", fullfilment=" + fulfillment +
                '}';
    }
}
