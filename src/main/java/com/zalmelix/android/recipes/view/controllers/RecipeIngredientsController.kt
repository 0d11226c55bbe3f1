/*
 * Builds the Epoxy row models for a recipe's ingredient screen from six lists of ingredient
 * matches grouped by trolley state, plus a serving-size row, hint banners and suggestion rows.
 * Callers fill the lists through buildList, which replaces each list passed non-null and requests
 * a rebuild; buildModels then reads the lists, servingSize, the loading flag and the three show
 * flags. When the trolley list is non-empty, the screen shows product rows with swap, quantity and
 * promo actions; otherwise primary and pantry ingredients appear as name-only text rows. Taps are
 * forwarded to nullable callback properties, and the only state a tap changes here is the
 * swap-hint flag kept in shared preferences.
 */
package com.zalmelix.android.recipes.view.controllers

import android.content.Context
import android.view.View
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
import com.zalmelix.android.recipes.view.adapters.model.SuggestionHolder
import com.zalmelix.android.recipes.view.adapters.model.SuggestionItem_
import com.zalmelix.android.recipes.view.adapters.model.SwapHeader_
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

/**
 * The six MutableLists are kept by reference and later cleared and refilled by buildList, so any
 * other holder of those lists sees the same contents change. servingSize is public and only read
 * here: it is formatted into the serving-size row and used to compute the +1/−1 values sent to
 * servingSizeChangeClicked. The three show flags are fixed at construction and decide which
 * suggestion rows insertSuggestionItem adds.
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
     * Stable Epoxy ids for two section headers; Epoxy diffs rows between builds by id, so every id
     * added within one build has to differ from the others.
     */
    private val ingredientNotInTrolleyKey = "data class primary ingredient not in trolley header"
    /**
     * Used by buildUnAvailableItems, which both branches of buildModels call; that is fine because
     * only one branch runs per build.
     */
    private val unavailableIngredientsKey = "data class unavailable ingredients "

    /**
     * Starts true so any build before buildList shows the loading row; buildList turns it off.
     */
    private var isLoading: Boolean = true

    /**
     * Callback properties are nullable and called through ?.invoke, so a tap arriving before the
     * host assigns one is dropped.
     */
    var onItemClicked: ((RecipeViewResponse.IngredientMatch) -> Unit)? = null

    var onPromoClicked: ((String?) -> Unit)? = null

    /**
     * Fires from the quantity button of primary and pantry rows, whose button shows the add label;
     * trolley rows use onQtyChangeClicked instead. The row's holder is passed along with the
     * match.
     */
    var onAddItemClicked: ((RecipeViewResponse.IngredientMatch?, IngredientViewHolder) -> Unit)? =
        null

    var onQtyChangeClicked: ((RecipeViewResponse.IngredientMatch?, IngredientViewHolder) -> Unit)? =
        null

    /**
     * The Boolean is true only for out-of-stock rows and false for trolley and primary-ingredient
     * rows.
     */
    var onSwapClicked: ((RecipeViewResponse.IngredientMatch?, Boolean) -> Unit)? = null

    /**
     * Runs after the close tap has already stored the seen flag in shared preferences.
     */
    var onSwapHintCloseClicked: (() -> Unit)? = null

    /**
     * Receives the proposed new serving size and the holder's servingSize view; the click itself
     * does not update this controller's servingSize.
     */
    var servingSizeChangeClicked: ((Int?, View) -> Unit)? = null

    var onPairingItemClicked: (() -> Unit)? = null

    var onSimilarRecipeItemClicked: (() -> Unit)? = null

    var onCookModeItemClicked: (() -> Unit)? = null

    /**
     * Each call requests a new model build, so changing the flag redraws the list with or without
     * the loading row.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        requestModelBuild()
    }

    /**
     * The three suggestion listeners differ only in the callback they fire; each reacts only when
     * the clicked view is suggestion_layout.
     */
    private val onPairingsClickListener =
        OnModelClickListener<SuggestionItem_, SuggestionHolder> { _, _, view, _ ->
            if (view.id == R.id.suggestion_layout) onPairingItemClicked?.invoke()
        }

    private val onSimilarRecipeClickListener =
        OnModelClickListener<SuggestionItem_, SuggestionHolder> { _, _, view, _ ->
            if (view.id == R.id.suggestion_layout) onSimilarRecipeItemClicked?.invoke()
        }

    private val onCookModeClickListener =
        OnModelClickListener<SuggestionItem_, SuggestionHolder> { _, _, view, _ ->
            if (view.id == R.id.suggestion_layout) onCookModeItemClicked?.invoke()
        }


    /**
     * Builds the serving-size row only when some ingredient is in the trolley, the same test
     * buildModels uses to pick its layout. The row's enableClickListener flag is true only while
     * outOfStockItems is empty.
     */
    private fun buildServingSizeItem() {
        if (cartItems.isNotEmpty()) {
            getServingSizeItem()
                .id("serving size item")
                .servingSize(context.getString(R.string.serving_size, servingSize.toString()))
                .servingChangeClickListener { _, holder, view, position ->
                    when (view.id) {
                        // servingSize?.plus(1) yields null when servingSize is null: a size of 4
                        // sends 5, while an unset size sends null.
                        R.id.qtyIncrease -> servingSizeChangeClicked?.invoke(
                            servingSize?.plus(1),
                            holder.servingSize
                        )
                        // With servingSize 3 the callback gets 2; with 2 or less, or null, nothing
                        // is sent, so 2 is the lowest value this row ever proposes.
                        R.id.qtyDecrease -> {
                            // Decreasing is only allowed while the serving size is above 2
                            if (servingSize != null) {
                                servingSize?.let {
                                    if (it > 2)
                                        servingSizeChangeClicked?.invoke(
                                            servingSize?.minus(1),
                                            holder.servingSize
                                        )
                                }
                            }
                        }
                    }
                }
                .enableClickListener(outOfStockItems.isEmpty())
                .addTo(this)
        }
    }

    /**
     * The seen flag is read from shared preferences on every build, so after a close the hint
     * disappears only at the next rebuild, which this controller does not request itself.
     */
    private fun buildSwapHeader() {
        if (!SharedPreferencesUtil.hasSeenSwapHint(context))
            getSwapHeader(context)
                .id("swap header item")
                .hintTitle(context.getString(R.string.you_may_prefer_other_items))
                .hintSubTitle(context.getString(R.string.tap_to_see_other_options))
                .closeClickListener { _, _, view, _ ->
                    if (view.id == R.id.close) {
                        // The flag is stored before the callback runs, so any rebuild the callback
                        // triggers already sees the hint as seen.
                        SharedPreferencesUtil.setHasSeeSwapHint(context, true)
                        onSwapHintCloseClicked?.invoke()
                    }
                }
                .addTo(this)

    }

    /**
     * isSwapClickEnabled only decides whether the promo click listener is attached; swap and row
     * clicks are always wired. buildModels passes false in the trolley branch and true otherwise.
     */
    private fun buildOutOfStockItem(isSwapClickEnabled: Boolean) {
        if (outOfStockItems.isNotEmpty()) {
            // Reuses the swap-header model as a plain banner with its hint and close controls
            // hidden; its id differs from the swap hint's, so both can appear in the same build.
            getSwapHeader(
                context
            ).id("out of stock header item")
                .hintTitle(context.getString(R.string.out_of_stock_hint))
                .hintSubTitle(context.getString(R.string.tap_to_select_alternatives))
                .swapHintVisibility(View.GONE)
                .swapHintCloseVisibility(View.GONE)
                .addTo(this)

            // The header count comes from the list size, e.g. three out-of-stock items format the
            // string with "3", shown in the red header color.
            getIngredientHeader(
                context.getString(
                    R.string.item_needs_alternative,
                    outOfStockItems.size.toString()
                ), ContextCompat.getColor(context, R.color.asda_red)
            )
                .id("data class out of stock header")
                .addTo(this)

            // Out-of-stock rows read product data from ingredientProductInCart, hide the quantity
            // button and show the out-of-stock label. Ids are built from the list index, so they
            // stay unique within this section.
            outOfStockItems.forEachIndexed { index, match ->
                getIngredientItem()
                    .id("model class out of stock ingredient $index")
                    .title(match.ingredientProductInCart?.itemName)
                    .ingredientPrice(match.ingredientProductInCart?.price)
                    .requiredForRecipe(context.getString(R.string.for_ingredient, match.ingredientName))
                    .weight(
                        context.getString(
                            R.string.price_per_uom,
                            match.ingredientProductInCart?.weight,
                            match.ingredientProductInCart?.pricePerUom
                        )
                    )
                    .imageUrl(match.ingredientProductInCart?.imageUrl)
                    .labelText(context.getString(R.string.out_of_stock))
                    .labelVisibility(View.VISIBLE)
                    .promoIconResourceId(match.ingredientProductInCart?.promoIconId)
                    .promoOfferTypeCode(match.ingredientProductInCart?.promoOfferTypeCode)
                    .promoType(match.ingredientProductInCart?.promoType)
                    .promoDetail(match.ingredientProductInCart?.promoDetail)
                    .promoDetailFull(match.ingredientProductInCart?.promoDetailFull)
                    .labelBackground(ContextCompat.getDrawable(context, R.drawable.out_of_stock_background))
                    .labelTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.custom_filter_note_text_color
                        )
                    )
                    .qtyVisibility(View.GONE)
                    .swapVisibility(View.VISIBLE)
                    .swapClickListener { _, _, view, _ ->
                        when (view.id) {
                            // true marks the swap request as coming from an out-of-stock row.
                            R.id.ingredient_swap -> onSwapClicked?.invoke(match, true)
                        }
                    }
                    .itemClickListener { _, _, view, _ ->
                        when (view.id) {
                            R.id.ingredient_row_item_layout -> onItemClicked?.invoke(match)
                        }
                    }
                    .apply {
                        // With false, no promo listener is set, so promo taps on out-of-stock rows
                        // in the trolley branch reach no callback.
                        if (isSwapClickEnabled) {
                            onPromoClickListener { _, _, _, _ ->
                                onPromoClicked?.invoke(
                                    match.ingredientProductInCart?.promoId ?: match.matchedSku?.promoId
                                )
                            }
                        }
                    }
                    .useSwapHint(false)
                    .addTo(this)
            }
        }
    }

    /**
     * Rows for ingredients already in the trolley
     *
     */

    private fun buildCartItems() {
        // Trolley rows take product fields from ingredientProductInCart. Quantity text is shown
        // as-is when pricePerWt is "Weighted" (a value such as 1.5 stays "1.5") and is otherwise
        // truncated by toInt (2.0 becomes "2"); a null quantity becomes the text "null" through
        // Kotlin's nullable toString. Quantity taps go to onQtyChangeClicked rather than
        // onAddItemClicked.
        cartItems.forEachIndexed { index, match ->
            getIngredientItem()
                .id("model class trolley ingredient $index")
                .title(match.ingredientProductInCart?.name)
                .ingredientPrice(match.ingredientProductInCart?.price)
                .ingredientDiscount(match.ingredientProductInCart?.wasPrice)
                .requiredForRecipe(
                    context.getString(
                        R.string.for_ingredient, match.ingredientName
                    )
                )
                .weight(
                    context.getString(
                        R.string.price_per_uom,
                        match.ingredientProductInCart?.weight,
                        match.ingredientProductInCart?.pricePerUom
                    )
                )
                .imageUrl(match.ingredientProductInCart?.imageUrl)
                .labelText(
                    context.getString(
                        R.string.qty_in_trolley,
                        match.ingredientProductInCart?.qtyFromCart.toString()
                    )
                )
                .promoId(match.ingredientProductInCart?.promoId)
                .promoIconResourceId(match.ingredientProductInCart?.promoIconId)
                .promoType(match.ingredientProductInCart?.promoType)
                .promoDetail(match.ingredientProductInCart?.promoDetail)
                .promoDetailFull(match.ingredientProductInCart?.promoDetailFull)
                .promoOfferTypeCode(match.ingredientProductInCart?.promoOfferTypeCode)
                .labelVisibility(
                    match.ingredientProductInCart?.qtyFromCart?.let {
                        // Visibility is computed only when qtyFromCart is non-null; otherwise
                        // labelVisibility receives null.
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
                .qty(
                    if (match.ingredientProductInCart?.pricePerWt == "Weighted")
                        match.ingredientProductInCart?.qtyPresentForIngredient.toString()
                    else
                        match.ingredientProductInCart?.qtyPresentForIngredient?.toInt().toString()
                )
                .swapVisibility(View.VISIBLE)
                .on_sale(match.ingredientProductInCart?.onSale)
                .sale_price(match.ingredientProductInCart?.salePrice)
                .swapClickListener { item, _, view, _ ->
                    if (view.id == R.id.ingredient_swap) onSwapClicked?.invoke(match, false)
                }
                .qtyChangeListener { item, holder, view, _ ->
                    if (view.id == R.id.ingredient_qty) onQtyChangeClicked?.invoke(match, holder)
                }
                .itemClickListener { item, holder, view, _ ->
                    if (view.id == R.id.ingredient_row_item_layout) onItemClicked?.invoke(match)
                }
                .onPromoClickListener { model, parentView, clickedView, position ->
                    onPromoClicked?.invoke(
                        match.ingredientProductInCart?.promoId ?: match.matchedSku?.promoId
                    )
                }
                .useSwapHint(
                    RecipeUtils.getSwapHintVisibility(
                        match,
                        match.ingredientProductInCart
                    )
                )
                .addTo(this)

        }
    }

    /**
     * Header and rows for primary ingredients not in trolley
     *
     */
    private fun buildPrimaryIngredients() {
        // An empty list adds nothing, not even the header.
        if (primaryIngredients.isEmpty()) return
        getIngredientHeader(
            context.getString(
                R.string.primary_ingredient_not_in_trolley,
                primaryIngredients.size.toString()
            ),
            ContextCompat.getColor(context, R.color.grey_de00)
        )
            .id(ingredientNotInTrolleyKey)
            .addTo(this)

        // Entries without a matchedSku have no product to show and become name-only text rows; the
        // rest get full product rows. The text-row id matches the one buildModels uses in its
        // other branch, which never runs in the same build.
        primaryIngredients.forEachIndexed { index, match ->
            if (match.matchedSku == null) {
                getIngredientTextItem(match.ingredientName)
                    .id("data class primary ingredient $index")
                    .addTo(this)
            } else {
                // Unlike trolley rows, these rows take their data from matchedSku through
                // buildIngredientInfo and send quantity taps to onAddItemClicked, matching the add
                // label that buildIngredientInfo puts on the button.
                getIngredientItem()
                    .id("model class not in trolley ingredient $index")
                    .buildIngredientInfo(match)
                    .swapVisibility(View.VISIBLE)
                    .on_sale(match.matchedSku?.onSale)
                    .sale_price(match.matchedSku?.salePrice)
                    .swapClickListener { item, _, view, _ ->
                        if (view.id == R.id.ingredient_swap) onSwapClicked?.invoke(match, false)
                    }
                    .qtyChangeListener { item, holder, view, _ ->
                        if (view.id == R.id.ingredient_qty) onAddItemClicked?.invoke(match, holder)
                    }
                    .itemClickListener { item, holder, view, _ ->
                        if (view.id == R.id.ingredient_row_item_layout) onItemClicked?.invoke(match)
                    }
                    .onPromoClickListener { model, parentView, clickedView, position ->
                        onPromoClicked?.invoke(
                            match.ingredientProductInCart?.promoId ?: match.matchedSku?.promoId
                        )
                    }
                    .useSwapHint(
                        RecipeUtils.getSwapHintVisibility(
                            match,
                            match.matchedSku
                        )
                    )
                    .addTo(this)
            }
        }
    }

    /**
     * Fills the product fields, including the promo icon, type and details, from matchedSku. The quantity button
     * shows the add label instead of a count.
     */
    private fun IngredientItem_.buildIngredientInfo(ingredientMatch: RecipeViewResponse.IngredientMatch): IngredientItem_ =
        this
            .title(ingredientMatch.matchedSku?.itemName)
            .ingredientPrice(ingredientMatch.matchedSku?.price)
            .ingredientDiscount(ingredientMatch.matchedSku?.wasPrice)
            .requiredForRecipe(
                context.getString(
                    R.string.for_ingredient, ingredientMatch.ingredientName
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
                    // Same label rule as trolley rows, but driven by matchedSku.qtyFromCart; a
                    // null count gives a null visibility.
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
            .qty(context.getString(R.string.add_caps))

    /**
     * Header and rows for ingredients in trolley whose quantity isn't met
     *
     */
    private fun buildPartialCartIngredients() {
        // Partial-trolley rows read matchedSku and hide both the quantity and swap buttons, so
        // they only forward row and promo taps.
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

            // Promo taps send ingredientProductInCart's promoId when it is present and fall back
            // to matchedSku's; every promo listener in this class makes the same choice.
            partialCartIngredients.forEachIndexed { index, match ->
                getIngredientItem()
                    .id("model class partial ingredient $index")
                    .title(match.matchedSku?.name)
                    .ingredientPrice(match.matchedSku?.price)
                    .ingredientDiscount(match.matchedSku?.wasPrice)
                    .requiredForRecipe(
                        context.getString(
                            R.string.for_ingredient, match.ingredientName
                        )
                    )
                    .weight(
                        context.getString(
                            R.string.price_per_uom,
                            match.matchedSku?.weight,
                            match.matchedSku?.pricePerUom
                        )
                    )
                    .imageUrl(match.matchedSku?.imageUrl)
                    .labelText(
                        context.getString(
                            R.string.qty_in_trolley,
                            match.matchedSku?.qtyFromCart.toString()
                        )
                    )
                    .promoId(match.matchedSku?.promoId)
                    .promoIconResourceId(match.matchedSku?.promoIconId)
                    .promoType(match.matchedSku?.promoType)
                    .promoDetail(match.matchedSku?.promoDetail)
                    .promoDetailFull(match.matchedSku?.promoDetailFull)
                    .promoOfferTypeCode(match.matchedSku?.promoOfferTypeCode)
                    .labelVisibility(
                        match.matchedSku?.qtyFromCart?.let {
                            RecipeUtils.getTrolleyLabelVisibility(
                                it
                            )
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
                    .on_sale(match.matchedSku?.onSale)
                    .sale_price(match.matchedSku?.salePrice)
                    .itemClickListener { item, holder, view, _ ->
                        if (view.id == R.id.ingredient_row_item_layout) onItemClicked?.invoke(match)
                    }
                    .onPromoClickListener { model, parentView, clickedView, position ->
                        onPromoClicked?.invoke(
                            match.ingredientProductInCart?.promoId ?: match.matchedSku?.promoId
                        )
                    }
                    .useSwapHint(false)
                    .addTo(this)
            }
        }
    }

    /**
     * Pantry rows reuse buildIngredientInfo but hide the swap button. Every entry gets a full
     * product row, with no name-only path for a null matchedSku like the one in
     * buildPrimaryIngredients. Only the trolley branch of buildModels calls this.
     */
    private fun buildPantryIngredients() {
        if (pantryIngredients.isNotEmpty()) {
            getIngredientHeader(
                context.getString(
                    R.string.cupboard_ingredient_not_in_trolley,
                    pantryIngredients.size.toString()
                ),
                ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id("data class pantry ingredient not in trolley header")
                .addTo(this)

            pantryIngredients.forEachIndexed { index, match ->
                getIngredientItem()
                    .id("model class pantry item not in trolley ingredient $index")
                    .buildIngredientInfo(match)
                    .swapVisibility(View.GONE)
                    .on_sale(match.matchedSku?.onSale)
                    .sale_price(match.matchedSku?.salePrice)
                    .qtyChangeListener { item, holder, view, _ ->
                        if (view.id == R.id.ingredient_qty) onAddItemClicked?.invoke(match, holder)
                    }
                    .itemClickListener { item, holder, view, _ ->
                        if (view.id == R.id.ingredient_row_item_layout) onItemClicked?.invoke(match)
                    }
                    .onPromoClickListener { model, parentView, clickedView, position ->
                        onPromoClicked?.invoke(
                            match.ingredientProductInCart?.promoId ?: match.matchedSku?.promoId
                        )
                    }
                    .useSwapHint(false)
                    .addTo(this)
            }
        }
    }


    /**
     * Unavailable ingredients always render as name-only text rows under a counted header, in both
     * layouts.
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
                .id(unavailableIngredientsKey)
                .addTo(this)

            unavailableItems.forEachIndexed { index, match ->
                getIngredientTextItem(match.ingredientName)
                    .id("data class unavailable primary ingredient $index")
                    .addTo(this)
            }
        }
    }


    /**
     * Rebuilds the whole list on each requested build, adding models in display order: loading
     * row, serving size, one of two ingredient layouts, then the suggestions section.
     */
    override fun buildModels() {
        // addIf configures the model but adds it only while isLoading is true.
        getLoadingItem()
            .id("loading")
            .addIf(isLoading, this)

        buildServingSizeItem()

        // A non-empty trolley list selects the shopping layout with product rows; otherwise
        // ingredients are listed by name, after the out-of-stock and partial-trolley sections.
        if (cartItems.isNotEmpty()) {
            buildSwapHeader()
            // false withholds promo listeners from out-of-stock rows in this layout; the else
            // branch passes true.
            buildOutOfStockItem(false)
            getIngredientHeader(
                context.getString(R.string.items_in_trolley, cartItems.size.toString()),
                ContextCompat.getColor(context, R.color.grey_de00)
            )
                .id("data class trolley ingredient header")
                .addTo(this)
            // Order after the trolley header: trolley rows, primary ingredients not in the
            // trolley, pantry ingredients, then unavailable ones.
            buildCartItems()
            buildPrimaryIngredients()
            buildPantryIngredients()
            buildUnAvailableItems()
        } else {
            buildOutOfStockItem(true)
            buildPartialCartIngredients()
            // In this layout, primary ingredients are always name-only text rows, whether or not
            // they have a matchedSku.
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

                // Index-based ids restart at 0 for each list, and the prefix keeps them distinct
                // from the pantry rows below.
                primaryIngredients.forEachIndexed { index, match ->
                    getIngredientTextItem(match.ingredientName)
                        .id("data class primary ingredient $index")
                        .addTo(this)
                }
            }
            // Unavailable items sit between primary and pantry here, while the trolley layout puts
            // them last.
            buildUnAvailableItems()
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

                pantryIngredients.forEachIndexed { index, match ->
                    getIngredientTextItem(match.ingredientName)
                        .id("data class pantry ingredient $index")
                        .addTo(this)
                }
            }
        }

        // The suggestions header and the spacer row at the end are added in every build, whatever
        // the lists hold.
        getIngredientHeader("Suggestions", ContextCompat.getColor(context, R.color.grey_de00))
            .id("data class suggestions header")
            .addTo(this)

        // Each suggestion row is added only when its show flag is true; the similar-recipes
        // subtitle is formatted from recipeName.
        insertSuggestionItem(
            "model class pairings",
            "Pairings",
            "Find deals on products that go with this dish",
            onPairingsClickListener,
            showPairings
        )

        insertSuggestionItem(
            "model class similar recipes",
            "Similar Recipes",
            context.getString(R.string.like_recipe, recipeName),
            onSimilarRecipeClickListener,
            showSimilarRecipes
        )

        insertSuggestionItem(
            "model class cook mode",
            "Cooking Mode",
            "Step-by-step instructions",
            onCookModeClickListener,
            showCookingMode
        )

        // A suggestion model with no title, subtitle or listener and with its caret hidden, added
        // last in the list body.
        getSuggestionItem()
            .id("model class white space")
            .showCaretIcon(false)
            .addTo(this)

        if (modelCount == 0) {
            getErrorItem()
                .id("empty")
                .errorMessage("No Recipes/Items available")
                .addTo(this)
        }
    }

    fun buildList(
        recipeTitle: String?,
        primeIngredients: List<RecipeViewResponse.IngredientMatch>?,
        secondaryIngredients: List<RecipeViewResponse.IngredientMatch>?,
        cartIngredients: List<RecipeViewResponse.IngredientMatch>?,
        outOfStockIngredients: List<RecipeViewResponse.IngredientMatch>?,
        partialCartItems: List<RecipeViewResponse.IngredientMatch>?,
        unavailableIngredients: List<RecipeViewResponse.IngredientMatch>?
    ) {
        // Clears the loading row; this call already requests a build by itself.
        setIsLoading(false)
        // A null title keeps the current recipeName, which the "Similar Recipes" subtitle is
        // built from.
        recipeName = recipeTitle ?: recipeName
        // Each list is replaced only when its argument is non-null: null keeps the old contents,
        // and an empty list clears it. secondaryIngredients fills pantryIngredients.
        primeIngredients?.let {
            this.primaryIngredients.clear()
            this.primaryIngredients.addAll(0, it)
        }
        secondaryIngredients?.let {
            this.pantryIngredients.clear()
            this.pantryIngredients.addAll(0, it)
        }
        cartIngredients?.let {
            this.cartItems.clear()
            this.cartItems.addAll(0, it)
        }
        outOfStockIngredients?.let {
            this.outOfStockItems.clear()
            this.outOfStockItems.addAll(0, it)
        }
        partialCartItems?.let {
            this.partialCartIngredients.clear()
            this.partialCartIngredients.addAll(0, it)
        }
        unavailableIngredients?.let {
            this.unavailableItems.clear()
            this.unavailableItems.addAll(0, it)
        }

        // Requested after every list is updated, so the build that follows sees all the new
        // contents together.
        requestModelBuild()
    }

    /**
     * Adds nothing when show is false; the id has to be unique among the models of the current
     * build.
     */
    fun insertSuggestionItem(
        id: String, title: String, subtitle: String,
        listener: OnModelClickListener<SuggestionItem_, SuggestionHolder>,
        show: Boolean
    ) {
        if (show) {
            getSuggestionItem()
                .id(id)
                .title(title)
                .subtitle(subtitle)
                .clickListener(listener)
                .addTo(this)
        }
    }

    /**
     * Each factory returns a new model on every call, so every build configures fresh models
     * rather than reusing earlier ones.
     */
    fun getLoadingItem(): LoadingItem_ = LoadingItem_()

    fun getServingSizeItem(): ServingSizeItem_ = ServingSizeItem_()

    /**
     * The swap header is the only model here that takes the Context at construction.
     */
    fun getSwapHeader(context: Context): SwapHeader_ = SwapHeader_(context)

    fun getIngredientItem(): IngredientItem_ = IngredientItem_()

    /**
     * headerColor is a resolved color int from ContextCompat.getColor, not a resource id.
     */
    fun getIngredientHeader(headerText: String?, headerColor: Int?): HeaderItem =
        HeaderItem(headerText, headerColor)

    fun getSuggestionItem(): SuggestionItem_ = SuggestionItem_()

    /**
     * Text rows carry only the ingredient name.
     */
    fun getIngredientTextItem(title: String?): IngredientTextItem = IngredientTextItem(title)

    fun getErrorItem(): ErrorItem_ = ErrorItem_()

    /**
     * Reads Epoxy's modelCountBuiltSoFar, the number of models added so far in the current build,
     * so it only means something while buildModels is running.
     */
    val modelCount: Int
        get() = modelCountBuiltSoFar

}
