/*
 * A failure with an error code that also keeps the AsdaResponse as a typed field; transient leaves
 * that field out of Java serialization.
 */
package com.zalmelix.android.restapi.service.base;

import com.zalmelix.android.restapi.exception.GenericRxFailure;
import com.zalmelix.android.restapi.service.data.AsdaResponse;

public class RxFailure extends GenericRxFailure {
    public final transient AsdaResponse asdaResponse;

    public RxFailure(Integer errorCode, AsdaResponse asdaResponse) {
        super(errorCode, asdaResponse);
        this.asdaResponse = asdaResponse;
    }
}
