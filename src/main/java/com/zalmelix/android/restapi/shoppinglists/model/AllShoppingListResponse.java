package com.zalmelix.android.restapi.shoppinglists.model;

import com.zalmelix.android.restapi.service.data.AsdaResponse;

import java.util.List;

/**
 * The user's shopping lists that hold one item, with the item's quantity in each; statusCode "0"
 * means success.
 */
public class AllShoppingListResponse extends AsdaResponse {

    public String shoppingListSize;

    private List<ShoppingList> shoppingList;

    public List<ShoppingList> getShoppingList() {
        return shoppingList;
    }

    public void setShoppingList(List<ShoppingList> shoppingList) {
        this.shoppingList = shoppingList;
    }
}
