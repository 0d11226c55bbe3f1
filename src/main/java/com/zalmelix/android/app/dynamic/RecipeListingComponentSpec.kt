/*
 * Renders one recipe card as a Litho mount component, inflating a fixed layout and filling it from
 * optional string props. Binding loads the card image only after fetching the site configuration,
 * and fills in the text fields and the favourite checkbox. The favourite checkbox adds or removes
 * the recipe from favourites and reverts itself if the request fails. Touch events flip the
 * isPressed state, which re-binds the view with a grey or white background. A click opens the
 * recipe details screen, with customising extras when the recipe is in the cart and the user is
 * logged in.
 */
package com.zalmelix.android.app.dynamic

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmelix.android.R
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource
import com.zalmelix.android.restapi.service.data.SiteConfigResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.view.ViewUtil
import com.facebook.litho.ClickEvent
import com.facebook.litho.ComponentContext
import com.facebook.litho.ComponentLayout
import com.facebook.litho.Size
import com.facebook.litho.StateValue
import com.facebook.litho.TouchEvent
import com.facebook.litho.annotations.MountSpec
import com.facebook.litho.annotations.OnBind
import com.facebook.litho.annotations.OnCreateMountContent
import com.facebook.litho.annotations.OnEvent
import com.facebook.litho.annotations.OnMeasure
import com.facebook.litho.annotations.OnUpdateState
import com.facebook.litho.annotations.Prop
import com.facebook.litho.annotations.State
import com.facebook.litho.utils.MeasureUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

@MountSpec
class RecipeListingComponentSpec {

