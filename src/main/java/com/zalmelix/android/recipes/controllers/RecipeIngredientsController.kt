/*
 * Builds the recipe ingredients screen as an Epoxy controller. On every model build it turns six
 * constructor-held ingredient lists into header, product, text and suggestion rows, and it
 * forwards taps on those rows to nullable callback properties set by the owner. Data comes in
 * through the constructor and later through buildList, which replaces any non-null list in place,
 * clears the loading state and requests a rebuild; setIsLoading also requests one. buildModels
 * picks one of two layouts depending on whether cartItems is empty, then always appends the
 * suggestions section. The controller never changes servingSize or its lists in response to a
 * click. Setting servingSize alone does not request a rebuild either, so new values appear only
 * after a later build.
 */
package com.zalmelix.android.recipes.controllers

import android.content.Context
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelClickListener
import com.zalmelix.android.products.ui.product.view.adapter.model.HeaderItem
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.view.adapters.model.ErrorItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientItem_
import com.zalmelix.android.recipes.view.adapters.model.IngredientTextItem
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.recipes.view.adapters.model.LoadingItem_
import com.zalmelix.android.recipes.view.adapters.model.ServingSizeItem_
import com.zalmelix.android.recipes.view.adapters.model.ServingSizeViewHolder
import com.zalmelix.android.recipes.view.adapters.model.SuggestionHolder
import com.zalmelix.android.recipes.view.adapters.model.SuggestionItem_
import com.zalmelix.android.recipes.view.adapters.model.SwapHeaderViewHolder
import com.zalmelix.android.recipes.view.adapters.model.SwapHeader_
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

/**
 * The six MutableList parameters are the same list objects the caller passes in, and buildList
 * clears and refills them in place, so any other holder of those references sees the new contents.
 * The three show flags each decide whether one suggestion row is added, and none of them can
 * change after construction.
 */
