/*
 * Unchecked exception whose message is always "Tnc not accepted".
 */
package com.zalmelix.android.app.home.validator;

public class TncValidatorException extends RuntimeException {

    private static final String MSG = "Tnc not accepted";

    public TncValidatorException() {
        super(MSG);
    }
}
