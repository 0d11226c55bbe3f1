/*
 * Binds a status string and a payload whose item list arrives as a single string.
 */
package com.zalmelix.android.restapi.service.data;

public final class FavIdsResponse {
    public String status;

    public static class Payload {
        public String itemList;
    }

    public Payload payload;
}
