/*
 * Shows one of four recipe helper screens (cook mode, similar recipes, product pairings or
 * alternatives), chosen by a fragment-tag extra. The newIntent overloads build the launching
 * intent: two carry recipe data or ingredient swap details directly, while the recipe-id overload
 * sets the cook-mode flag. That flag makes onCreate fetch a basic recipe through
 * RecipeDetailsViewModel behind a loading dialog before it builds the view. setUpView picks the
 * fragment, sets the title, pushes the fragment without the back stack and tracks a page-view
 * event naming the recipe and state. The fetch subscription is kept in recipeObserver so that
 * onDestroy can dispose it.
 */
package com.zalmelix.android.recipes.view.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.SuggestionModel
import com.zalmelix.android.recipes.view.fragments.AlternativesFragment
import com.zalmelix.android.recipes.view.fragments.CookModeFragment
import com.zalmelix.android.recipes.view.fragments.ProductPairingsFragment
import com.zalmelix.android.recipes.view.fragments.SimilarRecipesFragment
import com.zalmelix.android.recipes.viewmodel.RecipeDetailsViewModel
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import io.reactivex.observers.ResourceObserver

class SuggestionsActivity : BaseAppCompatActivity() {

    /**
     * Log tag for the warnings written when dismissing the loading dialog fails.
     */
    internal val tag = "SuggestionsActivity"

    override val fragmentContainer: Int
        get() = R.id.fragmentContainer

    /**
     * Set from the parceled response or from the first fetched recipe; it stays null if the extra
     * is missing or the fetched list is empty, and setUpView passes the null on.
     */
    internal var recipe: RecipeViewResponse.Recipe? = null
    private lateinit var viewModel: RecipeDetailsViewModel
    private var previousPageName: String? = null
    /**
     * Held only so onDestroy can dispose the fetch.
     */
    private var recipeObserver: ResourceObserver<RecipeViewBasicResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggesstions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders.of(this).get(RecipeDetailsViewModel::class.java)
        // Becomes the previous-page value of the page-view event in setUpView.
        previousPageName = intent?.getStringExtra(PREVIOUS_PAGE)

