/*
 * Response carrying the created shopping list as a ListsResponse.ListInfo.
 */
package com.zalmelix.android.restapi.service.data;

public final class CreateListResponse extends AsdaResponse {
    public ListsResponse.ListInfo shoppingList;
}
