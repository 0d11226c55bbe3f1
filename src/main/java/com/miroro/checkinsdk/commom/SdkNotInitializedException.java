/*
 * Unchecked exception that takes no arguments and always carries the message "SDK not
 * initialized.".
 */
package com.miroro.checkinsdk.commom;

public class SdkNotInitializedException extends RuntimeException {
    public SdkNotInitializedException() {
        super("SDK not initialized.");
    }
}
