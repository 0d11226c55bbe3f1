package com.zalmelix.android.restapi.service.data;

/**
 * Both fields are kept as raw strings.
 */
public class FavoritesUpdateResponse {
    // TODO: Add favorites parsing
    public String payload;
    //  TODO: Map to enum?
    public String status;
}
