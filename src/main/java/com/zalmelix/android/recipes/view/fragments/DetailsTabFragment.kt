/*
 * Shows one recipe's details tab: energy figures, four nutrient bars, a reference intake line, the
 * rating and a list of method steps. The recipe comes in as a Parcelable in the arguments that
 * newInstance builds. It is read back in onCreateView, and setUpView, called from onViewCreated,
 * uses it to fill every view once per view creation. Each nutrient bar holds children with the
 * same label, value and percentage ids, which are looked up inside that bar, and missing data
 * falls back to placeholder text. The steps list is an EpoxyRecyclerView fed by a
 * WithModelsController built from a lambda.
 */
package com.zalmelix.android.recipes.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.view.adapters.model.CookingSteps
import com.zalmelix.android.recipes.view.adapters.model.SuggestionItem_
import com.zalmelix.android.recipes.viewmodel.DetailsTabViewModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.restapi.utils.orZero

class DetailsTabFragment : BaseFragment() {

    companion object {
        const val TAG = "DetailsTabFragment"
        /**
         * Bundle key shared by newInstance and onCreateView; both must use it for the recipe to
         * reach the views.
         */
        const val RECIPE_DATA = "recipe_data"

        @JvmStatic
        fun newInstance(recipeViewResponse: RecipeViewResponse?): DetailsTabFragment {
            val detailsTabFragment = DetailsTabFragment()
            val bundle = Bundle()
            bundle.putParcelable(RECIPE_DATA, recipeViewResponse)
            detailsTabFragment.arguments = bundle
            return detailsTabFragment
        }
    }

    /**
     * Set in onAttach from the activity's ViewModel store.
     */
    private var viewModel: DetailsTabViewModel? = null

    /**
     * Read from the arguments in onCreateView; stays null when no recipe was passed.
     */
    private var response: RecipeViewResponse? = null
    /**
     * Bar containers and their children are kept as fields once setUpView finds them.
     */
    private var fatBar: ConstraintLayout? = null
    private var fatBarLabel: TextView? = null
    private var fatBarValue: TextView? = null
    private var fatBarPercentage: TextView? = null

    private var saturatesBar: ConstraintLayout? = null
    private var saturatesBarLabel: TextView? = null
    private var saturatesBarValue: TextView? = null
    private var saturatesBarPercentage: TextView? = null

    private var sugarsBar: ConstraintLayout? = null
    private var sugarsBarLabel: TextView? = null
    private var sugarsBarValue: TextView? = null
    private var sugarsBarPercentage: TextView? = null

    private var saltBar: ConstraintLayout? = null
    private var saltBarLabel: TextView? = null
    private var saltBarValue: TextView? = null
    private var saltBarPercentage: TextView? = null

    private var referenceIntake: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            // Scoped to the activity rather than this fragment, so the same instance is returned
            // to anything else asking with this activity.
            viewModel = ViewModelProviders.of(it).get(DetailsTabViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recipe_detail_tab, container,false)

        // Read here, before onViewCreated runs setUpView, so response is already set when the
        // views are filled.
        response = arguments?.getParcelable(RECIPE_DATA)

