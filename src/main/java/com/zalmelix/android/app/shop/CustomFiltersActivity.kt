/*
 * Lets the user create a new custom nutrition filter, or edit the one held in
 * ShopFilters.instance.customNutritionFilter, by picking nutrition options from a list and naming
 * the result. onCreate runs setupView, which fills the adapter's list with every nutrition filter
 * and preselects the edited filter's items in the shared selection; onCreate then records the
 * starting name so a later rename can be sent. Saving from the menu or the apply button goes
 * through saveFilters. It turns the shared selection into FilterItem entries and sends an edit or
 * create request through the view model. On a response it updates the shared filter lists and
 * finishes with RESULT_OK. The first time the window is attached, a chain of three coach marks
 * runs, each one started when the previous one is dismissed.
 */
package com.zalmelix.android.app.shop

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.app.view.AsdaFullScreenActivity
import com.zalmelix.android.base.core.view.ui.SafeRecyclerView
import com.zalmelix.android.coachmark.view.BubbleCoachMark
import com.zalmelix.android.coachmark.view.CoachMark
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.restapi.service.data.CustomNutritionFilter
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.ProductPageUtils
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.observers.DisposableObserver

class CustomFiltersActivity : AsdaFullScreenActivity() {
    private var filterName: TextInputEditText? = null
    private var filterNameLayout: TextInputLayout? = null
    /**
     * Filter being edited, read from ShopFilters on open; null means a new filter is created,
     * which picks both the header text and the request saveFilters sends.
     */
    private var customFilter: CustomNutritionFilterResponse.Filter? = null
    private var containerView: LinearLayout? = null
    /**
     * Shown while a save request runs and dismissed in the observers' onError or onComplete;
     * failures to show or dismiss it are only logged.
     */
    var progressDialog: ProgressDialog? = null
    private var bubbleCoachMark: CoachMark? = null
    /**
     * Anchor for the first coach mark; createCoachMark compares its anchor argument to this view
     * by identity.
     */
    private var dummyView: View? = null
    private var clearAllButton: Button? = null
    private var applyFiltersButton: Button? = null
    /**
     * Backing list for CustomFilterAdapter: every entry of ShopFilters.instance.nutritionFilters,
     * each marked active in setupView.
     */
    private val customFilters = ArrayList<AsdaFilter>()
    private var filtersList: SafeRecyclerView? = null
    private var adapter: CustomFilterAdapter? = null
    private var infoText: TextView? = null
    private var viewModel: CustomFiltersViewModel? = null
    /**
     * Name the field held when the screen opened, passed to editFilters alongside the current
     * name.
     */
    private var oldFilterName: String? = null
    /**
     * Optional intent extra, passed into each refinement built for the edited filter's items; null
     * when the extra is absent.
     */
    private var contentPath: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_custom_filter)
         // Read before setupView, which uses it to prefill the name field and the selection.
         customFilter = ShopFilters.instance.customNutritionFilter
        contentPath = if (intent != null) intent.getStringExtra("extra_content_path") else null
        setupView()
        if (customFilter == null) {
            setHeaderText(getString(R.string.create_custom_filter))
        } else {
            setHeaderText(getString(R.string.refine_title))
        }
        viewModel = ViewModelProviders.of(this).get(CustomFiltersViewModel::class.java)
        // Captured after setupView, so for an edited filter this is the prefilled saved name
        // rather than the field's initial text.
        if (filterName != null) {
            oldFilterName = filterName!!.text.toString()
        }
        filterNameLayout?.clearFocus()
    }

    /**
     * Menu resource for this screen; its action_save_filter item is handled in
     * onOptionsItemSelected.
     */
    override val menuResourceId: Int
        get() = R.menu.nutrition_save_filter

    /**
     * Consumes only the save item, which runs the same saveFilters as the apply button; any other
     * item is passed to the base class.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        if (item.itemId == R.id.action_save_filter) {
            saveFilters()
            handled = true
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    private fun setupView() {
        containerView = findViewById(R.id.container)
        dummyView = findViewById(R.id.dummy_view)
        infoText = findViewById(R.id.filter_note)
        filterNameLayout = findViewById(R.id.filter_name_layout)
        filterName = findViewById(R.id.filter_name)
        filtersList = findViewById(R.id.filter_list)
        clearAllButton = findViewById(R.id.clear_all_filters)
        applyFiltersButton = findViewById(R.id.apply_filters)

        // Every nutrition filter is marked active and appended to the adapter's list, whether or
        // not it is selected.
        for (filter in ShopFilters.instance.nutritionFilters) {
            filter.isActive = true
            customFilters.add(filter)
        }
        // The shared selection is emptied on each open, so a new filter starts with nothing
        // selected and an edited one starts with only its saved items.
        ShopFilters.instance.selectedNutritionFilters.clear();
        if(customFilter != null) {
            val filterItems = customFilter!!.filters
            if (filterItems != null && filterItems.isNotEmpty()) {
                filterName?.setText(customFilter?.filterName)
                // Every item matches itself when j equals i, so each item is added at least once;
                // items that share a name add once per matching pair. For example, names A, B give
                // two adds, while A, A give four.
                for (i in filterItems.indices) {
                    for (j in filterItems.indices) {
                        if (filterItems[j].name == filterItems[i].name) {
                            // Each match builds a refinement from the item's name and dimensionId
                            // under the "Nutrition" category with contentPath, wraps it as a
                            // dynamic filter, and stores it in the shared selection that
                            // saveFilters reads back.
                            val refinement = ProductPageUtils.createCustomRefinement(filterItems[i].name, contentPath, filterItems[i].dimensionId, "Nutrition", false)
                            val selectedFilter = ProductPageUtils.createDynamicFilter(refinement, 1)
                            ShopFilters.instance.addSelectedNutritionFilter(selectedFilter)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // The adapter shows customFilters; clear all delegates to adapter.clearAll, and apply runs
        // the same save as the menu item.
        filtersList?.setLayoutManager(LinearLayoutManager(this))
        adapter = CustomFilterAdapter(this, customFilters)
        filtersList?.setAdapter(adapter)

        applyFiltersButton?.visibility = View.VISIBLE
        clearAllButton?.visibility = View.VISIBLE

        clearAllButton?.setOnClickListener {
            adapter?.clearAll()
        }
        applyFiltersButton?.setOnClickListener {
            saveFilters()
        }
    }

    /**
     * Coach marks start here, once the activity's window is attached, rather than in onCreate.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showCoachMark()
    }

    private fun showCoachMark() {
        // Shown only while the preference is unset; createCoachMark sets it as soon as the first
        // mark is built, so leaving partway through does not restart the sequence.
        if (!SharedPreferencesUtil.nutritionCoachMarksShown(this)) {
            if (dummyView != null) {
                val header = getString(R.string.coachmark_header_1)
                val body = getString(R.string.coachmark_body_1)
                val button = getString(R.string.skip)
                val footer = getString(R.string.coachmark_footer_1)
                createCoachMark(header, body, button, footer, dummyView!!)
            }
        }
    }

    private fun saveFilters() {
        // A null or empty name makes saving do nothing, with no message. Otherwise a progress
        // dialog is shown first; if showing it fails, the error is logged and saving continues.
        if (!TextUtils.isEmpty(filterName?.text)) {
            try {
                progressDialog = ProgressDialog(this)
                progressDialog?.setMessage(baseContext.getString(R.string.loading))
                progressDialog?.show()
            } catch (e: Exception) {
                Log.w(TAG, e)
            }
            val arrayList = ArrayList<CustomNutritionFilter.FilterItem>()
            // Each selected nutrition filter becomes a FilterItem with its name, the first value
            // of its nutritionMap pair as dimensionId (null when the name has no map entry), and
            // an empty description.
            for (filter in ShopFilters.instance.selectedNutritionFilters) {
                val filterItem = CustomNutritionFilter.FilterItem()
                filterItem.name = (filter.name)
                val stringPair = ShopFilters.instance.nutritionMap[filter.name]
                filterItem.dimensionId = stringPair?.first
                filterItem.desc = ""
                arrayList.add(filterItem)
            }
            // The array is sized exactly to the list, so toArray fills this same array, and the
            // non-null casts below see every slot filled: three selections give three slots
            // holding three items.
            val filters: Array<CustomNutritionFilter.FilterItem?> = arrayOfNulls(arrayList.size)
            for (item in arrayList) {
                if (item.name !=null && item.dimensionId == null) {

                    val stringPair: Pair<String?, String?>? =
                        item?.name?.let { ShopFilters.instance.nutritionMap[it] }

                    item?.dimensionId = stringPair?.first
                }
            }
            arrayList.toArray(filters)

            // Editing an existing filter; falls back to creating one when the edit request could not be started
            customFilter?.let {
                val nutritionFilter = CustomNutritionFilter()
                nutritionFilter.filterName = filterName?.text.toString()
                nutritionFilter.filterItems = filters as Array<CustomNutritionFilter.FilterItem>

                // Edit path: sends the current name, the name at open (an empty string if none was
                // captured) and the items, and registers the returned observer through safeAdd.
                viewModel?.editFilters(filterName?.text.toString(), oldFilterName ?: "", filters as Array<CustomNutritionFilter.FilterItem>)
                        ?.subscribeWith(object : DisposableObserver<CustomNutritionFilterResponse>() {
                            override fun onNext(customNutritionFilterResponse: CustomNutritionFilterResponse) {
                                if(Utils.isDebug()) Log.d(
                                    TAG,
                                    "Edit Custom Filter onNext"
                                )
                                val filterList = customNutritionFilterResponse.filterList
                                // A missing or empty list in the response leaves the cached lists
                                // unchanged. Otherwise the server's list replaces both
                                // ShopFilters' custom filters and the filterList of
                                // Authentication's cached userViewResponse.
                                if(filterList != null && filterList.isNotEmpty()) {
                                    ShopFilters.instance.customNutritionFilters.clear();
                                    ShopFilters.instance.customNutritionFilters.addAll(
                                        filterList
                                    );
                                    val userViewResponse=Authentication.getInstance().userViewResponse
                                    userViewResponse?.filterList = filterList;
                                }
                                // The result Intent carries nothing, so the saved name is left
                                // here in shared state, as a new Filter holding only that name.
                                val filter = CustomNutritionFilterResponse.Filter()
                                filter.filterName = nutritionFilter.filterName;
                                ShopFilters.instance.selectedCustomNutritionFilter = filter;
                                    gotoDynamicFilterActivity()
                            }

                            // Errors only dismiss the dialog; the screen stays open with the
                            // user's input, so saving can be tried again.
                            override fun onError(e: Throwable) {
                                if(Utils.isDebug()) Log.e(
                                    TAG,
                                    "Edit Custom Filter onError",
                                    e
                                )
                                try {
                                            if (progressDialog != null && progressDialog!!.isShowing) {
                                                progressDialog!!.dismiss()
                                            }
                                        } catch (e: Exception) {
                                            Log.w(TAG, e)
                                        }
                            }

                            // On success, onNext has already called finish; completion only
                            // dismisses the dialog.
                            override fun onComplete() {
                                if(Utils.isDebug()) Log.d(
                                    TAG,
                                    "Edit Custom Filter onComplete"
                                )
                                try {
                                    if (progressDialog != null && progressDialog!!.isShowing) {
                                        progressDialog!!.dismiss()
                                    }
                                } catch (e: java.lang.Exception) {
                                    Log.w(TAG, e)
                                }
                            }
                        })
                        ?.let { observer -> safeAdd(observer) }
            } ?: run {
                // Create path: the same observer handling as the edit path, but the request
                // carries no old name.
                val nutritionFilter = CustomNutritionFilter()
                nutritionFilter.filterName = filterName?.text.toString()
                nutritionFilter.filterItems = filters as Array<CustomNutritionFilter.FilterItem>

                viewModel?.createCustomFilter(filterName?.text.toString(),  filters as Array<CustomNutritionFilter.FilterItem>)?.subscribeWith(object : DisposableObserver<CustomNutritionFilterResponse>() {
                    override fun onNext(customNutritionFilterResponse: CustomNutritionFilterResponse) {
                        if(Utils.isDebug()) Log.d(
                            TAG,
                            "Create Custom Filter onNext"
                        )
                        val filterList = customNutritionFilterResponse.filterList
                        if(filterList != null && filterList.isNotEmpty()) {
                            ShopFilters.instance.customNutritionFilters.clear();
                            ShopFilters.instance.customNutritionFilters.addAll(
                                filterList
                            );
                            val userViewResponse=Authentication.getInstance().userViewResponse
                            userViewResponse?.filterList = filterList;
                        }
                        val filter = CustomNutritionFilterResponse.Filter()
                        filter.filterName = nutritionFilter.filterName;
                        ShopFilters.instance.selectedCustomNutritionFilter = filter;
                        gotoDynamicFilterActivity()
                    }

                    override fun onError(e: Throwable) {
                        if(Utils.isDebug()) Log.e(
                            TAG,
                            "Create Custom Filter onError",
                            e
                        )
                        try {
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                            Log.w(TAG, e)
                        }
                    }

                    override fun onComplete() {
                        if(Utils.isDebug()) Log.d(
                            TAG,
                            "Create Custom Filter onComplete"
                        )
                        try {
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        } catch (e: java.lang.Exception) {
                            Log.w(TAG, e)
                        }
                    }
                })?.let { observer -> safeAdd(observer) }

                // Analytics runs right after subscribing, not in onNext, so it is sent whether or
                // not the save succeeds, and only on the create path.
                val filtersAnalytics=Utils.formatAnalyticsFilters(ShopFilters.instance.selectedNutritionFilters);

                val event = AsdaAnalyticsEvent("customFilter")
                        .putString("name", screenName)
                        .putString("customFilter", filterName?.text.toString());
                // The typed name is replaced by the shared selection's name when one is set. That
                // field is written in onNext, so the value read here depends on whether a response
                // has already arrived.
                if(ShopFilters.instance.selectedCustomNutritionFilter != null
                        && ShopFilters.instance.selectedCustomNutritionFilter?.filterName != null) {
                    event.putString("customFilter", ShopFilters.instance.selectedCustomNutritionFilter?.filterName);
                }
                // The event is tracked only when the formatted filter array is non-empty.
                if(filtersAnalytics.isNotEmpty()) {
                    event.putArray("filterArray", filtersAnalytics);
                    Tracker.get().trackEvent(event)
                }
            }
        }
    }

    private val screenName: String
        get() {
            // The extra is trimmed of leading and trailing characters up to space: "  Search "
            // gives "Search", and a missing or empty extra gives "Shelf". An all-blank extra such
            // as "   " is not empty, so it trims to "".
            if (intent != null && !intent.getStringExtra(EXTRA_SCREEN_NAME).isNullOrEmpty()) {
                return intent.getStringExtra(EXTRA_SCREEN_NAME)!!.trim { it <= ' ' }
            }
            return SCREEN_NAME
        }

    /**
     * Builds and shows one step of the coach-mark sequence. Sensor rotation is locked while the
     * marks are shown, and each step's dismissal builds the next step.
     */
    fun createCoachMark(title: String, body: String, buttonText: String, footer: String, anchor: View) {
        //ignore sensor rotation while the coach marks are shown
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        val context: Context = this
        val contentView: View = ViewUtil.inflate(context, R.layout.coach_mark_content)
        ViewUtil.setText(R.id.coach_mark_header, contentView, title)
        ViewUtil.setText(R.id.coach_mark_body, contentView, body)
        ViewUtil.setText(R.id.coach_mark_button, contentView, buttonText)
        ViewUtil.setText(R.id.coach_mark_footer, contentView, footer)
        // The anchor chooses the step by identity: dummyView is step one, with full target offset
        // below it; filterName is step two; applyFiltersButton is step three.
        if (anchor === dummyView) {
            bubbleCoachMark = BubbleCoachMark.BubbleCoachMarkBuilder(context, anchor, contentView)
                    .setTargetOffset(1f)
                    .showBelowAnchor(true).padding(10).setOnDismissListener(object : CoachMark.OnDismissListener {
                        override fun onDismiss() {
                            // Dismissing step one starts step two on the name field, with an empty
                            // footer.
                            createCoachMark(getString(R.string.coachmark_header_2), getString(R.string.coachmark_body_2), getString(R.string.skip), "", filterName!!)
                        }
                    }).build()
        } else if (anchor === filterName) {
            // Steps two and three color the body green; step two also makes it bold.
            ViewUtil.findViewById<TextView>(contentView, R.id.coach_mark_body).setTextColor(ResourcesCompat.getColor(resources, R.color.avocado_green, null))
            ViewUtil.findViewById<TextView>(contentView, R.id.coach_mark_body).setTypeface(Typeface.DEFAULT_BOLD)
            bubbleCoachMark = BubbleCoachMark.BubbleCoachMarkBuilder(context, anchor, contentView)
                    .setTargetOffset(0.5f)
                    .showBelowAnchor(true).padding(10).setOnDismissListener(object : CoachMark.OnDismissListener {
                        override fun onDismiss() {
                            // Dismissing step two starts the last step on the apply button, with
                            // the done label on its button.
                            createCoachMark(getString(R.string.coachmark_header_3), getString(R.string.coachmark_body_3), getString(R.string.done), getString(R.string.coachmark_footer_3), applyFiltersButton!!)
                        }
                    }).build()
        } else if (anchor === applyFiltersButton) {
            ViewUtil.findViewById<TextView>(contentView, R.id.coach_mark_body).setTextColor(ResourcesCompat.getColor(resources, R.color.avocado_green, null))
            ViewUtil.findViewById<TextView>(contentView, R.id.coach_mark_footer).setTextColor(ResourcesCompat.getColor(resources, R.color.text, null))
            ViewUtil.findViewById<TextView>(contentView, R.id.coach_mark_footer).setTypeface(Typeface.DEFAULT_BOLD)
            // The last mark is drawn above the button instead of below it, and only its dismissal
            // restores unspecified orientation.
            bubbleCoachMark = BubbleCoachMark.BubbleCoachMarkBuilder(context, anchor, contentView)
                    .setTargetOffset(0.5f)
                    .showBelowAnchor(false).padding(10).setOnDismissListener(object : CoachMark.OnDismissListener {
                        override fun onDismiss() {
                            //restore default orientation handling
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        }
                    }).build()
        }
        // Throws if no branch above matched and no earlier mark exists, so the anchor must be one
        // of the three views.
        val buildBubbleCoachMark = bubbleCoachMark!!
        // Posting to the root view defers show() to a later turn of the main thread's message
        // queue instead of showing during this call.
        window.decorView.rootView.post { buildBubbleCoachMark.show() }
        // Set on every step, including the first, so showCoachMark does not start the sequence
        // again once it has begun.
        SharedPreferencesUtil.setNutritionCoachMarksShown(context)
    }

    /**
     * Ends the screen with RESULT_OK and an empty Intent, first hiding the soft keyboard through
     * the container's root view when that view exists.
     */
    protected fun gotoDynamicFilterActivity() {
        setResult(Activity.RESULT_OK, Intent())
        if (containerView != null) {
            val rootView = containerView!!.rootView
            if (rootView != null) {
                ViewUtil.hideKeyboard(rootView)
            }
        }
        finish()
    }

    companion object {
        internal val TAG = "CustomFiltersActivity"
        /**
         * Intent extra read by screenName; SCREEN_NAME is used when the extra is missing or empty.
         */
        private val EXTRA_SCREEN_NAME = "extra_screen_name"
        private val SCREEN_NAME = "Shelf"
    }
}
