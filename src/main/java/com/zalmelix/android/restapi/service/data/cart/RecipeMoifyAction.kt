/*
 * Ties five recipe edit kinds to the fixed strings kept in action.
 */
package com.zalmelix.android.restapi.service.data.cart

enum class RecipeMoifyAction (val action: String) {

  REMOVE("remove_ingredient"),
  ADD("add_ingredient"),
  SWAP("swap_ingredient"),
  UPDATE("update_ingredient_qty"),
  MODIFY_SERVINGS("modify_servings")
}
