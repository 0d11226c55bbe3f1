// Stand-in for the Cardinal Commerce 3-D Secure 2 SDK's result codes (not served here).
package com.cardinalcommerce.cardinalmobilesdk.models;

public enum CardinalActionCode {
    SUCCESS("SUCCESS"),
    NOACTION("NOACTION"),
    FAILURE("FAILURE"),
    ERROR("ERROR"),
    CANCEL("CANCEL"),
    TIMEOUT("TIMEOUT");

    private final String string;

    CardinalActionCode(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
