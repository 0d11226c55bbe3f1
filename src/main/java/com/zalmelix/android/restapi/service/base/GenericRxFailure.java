/*
 * Exception that carries an Integer value and an optional response object, both fixed at
 * construction.
 */
package com.zalmelix.android.restapi.service.base;

import androidx.annotation.Nullable;

public class GenericRxFailure extends Exception {

    public final Integer integer;

    public final @Nullable Object response;

    public GenericRxFailure(Integer integer, @Nullable Object response) {
        this.integer = integer;
        this.response = response;
    }

}