        return view
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // requireView() inside setUpView succeeds because the view returned from onCreateView is
        // attached to the fragment before this callback runs.
        setUpView(v)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun setUpView(view: View) {

        // Energy label, value and percentage share one text color; with no activity or base
        // context they keep the color from the layout.
        activity?.baseContext?.let {
            val energyBarLabelColor = ContextCompat.getColor(it, R.color.energy_bar_text_color)
            requireView().findViewById<TextView>(R.id.energyLabel)?.setTextColor(energyBarLabelColor)
        }

        activity?.baseContext?.let {
            val energyBarLabelColor = ContextCompat.getColor(it, R.color.energy_bar_text_color)
            requireView().findViewById<TextView>(R.id.energyValue)?.setTextColor(energyBarLabelColor)
        }

        activity?.baseContext?.let {
            val energyBarLabelColor = ContextCompat.getColor(it, R.color.energy_bar_text_color)
            requireView().findViewById<TextView>(R.id.energyPercentage)?.setTextColor(energyBarLabelColor)
        }

        // A missing portion size shows as a dash inside the servings string.
        requireView().findViewById<TextView>(R.id.recipeServing)?.let {
            it.text = RestUtils.fromHtml(
                getString(R.string.sample_servings_text, response?.recipe?.nutritionalDetails?.portionSize ?: "-")
            )
        }


        requireView().findViewById<TextView>(R.id.energyValue)?.let {
            it.textSize = 16f
        }

        requireView().findViewById<TextView>(R.id.energyValue)?.let {
            // Kilojoules and calories are shown as given, or left blank when absent.
            it.text = response?.recipe?.energyDetails?.kilojoules ?: ""
        }

        requireView().findViewById<TextView>(R.id.energyCal)?.let {
            it.text = response?.recipe?.energyDetails?.calories ?: ""
        }

        requireView().findViewById<TextView>(R.id.energyPercentage)?.let {
            // A missing calories percent falls back to "0", as the bars below do.
            it.text = getString(R.string.percent, response?.recipe?.nutritionalInformation?.calories?.percent ?: "0")
        }

        fatBar = ViewUtil.findViewById(view, R.id.fatBar)
        // Children are searched within fatBar, not the root, because every bar reuses the ids
        // label, value and percentage; a search from the root would return the first matching
        // child found.
        fatBarLabel = ViewUtil.findViewById(fatBar, R.id.label)
        fatBarValue = ViewUtil.findViewById(fatBar, R.id.value)
        fatBarPercentage = ViewUtil.findViewById(fatBar, R.id.percentage)

        fatBarLabel?.text = getString(R.string.fat_label)
        // Missing amounts and percents become "0" before formatting, so a null fat percent renders
        // as the percent string filled with 0.
        fatBarValue?.text = getString(R.string.amount, response?.recipe?.nutritionalInformation?.fat?.amount ?: "0")
        fatBarPercentage?.text = getString(R.string.percent, response?.recipe?.nutritionalInformation?.fat?.percent ?: "0")

        saturatesBar = ViewUtil.findViewById(view, R.id.saturatesBar)
        saturatesBarLabel = ViewUtil.findViewById(saturatesBar, R.id.label)
        saturatesBarValue = ViewUtil.findViewById(saturatesBar, R.id.value)
        saturatesBarPercentage = ViewUtil.findViewById(saturatesBar, R.id.percentage)

        saturatesBarLabel?.text = getString(R.string.saturates)
        saturatesBarValue?.text =
            getString(R.string.amount, response?.recipe?.nutritionalInformation?.saturatedFat?.amount ?: "0")
        saturatesBarPercentage?.text =
            getString(R.string.percent, response?.recipe?.nutritionalInformation?.saturatedFat?.percent ?: "0")

        sugarsBar = ViewUtil.findViewById(view, R.id.sugarsBar)
        sugarsBarLabel = ViewUtil.findViewById(sugarsBar, R.id.label)
        sugarsBarValue = ViewUtil.findViewById(sugarsBar, R.id.value)
        sugarsBarPercentage = ViewUtil.findViewById(sugarsBar, R.id.percentage)

        sugarsBarLabel?.text = getString(R.string.sugars)
        sugarsBarValue?.text = getString(R.string.amount, response?.recipe?.nutritionalInformation?.sugar?.amount ?: "0")
        sugarsBarPercentage?.text =
            getString(R.string.percent, response?.recipe?.nutritionalInformation?.sugar?.percent ?: "0")

        saltBar = ViewUtil.findViewById(view, R.id.saltBar)
        saltBarLabel = ViewUtil.findViewById(saltBar, R.id.label)
        saltBarValue = ViewUtil.findViewById(saltBar, R.id.value)
        saltBarPercentage = ViewUtil.findViewById(saltBar, R.id.percentage)

        saltBarLabel?.text = getString(R.string.salt_label)
        saltBarValue?.text = getString(R.string.amount, response?.recipe?.nutritionalInformation?.salt?.amount ?: "0")
        saltBarPercentage?.text = getString(R.string.percent, response?.recipe?.nutritionalInformation?.salt?.percent.orZero())

        this.referenceIntake = ViewUtil.findViewById(view, R.id.referenceIntake)
        referenceIntake?.text = RestUtils.fromHtml(getString(R.string.sample_reference_intake, response?.recipe?.energyDetails?.kilojoulesPerHundred, response?.recipe?.energyDetails?.calPerHundred))

        requireView().findViewById<ConstraintLayout>(R.id.energyLayout)?.let {
            val background = if (activity == null || activity!!.baseContext == null)
                null
            else
                RecipeUtils.getNutritionBackground("")?.toInt()?.let { it1 ->
                    ResourcesCompat.getDrawable(resources, it1, null)
                }
            it.background = background
        }

        // With no activity or base context the bar background is cleared. Otherwise the nutrient's
        // color value goes through getNutritionBackground, is converted with toInt() into a
        // drawable resource id and is loaded; a null result at any step leaves the background
        // null.
        fatBar?.background = if (activity == null || activity!!.baseContext == null)
            null
        else
            RecipeUtils.getNutritionBackground(response?.recipe?.nutritionalInformation?.fat?.color)?.toInt()?.let {
                ResourcesCompat.getDrawable(resources, it, null)
            }

        saturatesBar?.background = if (activity == null || activity!!.baseContext == null)
            null
        else
            RecipeUtils.getNutritionBackground(response?.recipe?.nutritionalInformation?.saturatedFat?.color)?.toInt()?.let {
                ResourcesCompat.getDrawable(resources, it, null)
            }

        sugarsBar?.background = if (activity == null || activity!!.baseContext == null)
            null
        else
            RecipeUtils.getNutritionBackground(response?.recipe?.nutritionalInformation?.sugar?.color)?.toInt()?.let {
                ResourcesCompat.getDrawable(resources, it, null)
            }

        saltBar?.background = if (activity == null || activity!!.baseContext == null)
            null
        else
            RecipeUtils.getNutritionBackground(response?.recipe?.nutritionalInformation?.salt?.color)?.toInt()?.let {
                ResourcesCompat.getDrawable(resources, it, null)
            }


        requireView().findViewById<TextView>(R.id.reviewCount)?.let {
            // Total ratings default to "0" when the recipe has no rating data.
            it.text = getString(R.string.review_count, response?.recipe?.rating?.totalRatings?.toString() ?: "0")
        }

        // formatRating turns the average into the Float that RatingBar.rating takes.
        val rating = RecipeUtils.formatRating(response?.recipe?.rating?.avgRating)
        requireView().findViewById<RatingBar>(R.id.ratingBar)?.let {
            it.rating = rating
        }

        val layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<EpoxyRecyclerView>(R.id.methodSteps)?.let {
            // A RecyclerView lays out nothing without a layout manager, so this vertical one is
            // installed before the controller.
            it.layoutManager = layoutManager
        }

        requireView().findViewById<EpoxyRecyclerView>(R.id.methodSteps)?.withModels {
            // Steps are numbered from 1, while ids use the zero-based index. For example, three
            // steps get the numbers 1 to 3 and the ids "data class 0" to "data class 2". Ids must
            // stay unique within one build.
            response?.recipe?.steps?.forEachIndexed { i, m ->
                CookingSteps(i + 1, m)
                    .id("data class $i")
                    .addTo(this)
            }
            // Only on non-tablets, a SuggestionItem_ is added after the last step; its fixed id
            // never collides with a step id.
            if (!RestUtils.isTablet(context)) {
                SuggestionItem_()
                    .id("model class white space")
                    .addTo(this)
            }
        }

        // The observer goes on the adapter that the controller installed, so it can only be
        // registered after withModels above.
        requireView().findViewById<EpoxyRecyclerView>(R.id.methodSteps)?.adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Only insertions that start at the top scroll the list back to its first item;
                // insertions further down leave the scroll position alone.
                if (positionStart == 0)
                    requireView().findViewById<EpoxyRecyclerView>(R.id.methodSteps)?.layoutManager?.scrollToPosition(0)
            }
        })
    }

    // Installs a controller whose models are built by the given callback
    private fun EpoxyRecyclerView.withModels(buildModelsCallback: EpoxyController.() -> Unit) {
        // A new controller is created on each call, and setControllerAndBuildModels also requests
        // its first model build.
        setControllerAndBuildModels(WithModelsController(buildModelsCallback))
    }

    override fun getInternalTag(): String {
        // Supplies this class's TAG through BaseFragment's getInternalTag.
        return TAG
    }
}
