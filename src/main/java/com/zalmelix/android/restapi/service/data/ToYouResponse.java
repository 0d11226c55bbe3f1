/*
 * Response with a code and message, plus string constants to compare responseCode against, where
 * HTTP-style codes mark failures and no content and 000 marks success.
 */
package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

public class ToYouResponse {

    public static final String BAD_REQUEST = "400";
    public static final String AUTHENTICATION_FAILURE = "401";
    public static final String AUTHORIZATION_FAILURE = "403";
    public static final String REQUEST_NOT_FOUND = "404";
    public static final String METHOD_NOT_ALLOWED = "405";
    public static final String INVALID_PARAMETER = "412";
    public static final String SCHEMA_VALIDATION_FAILURE = "409";
    public static final String INTERNAL_ERROR = "500";
    public static final String NO_CONTENT_RESPONSE = "204";

    /**
     * Three zeros, which differs from every HTTP-style code listed above.
     */
    public static final String SUCCESS_RESPONSE_CODE = "000";

    public @Nullable String responseCode;

    public @Nullable String responseMessage;
}