    companion object {

        /**
         * Inflates recipe_list_item_layout with no parent; onBind later finds its child views by
         * id.
         */
        @OnCreateMountContent
        @JvmStatic
        internal fun onCreateMountContent(c: ComponentContext): View {
            val inflater = c.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return inflater.inflate(R.layout.recipe_list_item_layout, null, false)
        }

        @OnBind
        @JvmStatic
        internal fun onBind(
            c: ComponentContext,
            view: View,
            @Prop(optional = true) imageUrl: String?,
            @Prop(optional = true) title: String?,
            @Prop(optional = true) description: String?,
            @Prop(optional = true) readyTime: String?,
            @Prop(optional = true) ingredientsNumber: String?,
            @Prop(optional = true) costPerServing: String?,
            @Prop(optional = true) recipeId: String?,
            @Prop(optional = true) servingSize: String?,
            @State isPressed: Boolean
        ) {
            (view.getTag(R.id.recipe_image_view) as? Disposable)?.dispose()
            // The tag under recipe_image_view holds the pending config subscription, so a rebind
            // disposes the previous one first and an old result cannot load its image into a
            // reused view. If getSiteConfigResponse yields null, the tag is cleared and no image
            // is requested.
            view.setTag(R.id.recipe_image_view, SiteConfigDataSource.getSiteConfigResponse()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : ResourceSingleObserver<SiteConfigResponse>() {
                        override fun onError(e: Throwable) {
                            // Without a site config there is no host to build a URL from, so only
                            // the placeholder drawable is shown.
                            ImageLoader.load(c, view.findViewById(R.id.recipe_image_view),
                                    ImageLoaderRequest.Builder().path(R.drawable.recipe_placeholder)
                                            .build())
                            dispose()
                        }

                        override fun onSuccess(configResponse: SiteConfigResponse) {
                            // The remote URL combines the configured image host with the imageUrl
                            // prop.
                            val imageURL = RecipeUtils.composeScene7ImageUrl(configResponse.getScene7Host(), imageUrl)

                            ImageLoader.load(c, view.findViewById<ImageView>(R.id.recipe_image_view), ImageLoaderRequest.Builder().path(imageURL)
                                    .placeHolder(R.drawable.recipe_placeholder)
                                    .errorRes(R.drawable.recipe_placeholder).build(), null)
                            // Disposing after delivery releases the observer; the tag keeps the
                            // reference, so a later dispose on rebind does nothing.
                            dispose()
                        }
                    }))

            view.findViewById<TextView>(R.id.recipe_title_text_view)?.let {
                it.text = title
            }
            view.findViewById<TextView>(R.id.recipe_desc_text_view)?.let {
                it.text = description
            }
            view.findViewById<TextView>(R.id.cook_time)?.let {
                // A missing or non-numeric readyTime becomes null before formatting, so
                // formatPrepTime receives null rather than throwing.
                it.text = RecipeUtils.formatPrepTime(readyTime?.toIntOrNull())
            }
            view.findViewById<TextView>(R.id.ingredients_count)?.let {
                // Empty or non-digit input such as "about 5" shows the fallback text. Otherwise
                // "3" picks the plural form for 3 and formats it with the original string "3".
                val ingredientsText = if (TextUtils.isEmpty(ingredientsNumber) || !TextUtils.isDigitsOnly(ingredientsNumber)) {
                    c.getString(R.string.ingredients_fallback)
                } else {

                    ingredientsNumber?.toInt()?.let { safeIngredientsNumber ->
                        c.resources.getQuantityString(R.plurals.ingredients, safeIngredientsNumber, ingredientsNumber)
                    }
                }

                it.text = ingredientsText
            }

            // isPressed is the component state toggled by updatePressed, so each touch transition
            // re-binds with the opposite colour.
            view.setBackgroundColor(ContextCompat.getColor(c, if (isPressed) R.color.very_light_grey else R.color.white))
            // The ClickEvent handler is called directly with the bound props, not dispatched
            // through Litho.
            view.setOnClickListener { onClick(c, recipeId, servingSize) }
            // The touch handler returns false, so the view's click handling still runs after the
            // press state changes.
            view.setOnTouchListener { v, event -> onTouch(c, event) }

            view.findViewById<CheckBox>(R.id.favorite)?.let {
                // No RecipesManager instance counts as not favourite.
                it.isChecked = RecipesManager.getInstance()?.isFavorite(recipeId) ?: false
            }

            view.findViewById<CheckBox>(R.id.favorite)?.setOnClickListener {
                // Without a recipe id or a manager, the click does nothing beyond the checkbox's
                // own toggle.
                if (recipeId != null) {
                    val recipesDataManager: RecipesManager? = RecipesManager.getInstance()

                    if (recipesDataManager != null) {
                        // The choice uses the manager's favourite status at click time, not the
                        // checkbox state, which the click has already toggled.
                        if (recipesDataManager.isFavorite(recipeId)) {
                            // A missing profile id is sent as an empty string rather than skipping
                            // the request.
                            val profileId = recipesDataManager.authentication.profileId
                            recipesDataManager
                                    .removeRecipeFromFavourites(if (profileId == null) "" else profileId, recipeId)
                                    ?.subscribe(object : ResourceObserver<RecipeResponse>() {
                                        override fun onNext(t: RecipeResponse) {

                                        }

                                        override fun onError(e: Throwable) {
                                            // On failure, the checkbox goes back to checked on the
                                            // UI thread, because the recipe is still a favourite.
                                            it.post { (it as? CheckBox)?.isChecked = true }
                                            dispose()
                                        }

                                        override fun onComplete() {
                                            dispose()
                                        }
                                    })


                        } else {
                            val profileId = recipesDataManager.authentication.profileId
                            recipesDataManager
                                    .addRecipeToFavourites(if (profileId == null) "" else profileId, recipeId)
                                    ?.subscribe(object : ResourceObserver<RecipeResponse>() {
                                        override fun onNext(t: RecipeResponse) {

                                        }

                                        override fun onError(e: Throwable) {
                                            // On failure, the checkbox goes back to unchecked,
                                            // because the recipe was never added.
                                            it.post { (it as? CheckBox)?.isChecked = false }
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


        /**
         * The card asks for 300 by 385 dp, converted to pixels. measureWithDesiredPx lets exact or
         * at-most specs from the parent limit or override that size.
         */
        @OnMeasure
        @JvmStatic
        internal fun onMeasure(c: ComponentContext, layout: ComponentLayout, widthSpec: Int, heightSpec: Int,
                      size: Size) {
            val desiredWidth = ViewUtil.dpToPixels(300, c)
            val desiredHeight = ViewUtil.dpToPixels(385, c)


            MeasureUtils.measureWithDesiredPx(widthSpec, heightSpec, desiredWidth, desiredHeight, size)
        }

        /**
         * The feature flag picks which cart manager to ask. Both branches build the same intents:
         * customising extras plus the stored serving size when the recipe is in the cart and the
         * user is logged in, otherwise only the recipe id.
         */
        @OnEvent(ClickEvent::class)
        @JvmStatic
        fun onClick(c: ComponentContext, @Prop(optional = true) recipeId: String?, @Prop(optional = true) servingSize: String?) {
            /* CXO Migration Activated */
            if (FeatureSettings.isCXOMigrationEnabled(c)) {
                // If the CXO CartManager has no instance, the comparison with true fails and the
                // plain details screen opens.
                val CMObj = CartManager.getInstance()
                if (CMObj?.hasRecipe(recipeId) == true && com.zalmelix.android.service.base.Authentication.getInstance().isLoggedIn()) {
                    // The serving size comes from RecipesManager, not from the servingSize prop.
                    // It is null if there is no manager instance.
                    c.startActivity(Intent(c, RecipeDetailsActivity::class.java)
                            .putExtra("EXTRA_CUSTOMIZE", true)
                            .putExtra("EXTRA_SERVING_SIZE", RecipesManager.getInstance()?.getServingSize(recipeId))
                            .putExtra("EXTRA_RECIPE_ID", recipeId))
                } else {
                    c.startActivity(Intent(c, RecipeDetailsActivity::class.java).putExtra("EXTRA_RECIPE_ID", recipeId))
                }

            } else { // If CXO Migration is deactivated
                if (com.zalmelix.android.service.base.CartManager.get(c).hasRecipe(recipeId) && Authentication.getInstance().isLoggedIn()) {
                    c.startActivity(Intent(c, RecipeDetailsActivity::class.java)
                            .putExtra("EXTRA_CUSTOMIZE", true)
                            .putExtra("EXTRA_SERVING_SIZE", RecipesManager.getInstance()?.getServingSize(recipeId))
                            .putExtra("EXTRA_RECIPE_ID", recipeId))
                } else {
                    c.startActivity(Intent(c, RecipeDetailsActivity::class.java).putExtra("EXTRA_RECIPE_ID", recipeId))
                }
            }

        }

        /**
         * Inverts the stored flag rather than setting it, so callers must pair calls to return to
         * the unpressed state.
         */
        @OnUpdateState
        @JvmStatic
        fun updatePressed(isPressed: StateValue<Boolean>) {
            isPressed.set(!isPressed.get())
        }

        @OnEvent(TouchEvent::class)
        @JvmStatic
        fun onTouch(c: ComponentContext, motionEvent: MotionEvent): Boolean {
            // Starting unpressed, ACTION_DOWN flips to pressed, and the following ACTION_UP or
            // ACTION_CANCEL flips back. Other actions, such as moves, leave the state unchanged.
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> RecipeListingComponent.updatePressedAsync(c)
                MotionEvent.ACTION_UP -> RecipeListingComponent.updatePressedAsync(c)
                MotionEvent.ACTION_CANCEL -> RecipeListingComponent.updatePressedAsync(c)
            }

            // The event is not consumed, which leaves the click listener set in onBind able to
            // fire.
            return false
        }
    }
}
