package com.miroro.checkinsdk.model.checkin;

import java.io.Serializable;

/**
 * A failed check-in as broadcast to receivers: the status it failed in, the exception message and,
 * for an HTTP failure, the response code (0 otherwise).
 */
public class CheckInError implements Serializable {

    private final String errorType;
    private String exceptionMessage;
    private int httpResponseStatus;

    public CheckInError(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public int getHttpResponseStatus() {
        return httpResponseStatus;
    }

    public void setHttpResponseStatus(int httpResponseStatus) {
        this.httpResponseStatus = httpResponseStatus;
    }

    @Override
    public String toString() {
        return "CheckInError{errorType='" + errorType + "', exceptionMessage='" + exceptionMessage
                + "', httpResponseStatus=" + httpResponseStatus + "}";
    }
}
