/*
 * Jackson fills this class with the result of a review submission: an error flag, general and
 * per-field errors that each carry a code and a message, and the created reviews, which are read
 * from the "Results" key.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class SubmitReviewResponse {
    public static final String DUPLICATE_SUBMISSION_ERROR = "ERROR_DUPLICATE_SUBMISSION";

    /**
     * This is a boxed Boolean, so it stays null when the key is missing.
     */
    public Boolean HasErrors;
    public FormErrors FormErrors;
    public Error[] Errors;

    @JsonProperty("Results")
    public Review[] reviews;

    public static class FormErrors {

        public FieldErrors FieldErrors;

        public static class FieldErrors {
            public Error rating;
            public Error reviewtext;
            public Error title;
            public Error usernickname;
            public Error useremail;
        }

    }

    public static class Error {
        public String Code;
        public String Message;
    }

    public static class Review {

        public String Title;

    }

}
