/*
 * Shows one of two trolley-change screens, chosen by the SCREEN extra, and gives each fragment the
 * matching recipe list from the DeliveryImpact parcel in the "data" extra. Each fragment reports
 * back through a single Boolean subscription. The activity turns that report into a result through
 * postResultAndFinish, which sets the shared RecipeDeliveryImpactManager flag, posts the Boolean
 * to the cart manager's recipe LiveData and finishes. When the unavailable-recipes step succeeds
 * with true and some recipes also lack ingredients, the activity restarts itself on the
 * impacted-recipes screen instead of finishing.
 */
package com.zalmelix.android.recipes.view.activities

import android.os.Bundle
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.RecipeDeliveryImpactManager
import com.zalmelix.android.recipes.view.fragments.ImpactedRecipeListFragment
import com.zalmelix.android.recipes.view.fragments.UnavailableRecipesFragment
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import io.reactivex.observers.ResourceSingleObserver

class RecipeDeliveryImpactActivity : AppCompatActivity() {

    /**
     * Holds the SCREEN extra read in onCreate, where it is only used for the screen choice.
     */
    private var fragmentName: String? = null
    /**
     * Stays null when the "data" extra is absent; the push methods then pass a null list or push
     * nothing.
     */
    private var deliveryImpactData: DeliveryImpact? = null

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    /**
     * Shows the up arrow and title on the action bar when the theme supplies one, and otherwise
     * falls back to the activity title so the text still appears.
     */
    private fun displayTitleAndBackArrow(title: Int) {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(title)
        } ?: run {
            setTitle(title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_container)

        displayTitleAndBackArrow(R.string.changes_to_trolley)

        // Read before the screen switch because both push methods read deliveryImpactData.
        deliveryImpactData = intent?.getParcelableExtra("data")

        fragmentName = intent?.getStringExtra(SCREEN)
        when(fragmentName) {
            UNAVAILABLE_RECIPES -> {
                pushUnavailableRecipeFragment()
            }
            IMPACTED_RECIPES -> {
                pushImpactedRecipesFragment()
            }
            else -> {
                // A missing or unknown SCREEN value finishes with false without showing any
                // fragment.
                postResultAndFinish(false)
            }
        }
    }

    private fun pushUnavailableRecipeFragment() {
        // The list may be null and is passed on as it is.
        val fragment = UnavailableRecipesFragment.newInstance(deliveryImpactData?.unavailableRecipes)
        fragment.subscribe(object : ResourceSingleObserver<Boolean>() {
            override fun onSuccess(result: Boolean) {
                // For example, true with two ingredient-impacted recipes reloads the screen, while
                // true with none or a null list finishes with true; a false result also finishes
                // with true.
                if(result) {
                    //If some recipes also have unavailable ingredients, restart this screen
                    //to show the impacted recipes list.
                    if(!deliveryImpactData?.ingredientsUnavailableRecipes.isNullOrEmpty())
                        reloadActivity()
                    else
                        postResultAndFinish(true)
                } else {
                    postResultAndFinish(true)
                }
                // The observer disposes itself after its one result.
                dispose()
            }

            override fun onError(e: Throwable) {
                // A failed report from the fragment finishes with false.
                postResultAndFinish(false)
                dispose()
            }
        })
        push(fragment)
    }

    /**
     * If the data or its ingredientsUnavailableRecipes list is null, no fragment is pushed and
     * only the title is set.
     */
    private fun pushImpactedRecipesFragment() {
        (deliveryImpactData?.ingredientsUnavailableRecipes?.let {
            ImpactedRecipeListFragment.newInstance(it)
        })?.let {
            it.subscribe(object : ResourceSingleObserver<Boolean>() {
                override fun onSuccess(success: Boolean) {
                    // The Boolean value is ignored, so any success finishes with true.
                    postResultAndFinish(true)
                }
                override fun onError(error: Throwable) {
                    postResultAndFinish(false)
                }
            })
            push(it)
        }
        // Sets the same string that onCreate already put on the action bar.
        title = resources.getString(R.string.changes_to_trolley)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Posts false and finishes before the default back handling runs.
        postResultAndFinish(false)
        super.onBackPressed()
    }

    /**
     * Finishes this instance and starts a new one from the same intent with SCREEN overwritten to
     * IMPACTED_RECIPES. The "data" extra stays, so the new instance reads the same DeliveryImpact
     * and goes straight to the impacted list.
     */
    fun reloadActivity(){
        finish()
        intent.putExtra(SCREEN,IMPACTED_RECIPES)
        startActivity(intent)
    }

    fun postResultAndFinish(result: Boolean) {
        // The flag is set to true on every call whatever the result; only the LiveData carries the
        // Boolean.
        RecipeDeliveryImpactManager.deliveryImpactResult = true
        // Nothing is posted if the manager instance, cart manager or LiveData is null, but the
        // activity still finishes.
        RecipesManager.instance?.cxoCartManager?.getRecipeLiveData()?.postValue(result)
        finish()
    }
}
