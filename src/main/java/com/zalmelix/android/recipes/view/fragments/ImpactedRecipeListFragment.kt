package com.zalmelix.android.recipes.view.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.ImpactedRecipesPagerAdapter
import com.zalmelix.android.recipes.viewmodel.SharedImpactedRecipeViewModel
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.service.data.recipes.IngredientStatus
import com.google.android.material.tabs.TabLayout
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables

/**
 * Acts as a Single that emits true once the user confirms with the continue button; only the most
 * recent subscriber is kept, and nothing is emitted if the button is never pressed.
 */
class ImpactedRecipeListFragment : BaseFragment(), SingleSource<Boolean> {

    companion object {
        const val TAG = "ImpactedRecipesFragment"
        private const val IMPACTED_RECIPE_DATA = "impacted_recipe_data"
        private const val IS_CHECKOUT = "is_checkout"

        /**
         * Create new ImpactedRecipeListFragment from Impacted Recipe Data List
         *
         */
        @JvmStatic
        fun newInstance(items: ArrayList<ImpactedRecipes>) = ImpactedRecipeListFragment().apply {
            arguments = Bundle().apply {
                // The list is stored as a parcelable array, so setupView must read it back with
                // getParcelableArray and filter it by type.
                putParcelableArray(IMPACTED_RECIPE_DATA, items.toTypedArray())
                putBoolean(IS_CHECKOUT, false)
            }
        }

        /**
         * Start Impacted Recipes Fragment from ReserveSlotCXOResponse
         */
        @JvmStatic
        fun newInstance(reserveSlotCXOResponse: ReserveSlotCXOResponse?) = ImpactedRecipeListFragment().apply {
            arguments = Bundle().apply {
                // A null response or missing impact data stores a null array, which leaves the
                // shared recipe list null and the pager with no data.
                putParcelableArray(
                    IMPACTED_RECIPE_DATA,
                    reserveSlotCXOResponse?.data?.delivery_impact?.ingredientsUnavailableRecipes?.toTypedArray()
                )
                putBoolean(IS_CHECKOUT, false)
            }
        }

        /**
         * Start Impacted Recipes Fragment from ReserveSlotResponseV3
         */
        @JvmStatic
        fun newInstance(reserveSlotResp3: ReserveSlotResponseV3?) = ImpactedRecipeListFragment().apply {
            arguments = Bundle().apply {
                putParcelableArray(
                    IMPACTED_RECIPE_DATA,
                    reserveSlotResp3?.data?.impacted_recipes?.toTypedArray()
                )
                putBoolean(IS_CHECKOUT, false)
            }
        }
    }

    private lateinit var sharedViewModel: SharedImpactedRecipeViewModel
    /**
     * Held until the fragment is gone; a second subscribe replaces the first observer, which then
     * never receives a value.
     */
    private var observer: SingleObserver<in Boolean>? = null

