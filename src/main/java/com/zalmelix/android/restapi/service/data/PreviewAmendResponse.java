/*
 * Response whose nullable messages array carries price changes as PriceChange objects.
 */
package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

public final class PreviewAmendResponse extends AsdaResponse {
    @Nullable
    public PriceChange [] messages ;

}
