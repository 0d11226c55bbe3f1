/*
 * Epoxy model for one recipe row: it binds the texts, loads the image, sets up the favorite
 * checkbox and shows a trolley marker when the cart holds a recipe with the same id.
 * FavRecipeItemHolder.bindView caches the row's views once, and each later bind call only writes
 * to those cached views. The same clickListener goes on both the checkbox and the row container,
 * so the listener must use the view it receives to tell the two apart.
 */
package com.zalmelix.android.recipes.view.adapters.model

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager

import kotlinx.android.synthetic.main.recipe_list_item_layout.view.*

abstract class FavRecipeItemEpoxyModel : EpoxyModelWithHolder<FavRecipeItemEpoxyModel.FavRecipeItemHolder>() {
   @EpoxyAttribute
   var recipeImageUrl: String? = null

   @EpoxyAttribute
   var recipeTitle: String? = null

   @EpoxyAttribute
   var recipeDesc: String? = null

   @EpoxyAttribute
   var favorite = false

   @EpoxyAttribute
   var recipeCookTime: String? = null

   @EpoxyAttribute
   var recipeIngredients: String? = null

   @EpoxyAttribute
   var clickListener: View.OnClickListener? = null

   @EpoxyAttribute
   var recipePriceVisibility: Int? = View.GONE

   @EpoxyAttribute
   var recipeId: String? = null

   @EpoxyAttribute
   lateinit var recipePrice: String

   @EpoxyAttribute
   var servingSize: String? = null

   @EpoxyAttribute
   var favoriteContentDesc: String? = null

   // When this is null, bind leaves the checkbox visibility as the view already had it, which may
   // come from a recycled row.
   @EpoxyAttribute
   var favoriteVisibility: Int? = null

   override fun getDefaultLayout() = R.layout.recipe_list_item_layout

   override fun bind(holder: FavRecipeItemHolder) {
      holder.recipeTitleView.text = recipeTitle
      holder.recipeDescView.text = recipeDesc
      holder.recipeCookTimeView.text = recipeCookTime
      holder.recipeIngredientsView.text = recipeIngredients
      // The builder is passed through also() so the dev-only qaAccess() call is applied before the
      // placeholder is set and build() is called.
      ImageLoader.load(holder.recipeImageView.context, holder.recipeImageView, ImageLoaderRequest.Builder().path(recipeImageUrl)
         .also {
            if (AsdaRecipeConfig.isDev) it.qaAccess()
         }.placeHolder(R.drawable.recipe_placeholder).build())

      // This is applied only when non-null.
      favoriteVisibility?.let { holder.favoriteButton.visibility = it }
      holder.favoriteButton.setOnClickListener(clickListener)
      // Setting isChecked in code does not fire the click listener, so binding never looks like a
      // user tap.
      holder.favoriteButton.isChecked = favorite
      holder.favoriteButton.contentDescription = favoriteContentDesc
      holder.containerView.setOnClickListener(clickListener)

      // If the manager instance or its cart is null, trolleyIcon is null, isNullOrEmpty() is true
      // and the marker is hidden.
      val cxoCartManager = RecipesManager.instance?.cxoCartManager
      // The id match is exact and case-sensitive: with cart ids "a1" and "B2" and recipeId "b2",
      // the filter returns an empty list and the marker is GONE.
      val trolleyIcon = cxoCartManager?.cartRecipes?.filter { recipe ->
         recipe.recipeId.equals(recipeId, ignoreCase = false)
      }
      holder.recipeAddedToTrolley.visibility = if (!trolleyIcon.isNullOrEmpty()) {
         View.VISIBLE
      } else {
         View.GONE
      }
   }

   // This is an inner class, so each holder keeps a reference to the model instance that created
   // it.
   inner class FavRecipeItemHolder : EpoxyHolder() {
      lateinit var containerView: View
      lateinit var recipeImageView: ImageView
      lateinit var recipeTitleView: TextView
      lateinit var recipeDescView: TextView
      lateinit var recipeCookTimeView: TextView
      lateinit var recipeIngredientsView: TextView
      lateinit var favoriteButton: CheckBox
      lateinit var recipeAddedToTrolley: View

      override fun bindView(itemView: View) {
         // Every later lookup runs against containerView rather than itemView, so those views must
         // be children of recipe_item_layout.
         containerView = itemView.recipe_item_layout
         recipeImageView = containerView.recipe_image_view
         favoriteButton = containerView.favorite
         recipeTitleView = containerView.recipe_title_text_view
         recipeDescView = containerView.recipe_desc_text_view
         recipeCookTimeView = containerView.cook_time
         recipeIngredientsView = containerView.ingredients_count
         recipeAddedToTrolley = containerView.recipeAddedToTrolley
      }
   }
}
