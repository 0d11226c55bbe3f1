/*
 * Unchecked exception carrying a caller-supplied message, so throwing it needs no throws clause.
 */
package com.miroro.checkinsdk.commom;

public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
