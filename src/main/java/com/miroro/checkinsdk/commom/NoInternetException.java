/*
 * Unchecked exception that takes no arguments and always carries the message "No Internet.".
 */
package com.miroro.checkinsdk.commom;

public class NoInternetException extends RuntimeException {
    public NoInternetException() {
        super("No Internet.");
    }
}
