/*
 * Reads a stream fully into memory as bytes or text, and always closes it afterwards.
 */
package com.zalmelix.android.restapi.utils

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object InputStreamUtils {

    @Throws(IOException::class)
    fun readAll(inputStream: InputStream?): ByteArray {
        if (inputStream == null) {
            return ByteArray(0)
        }
        val buf = ByteArray(1024)
        val bos = ByteArrayOutputStream()
        try {
            var len: Int
            while (inputStream.read(buf).also { len = it } != -1) {
                if (len > 0) {
                    bos.write(buf, 0, len)
                }
            }
            bos.close()
            return bos.toByteArray()
        } finally {
            bos.close()
            closeQuietly(inputStream)
        }
    }

    @Throws(IOException::class)
    fun toString(inputStream: InputStream?): String {
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        return String(readAll(inputStream))
    }

    /**
     * Errors from close are ignored, so a failed close cannot hide the result or an earlier
     * exception.
     */
    fun closeQuietly(inputStream: InputStream?) {
        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (e: IOException) {
                // Don't worry about it
            }
        }
    }
}