class RecipeIngredientsController(
    private var recipeName: String,
    private val primaryIngredients: MutableList<RecipeViewResponse.IngredientMatch>,
    private val pantryIngredients: MutableList<RecipeViewResponse.IngredientMatch>,
    private val cartItems: MutableList<RecipeViewResponse.IngredientMatch>,
    private val outOfStockItems: MutableList<RecipeViewResponse.IngredientMatch>,
    private val partialCartIngredients: MutableList<RecipeViewResponse.IngredientMatch>,
    private val unavailableItems: MutableList<RecipeViewResponse.IngredientMatch>,
    val context: Context,
    var servingSize: Int?,
    private val showPairings: Boolean = true,
    private val showSimilarRecipes: Boolean = true,
    private val showCookingMode: Boolean = true
) : EpoxyController() {
    /**
     * Row click callbacks: a null callback makes the matching tap do nothing. The holder is passed
     * so the receiver can act on that row's views directly.
     */
    var onAddItemClicked: ((ingredientMatch: RecipeViewResponse.IngredientMatch, holder: IngredientViewHolder) -> Unit)? =
        null
    var onQtyChangeClicked: ((ingredientMatch: RecipeViewResponse.IngredientMatch, holder: IngredientViewHolder) -> Unit)? =
        null
    /**
     * isOutOfStock is true only for taps from out-of-stock rows; trolley rows and primary rows
     * that have a matched SKU send false.
     */
    var onSwapClicked: ((ingredientMatch: RecipeViewResponse.IngredientMatch, isOutOfStock: Boolean) -> Unit)? =
        null
    var onItemClicked: ((ingredientMatch: RecipeViewResponse.IngredientMatch) -> Unit)? = null
    var onSimilarRecipeItemClicked: (() -> Unit)? = null
    var onCookModeItemClicked: (() -> Unit)? = null
    var onPairingItemClicked: (() -> Unit)? = null
    /**
     * Receives the proposed new serving size and the serving-size view from the row's holder; the
     * controller does not store the proposed value itself.
     */
    var servingSizeChangeClicked: ((servingSize: Int?, view: View) -> Unit)? =
        null
    var onPromoClicked: ((promoId: String) -> Unit)? = null
    var onSwapHintCloseClicked: (() -> Unit)? = null
    /**
     * Used as the Epoxy id of the primary-ingredient header in the trolley layout; Epoxy uses ids
     * to tell models apart between builds.
     */
    private val ingredientNotInTrolleyKey = "data class primary ingredient not in trolley header"
    /**
     * Starts true, so every build before setIsLoading(false) or buildList shows the loading row
     * above whatever rows the lists produce.
     */
    private var isLoading = true

    /**
     * Stores the flag and then requests a rebuild, so the loading row appears or disappears on the
     * next build rather than immediately.
     */
    fun setIsLoading(loading: Boolean) {
        isLoading = loading
        requestModelBuild()
    }

    /**
     * Adds the serving-size row only in the trolley layout. Its controls are handed
     * enableClickListener(true) only while outOfStockItems is empty.
     */
    private fun buildServingSizeItem() {
        if (cartItems.isNotEmpty()) {
            getServingSizeItem()
                .id("serving size item")
                .servingSize(
                    context.getString(
                        R.string.serving_size,
                        servingSize.toString()
                    )
                )
                .servingChangeClickListener(object :
                    OnModelClickListener<ServingSizeItem_, ServingSizeViewHolder> {
                    override fun onClick(
                        model: ServingSizeItem_,
                        holder: ServingSizeViewHolder,
                        view: View,
                        position: Int
                    ) {
                        // Only the increase and decrease views are handled; taps on any other view
                        // of the row are ignored.
                        when {
                            // Increase has no upper bound: from 4 the callback gets 5. If
                            // servingSize is null, the callback gets null.
                            view.id == R.id.qtyIncrease -> {
                                servingSizeChangeClicked?.invoke(
                                    servingSize?.inc(),
                                    holder.servingSize
                                )
                            }
                            // Decrease is sent only while servingSize is above 2, so the smallest
                            // value ever proposed is 2. From 3 the callback gets 2, at 2 the tap
                            // is dropped, and with a null servingSize nothing is sent.
                            view.id == R.id.qtyDecrease -> {
                                servingSize?.let {
                                    if (it > 2) {
                                        servingSizeChangeClicked?.invoke(
                                            servingSize?.dec(),
                                            holder.servingSize
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
                .enableClickListener(outOfStockItems.isEmpty())
                .addTo(this)
        }
    }

    /**
     * Adds the dismissible swap hint on every build until the stored preference says it was seen.
     */
    private fun buildSwapHeader() {
        // The preference is read on each build, so once it is set the header disappears from the
        // next build onward.
        if (!SharedPreferencesUtil.hasSeenSwapHint(context)) {
            getSwapHeader(context)
                .id("swap header item")
                .hintTitle(context.getString(R.string.you_may_prefer_other_items))
                .hintSubTitle(context.getString(R.string.tap_to_see_other_options))
                .closeClickListener(object:
                    OnModelClickListener<SwapHeader_, SwapHeaderViewHolder>{
                    override fun onClick(
                        model: SwapHeader_,
                        holder: SwapHeaderViewHolder,
                        view: View,
                        position: Int
                    ) {
                        when{
                            view.id == R.id.close -> {
                                // The flag is stored before the callback runs, so a rebuild
                                // requested from inside onSwapHintCloseClicked already leaves this
                                // header out. The controller requests no rebuild here, so without
                                // one the header stays on screen.
                                SharedPreferencesUtil.setHasSeeSwapHint(context,true)
                                onSwapHintCloseClicked?.invoke()
                            }
                        }
                    }
                }).addTo(this)
        }
    }

    /**
     * Adds the out-of-stock block: a hint banner, a counted header and one swappable row per item.
     * handlePromoClick decides only whether the rows get a promo click listener.
     */
    private fun buildOutOfStockItem(handlePromoClick: Boolean) {
        if (outOfStockItems.isNotEmpty()) {
            // Reuses the swap header model as a plain banner: both the hint and its close control
            // are hidden, so this banner has no close action and no preference check.
            getSwapHeader(context)
                .id("out of stock header item")
                .hintTitle(context.getString(R.string.out_of_stock_hint))
                .hintSubTitle(context.getString(R.string.tap_to_select_alternatives))
                .swapHintVisibility(View.GONE)
                .swapHintCloseVisibility(View.GONE)
                .addTo(this)
            // The header count is the list size, so two out-of-stock items give
            // item_needs_alternative filled with "2", drawn in the red colour rather than the grey
            // used by the other headers.
            getIngredientHeader(
                context.getString(
                    R.string.item_needs_alternative,
                    outOfStockItems.size.toString()
                ),
                ContextCompat.getColor(context, R.color.asda_red)
            )
                .id("data class out of stock header")
                .addTo(this)

            // Rows read the product from ingredientProductInCart. Quantity controls are hidden and
            // swap is shown, so the only actions are swap (sent with isOutOfStock true), item tap
            // and, when enabled, promo.
            outOfStockItems.forEachIndexed { index, ingredientMatch ->
                getIngredientItem()
                    .id("model class out of stock ingredient $index")
                    .title(ingredientMatch.ingredientProductInCart?.itemName)
                    .ingredientPrice(ingredientMatch.ingredientProductInCart?.price)
                    .requiredForRecipe(
                        context.getString(
                            R.string.for_ingredient,
                            ingredientMatch.ingredientName
                        )
                    )
                    .weight(
                        context.getString(
                            R.string.price_per_uom,
                            ingredientMatch.ingredientProductInCart?.weight,
                            ingredientMatch.ingredientProductInCart?.pricePerUom
                        )
                    )
                    .imageUrl(ingredientMatch.ingredientProductInCart?.imageUrl)
                    .labelText(context.getString(R.string.out_of_stock))
                    .labelVisibility(View.VISIBLE)
                    .promoIconResourceId(ingredientMatch.ingredientProductInCart?.promoIconId)
                    .promoOfferTypeCode(ingredientMatch.ingredientProductInCart?.promoOfferTypeCode)
                    .promoType(ingredientMatch.ingredientProductInCart?.promoType)
                    .promoDetail(ingredientMatch.ingredientProductInCart?.promoDetail)
                    .promoDetailFull(ingredientMatch.ingredientProductInCart?.promoDetailFull)
                    .labelBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.out_of_stock_background
                        )
                    )
                    .labelTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.custom_filter_note_text_color
                        )
                    )
                    .qtyVisibility(View.GONE)
                    .swapVisibility(View.VISIBLE)
                    .useSwapHint(false)
                    .swapClickListener { _, _, _, _ ->
                        onSwapClicked?.invoke(ingredientMatch, true)
                    }
                    .itemClickListener { _, _, _, _ ->
                        onItemClicked?.invoke(ingredientMatch)
                    }
                    .apply {
                        if (handlePromoClick) {
                            onPromoClickListener { _, _, _, _ ->
                                onPromoClicked?.invoke(
                                    ingredientMatch.ingredientProductInCart?.recipeIngredientUuid
                                        ?: ""
                                )
                            }
                        }
                    }
                    .addTo(this)
            }
        }
    }

    /**
     * One row per trolley ingredient, built from ingredientProductInCart. It is the only product
     * row here that wires swap, quantity change, item and promo clicks together, and it shows the
     * real quantity instead of the "Add" label.
     */
    private fun buildCartItems() {
        cartItems.forEachIndexed { index, ingredientMatch ->
            getIngredientItem()
                .id("model class trolley ingredient $index")
                .title(ingredientMatch.ingredientProductInCart?.name)
                .ingredientPrice(ingredientMatch.ingredientProductInCart?.price)
                .ingredientDiscount(ingredientMatch.ingredientProductInCart?.wasPrice)
                .requiredForRecipe(
                    context.getString(
                        R.string.for_ingredient,
                        ingredientMatch.ingredientName
                    )
                )
                .weight(
                    context.getString(
                        R.string.price_per_uom,
                        ingredientMatch.ingredientProductInCart?.weight,
                        ingredientMatch.ingredientProductInCart?.pricePerUom
                    )
                )
                .imageUrl(ingredientMatch.ingredientProductInCart?.imageUrl)
                .labelText(
                    context.getString(
                        R.string.qty_in_trolley,
                        ingredientMatch.ingredientProductInCart?.qtyFromCart.toString()
                    )
                )
                .promoId(ingredientMatch.ingredientProductInCart?.promoId)
                .promoIconResourceId(ingredientMatch.ingredientProductInCart?.promoIconId)
                .promoType(ingredientMatch.ingredientProductInCart?.promoType)
                .promoDetail(ingredientMatch.ingredientProductInCart?.promoDetail)
                .promoDetailFull(ingredientMatch.ingredientProductInCart?.promoDetailFull)
                .promoOfferTypeCode(ingredientMatch.ingredientProductInCart?.promoOfferTypeCode)
                .labelVisibility(
                    ingredientMatch.ingredientProductInCart?.qtyFromCart?.let {
                        // When qtyFromCart is null the let is skipped and the label visibility
                        // passed to the model is null.
                        RecipeUtils.getTrolleyLabelVisibility(it)
                    }
                )
                .labelBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.trolley_count_background
                    )
                )
                .labelTextColor(ContextCompat.getColor(context, R.color.white))
                // Weighted products show the fractional quantity, others a whole count
                .qty(
                    if (ingredientMatch.ingredientProductInCart?.pricePerWt == "Weighted")
                        ingredientMatch.ingredientProductInCart?.qtyPresentForIngredient.toString()
                    else
                        ingredientMatch.ingredientProductInCart?.qtyPresentForIngredient?.toInt()
                            .toString()
                )
                .swapVisibility(View.VISIBLE)
                .on_sale(
                    ingredientMatch.ingredientProductInCart?.onSale
                )
                .sale_price(ingredientMatch.ingredientProductInCart?.salePrice)
                .swapClickListener { _, _, _, _ -> onSwapClicked?.invoke(ingredientMatch, false) }
                .qtyChangeListener { _, holder, _, _ ->
                    onQtyChangeClicked?.invoke(
                        ingredientMatch,
                        holder
                    )
                }
                .itemClickListener { _, _, _, _ -> onItemClicked?.invoke(ingredientMatch) }
                .onPromoClickListener { _, _, _, _ ->
                    onPromoClicked?.invoke(
                        ingredientMatch.ingredientProductInCart?.recipeIngredientUuid
                            ?: ""
                    )
                }
                .useSwapHint(
                    RecipeUtils.getSwapHintVisibility(
                        ingredientMatch,
                        ingredientMatch.ingredientProductInCart
                    )
                )
                .addTo(this)
        }
    }

    /**
     * Lists primary ingredients that are not in the trolley, in the trolley layout. The header
     * count covers the whole list, including entries that end up as name-only rows.
     */
    private fun buildPrimaryIngredients() {
        if (primaryIngredients.isNotEmpty()) {
            getIngredientHeader(
                context.getString(
                    R.string.primary_ingredient_not_in_trolley,
                    primaryIngredients.size.toString()
                ),
                ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id(ingredientNotInTrolleyKey)
                .addTo(this)

            // An entry with no matchedSku has no product to show, so it gets a text row with just
            // the ingredient name; the others get a full product row.
            primaryIngredients.forEachIndexed { index, ingredientMatch ->
                if (ingredientMatch.matchedSku == null) {
                    getIngredientTextItem(ingredientMatch.ingredientName)
                        .id("data class primary ingredient $index")
                        .addTo(this)
                } else {
                    // Product rows for matched primary ingredients take every field from
                    // matchedSku and put the "Add" string where the quantity would be. Swap sends
                    // isOutOfStock false, and quantity taps go to onQtyChangeClicked like trolley
                    // rows.
                    getIngredientItem()
                        .id("model class not in trolley ingredient $index")
                        .title(ingredientMatch.matchedSku?.itemName)
                        .ingredientPrice(ingredientMatch.matchedSku?.price)
                        .ingredientDiscount(ingredientMatch.matchedSku?.wasPrice)
                        .requiredForRecipe(
                            context.getString(
                                R.string.for_ingredient,
                                ingredientMatch.ingredientName
                            )
                        )
                        .weight(
                            context.getString(
                                R.string.price_per_uom,
                                ingredientMatch.matchedSku?.weight,
                                ingredientMatch.matchedSku?.pricePerUom
                            )
                        )
                        .imageUrl(ingredientMatch.matchedSku?.imageUrl)
                        .labelText(
                            context.getString(
                                R.string.qty_in_trolley,
                                ingredientMatch.matchedSku?.qtyFromCart.toString()
                            )
                        )
                        .promoIconResourceId(ingredientMatch.matchedSku?.promoIconId)
                        .promoOfferTypeCode(ingredientMatch.matchedSku?.promoOfferTypeCode)
                        .promoType(ingredientMatch.matchedSku?.promoType)
                        .promoDetail(ingredientMatch.matchedSku?.promoDetail)
                        .promoDetailFull(ingredientMatch.matchedSku?.promoDetailFull)
                        .labelVisibility(
                            ingredientMatch.matchedSku?.qtyFromCart?.let {
                                // Same rule as trolley rows: a null qtyFromCart leaves label
                                // visibility null.
                                RecipeUtils.getTrolleyLabelVisibility(it)
                            }
                        )
                        .labelBackground(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.trolley_count_background
                            )
                        )
                        .labelTextColor(ContextCompat.getColor(context, R.color.white))
                        .qty(context.getString(R.string.add))
                        .swapVisibility(View.VISIBLE)
                        .on_sale(
                            ingredientMatch.matchedSku?.onSale
                        )
                        .sale_price(ingredientMatch.matchedSku?.salePrice)
                        .swapClickListener { _, _, _, _ ->
                            onSwapClicked?.invoke(
                                ingredientMatch,
                                false
                            )
                        }
                        .qtyChangeListener { _, holder, _, _ ->
                            onQtyChangeClicked?.invoke(
                                ingredientMatch,
                                holder
                            )
                        }
                        .itemClickListener { _, _, _, _ -> onItemClicked?.invoke(ingredientMatch) }
                        .onPromoClickListener { _, _, _, _ ->
                            onPromoClicked?.invoke(
                                ingredientMatch.matchedSku?.recipeIngredientUuid
                                    ?: ""
                            )
                        }
                        .useSwapHint(
                            RecipeUtils.getSwapHintVisibility(
                                ingredientMatch,
                                ingredientMatch.matchedSku
                            )
                        )
                        .addTo(this)
                }
            }
        }
    }

    /**
     * Only called in the empty-trolley layout. Its rows hide both quantity and swap and attach no
     * quantity or swap listener, so only item and promo taps reach callbacks.
     */
    private fun buildPartialCartIngredients() {
        if (partialCartIngredients.isNotEmpty()) {
            getIngredientHeader(
                context.getString(
                    R.string.ingredient_in_trolley,
                    partialCartIngredients.size.toString()
                ),
                ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id("data class partial trolley ingredient header")
                .addTo(this)

            // Ids carry the list index, so a row keeps its id by position: removing the first
            // entry gives the next entry the id "model class partial ingredient 0".
            partialCartIngredients.forEachIndexed { index, ingredientMatch ->
                getIngredientItem()
                    .id("model class partial ingredient $index")
                    .title(ingredientMatch.matchedSku?.name)
                    .ingredientPrice(ingredientMatch.matchedSku?.price)
                    .ingredientDiscount(ingredientMatch.matchedSku?.wasPrice)
                    .requiredForRecipe(
                        context.getString(
                            R.string.for_ingredient,
                            ingredientMatch.ingredientName
                        )
                    )
                    .weight(
                        context.getString(
                            R.string.price_per_uom,
                            ingredientMatch.matchedSku?.weight,
                            ingredientMatch.matchedSku?.pricePerUom
                        )
                    )
                    .imageUrl(ingredientMatch.matchedSku?.imageUrl)
                    .labelText(
                        context.getString(
                            R.string.qty_in_trolley,
                            ingredientMatch.matchedSku?.qtyFromCart.toString()
                        )
                    )
                    .promoId(ingredientMatch.matchedSku?.promoId)
                    .promoIconResourceId(ingredientMatch.matchedSku?.promoIconId)
                    .promoType(ingredientMatch.matchedSku?.promoType)
                    .promoDetail(ingredientMatch.matchedSku?.promoDetail)
                    .promoDetailFull(ingredientMatch.matchedSku?.promoDetailFull)
                    .promoOfferTypeCode(ingredientMatch.matchedSku?.promoOfferTypeCode)
                    .labelVisibility(
                        ingredientMatch.matchedSku?.qtyFromCart?.let {
                            // A null qtyFromCart leaves label visibility null here as well.
                            RecipeUtils.getTrolleyLabelVisibility(it)
                        }
                    )
                    .labelBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.trolley_count_background
                        )
                    )
                    .labelTextColor(ContextCompat.getColor(context, R.color.white))
                    .qtyVisibility(View.GONE)
                    .swapVisibility(View.GONE)
                    .on_sale(
                        ingredientMatch.matchedSku?.onSale
                    )
                    .sale_price(ingredientMatch.matchedSku?.salePrice)
                    .itemClickListener { _, _, _, _ -> onItemClicked?.invoke(ingredientMatch) }
                    .onPromoClickListener { _, _, _, _ ->
                        onPromoClicked?.invoke(
                            ingredientMatch.matchedSku?.recipeIngredientUuid
                                ?: ""
                        )
                    }
                    .useSwapHint(false)
                    .addTo(this)
            }
        }
    }

    /**
     * Unavailable ingredients are shown by name only, under a counted header. This method is
     * called from both layouts.
     */
    private fun buildUnAvailableItems() {
        if (unavailableItems.isNotEmpty()) {
            getIngredientHeader(
                context.getString(
                    R.string.unavailable_ingredients,
                    unavailableItems.size.toString()
                ),
                ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id("data class unavailable ingredient header")
                .addTo(this)

            // Text rows only; these entries get no product data and no click callbacks.
            unavailableItems.forEachIndexed { index, ingredientMatch ->
                getIngredientTextItem(ingredientMatch.ingredientName)
                    .id("data class unavailable primary ingredient $index")
                    .addTo(this)
            }
        }
    }

    /**
     * Pantry ingredients for the trolley layout. Every entry gets a product row, even when
     * matchedSku is null, in which case every product field passed to the model is null.
     */
    private fun buildPantryIngredients() {
        if (pantryIngredients.isNotEmpty()) {
            getIngredientHeader(
                headerText = context.getString(
                    R.string.cupboard_ingredient_not_in_trolley,
                    pantryIngredients.size.toString()
                ),
                headerColor = ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id("data class pantry ingredient not in trolley header")
                .addTo(this)

            // Swap is hidden and no swap listener is set, so pantry rows can send quantity change,
            // item and promo taps but never a swap.
            pantryIngredients.forEachIndexed { index, ingredientMatch ->
                getIngredientItem()
                    .id("model class pantry item not in trolley ingredient $index")
                    .title(ingredientMatch.matchedSku?.itemName)
                    .ingredientPrice(ingredientMatch.matchedSku?.price)
                    .ingredientDiscount(ingredientMatch.matchedSku?.wasPrice)
                    .requiredForRecipe(
                        context.getString(
                            R.string.for_ingredient,
                            ingredientMatch.ingredientName
                        )
                    )
                    .weight(
                        context.getString(
                            R.string.price_per_uom,
                            ingredientMatch.matchedSku?.weight,
                            ingredientMatch.matchedSku?.pricePerUom
                        )
                    )
                    .imageUrl(ingredientMatch.matchedSku?.imageUrl)
                    .labelText(
                        context.getString(
                            R.string.qty_in_trolley,
                            ingredientMatch.matchedSku?.qtyFromCart.toString()
                        )
                    )
                    .promoIconResourceId(ingredientMatch.matchedSku?.promoIconId)
                    .promoOfferTypeCode(ingredientMatch.matchedSku?.promoOfferTypeCode)
                    .promoType(ingredientMatch.matchedSku?.promoType)
                    .promoDetail(ingredientMatch.matchedSku?.promoDetail)
                    .promoDetailFull(ingredientMatch.matchedSku?.promoDetailFull)
                    .labelVisibility(
                        ingredientMatch.matchedSku?.qtyFromCart?.let {
                            // A null qtyFromCart gives a null label visibility.
                            RecipeUtils.getTrolleyLabelVisibility(it)
                        }
                    )
                    .labelBackground(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.trolley_count_background
                        )
                    )
                    .labelTextColor(ContextCompat.getColor(context, R.color.white))
                    .qty(context.getString(R.string.add))
                    .swapVisibility(View.GONE)
                    .on_sale(
                        ingredientMatch.matchedSku?.onSale
                    )
                    .sale_price(ingredientMatch.matchedSku?.salePrice)
                    .qtyChangeListener { _, holder, _, _ ->
                        onQtyChangeClicked?.invoke(
                            ingredientMatch,
                            holder
                        )
                    }
                    .itemClickListener { _, _, _, _ -> onItemClicked?.invoke(ingredientMatch) }
                    .onPromoClickListener { _, _, _, _ ->
                        onPromoClicked?.invoke(
                            ingredientMatch.matchedSku?.recipeIngredientUuid
                                ?: ""
                        )
                    }
                    .useSwapHint(false)
                    .addTo(this)
            }
        }
    }

    /**
     * Rows are added in a fixed order: the optional loading row, the serving-size row, one of two
     * ingredient layouts, then the suggestions section. Epoxy shows models in the order they are
     * added.
     */
    override fun buildModels() {
        // addIf keeps the model only while isLoading is true, so the loading row sits above the
        // ingredient rows rather than replacing them.
        getLoadingItem()
            .id("loading")
            .addIf(isLoading, this)

        buildServingSizeItem()

        // The layout is chosen only by whether cartItems is empty. With 3 trolley items the screen
        // shows the swap hint, out-of-stock rows, a "3 in trolley" header, then actionable
        // primary, pantry and unavailable rows. With an empty trolley, primary and pantry
        // ingredients become name-only text rows, and partially matched trolley ingredients are
        // listed.
        if (cartItems.isNotEmpty()) {
            buildSwapHeader()
            // false here turns off the promo click handler on out-of-stock rows. The empty-trolley
            // branch passes true instead.
            buildOutOfStockItem(false)

            // Counted header placed directly above the trolley rows added by buildCartItems.
            getIngredientHeader(
                context.getString(R.string.items_in_trolley, cartItems.size.toString()),
                ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id("data class trolley ingredient header")
                .addTo(this)

            // These calls run in this order, so the trolley rows come before the primary, pantry
            // and unavailable sections.
            buildCartItems()
            buildPrimaryIngredients()
            buildPantryIngredients()
            buildUnAvailableItems()

        } else {
            // true here wires the promo click on each out-of-stock row.
            buildOutOfStockItem(true)
            // Partial-trolley rows appear only in the empty-trolley layout; the trolley layout
            // never shows partialCartIngredients.
            buildPartialCartIngredients()

            // In this layout primary ingredients are listed by name only, whether or not they have
            // a matchedSku.
            if (primaryIngredients.isNotEmpty()) {
                getIngredientHeader(
                    context.getString(
                        R.string.primary_ingredients,
                        primaryIngredients.size.toString()
                    ),
                    ContextCompat.getColor(context, R.color.grey_de00)
                )
                    .id("data class primary ingredient header")
                    .addTo(this)

                // These ids match the text-row ids used by buildPrimaryIngredients, but only one
                // branch runs per build, so the two sets never meet in the same build.
                primaryIngredients.forEachIndexed { index, ingredientMatch ->
                    getIngredientTextItem(ingredientMatch.ingredientName)
                        .id("data class primary ingredient $index")
                        .addTo(this)
                }
            }
            // Unavailable ingredients sit between primary and pantry here, while the trolley
            // layout places them last.
            buildUnAvailableItems()
            // Pantry entries are name-only text rows under the cupboard_ingredients header in this
            // layout.
            if (pantryIngredients.isNotEmpty()) {
                getIngredientHeader(
                    context.getString(
                        R.string.cupboard_ingredients,
                        pantryIngredients.size.toString()
                    ),
                    ContextCompat.getColor(context, R.color.grey_de00)
                )
                    .id("data class pantry ingredient")
                    .addTo(this)

                pantryIngredients.forEachIndexed { index, ingredientMatch ->
                    getIngredientTextItem(ingredientMatch.ingredientName)
                        .id("data class pantry ingredient $index")
                        .addTo(this)
                }
            }

        }

        // The suggestions header is added on every build, whatever the lists hold, including while
        // loading.
        getIngredientHeader("Suggestions", ContextCompat.getColor(context, R.color.grey_de00))
            .id("data class suggestions header")
            .addTo(this)

        // Each suggestion row is added only when its constructor flag is true, through
        // insertSuggestionItem.
        insertSuggestionItem(
            id = "model class pairings",
            title = "Pairings",
            subtitle = "Find deals on products that go with this dish",
            listener = onPairingsClickListener,
            show = showPairings
        )

        // The current recipeName, which buildList may have replaced, is inserted into the
        // like_recipe string at each build.
        val similarRecipesSubtitle = context.getString(R.string.like_recipe, recipeName)

        insertSuggestionItem(
            id = "model class similar recipes",
            title = "Similar Recipes",
            subtitle = similarRecipesSubtitle,
            listener = onSimilarRecipeClickListener,
            show = showSimilarRecipes
        )

        insertSuggestionItem(
            id = "model class cook mode",
            title = "Cooking Mode",
            subtitle = "Step-by-step instructions",
            listener = onCookModeClickListener,
            show = showCookingMode
        )

        // Trailing suggestion model with no title or subtitle and its caret hidden, added on every
        // build after the optional suggestion rows.
        getSuggestionItem()
            .id("model class white space")
            .showCaretIcon(false)
            .addTo(this)

        // modelCountBuiltSoFar counts the models already added in this build, so this check sees
        // every row added above.
        if (getModelCount() == 0) {
            getErrorItem().id("empty").errorMessage("No Recipes/Items available").addTo(this)
        }
    }

    /**
     * The three suggestion listeners each forward a tap only when the tapped view is
     * suggestion_layout. Each one calls its own nullable callback and ignores the model, holder
     * and position.
     */
    private val onPairingsClickListener =
        object : OnModelClickListener<SuggestionItem_, SuggestionHolder> {
            override fun onClick(
                model: SuggestionItem_,
                holder: SuggestionHolder,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.suggestion_layout) {
                    onPairingItemClicked?.invoke()
                }
            }
        }
    private val onSimilarRecipeClickListener =
        object : OnModelClickListener<SuggestionItem_, SuggestionHolder> {
            override fun onClick(
                model: SuggestionItem_,
                holder: SuggestionHolder,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.suggestion_layout) {
                    onSimilarRecipeItemClicked?.invoke()
                }
            }
        }
    private val onCookModeClickListener =
        object : OnModelClickListener<SuggestionItem_, SuggestionHolder> {
            override fun onClick(
                model: SuggestionItem_,
                holder: SuggestionHolder,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.suggestion_layout) {
                    onCookModeItemClicked?.invoke()
                }
            }
        }

    /**
     * Replaces only the lists whose argument is non-null: an empty list clears that section, while
     * null keeps the old contents. Loading is switched off first, which also requests a build, and
     * a build is requested again at the end after all lists are updated.
     */
    fun buildList(
        recipeTitle: String?,
        primeIngredients: List<RecipeViewResponse.IngredientMatch>?,
        secondaryIngredients: List<RecipeViewResponse.IngredientMatch>?,
        cartIngredients: List<RecipeViewResponse.IngredientMatch>?,
        outOfStockIngredients: List<RecipeViewResponse.IngredientMatch>?,
        partialCartItems: List<RecipeViewResponse.IngredientMatch>?,
        unavailableIngredients: List<RecipeViewResponse.IngredientMatch>?
    ) {
        setIsLoading(false)

        // A null title becomes an empty string in the similar recipes subtitle.
        recipeName = recipeTitle.orEmpty()

        // Clearing and refilling the same list object keeps the constructor reference valid;
        // adding at index 0 of an empty list keeps the argument's order.
        primeIngredients?.let {
            primaryIngredients.clear()
            primaryIngredients.addAll(0, it)
        }

        secondaryIngredients?.let {
            pantryIngredients.clear()
            pantryIngredients.addAll(0, it)
        }

        // With an empty cartIngredients the next build switches to the empty-trolley layout, since
        // that choice depends only on cartItems.
        cartIngredients?.let {
            cartItems.clear()
            cartItems.addAll(0, it)

        }

        outOfStockIngredients?.let {
            outOfStockItems.clear()
            outOfStockItems.addAll(0, it)
        }

        partialCartItems?.let {
            partialCartIngredients.clear()
            partialCartIngredients.addAll(0, it)
        }

        unavailableIngredients?.let {
            unavailableItems.clear()
            unavailableItems.addAll(0, it)
        }

        // The lists are all updated before this build is requested, so every row in the next build
        // comes from the new data.
        requestModelBuild()
    }

    /**
     * Adds nothing when show is false; otherwise the row gets the given id, texts and listener.
     */
    @VisibleForTesting
    fun insertSuggestionItem(
        id: String,
        title: String, subtitle: String,
        listener: OnModelClickListener<SuggestionItem_, SuggestionHolder>,
        show: Boolean
    ) {
        if (show) {
            getSuggestionItem().id(id).title(title)
                .subtitle(subtitle)
                .clickListener(listener)
                .addTo(this)
        }
    }

    /**
     * Each factory returns a new model instance on every call, and the builders call them once per
     * row per build.
     */
    @VisibleForTesting
    fun getLoadingItem(): LoadingItem_ = LoadingItem_()

    @VisibleForTesting
    fun getServingSizeItem(): ServingSizeItem_ = ServingSizeItem_()

    @VisibleForTesting
    fun getSwapHeader(context: Context): SwapHeader_ = SwapHeader_(context)

    @VisibleForTesting
    fun getIngredientItem(): IngredientItem_ = IngredientItem_()

    /**
     * The header takes its text and colour through its constructor rather than setters, and both
     * values may be null.
     */
    @VisibleForTesting
    fun getIngredientHeader(headerText: String?, headerColor: Int?): HeaderItem = HeaderItem(headerText, headerColor)

    @VisibleForTesting
    fun getSuggestionItem(): SuggestionItem_ = SuggestionItem_()

    /**
     * Text rows take only a title, which may be null when an ingredient has no name.
     */
    @VisibleForTesting
    fun getIngredientTextItem(title: String?): IngredientTextItem = IngredientTextItem(title)

    @VisibleForTesting
    fun getErrorItem(): ErrorItem_ = ErrorItem_()

    /**
     * Returns how many models the current build has added so far; it is only meaningful while
     * buildModels is running.
     */
    @VisibleForTesting
    fun getModelCount(): Int = modelCountBuiltSoFar
}
