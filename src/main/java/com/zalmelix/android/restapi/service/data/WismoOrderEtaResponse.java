/*
 * Jackson-mapped delivery ETA response, holding a status and a payload with the driver name, the
 * ETA window and a timing code.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WismoOrderEtaResponse extends AsdaResponse {
    public String status;
    public Payload payload;

    /**
     * When status is exactly "OK", the inherited statusCode is set to "0" and statusCodeNumber to
     * 0; any other value, null included, leaves both as they were.
     */
    @Override
    @JsonProperty("status")
    public void setStatus(String status){
        this.status = status;
        if ("OK".equals(this.status)) {
            this.statusCode = "0";
            this.statusCodeNumber = 0;
        }
    }

    public static class Payload {
        public String driverName;
        public String etaStart;
        public String etaEnd;
        /**
         * The JSON key deliveryStatus is bound to this int field.
         */
        @JsonProperty("deliveryStatus")
        public int orderTiming;
    }
}
