/*
 * Request body naming one item, a store id and a ship-on date.
 */
package com.zalmelix.android.restapi.service.data;

public class FavoriteChangeRequest {
    public static class Payload {
        public String storeid;
        public String[] items;
        public String shipondate;
    }

    public Payload payload;

    /**
     * The dateFormat argument is sent unchanged as shipondate, and items always holds just the one
     * cin.
     */
    public FavoriteChangeRequest(final String cin, final String dateFormat, final String storeid) {
        payload = new Payload();
        payload.items = new String[1];
        payload.items[0] = cin;
        payload.shipondate = dateFormat;
        payload.storeid = storeid;
    }
}
