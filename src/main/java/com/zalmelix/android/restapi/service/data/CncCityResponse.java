/*
 * Response carrying city names as a nullable array of strings.
 */
package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

public final class CncCityResponse extends AsdaResponse {
    @Nullable
    public String[] cities;
}