        // Defaults to false; of the newIntent overloads, only the recipe-id one sets it to true.
        if (intent.getBooleanExtra(EXTRA_LAUNCH_COOK_MODE, false)) {
            val dialog = DialogFactory.createDialog(1, getString(R.string.loading), this)
            dialog?.show()
            // The id may be null when the extra is missing; it is passed on as it is.
            val observable = viewModel.getBasicViewRecipe(intent.getStringExtra(EXTRA_RECIPE_ID))
            // subscribeWith returns the observer it was given, so the same object is stored for
            // disposal in onDestroy.
            recipeObserver = observable?.subscribeWith(object : ResourceObserver<RecipeViewBasicResponse>() {
                override fun onComplete() {
                    dispose()
                }

                // Every emission dismisses the dialog and runs setUpView with the first recipe of
                // the response.
                override fun onNext(basicResponse: RecipeViewBasicResponse) {
                    // A failing dismiss is logged and ignored so the view is still built.
                    try {
                        dialog?.dismiss()
                    } catch (t: Throwable) {
                        Log.w(tag, t)
                    }
                    // Qualified because inside the anonymous observer a bare this would refer to
                    // the observer.
                    this@SuggestionsActivity.recipe = basicResponse.recipes?.firstOrNull()
                    setUpView()
                }

                // On error the view is never set up, so confirming the error closes the screen.
                override fun onError(e: Throwable) {
                    dispose()
                    try {
                        dialog?.dismiss()
                    } catch (t: Throwable) {
                        Log.w(tag, t)
                    }
                    DialogFactory.createAlertDialog(getString(R.string.error), getString(R.string.oops_error),
                        this@SuggestionsActivity, DialogInterface.OnClickListener { _, _ -> finish() }).show()
                }
            })
        } else {
            // The safe cast gives a null recipe instead of throwing when the extra is missing or
            // is another Parcelable type.
            recipe = (intent.getParcelableExtra<Parcelable>(EXTRA_RECIPE_DATA) as? RecipeViewResponse)?.recipe
            setUpView()
        }
    }

    override fun onDestroy() {
        recipeObserver?.dispose()
        super.onDestroy()
    }

    /**
     * An unknown or missing tag pushes nothing, but the page-view event is still tracked, without
     * a state.
     */
    internal fun setUpView() {
        val pageViewEvent = PageViewEvent(
            "recipes : recipe details",
            "Recipe list view",
            previousPageName
        )
        pageViewEvent.putString("recipes", recipe?.recipeId)
        when (intent.getStringExtra(EXTRA_FRAGMENT_TAG)) {
            "CookModeFragment" -> {
                title = "Cooking Mode"
                // Records the title just set as the state.
                pageViewEvent.putString("state", title.toString())
                push(CookModeFragment.newInstance(recipe), addToBackstack = false)
            }
            "SimilarRecipesFragment" -> {
                title = "Similar Recipes"
                pageViewEvent.putString("state", title.toString())
                // push receives null when the recipe or its title is null; relatedRecipes is
                // copied into an ArrayList, and a null list stays null.
                push(recipe?.title?.let {
                    SimilarRecipesFragment.newInstance(recipe?.relatedRecipes?.let { ArrayList(it) },
                        it
                    )
                }, addToBackstack = false)
            }
            "ProductPairingsFragment" -> {
                title = "Product Pairings"
                pageViewEvent.putString("state", title.toString())
                // push receives null when the recipe is null; pairedProducts is copied into an
                // ArrayList.
                push(recipe?.let {
                    ProductPairingsFragment.newInstance(it.pairedProducts?.let { ArrayList(it) },it.title,it.recipeId)
                }, addToBackstack = false)

            }
            "AlternativesFragment" -> {
                title = "Choose an alternative"
                pageViewEvent.putString("state", title.toString())
                // Reads everything from extras rather than from recipe, so it works with the
                // SuggestionModel overload, which sets no recipe data; the index defaults to 0 and
                // both flags to false.
                push(
                    AlternativesFragment.newInstance(
                        intent.getStringExtra(EXTRA_RECIPE_ID),
                        intent.getParcelableArrayListExtra(EXTRA_PRODUCTS_TO_SWAP),
                        intent.getParcelableExtra(EXTRA_INGREDIENT),
                        intent.getIntExtra(EXTRA_ORIGINAL_INDEX, 0),
                        intent.getStringExtra(EXTRA_INGREDIENT_NAME),
                        intent.getBooleanExtra(EXTRA_OUT_OF_STOCK, false),
                        intent.getBooleanExtra(EXTRA_IS_DELIVERY_IMPACT, false)
                    ), addToBackstack = false
                )
            }
        }
        // Tracked once for each setUpView call.
        RecipesManager.instance?.tracker?.trackPageView(pageViewEvent)
    }

    /**
     * Opens the full details of another recipe with only the id extra set.
     */
    fun loadRecipeDetails(recipeId: String) {
        val intent = Intent(this, RecipeDetailsActivity::class.java)
        intent.putExtra(RecipeDetailsActivity.EXTRA_RECIPE_ID, recipeId)
        startActivity(intent)
    }

    companion object {
        /**
         * Private keys that only the newIntent overloads set.
         */
        private const val EXTRA_FRAGMENT_TAG = "fragment_tag"
        private const val EXTRA_RECIPE_DATA = "recipe_data"

        /**
         * Shared by the model overload and the cook-mode overload, and read both for the fetch and
         * for the alternatives branch.
         */
        const val EXTRA_RECIPE_ID = "recipe_d"
        const val EXTRA_PRODUCTS_TO_SWAP = "products_to_swap"
        const val EXTRA_INGREDIENT = "ingredient"
        const val EXTRA_ORIGINAL_INDEX = "original_item_index"
        const val EXTRA_OUT_OF_STOCK = "out_of_stock"
        const val EXTRA_IS_DELIVERY_IMPACT = "is_delivery_impact"
        const val EXTRA_LAUNCH_COOK_MODE = "cook_mode"
        const val EXTRA_INGREDIENT_NAME = "ingredient_name"

        /**
         * Carries the whole response, from which onCreate takes the recipe directly, with no
         * fetch.
         */
        fun newIntent(
            context: Context?,
            recipe: RecipeViewResponse?,
            fragmentTag: String?
        ): Intent {
            val intent = Intent(context, SuggestionsActivity::class.java)
            intent.putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
            intent.putExtra(EXTRA_RECIPE_DATA, recipe)
            intent.putExtra(EXTRA_LAUNCH_COOK_MODE, false)
            return intent
        }

        /**
         * Sets exactly the extras the AlternativesFragment branch reads; no recipe data is set, so
         * recipe stays null.
         */
        fun newIntent(
            context: Context?,
            fragmentTag: String?,
            model: SuggestionModel
        ): Intent {
            val intent = Intent(context, SuggestionsActivity::class.java)
            intent.putExtra(EXTRA_RECIPE_ID, model.recipeId)
            intent.putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
            intent.putExtra(EXTRA_INGREDIENT, model.ingredient)
            intent.putExtra(EXTRA_PRODUCTS_TO_SWAP, model.alternatives)
            intent.putExtra(EXTRA_ORIGINAL_INDEX, model.originalIndex)
            intent.putExtra(EXTRA_OUT_OF_STOCK, model.isOutOfStock)
            intent.putExtra(EXTRA_LAUNCH_COOK_MODE, false)
            intent.putExtra(EXTRA_INGREDIENT_NAME, model.ingredientName)
            intent.putExtra(EXTRA_IS_DELIVERY_IMPACT, model.isDeliveryImpact)
            return intent
        }

        /**
         * Sets only the id and the cook-mode flag, so onCreate fetches the recipe by id before
         * calling setUpView.
         */
        fun newIntent(
            context: Context?,
            recipeId: String?,
            fragmentTag: String?
        ): Intent {
            val intent = Intent(context, SuggestionsActivity::class.java)
            intent.putExtra(EXTRA_RECIPE_ID, recipeId)
            intent.putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
            intent.putExtra(EXTRA_LAUNCH_COOK_MODE, true)
            return intent
        }
    }
}
