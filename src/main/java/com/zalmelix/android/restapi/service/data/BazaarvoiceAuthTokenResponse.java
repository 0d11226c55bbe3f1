package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

/**
 * Provides the result of a Bazaarvoice Auth endpoint request.
 */
public final class BazaarvoiceAuthTokenResponse extends AsdaResponse {
    /// Bazaarvoice UAS Token
    @Nullable
    public String uasToken;
}
