/*
 * Logout result that treats a status of OK as success by setting the error and status codes to
 * zero.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LogoutResponse extends AsdaResponse {
    public String status;

    @Override
    @JsonProperty("status")
    public void setStatus(String status){
        this.status = status;
        // The match is case-sensitive, and any other status leaves the codes as bound from JSON.
        // statusCode and statusCodeNumber are inherited fields.
        if("OK".equals(status)) {
            errorCode = "0";
            statusCode = "0";
            statusCodeNumber = 0;
        }
    }

    public String errorCode;
    public String errorDescription;
    public String message;
}
