package com.zalmelix.android.base.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream util class that can read the whole stream into String **/
public class InputStreamUtils {

    private InputStreamUtils() {
    }

    /**
     * Read all data from inputStream into byte array
     * @param inputStream inputStream from Server response etc.
     * @return all the bytes in the inputStream
     * @throws IOException when something is wrong
     */
    public static byte[] readAll(InputStream inputStream) throws IOException {
        // A null stream yields an empty array rather than throwing.
        if (inputStream != null) {
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    // Zero-length reads are skipped; only -1 ends the loop.
                    if (len > 0) {
                        bos.write(buffer, 0, len);
                    }
                }
                bos.close();
                return bos.toByteArray();
            } finally { // No catch, but close
                bos.close();
                closeQuietly(inputStream);
            }
        } else {
            return new byte[]{};
        }
    }

    /**
     * Decodes with the platform default charset; a null stream gives an empty string.
     */
    public static String toString(InputStream inputStream) throws IOException {
        return new String(readAll(inputStream));
    }

    /**
     * Swallows the IOException from close so cleanup in a finally block cannot mask the original
     * exception.
     */
    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

}
