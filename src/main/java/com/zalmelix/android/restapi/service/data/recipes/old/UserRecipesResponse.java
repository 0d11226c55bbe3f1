/*
 * Adds nothing to its parent response type; the empty constructor only allows plain instantiation.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

import com.zalmelix.android.restapi.service.data.AsdaResponse;

public final class UserRecipesResponse extends AsdaResponse {

    public UserRecipesResponse() {

    }
}
