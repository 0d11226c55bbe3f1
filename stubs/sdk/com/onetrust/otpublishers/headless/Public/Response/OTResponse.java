// Stand-in for the OneTrust consent SDK's response (not served here).
package com.onetrust.otpublishers.headless.Public.Response;

/**
 * Fields show only in this text here; OneTrust's OTResponse also has getters, such as
 * getResponseMessage.
 */
public class OTResponse {

    private final String responseType;
    private final int responseCode;
    private final String responseMessage;
    private final String responseData;

    public OTResponse(String responseType, int responseCode, String responseMessage, String responseData) {
        this.responseType = responseType;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return "OTResponse{type=" + responseType + ", code=" + responseCode + ", message=" + responseMessage
                + ", data=" + responseData + "}";
    }
}
