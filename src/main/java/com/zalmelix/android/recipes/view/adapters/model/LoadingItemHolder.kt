/*
 * Holder with no bound views, which LoadingItem uses as its holder type.
 */
package com.zalmelix.android.recipes.view.adapters.model

import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

class LoadingItemHolder : KotlinEpoxyHolder()
