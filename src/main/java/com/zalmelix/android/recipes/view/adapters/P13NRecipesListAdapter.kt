/*
 * Binds a list of recipes into RecyclerView rows, using the redesigned or the standard row layout
 * depending on additionalInfo. Each row shows the title, subtitle, prep time, ingredient count and
 * a sized image, plus a favourite checkbox for logged-in users and a marker when the recipe is in
 * the cart. Tapping a row opens RecipeDetailsActivity unless the preview flag is set. The list
 * changes through onUpdate, which replaces or appends, and favourite changes reach the rows
 * through onChanged. Every bind reads the recipes list by position and the shared RecipesManager
 * state, so a full rebind is how rows pick up new data.
 */
package com.zalmelix.android.recipes.view.adapters

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.getScreenWidth
import com.zalmelix.android.base.core.view.utils.toPixels
import com.zalmelix.android.base.core.view.utils.ImageUtils
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.P13NRecipeInfo
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.Recipe

import io.reactivex.observers.ResourceObserver

/**
 * additionalInfo holds flags by key: reDesignRecipeSpotlightModule picks the row layout, and
 * isMobileAppPreview blocks navigation and favourite toggling. columnCount divides the screen
 * width when sizing images and shrinks row text when it is above one.
 */
class P13NRecipesListAdapter(
    val context: Context,
    var recipes: MutableList<Recipe>,
    var scene7Host: String?,
    private val personalizationRecipeInfo: P13NRecipeInfo?,
    private val columnCount: Int,
    private val additionalInfo: Map<String, Any>
) : RecyclerView.Adapter<P13NRecipesListAdapter.RecipesViewHolder>(),
    OnUpdateListener<RecipeViewBasicResponse>,
    IFavoritesRecipesManager.OnFavoritesChangedListener {

    /**
     * As a favourites listener, rebinding every row refreshes each checkbox from
     * RecipesManager.isFavorite.
     */
    override fun onChanged() {
        notifyDataSetChanged()
    }

    /**
     * A response with null recipes is ignored, which leaves the list and the rows untouched.
     */
    override fun onUpdate(items: RecipeViewBasicResponse, type: UpdateType) {
        items.recipes?.let { data ->
            updateData(data, type)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipesViewHolder {
        // Only a Boolean true under this key picks the redesigned layout; a missing key or any
        // other value falls back to the standard layout.
        if (additionalInfo.containsKey("reDesignRecipeSpotlightModule") && additionalInfo.get("reDesignRecipeSpotlightModule") == true) {
            return RecipesViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.rd_recipe_list_item_layout, parent, false))
        }
        return RecipesViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.recipe_list_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecipesViewHolder, position: Int) {
        // The handler reads recipes[position] at tap time, using the position captured at bind.
        // The update paths here all call notifyDataSetChanged, which rebinds the rows and captures
        // the positions again.
        holder.itemView.setOnClickListener {
            // The flag must be a Boolean true; a missing key or a non-Boolean value counts as not
            // a preview.
            val isCMSPreview = (additionalInfo["isMobileAppPreview"] as? Boolean) == true

            if (!isCMSPreview) {
                val intent = Intent(context, RecipeDetailsActivity::class.java)
                intent.putExtra("EXTRA_RECIPE_ID", recipes[position].recipeId)
                intent.putExtra("EXTRA_P13N", personalizationRecipeInfo)
                // If the cart already holds this recipe, the details screen opens in customize
                // mode with the serving size stored for it.
                val hasCartItem =
                    RecipesManager.instance?.cxoCartManager?.hasRecipe(recipes[position].recipeId) == true
                if (hasCartItem) {
                    intent.putExtra("EXTRA_CUSTOMIZE", true)
                    intent.putExtra(
                        "EXTRA_SERVING_SIZE",
                        RecipesManager.instance?.getServingSize(recipes[position].recipeId)
                    )
                }
                context.startActivity(intent)
            }
        }

        holder.recipeImage?.let {
            // A null or empty imageUrl falls back to the Scene7 asset id, which
            // getImageLoaderRequest then composes into a full URL.
            val path =
                recipes[position].imageUrl.let { if (it.isNullOrEmpty()) recipes[position].s7AssetId else it }
            ImageLoader.load(context, it, getImageLoaderRequest(path))
        }

        // With two or more columns, the cook time and ingredient count use the sp_10 dimension in
        // pixels so they fit the narrower cells. With one column, the size from the layout stands.
        if (columnCount > 1) {
            holder.cookTime?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources?.getDimension(R.dimen.sp_10) ?: 0f
            )
            holder.totalIngredients?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources?.getDimension(R.dimen.sp_10) ?: 0f
            )
        }

        holder.title?.text = recipes[position].title
        holder.cookTime?.text = RecipeUtils.formatPrepTime(
                recipes[position].readyIn)

        holder.description?.text = recipes[position].subtitle

        val ingredientCount = recipes[position].ingredientCount
        // A null count clears the text a recycled row had.
        holder.totalIngredients?.text = ""
        if (ingredientCount != null && holder.totalIngredients != null) {
            // An empty or non-numeric count shows the fallback string. A digits-only count such as
            // "3" selects the plural form for 3 and is also passed as the format argument.
            holder.totalIngredients?.text =
                if (TextUtils.isEmpty(ingredientCount) || !TextUtils.isDigitsOnly(ingredientCount)) {
                context.getString(R.string.ingredients_fallback)
            } else {
                context.resources.getQuantityString(
                    R.plurals.ingredients, ingredientCount.toInt(),
                    ingredientCount
                )
            }
        }

        // Only logged-in users see the checkbox, but its checked state and label are set either
        // way.
        if (RecipesManager.instance?.authentication?.isLoggedIn() == true) {
            holder.checkBox?.visible()
        } else {
            holder.checkBox?.gone()
        }
        (holder.checkBox)?.isChecked = RecipesManager.instance?.isFavorite(recipes[position].recipeId) ?: false
        (holder.checkBox)?.contentDescription =
            context.getString(R.string.favorite_button, recipes[position].title ?: "")
        (holder.checkBox)?.setOnClickListener {
            val isCMSPreview = (additionalInfo["isMobileAppPreview"] as? Boolean) == true
            if (!isCMSPreview) {
                // A tap toggles by the stored favourite state, not the checkbox state. A current
                // favourite is removed and anything else is added, using the profile id, or an
                // empty string when there is none.
                recipes[position].recipeId?.let { recipeId ->
                    RecipesManager.instance?.let { instance ->
                        if (instance.isFavorite(recipeId)) {
                            instance.removeRecipeFromFavourites(instance.authentication
                                ?.getProfileId() ?: "", recipeId)
                                ?.subscribe(object : ResourceObserver<RecipeResponse>() {
                                    // The response body is not used.
                                    override fun onNext(t: RecipeResponse) {}
                                    override fun onError(e: Throwable) {
                                        // Each observer disposes itself on termination; on error the
                                        // rows are rebound so the checkbox shows the saved state.
                                        holder.itemView.post { notifyDataSetChanged() }
                                        dispose()
                                    }
                                    override fun onComplete() {
                                        dispose()
                                    }
                                })
                        } else {
                            instance.addRecipeToFavourites(instance.authentication
                                    ?.getProfileId() ?: "", recipeId)
                                    ?.subscribe(object : ResourceObserver<RecipeResponse>() {
                                        override fun onNext(t: RecipeResponse) {}
                                        override fun onError(e: Throwable) {
                                            holder.itemView.post { notifyDataSetChanged() }
                                            dispose()
                                        }
                                        override fun onComplete() {
                                            dispose()
                                        }
                                    })
                        }
                    }
                }
            }
        }

        // A row with a null recipe id skips the trolley check and leaves the marker's visibility
        // as it was.
        recipes[position].recipeId?.let { recipeId ->
            showAddedToTrolleyView(holder, recipeId)
        }
    }

    private fun showAddedToTrolleyView(holder: RecipesViewHolder, recipeId: String) {
        // The marker shows when any cart recipe has an equal id. A missing manager, cart manager
        // or cart list gives null, which counts as empty and hides the marker.
        val customizedTrolleyItem = RecipesManager.instance?.cxoCartManager?.cartRecipes
            ?.filter { recipe -> recipe.recipeId.equals(recipeId) }
        holder.recipeAddedToTrolley.visibility =
            if (customizedTrolleyItem.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Every view except recipeAddedToTrolley is nullable, so either layout may leave them out.
     * recipeAddedToTrolley is typed non-null, so a layout without it fails when the holder is
     * built.
     */
    class RecipesViewHolder(recipeView: View) : RecyclerView.ViewHolder(recipeView) {
        var title: TextView? = recipeView.findViewById(R.id.recipe_title_text_view)
        var description: TextView? = recipeView.findViewById(R.id.recipe_desc_text_view)
        var cookTime: TextView? = recipeView.findViewById(R.id.cook_time)
        var totalIngredients: TextView? = recipeView.findViewById(R.id.ingredients_count)
        var recipeImage: ImageView? = recipeView.findViewById(R.id.recipe_image_view)
        var checkBox: CheckBox? = recipeView.findViewById(R.id.favorite)
        val recipeAddedToTrolley: LinearLayout = recipeView.findViewById(R.id.recipeAddedToTrolley)
    }

    override fun getItemCount(): Int {
        return recipes.size
    }

    /**
     * REPLACE swaps in a new mutable copy of data, and APPEND adds to the current list in place.
     * Any other type changes nothing but still rebinds all rows.
     */
    private fun updateData(data: List<Recipe>, type: UpdateType) {
        var mRecipes = data
        when (type) {
            UpdateType.REPLACE -> recipes = mRecipes.toMutableList()
            UpdateType.APPEND -> recipes.addAll(mRecipes)
            else -> {
            }
        }
        notifyDataSetChanged()
    }

    private fun getImageLoaderRequest(imageUrl: String?): ImageLoaderRequest {

        // The width is the screen width split per column, with a 16 dp margin passed alongside;
        // for example, a 1080 px screen with 2 columns asks for 540 px. The height targets 220 dp,
        // and both values go into the Scene7 URL.
        val imageWidth = ImageUtils.getImageWidth(requiredWidthInPixels = context.getScreenWidth() / columnCount, anyExtraMarginInPixels = 16.toPixels(context))
        val imageHeight = ImageUtils.getImageHeight(requiredHeightInPixels = 220.toPixels(context))

        val path = RecipeUtils.composeScene7ImageUrl(scene7Host, imageUrl, imageHeight, imageWidth)
        // The placeholder also serves as the error image, so a failed load still shows the recipe
        // placeholder.
        val builder = ImageLoaderRequest.Builder()
                .path(path)
                .placeHolder(R.drawable.recipe_placeholder)
                .errorRes(R.drawable.recipe_placeholder)
                .decodeRGB(true)

        if (AsdaRecipeConfig.isDev) {
            builder.qaAccess()
        }

        return builder.build()
    }
}
