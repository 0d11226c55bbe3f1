/*
 * Request body for adding one favourite; the constructor builds a payload that holds a
 * single-element array.
 */
package com.zalmelix.android.restapi.service.data;

public class FavoriteAddRequest {
    private static class FavoriteAddItem {
        public String skuId;
        public String deptId;
    }

    public static class Payload {
        public FavoriteAddItem[] favouriteItems;
    }

    public Payload payload;

    /**
     * cin becomes skuId and categoryId becomes deptId; the array always has exactly one entry.
     */
    public FavoriteAddRequest(final String cin, final String categoryId) {
        payload = new Payload();
        payload.favouriteItems = new FavoriteAddItem[1];
        payload.favouriteItems[0] = new FavoriteAddItem();
        payload.favouriteItems[0].skuId = cin;
        payload.favouriteItems[0].deptId = categoryId;
    }
}
