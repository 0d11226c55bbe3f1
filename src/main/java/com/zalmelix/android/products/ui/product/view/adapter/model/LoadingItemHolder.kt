/*
 * Holder with no view properties, used by the loading row; it only stores the item view.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model

import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

class LoadingItemHolder : KotlinEpoxyHolder()
