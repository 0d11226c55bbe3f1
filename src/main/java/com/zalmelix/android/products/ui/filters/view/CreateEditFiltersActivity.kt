/*
 * Lets the user create a new custom nutrition filter or edit the one held in the shared
 * ShopFilters singleton, then save it through CustomFiltersViewModel and close with RESULT_OK.
 * onCreate reads the filter being edited and the content path, then setupView binds the views,
 * lists every nutrition filter and rebuilds the selection from the edited filter's items.
 * saveFilters turns the current selection into filter items and sends an edit request or a create
 * request; a successful response refreshes the shared custom-filter cache before the screen
 * finishes. On first use, a chain of three coach-mark bubbles walks through the screen with
 * rotation locked.
 */
package com.zalmelix.android.products.ui.filters.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.SafeRecyclerView
import com.zalmelix.android.coachmark.view.BubbleCoachMark
import com.zalmelix.android.coachmark.view.CoachMark
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.products.ui.filters.view.adapter.CustomFilterAdapter
import com.zalmelix.android.products.ui.filters.viewmodel.CustomFiltersViewModel
import com.zalmelix.android.restapi.service.data.CustomNutritionFilter
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Edit mode and create mode differ only in whether ShopFilters holds a customNutritionFilter when
 * the screen opens; the result goes back to the caller through ShopFilters, not through the result
 * Intent.
 */
