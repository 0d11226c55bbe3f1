/*
 * Pairs matched product items with the ingredients listed as missing, both held as arrays.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

import com.zalmelix.android.restapi.service.data.ProductDetails;

public final class IngredientItems {

    public ProductDetails.Item[] items;
    public GetIngredientsResponse.Ingredient[] missingIngredients;

    public IngredientItems() {

    }
}
