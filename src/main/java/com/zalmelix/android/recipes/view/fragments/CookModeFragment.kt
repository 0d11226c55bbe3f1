/*
 * Shows one recipe in a cooking-mode screen with its title, subtitle, an ingredient list and a
 * pager of steps moved by arrow buttons. The recipe travels as a Parcelable in the fragment
 * arguments. newInstance stores it, onCreateView reads it, and setUpView then wires every view
 * from onViewCreated. The step pager's adapter and page listener are attached inside the
 * ingredient list's Epoxy model-building callback. Step counters and arrow visibility are
 * recomputed from the pager's current item and adapter count on each page selection, and an app
 * bar offset listener swaps the compact title for the ingredient list.
 */
package com.zalmelix.android.recipes.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.CookingStepsPagerAdapter
import com.zalmelix.android.recipes.view.adapters.model.IngredientTextItem
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.google.android.material.appbar.AppBarLayout

class CookModeFragment : BaseFragment() {

    companion object {
        /**
         * Returned by getInternalTag.
         */
        const val TAG = "CookModeFragment"
        /**
         * Argument key that both newInstance and onCreateView must use for the recipe to
         * round-trip.
         */
        const val RECIPE_DATA = "recipe_data"

        @JvmStatic
        fun newInstance(recipe: RecipeViewResponse.Recipe?): CookModeFragment {
            return CookModeFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(RECIPE_DATA, recipe)
                arguments = bundle
            }
        }
    }

    /**
     * Held in a field so the exact listener instance built in setUpView is the one registered on
     * the app bar.
     */
    private var mOnOffsetChangeListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * Set in onCreateView before setUpView runs; every reader goes through safe calls, so a null
     * recipe never throws here.
     */
    private var recipe: RecipeViewResponse.Recipe? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_cook_mode, container, false)
        // Must happen before onViewCreated, because setUpView reads this field immediately.
        recipe = arguments?.getParcelable(RECIPE_DATA)
        activity?.title = getString(R.string.cooking_mode)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
    }

    private fun setUpView() {
        // The disabled notices appear only for a present recipe whose isActive is exactly false;
        // otherwise they keep their layout visibility.
        if (recipe != null && recipe?.isActive == false) {
            val disabledHeader = requireView().findViewById<TextView>(R.id.disabledHeader)
            disabledHeader?.setVisibility(View.VISIBLE)

            val disabledMessage = requireView().findViewById<TextView>(R.id.disabledMessage)
            disabledMessage?.setVisibility(View.VISIBLE)
        }

        val title = requireView().findViewById<TextView>(R.id.recipeTitle)
        title?.text = recipe?.title

        val subTitle = requireView().findViewById<TextView>(R.id.recipeSubTitle)
        subTitle?.text = recipe?.subtitle

        val methodHint = requireView().findViewById<TextView>(R.id.methodStepCount)
        // Both counters start at the first step. With five steps the format gets the R.string.one
        // text and "5". With no recipe or steps, the nullable toString passes "null".
        methodHint?.text =
            getString(R.string.cooking_step, getString(R.string.one), recipe?.steps?.size.toString())

        val hint = requireView().findViewById<TextView>(R.id.stepCount)
        hint?.text =
            getString(R.string.cooking_step, getString(R.string.one), recipe?.steps?.size.toString())

        val linearLayoutManager = LinearLayoutManager(activity)

        val ingredientsList = requireView().findViewById<EpoxyRecyclerView>(R.id.ingredientsList)
        ingredientsList?.layoutManager = linearLayoutManager
        // Uses the private withModels extension below, which wraps this block in an anonymous
        // EpoxyController.
        ingredientsList?.withModels {
            // The index-based ids keep each model unique within one build, e.g. the third
            // ingredient gets "data class 2".
            recipe?.ingredients?.forEachIndexed { index, line ->
                IngredientTextItem(line)
                    .id("data class $index")
                    .addTo(this)
            }


            // This pager setup runs inside the model-building callback, so it happens whenever the
            // controller builds models, not directly in setUpView.
            val cookingStepsPager = requireView()
                .findViewById<ViewPager>(R.id.cookingStepsPager)
            cookingStepsPager?.let {
                it.adapter =
                    CookingStepsPagerAdapter(activity?.baseContext, recipe?.steps)
            }

            requireView().findViewById<ViewPager>(R.id.cookingStepsPager)
                ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // position is zero-based, so it is shifted by one for display. Selecting
                    // position 2 of 5 steps writes "3" and "5" into both counters.
                    override fun onPageSelected(position: Int) {
                        handleVisibility()
                        requireView().findViewById<TextView>(R.id.methodStepCount)?.let {
                            it.text =
                                getString(
                                    R.string.cooking_step,
                                    (position + 1).toString(),
                                    recipe?.steps?.size.toString()
                                )
                        }

                        requireView().findViewById<TextView>(R.id.stepCount)?.let {
                            it.text =
                                getString(
                                    R.string.cooking_step,
                                    (position + 1).toString(),
                                    recipe?.steps?.size.toString()
                                )
                        }
                    }

                })
            // Sets the arrows for the initial page, since onPageSelected is not called for the
            // page shown first.
            handleVisibility()
        }

        // Once the app bar has scrolled far enough, show the compact title and hide the ingredients
        mOnOffsetChangeListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) > 200) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses, so an offset of -250 takes this branch.
                requireView().findViewById<ConstraintLayout>(R.id.titleContainer)?.visibility =
                    View.VISIBLE
                // Runs on every offset callback in both branches so the host activity rebuilds its
                // options menu to match the current state.
                activity?.invalidateOptionsMenu()
                requireView().findViewById<TextView>(R.id.stepsHint)?.visibility = View.VISIBLE
                requireView().findViewById<EpoxyRecyclerView>(R.id.ingredientsList)?.visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.titleContainer)?.visibility =
                    View.INVISIBLE
                activity?.invalidateOptionsMenu()
                requireView().findViewById<TextView>(R.id.stepsHint)?.visibility = View.INVISIBLE
                requireView().findViewById<EpoxyRecyclerView>(R.id.ingredientsList)?.visibility =
                    View.VISIBLE
            }
        }

        // Without this registration the title and ingredient swap never happens.
        requireView().findViewById<AppBarLayout>(R.id.cookModeAppBar)
            ?.addOnOffsetChangedListener(mOnOffsetChangeListener)

        // The container and the arrow button call the same handler, so a tap on either area moves
        // the page.
        requireView().findViewById<FrameLayout>(R.id.leftArrowContainer)?.setOnClickListener {
            handleLeftArrowClick()
        }
        requireView().findViewById<FrameLayout>(R.id.rightArrowContainer)?.setOnClickListener {
            handleRightArrowClick()
        }
        requireView().findViewById<AppCompatImageButton>(R.id.leftArrow)?.setOnClickListener {
            handleLeftArrowClick()
        }
        requireView().findViewById<AppCompatImageButton>(R.id.rightArrow)?.setOnClickListener {
            handleRightArrowClick()
        }
    }


    /**
     * The bounds check keeps the pager in range. The smooth setCurrentItem then fires
     * onPageSelected, which refreshes the counters and arrows.
     */
    private fun handleRightArrowClick() {
        if (!isLastPage()) {
            requireView().findViewById<ViewPager>(R.id.cookingStepsPager).setCurrentItem(
                requireView().findViewById<ViewPager>(R.id.cookingStepsPager).currentItem + 1,
                true
            )

        }
    }

    /**
     * Mirrors handleRightArrowClick, stepping back one page unless the pager is already at item 0.
     */
    private fun handleLeftArrowClick() {
        if (!isFirstPage()) {
            requireView().findViewById<ViewPager>(R.id.cookingStepsPager).setCurrentItem(
                requireView().findViewById<ViewPager>(R.id.cookingStepsPager).currentItem - 1,
                true
            )
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the arrows keep their layout space and the surrounding
     * views do not shift.
     */
    internal fun handleVisibility() {
        // handle left arrow visibility
        if (isFirstPage()) {
            requireView().findViewById<AppCompatImageButton>(R.id.leftArrow)?.visibility =
                View.INVISIBLE
        } else if (!isFirstPage()) {
            requireView().findViewById<AppCompatImageButton>(R.id.leftArrow)?.visibility =
                View.VISIBLE
        }

        // handle right arrow visibility
        if (isLastPage()) {
            requireView().findViewById<AppCompatImageButton>(R.id.rightArrow)?.visibility =
                View.INVISIBLE
        } else if (!isLastPage()) {
            requireView().findViewById<AppCompatImageButton>(R.id.rightArrow)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * With five steps the last page is item 4. If the adapter is null the right side is null and
     * never equals currentItem. An empty adapter gives -1, so neither case counts as the last
     * page.
     */
    private fun isLastPage() =
        requireView().findViewById<ViewPager>(R.id.cookingStepsPager).currentItem ==
                requireView().findViewById<ViewPager>(R.id.cookingStepsPager).adapter?.count?.minus(
                    1
                )

    /**
     * An empty or missing adapter still leaves currentItem at 0, so this reports the first page.
     */
    private fun isFirstPage() =
        requireView().findViewById<ViewPager>(R.id.cookingStepsPager).currentItem == 0

    /**
     * Builds an anonymous EpoxyController whose buildModels runs the given block with the
     * controller as receiver, then sets it on this list and requests a build.
     */
    private fun EpoxyRecyclerView.withModels(
        buildModelsCallback: EpoxyController.() -> Unit
    ) {
        setControllerAndBuildModels(object : EpoxyController() {
            override fun buildModels() {
                buildModelsCallback.invoke(this)
            }
        })
    }


    /**
     * Supplies TAG to BaseFragment.
     */
    override fun getInternalTag(): String {
        return TAG
    }
}
