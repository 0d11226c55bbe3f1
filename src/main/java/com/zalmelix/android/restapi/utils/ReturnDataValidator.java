package com.zalmelix.android.restapi.utils;

/**
 * It is declared for checking once la's response before saving one to cache (db).
 *
 * @param <T> Return data type
 */
public interface ReturnDataValidator<T> {
    /**
     * Checks whether response must be saved to db (cache)
     *
     * @param returnData Data that is returned
     * @return true if the data should be cached
     */
    boolean shouldCache(T returnData);
}