    /**
     * Listener for calculating dynamic toolbar title based on carousel position (n out of x recipes changes to trolley)
     */
    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Pages are zero-based and the title is one-based, so selecting the third of five recipes
        // shows "3" of "5".
        override fun onPageSelected(position: Int) {
            setActionBarTitle(
                context?.getString(
                    R.string.recipe_changes_to_trolley,
                    (position + 1).toString(),
                    sharedViewModel.impactedRecipes?.size?.toString()
                )
            )
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity so the child recipe fragments in the pager share the same list
        // and CTA state; if there is no activity here, later uses of the lateinit property throw.
        activity?.let {
            sharedViewModel = ViewModelProviders.of(it).get(SharedImpactedRecipeViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_impacted_recipes_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    /**
     * Parse extra parameters on this fragment and put them in [sharedViewModel.impactedRecipes] for use in child fragments
     *
     * Setup ImpactedRecipesPagerAdapter on [R.id.impactedRecipeViewPager] for horizontally scrolling recipe view
     *
     * [pageListener] used for calculating current position and setting it in the toolbar title; the CTA button
     * stays disabled while any recipe has an unavailable ingredient
     *
     */
    private fun setupView() {
        view?.findViewById<LinearLayout>(R.id.continueBtnContainer)?.visibility = View.VISIBLE

        // Starts disabled so the button cannot be tapped before the CTA LiveData reports a value.
        disableCta()
        sharedViewModel.impactedRecipes = arguments
            ?.getParcelableArray(IMPACTED_RECIPE_DATA)
            ?.filterIsInstance<ImpactedRecipes>()
            ?.toMutableList().orEmpty()
        view?.findViewById<ViewPager>(R.id.impactedRecipeViewPager)?.adapter =
            ImpactedRecipesPagerAdapter(
                context, childFragmentManager, sharedViewModel.impactedRecipes
            )

        // The dot indicator is only attached for two or more recipes; a single recipe or an empty
        // list shows no dots.
        if ((sharedViewModel.impactedRecipes?.size ?: 0) >= 2) {

            view?.findViewById<TabLayout>(R.id.pagerIndicator)?.setupWithViewPager(
                view?.findViewById(R.id.impactedRecipeViewPager), true
            )
        }

        // The first page is not reported through onPageSelected when the adapter is set, so its
        // title is set here by hand.
        setActionBarTitle(
            context?.getString(
                R.string.recipe_changes_to_trolley, "1", sharedViewModel.impactedRecipes?.size?.toString()
            )
        )

        view?.findViewById<ViewPager>(R.id.impactedRecipeViewPager)?.addOnPageChangeListener(pageListener)

        // Bound to the view's lifecycle, so the observer is removed when the view is destroyed.
        sharedViewModel.enableCta?.observe(viewLifecycleOwner, Observer { enabled ->
            enabled?.let {
                // Check if all recipes are not out of stock
                var allAvailable = true
                sharedViewModel.impactedRecipes?.forEach { recipe ->
                    recipe.ingredients?.forEach { ingredient ->
                        if (ingredient.ingredientStatus == IngredientStatus.INGREDIENT_UNAVAILABLE) {
                            // if there are any out of stock recipes don't enable cta
                            allAvailable = false
                        }
                    }
                }
                if (it && !allAvailable) {
                    sharedViewModel.enableCta?.postValue(false)
                }

                if (it && allAvailable) {
                    enableCta()
                } else {
                    disableCta()
                }
            }
        })
    }

    /**
     * Set the toolbar title to the provided string
     */
    private fun setActionBarTitle(title: String?) {
        val activity = activity
        if (hasActionBar() && activity is AppCompatActivity) {
            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                // Null or empty titles are ignored, so a missing context keeps whatever title was
                // shown before.
                if (!TextUtils.isEmpty(title)) {
                    actionBar.title = title
                }
            }
        }
    }

    /**
     * Enable CTA button and bind a listener on it to carry out the same operations as a device back press
     */
    private fun enableCta() {

        // enable continue button
        view?.findViewById<PrimaryButtonGreen>(R.id.continueBtn)?.apply {
            alpha = 1f
        }

        view?.findViewById<PrimaryButtonGreen>(R.id.continueBtn)?.setOnClickListener {
            // Only pops when the fragment is visible, so a tap while it is hidden does not remove
            // some other screen.
            popIfOnTop()
            observer?.let { obs ->
                observer = null
                obs.onSuccess(true)
            }
        }
    }

    private fun popIfOnTop() {
        if (isVisible) pop()
    }

    /**
     * Disable CTA button and remove any listener from it
     */
    private fun disableCta() {
        // disable continue button
        view?.findViewById<PrimaryButtonGreen>(R.id.continueBtn)?.setOnClickListener(null)
        // Disabling is purely visual plus removing the click listener; the button itself stays
        // enabled.
        view?.findViewById<PrimaryButtonGreen>(R.id.continueBtn)?.apply {
            alpha = 0.5f
        }

    }

    override fun onDestroyView() {
        // Must run before super.onDestroyView while the view still exists; afterwards view is null
        // and the listener would never be removed.
        view?.findViewById<ViewPager>(R.id.impactedRecipeViewPager)?.removeOnPageChangeListener(pageListener)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setupActionBar()
    }

    override fun onShown() {
        setupActionBar()
    }

    override fun onHidden() {
        if (hasActionBar()) restoreActionBar()
    }

    override fun getInternalTag(): String {
        return "ImpactedRecipeListFragment"
    }

    override fun hasActionBar(): Boolean = true

    override fun subscribe(obs: SingleObserver<in Boolean>) {
        obs.onSubscribe(Disposables.empty())
        this.observer = obs
    }
}
