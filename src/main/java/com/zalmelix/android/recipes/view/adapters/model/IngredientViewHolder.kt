/*
 * Holds references to the views of one ingredient row, each looked up by its layout id through the
 * bind delegate inherited from KotlinEpoxyHolder. It has no logic of its own. Code that binds the
 * row reads these properties to set the title, price, discount, weight, image, swap and quantity
 * controls, progress indicator and promotion banners.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.recipes.R

class IngredientViewHolder : KotlinEpoxyHolder() {
    val ingredientTitleView: TextView by bind(R.id.ingredient_title)
    val forRecipeView: TextView by bind(R.id.required_for_recipe)
    val container: View by bind(R.id.ingredient_row_item_layout)
    val priceView: TextView by bind(R.id.ingredient_price)
    val discountView: TextView by bind(R.id.ingredient_discount)
    val wtView: TextView by bind(R.id.ingredient_weight)
    val ingredientImageView: ImageView by bind(R.id.ingredient_image)
    val swapButton: AppCompatImageButton by bind(R.id.ingredient_swap)
    /**
     * The quantity frame, add button, progress bar and trolley label are separate views, so each
     * can be shown or updated independently.
     */
    val qtyContainer: FrameLayout by bind(R.id.ingredient_qty_layout)
    val addQty: Button by bind(R.id.ingredient_qty)
    val progressIndicator: ProgressBar by bind(R.id.progress_indicator)
    val label: TextView by bind(R.id.qty_in_trolley)
    /**
     * Two banners of the same type, bound to separate ids.
     */
    val promoBannerView : AsdaPromoBannerView by bind(R.id.promotion_tag_image)
    val promoBannerView2 : AsdaPromoBannerView by bind(R.id.promotion_tag_image_2)
}
