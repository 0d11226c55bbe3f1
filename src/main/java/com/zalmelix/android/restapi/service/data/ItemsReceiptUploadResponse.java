/*
 * Binds receipt upload items, reusing the item type from UserReceiptUploadResponse; the nested
 * Order type is not referenced by these fields.
 */
package com.zalmelix.android.restapi.service.data;

public final class ItemsReceiptUploadResponse extends AsdaResponse {

    public static class Order {
        public String storeId;
        public String orderId;
    }
    
    public UserReceiptUploadResponse.Item[] items;
}
