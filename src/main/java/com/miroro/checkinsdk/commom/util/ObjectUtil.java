/*
 * Null-tolerant toString: a null object yields null, not the text "null" and not an exception.
 */
package com.miroro.checkinsdk.commom.util;

public class ObjectUtil {
    public static String safeToString(Object object) {
        return object == null ? null : object.toString();
    }
}
