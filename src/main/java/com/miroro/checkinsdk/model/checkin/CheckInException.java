/*
 * Unchecked exception that carries only a message, so code that throws it need not declare it.
 */
package com.miroro.checkinsdk.model.checkin;

public class CheckInException extends RuntimeException {
    public CheckInException(String msg) {
        super(msg);
    }
}