class CreateEditFiltersActivity : AppCompatActivity() {
    @Suppress("NAME_SHADOWING")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_custom_filter)
        // A non-null customFilter puts the screen in edit mode, which picks the refine title below
        // and the edit request in saveFilters.
        customFilter = ShopFilters.instance.customNutritionFilter
        contentPath = intent?.getStringExtra("extra_content_path")
        // The view model must be assigned before setupView, because the edit branch there calls
        // createCustomRefinement and createDynamicFilter on it.
        viewModel = ViewModelProviders.of(this).get(CustomFiltersViewModel::class.java)
        setupView()
        if (customFilter == null) {
            supportActionBar?.title = getString(R.string.create_custom_filter)
        } else {
            supportActionBar?.title = getString(R.string.refine_title)
        }
        // Runs after setupView has copied the edited filter's name into the field, so the edit
        // request can still name the stored filter after the user renames it.
        filterName?.let { oldFilterName = it.text.toString() }
        filterNameLayout?.clearFocus()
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
        // Every nutrition filter is marked active and copied into the list the adapter shows; a
        // null source list leaves the screen with no rows.
        ShopFilters.instance.nutritionFilters?.forEach {
            it.isActive = true
            customFilters.add(it)
        }
        // The shared selection is emptied first, so only items from the filter being edited end up
        // selected.
        ShopFilters.instance.selectedNutritionFilters?.clear()
        customFilter?.apply {
            this.filters?.apply {
                if (this.isNotEmpty()) {
                    this@CreateEditFiltersActivity.filterName?.setText(customFilter?.filterName)
                    // For each item the inner loop scans the whole list for equal names, so an
                    // item always matches itself. With items [A, B, A], index 0 and index 2 each
                    // match both A entries, giving four adds for A and one for B. What repeated
                    // adds do is up to addSelectedNutritionFilter.
                    for (i in this.indices) {
                        for (it in this) {
                            if (it.name == this[i].name) {
                                // Each matched item becomes a refinement in the "Nutrition"
                                // category, scoped to contentPath; a null result from
                                // createDynamicFilter adds nothing.
                                val asdaFilter = viewModel.createCustomRefinement(this[i].name, contentPath, this[i].dimensionId, "Nutrition", false)
                                viewModel.createDynamicFilter(asdaFilter, 1)?.apply {
                                    ShopFilters.instance.addSelectedNutritionFilter(this)
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
        filtersList?.layoutManager = LinearLayoutManager(this)
        // The adapter shares customFilters by reference; the Clear all button hands the reset to
        // the adapter's clearAll.
        adapter = CustomFilterAdapter(this, customFilters)
        filtersList?.adapter = adapter
        applyFiltersButton?.visibility = View.VISIBLE
        clearAllButton?.visibility = View.VISIBLE
        clearAllButton?.setOnClickListener {
            adapter?.clearAll()
        }
        // The Apply button and the save menu item both go through saveFilters.
        applyFiltersButton?.setOnClickListener {
            saveFilters()
        }
    }

    /**
     * Starts the coach-mark sequence once the activity window is attached, which happens after
     * onCreate.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showCoachMark()
    }

    private fun showCoachMark() {
        // The flag is written by createCoachMark as soon as the first bubble is built. A user who
        // leaves halfway through the sequence does not see it again.
        if (!SharedPreferencesUtil.nutritionCoachMarksShown(this)) {
            dummyView?.apply {
                createCoachMark(
                    getString(R.string.coachmark_header_1),
                    getString(R.string.coachmark_body_1),
                    getString(R.string.skip),
                    getString(R.string.coachmark_footer_1),
                    this
                )
            }
        }
    }

    /**
     * Does nothing while the name field is null or empty. Otherwise it sends exactly one request:
     * an edit when a filter was loaded and editFilters returns an observable, or a create in every
     * other case.
     */
    private fun saveFilters() {
        var filterItem: CustomNutritionFilter.FilterItem
        var filterItems = arrayListOf<CustomNutritionFilter.FilterItem>()
        if (!TextUtils.isEmpty(filterName?.getText())) {
            // Failure to show the progress dialog is only logged, and the save carries on without
            // it.
            try {
                progressDialog = ProgressDialog(this)
                progressDialog?.setMessage(this.baseContext.getString(R.string.loading))
                progressDialog?.show()
            } catch (error: Exception) {
                Log.w(TAG, error)
            }
            // One item per selected filter. The dimension id is the first value of the name's
            // entry in nutritionMap and stays null when the name has no entry; the description is
            // always blank.
            ShopFilters.instance.selectedNutritionFilters?.forEach {
                filterItem = CustomNutritionFilter.FilterItem()
                filterItem.name = it.name
                filterItem.dimensionId = ShopFilters.instance.nutritionMap?.get(it.name)?.first
                filterItem.desc = ""
                filterItems.add(filterItem)
            }
            // The array holds the same FilterItem objects as the list, so dimension ids filled in
            // by the loop below also reach the request.
            val arrFilterItems = filterItems.toTypedArray()
            filterItems.forEach {
                if (it.name != null && it.dimensionId == null) {
                    val nameValue = it.name
                    it.dimensionId = nameValue?.let { name ->
                        ShopFilters.instance.nutritionMap[name]?.first
                    }
                }
            }
            var filterParams: CustomNutritionFilter
            // observer is non-null only in edit mode when editFilters returns an observable. A
            // null from editFilters leaves observer null and falls through to the create request
            // below.
            val observer: DisposableObserver<CustomNutritionFilterResponse>? = if (customFilter != null) {
                filterParams = CustomNutritionFilter()
                filterParams.filterName = filterName?.text.toString()
                filterParams.filterItems = arrFilterItems
                // Sends the new name, the name captured in onCreate ("" when that is null) and the
                // items.
                viewModel.editFilters(filterName?.getText().toString(), oldFilterName ?: "", arrFilterItems)
                        ?.subscribeWith(object : DisposableObserver<CustomNutritionFilterResponse>() {
                            override fun onNext(customFilterResponse: CustomNutritionFilterResponse) {
                                // The shared cache and the user view response are replaced only by
                                // a non-empty list; an empty or missing list keeps the previous
                                // filters.
                                val filterList = customFilterResponse.filterList
                                if (filterList != null && filterList.isNotEmpty()) {
                                    ShopFilters.instance.customNutritionFilters?.clear()
                                    ShopFilters.instance.customNutritionFilters?.addAll(filterList)
                                    val userViewResponse: UserViewResponse? = AsdaProductsConfig.authentication.userViewResponse
                                    userViewResponse?.filterList = filterList
                                }
                                // The saved filter becomes the selected one, holding only its
                                // name, and the screen then closes with RESULT_OK.
                                val filter = CustomNutritionFilterResponse.Filter()
                                filter.filterName = filterParams.filterName
                                ShopFilters.instance.selectedCustomNutritionFilter = filter
                                gotoDynamicFilterActivity()
                            }

                            // Errors are logged and the dialog closed, but the screen stays open,
                            // so the user can press save again.
                            override fun onError(e: Throwable) {
                                Log.w(TAG, e)
                                try {
                                    // The null check comes first so the isShowing read runs only
                                    // on an existing dialog; any exception from dismissing is only
                                    // logged.
                                    if (progressDialog != null && progressDialog?.isShowing!!) {
                                        progressDialog?.dismiss()
                                    }
                                } catch (error: Exception) {
                                    Log.w(TAG, error)
                                }
                            }

                            // onNext has normally already called finish; this only closes the
                            // dialog.
                            override fun onComplete() {
                                try {
                                    if (progressDialog != null && progressDialog?.isShowing!!) {
                                        progressDialog?.dismiss()
                                    }
                                } catch (error: Exception) {
                                    Log.w(TAG, error)
                                }
                            }
                        })?.also { disposables.add(it) }
            } else {
                null
            }
            // Creates a new filter when no edit request was started
            if (observer == null) {
                filterParams = CustomNutritionFilter()
                filterParams.filterName = filterName?.text.toString()
                filterParams.filterItems = arrFilterItems
                // Same response handling as the edit request, but only the new name and items are
                // sent.
                viewModel.createCustomFilter(filterName?.getText().toString(), arrFilterItems)?.subscribeWith(object : DisposableObserver<CustomNutritionFilterResponse>() {
                    override fun onNext(customFilterResponse: CustomNutritionFilterResponse) {
                        val filterList = customFilterResponse.filterList
                        if (filterList != null && filterList.isNotEmpty()) {
                            ShopFilters.instance.customNutritionFilters?.clear()
                            ShopFilters.instance.customNutritionFilters?.addAll(filterList)
                            val userViewResponse: UserViewResponse? = AsdaProductsConfig.authentication.userViewResponse
                            userViewResponse?.filterList = filterList
                        }
                        val filter = CustomNutritionFilterResponse.Filter()
                        filter.filterName = filterParams.filterName
                        ShopFilters.instance.selectedCustomNutritionFilter = filter
                        gotoDynamicFilterActivity()
                    }

                    override fun onError(e: Throwable) {
                        Log.w(TAG, e)
                        try {
                            if (progressDialog != null && progressDialog?.isShowing!!) {
                                progressDialog?.dismiss()
                            }
                        } catch (error: Exception) {
                            Log.w(TAG, error)
                        }
                    }

                    override fun onComplete() {
                        try {
                            if (progressDialog != null && progressDialog?.isShowing!!) {
                                progressDialog?.dismiss()
                            }
                        } catch (error: Exception) {
                            Log.w(TAG, error)
                        }
                    }
                })?.let { disposables.add(it) }
                // The analytics event is built only for new filters. It starts from the screen
                // name and the typed filter name.
                val analyticsFilters = AsdaAnalyticsEvent("customFilter")
                        .putString("name", getScreenName())
                        .putString("customFilter", filterName?.text.toString())
                val activatedAttributes = viewModel.formatAnalyticsFilters(ShopFilters.instance.selectedNutritionFilters)
                // If ShopFilters already has a selected filter with a name, that name replaces the
                // typed one, using whatever value is held when this line runs.
                if (ShopFilters.instance.selectedCustomNutritionFilter != null && ShopFilters.instance.selectedCustomNutritionFilter?.filterName != null) {
                    analyticsFilters.putString("customFilter", ShopFilters.instance.selectedCustomNutritionFilter?.filterName!!)
                }
                // The event is tracked only when the formatted selection is non-empty; a null
                // result from formatAnalyticsFilters throws here.
                if (activatedAttributes!!.isNotEmpty()) {
                    analyticsFilters.putArray("filterArray", activatedAttributes)
                    AsdaProductsConfig.tracker.trackEvent(analyticsFilters)
                }
            }
        }
    }

    /**
     * A missing or empty extra gives "Shelf". Otherwise characters up to and including space are
     * trimmed from both ends, so " Search " gives "Search".
     */
    private fun getScreenName(): String {
        val value = intent?.getStringExtra(EXTRA_SCREEN_NAME)
        return if (value.isNullOrEmpty()) SCREEN_NAME else value.trim { it <= ' ' }
    }

    /**
     * Builds one step of a three-bubble chain chosen by the anchor: dummyView, then filterName,
     * then applyFiltersButton. Each dismiss listener starts the next step, and only the last one
     * unlocks orientation. Orientation is fixed at every step, so rotation stays locked from the
     * first bubble until the final dismiss.
     */
    fun createCoachMark(
        title: String,
        body: String,
        buttonText: String,
        footer: String,
        anchor: View
    ) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        val coachMarkView = ViewUtil.inflate(this, R.layout.coach_mark_content)
        ViewUtil.setText(R.id.coach_mark_header, coachMarkView!!, title)
        ViewUtil.setText(R.id.coach_mark_body, coachMarkView, body)
        ViewUtil.setText(R.id.coach_mark_button, coachMarkView, buttonText)
        ViewUtil.setText(R.id.coach_mark_footer, coachMarkView, footer)
        // First step: the bubble points at the far end of the placeholder view (offset 1.0) and
        // sits below it.
        if (anchor == dummyView) {
            bubbleCoachMark = BubbleCoachMark.BubbleCoachMarkBuilder(this, anchor, coachMarkView)
                    .setTargetOffset(1.0f)
                    .showBelowAnchor(true)
                    .padding(10)
                    .setOnDismissListener(object : CoachMark.OnDismissListener {
                        override fun onDismiss() {
                            createCoachMark(
                                getString(R.string.coachmark_header_2),
                                getString(R.string.coachmark_body_2),
                                getString(R.string.skip),
                                "",
                                filterName!!
                            )
                        }
                    })
                    .build()
        } else if (anchor == filterName) {
            (ViewUtil.findViewById(
                coachMarkView,
                R.id.coach_mark_body
            ) as TextView).setTextColor(
                ResourcesCompat.getColor(resources, R.color.avocado_green, null)
            )
            (ViewUtil.findViewById(
                coachMarkView,
                R.id.coach_mark_body
            ) as TextView).setTypeface(Typeface.DEFAULT_BOLD)
            bubbleCoachMark = BubbleCoachMark.BubbleCoachMarkBuilder(this, anchor, coachMarkView)
                    .setTargetOffset(0.5f)
                    .showBelowAnchor(true)
                    .padding(10)
                    .setOnDismissListener(object : CoachMark.OnDismissListener {
                        override fun onDismiss() {
                            createCoachMark(
                                getString(R.string.coachmark_header_3),
                                getString(R.string.coachmark_body_3),
                                getString(R.string.done),
                                getString(R.string.coachmark_footer_3),
                                applyFiltersButton!!
                            )
                        }
                    })
                    .build()
        } else if (anchor == applyFiltersButton) {
            (ViewUtil.findViewById(
                coachMarkView,
                R.id.coach_mark_body
            ) as TextView).setTextColor(
                ResourcesCompat.getColor(resources, R.color.avocado_green, null)
            )
            (ViewUtil.findViewById(coachMarkView, R.id.coach_mark_footer) as TextView).setTextColor(
                ResourcesCompat.getColor(resources, R.color.text, null)
            )
            (ViewUtil.findViewById(
                coachMarkView,
                R.id.coach_mark_footer
            ) as TextView).setTypeface(Typeface.DEFAULT_BOLD)
            bubbleCoachMark = BubbleCoachMark.BubbleCoachMarkBuilder(this, anchor, coachMarkView)
                    .setTargetOffset(0.5f)
                    .showBelowAnchor(false)
                    .padding(10)
                    .setOnDismissListener(object : CoachMark.OnDismissListener {
                        override fun onDismiss() {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        }
                    })
                    .build()
        }
        // An anchor matching none of the three views would show the previous bubble again, or
        // throw if none exists. show is queued on the window's root view, so it runs on a later
        // pass of the main thread.
        bubbleCoachMark!!.apply {
            this@CreateEditFiltersActivity.window.decorView.rootView.post {
                this.show()
            }
        }
        // The shown flag is written on every step, not only the last.
        SharedPreferencesUtil.setNutritionCoachMarksShown(this)
    }

    /**
     * Hides the keyboard from the container's root view before finishing. The empty result Intent
     * carries no data; callers read the saved filter from ShopFilters.
     */
    internal fun gotoDynamicFilterActivity() {
        setResult(Activity.RESULT_OK, Intent())
        containerView?.apply {
            rootView?.apply {
                ViewUtil.hideKeyboard(this)
            }
        }
        finish()
    }

    override fun onDestroy() {
        // Cancels any save request still running, so its callbacks cannot reach a finished
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nutrition_save_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The menu save action runs the same path as the Apply button and consumes the click.
            R.id.action_save_filter -> {
                saveFilters()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Assigned in onCreate before setupView, which is the first code that reads it.
     */
    private lateinit var viewModel: CustomFiltersViewModel
    private var filtersList: SafeRecyclerView? = null
    private var applyFiltersButton: Button? = null
    private var clearAllButton: Button? = null
    private var infoText: TextView? = null
    private var filterNameLayout: TextInputLayout? = null
    private var filterName: TextInputEditText? = null
    private var adapter: CustomFilterAdapter? = null
    private var containerView: LinearLayout? = null
    private var dummyView: View? = null
    private var bubbleCoachMark: CoachMark? = null
    /**
     * Created fresh on each save attempt and closed by whichever request callback ends it.
     */
    internal var progressDialog: ProgressDialog? = null

    /**
     * Null means create mode; otherwise it holds the filter whose items and name fill the form.
     */
    private var customFilter: CustomNutritionFilterResponse.Filter? = null
    /**
     * Passed to createCustomRefinement when the edited filter's items are turned back into
     * selections.
     */
    private var contentPath: String? = null
    /**
     * Backing list of the adapter, filled once in setupView from the shared nutrition filters.
     */
    private val customFilters = ArrayList<AsdaFilter>()

    /**
     * Name shown when the screen opened, sent with edit requests alongside the new name.
     */
    private var oldFilterName: String? = null

    /**
     * Holds the save subscriptions until onDestroy clears them.
     */
    private val disposables = CompositeDisposable()

    companion object {
        @JvmField
        internal val TAG = "CustomFiltersActivity"
        val EXTRA_FILTERS = "data_filters"
        // Intent extra read by getScreenName for the analytics event; SCREEN_NAME is its fallback.
        private val EXTRA_SCREEN_NAME = "extra_screen_name"
        private val SCREEN_NAME = "Shelf"
    }
}
