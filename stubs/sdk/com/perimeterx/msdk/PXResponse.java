// Stand-in for the PerimeterX bot-defence SDK's parsed block response (not served here).
package com.perimeterx.msdk;

public class PXResponse {

    private final String body;

    PXResponse(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "PXResponse(" + body + ")";
    }
}
