// Stand-in for the Cardinal Commerce 3-D Secure 2 SDK's validation result (not served here).
package com.cardinalcommerce.cardinalmobilesdk.models;

/**
 * Immutable holder of an action code, error number and error description.
 */
public class ValidateResponse {

    private final CardinalActionCode actionCode;
    private final int errorNumber;
    private final String errorDescription;

    public ValidateResponse(CardinalActionCode actionCode, int errorNumber, String errorDescription) {
        this.actionCode = actionCode;
        this.errorNumber = errorNumber;
        this.errorDescription = errorDescription;
    }

    public CardinalActionCode getActionCode() {
        return actionCode;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
