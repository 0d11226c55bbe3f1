/*
 * Carries a feedback submission result: an error flag plus error messages.
 */
package com.zalmelix.android.restapi.service.data;

public final class SubmitFeedbackResponse {

    public Boolean HasErrors;
    public Error[] Errors;

    public static class Error {

        public String Message;
    }
}
