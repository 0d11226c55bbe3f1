package com.miroro.checkinsdk.rest;

/**
 * Kinds of failure when talking to the API; not to be confused with HTTP status codes.
 */
public enum Kind {
    NETWORK,
    HTTP,
    CONVERSION,
    UNEXPECTED
}
