/*
 * Shows the user's saved custom nutrition filters as radio buttons. Checking one stores it in the
 * shared ShopFilters singleton, adds its nutrition refinements, sets an OK result and closes. The
 * list comes from ShopFilters' cached filters or, when that cache is empty, from the logged-in
 * user's view response. Tapping a button's right-hand icon opens a small positioned dialog that
 * either opens CreateEditFiltersActivity to edit or deletes the filter through the view model's
 * observable, after which the cache and buttons are rebuilt from the server's list. A logged-out
 * user is first sent to a login activity, and onResume closes this screen if they return still
 * logged out.
 */
package com.zalmelix.android.products.ui.filters.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.products.ui.filters.viewmodel.CustomFiltersViewModel
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver

class CustomFiltersActivity : BaseAppCompatActivity() {
    private lateinit var viewModel: CustomFiltersViewModel
    private var container: LinearLayout? = null
    private var introText: TextView? = null
    private var radioGroup: RadioGroup? = null
    private var contentPath: String? = null
    private var screenName: String? = null

    /**
     * The edit/delete dialog most recently built by showDialog. gotoAddCustomFilterActivity
     * dismisses it if it is still showing.
     */
    private var dialog: Dialog? = null
    /**
     * Set only when onCreate launches login. It lets one logged-out onResume pass without
     * finishing. It is cleared then, so the next logged-out onResume finishes the activity.
     */
    private var awaitingLogin = false
    /**
     * Shown while a delete request runs and dismissed from the observer's onError or onComplete.
     */
    var progressDialog: ProgressDialog? = null
    private val TAG = "FiltersIntroActivity"

    companion object {
        val EXTRA_FILTERS = "data_filters"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isLoggedIn = AsdaProductsConfig.authentication.isLoggedIn()
        // Starting login does not stop setup here. The layout still loads, and onResume
        // finishes this activity if the user returns from login still logged out.
        if (!isLoggedIn) {
            awaitingLogin = true
            startOnRestrictedAccess(
                this,
                R.string.custom_filters,
                "",
                null
            )
        }

        setContentView(R.layout.custom_filters)
        viewModel = ViewModelProviders.of(this).get(CustomFiltersViewModel::class.java)
        setupView()
        supportActionBar?.setTitle(getString(R.string.refine_title))

        // These extras are read after startOnRestrictedAccess may have changed the intent's
        // component, but only the component changes, so they are still present. contentPath goes
        // into every refinement and is forwarded to the editor.
        contentPath = intent?.getStringExtra("extra_content_path")
        screenName = intent?.getStringExtra("extra_screen_name")

        // When the user is logged in, onResume calls this again right after onCreate. setFilters
        // clears the group first, so the buttons are not duplicated.
        getNutritionFilters()
    }

    private fun setupView() {
        container = findViewById(R.id.custom_filter_container) as LinearLayout
        introText = findViewById(R.id.filters_intro_text) as TextView
        radioGroup = findViewById(R.id.filter_radio_group) as RadioGroup
    }

    /**
     * Uses the ShopFilters cache when it has entries. Otherwise it fills the cache from the user's
     * view response. If that response or its list is null or empty, setFilters is never called, so
     * the intro text stays visible and the radio group keeps whatever it already held.
     */
    private fun getNutritionFilters() {
        if (ShopFilters.instance.customNutritionFilters.isEmpty()) {
            val userViewResponse = AsdaProductsConfig.authentication.userViewResponse
            if (userViewResponse != null) {
                var filterList = userViewResponse.filterList
                if (filterList != null && filterList.isNotEmpty()) {
                    ShopFilters.instance.customNutritionFilters.clear()
                    ShopFilters.instance.customNutritionFilters.addAll(filterList)
                    setFilters(ShopFilters.instance.customNutritionFilters)
                }
            }
        } else {
            setFilters(ShopFilters.instance.customNutritionFilters)
        }

        container?.invalidate()
    }

    /**
     * Logged-out case: the first resume after login was launched is allowed through, and any later
     * one finishes the screen. Logged-in case: the list is rebuilt, which also picks up filters
     * changed in the editor.
     */
    override fun onResume() {
        var isLoggedIn = AsdaProductsConfig.authentication.isLoggedIn()
        if (!isLoggedIn) {
            if (awaitingLogin) {
                awaitingLogin = false
            } else {
                finish()
            }
        } else {
            getNutritionFilters()
        }
        super.onResume()
    }

    /**
     * Starts intent for restricted access.
     *
     * @param activity the activity to start the intent
     */
    fun startOnRestrictedAccess(
        activity: Activity,
        contentDescription: Int,
        fragmentTag: String,
        arguments: Bundle?
    ) {
        // The intent is this activity's own launch intent with its component replaced. Its
        // existing extras therefore travel with the login request, and the extras added below stay
        // on that same object afterwards.
        val intent = intent.setComponent(
            ComponentName(
                applicationContext,
                "com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity"
            )
        )

        //Pass origin as title of fragment
        intent.putExtra(
            "message",
            activity.getString(R.string.please_signin_to_view, activity.getString(contentDescription))
        )
        intent.putExtra("origin", activity.getString(contentDescription))

        //Bundle contains the destination fragment info
        val bundle = Bundle()
        // The bundle carries the caller's fragment tag and arguments under bypass_data. A null
        // arguments bundle is stored as given.
        bundle.putString("fragment_tag", fragmentTag)
        bundle.putBundle("fragment_args", arguments)
        intent.putExtra("bypass_data", bundle)
        // Request code 7 has no branch in onActivityResult, which only acts on 23.
        activity.startActivityForResult(intent, 7)
    }

    /**
     * Hides the intro text and rebuilds one radio button per filter, in list order. It is also
     * called after a delete with the server's new list.
     */
    public fun setFilters(filters: List<CustomNutritionFilterResponse.Filter>) {
        introText?.setVisibility(View.GONE)

        // Without this, each call from onCreate, onResume or a delete would append a second set of
        // buttons.
        radioGroup?.removeAllViews()
        for (filter: CustomNutritionFilterResponse.Filter in filters) {
            var radioButton = AppCompatRadioButton(this)
            var params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )

            radioButton.setText(filter.filterName)
            // The tag is how the checked-change listener gets back from a button id to its filter
            // object.
            radioButton.tag = filter
            // The icon is placed in the end slot, index 2 of compoundDrawables, which the touch
            // test below reads.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable
                    .ic_baseline_more_vert, 0
            )

            // 15 dp is converted to pixels and applied to all four sides.
            var padding = ViewUtil.dpToPixels(15, this)

            radioButton.setPadding(padding, padding, padding, padding)
            radioButton.layoutParams = params

            radioGroup?.addView(radioButton)

            radioButton.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // Example: with a button right edge of 1080 and an icon width of 48, a
                        // release at rawX 1032 or more counts as an icon tap.
                        if (event.rawX >= (radioButton.right - radioButton.compoundDrawables[2].bounds.width())) {
                            // touch event is on the right-hand icon
                            showDialog(filter, v.left + (v.width * 2), v.top + (v.height * 2))
                            // Consuming the release keeps an icon tap from checking the button.
                            // Returning false below lets ordinary taps check it.
                            return@setOnTouchListener true
                        }
                    }
                }
                return@setOnTouchListener false
            }
        }

        // Any check change selects the matching filter and then closes the screen with an OK
        // result. A single selection therefore ends the activity.
        radioGroup?.setOnCheckedChangeListener { view, id ->

            for (i in 0..view.childCount) {
                val radioButton: View? = view.getChildAt(i)
                if (radioButton != null && radioButton.id == id) {
                    var filter = radioButton.tag
                    filter?.let {
                        // The cast succeeds because setFilters stores only
                        // CustomNutritionFilterResponse.Filter objects in the tags.
                        val nutritionFilter = filter as CustomNutritionFilterResponse.Filter
                        ShopFilters.instance.selectedCustomNutritionFilter = nutritionFilter
                        addSelectedFilter(nutritionFilter)
                    }
                }
            }

            prepareReturnIntent()
        }
    }

    /**
     * Builds one refinement per FilterDetails, all under the "Nutrition" dimension name with the
     * false flag. Each refinement is wrapped by createDynamicFilter with 3 and added to
     * ShopFilters. A null details list adds nothing.
     */
    private fun addSelectedFilter(customFilter: CustomNutritionFilterResponse.Filter) {
        val filterA = AsdaFilter("Nutrition")

        customFilter.filters?.let {
            for (filter: CustomNutritionFilterResponse.FilterDetails in it) {
                var refinement =
                    viewModel.createCustomRefinement(
                        filter.name, contentPath,
                        filter.dimensionId, filterA.name, false
                    )

                var dynamicFilter = viewModel.createDynamicFilter(refinement, 3)
                ShopFilters.instance.addSelectedNutritionFilter(dynamicFilter)
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.custom_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_add_item) {
            // The only difference between the add launch and the edit launch is this shared field:
            // it is cleared here, while the edit action sets it.
            ShopFilters.instance.customNutritionFilter = null
            gotoAddCustomFilterActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun gotoAddCustomFilterActivity() {
        // Dismissing can throw if the dialog's window is gone, so failures are logged rather than
        // propagated.
        try {
            if (null != dialog && dialog!!.isShowing) dialog!!.dismiss()
        } catch (ex: Exception) {
            Log.w(TAG, ex)
        }

        val intent = Intent(this, CreateEditFiltersActivity::class.java)
        intent.putExtra("extra_content_path", contentPath)
        intent.putExtra("extra_screen_name", screenName)
        // Request code 23 is the one onActivityResult turns into an OK result and finish.
        startActivityForResult(intent, 23)
    }

    /**
     * Builds a title-less dialog from filter_edit_layout, wires its edit and delete actions, and
     * places its window near the given x and y. It animates open and closed with a circular
     * reveal.
     */
    private fun showDialog(filter: CustomNutritionFilterResponse.Filter?, x: Int, y: Int) {
        val view = View.inflate(this, R.layout.filter_edit_layout, null)

        dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        dialog!!.setContentView(view)

        // sets on click listeners for clicking the edit & delete
        ViewUtil.findViewById<TextView>(view, R.id.filter_edit)
            .setOnClickListener {
                // With a null filter, the editor still opens and the shared field keeps whatever
                // it held before.
                if (null != filter)
                    ShopFilters.instance.customNutritionFilter = filter
                gotoAddCustomFilterActivity()
            }

        // sets on click list for deleting
        ViewUtil.findViewById<TextView>(view, R.id.filter_delete)
            .setOnClickListener {
                // Deleting needs both a filter and a filterName. Otherwise the tap does nothing
                // and the dialog stays open.
                if (null != filter) {
                    filter.let {
                        val filterName = it.filterName
                        filterName?.let {
                            try {
                                if (null != dialog && dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                }
                                progressDialog = ProgressDialog(this).apply {
                                    setMessage(baseContext.getString(R.string.loading))
                                }
                                progressDialog?.show()
                            } catch (ex: Exception) {
                                Log.w(TAG, ex)
                            }

                            // The delete is keyed by the filter's name, not by the filter object.
                            val observable: Observable<CustomNutritionFilterResponse>? =
                                viewModel.deleteFilter(it)
                            observable?.apply {

                                var observer = this.subscribeWith(object :
                                    DisposableObserver<CustomNutritionFilterResponse>() {
                                    override fun onNext(response: CustomNutritionFilterResponse) {
                                        val filter = response.filterList
                                        // A null list in the response leaves the cached
                                        // filters and the button list unchanged, even though the
                                        // delete call returned.
                                        if (filter != null) {
                                            // The server's list fully replaces the cache and the
                                            // buttons.
                                            ShopFilters.instance.customNutritionFilters.clear()
                                            ShopFilters.instance.customNutritionFilters.addAll(
                                                filter
                                            )
                                            setFilters(ShopFilters.instance.customNutritionFilters)

                                            var authentication =
                                                AsdaProductsConfig.authentication
                                            if (authentication.userViewResponse != null) {
                                                var userViewResponse =
                                                    authentication.userViewResponse
                                                // Writing the list into the user view response keeps
                                                // getNutritionFilters' fallback source in step with
                                                // the cache.
                                                userViewResponse.filterList = filter
                                            }
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        Log.w(TAG, e)
                                        try {
                                            if (null != progressDialog && progressDialog!!.isShowing) {
                                                progressDialog!!.dismiss()
                                            }
                                        } catch (ex: Exception) {
                                            Log.w(TAG, ex)
                                        }

                                    }

                                    override fun onComplete() {
                                        try {
                                            if (null != progressDialog && progressDialog!!.isShowing) {
                                                progressDialog!!.dismiss()
                                            }
                                        } catch (ex: Exception) {
                                            Log.w(TAG, ex)
                                        }
                                    }
                                })

                                safeAdd(observer)
                            }
                        }
                    }

                }
            }

        val w: Window? = dialog?.getWindow()
        var params: WindowManager.LayoutParams? = w?.attributes
        // With top and horizontal-center gravity, the x and y set below act as offsets from that
        // anchor.
        params?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP

        // Clearing only the dim bit leaves every other window flag as it was, so the screen behind
        // is not darkened.
        params?.let { it.flags = it.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv() }
        params?.x = x
        params?.y = y

        w?.attributes = params

        // sets on click listener to close if the user clicks on the transparent view
        container?.setOnClickListener(View.OnClickListener {
            revealShow(
                view,
                false,
                dialog
            )
        })

        // No dialog is passed for the opening reveal because nothing has to be dismissed
        // afterwards.
        dialog?.setOnShowListener(
            DialogInterface.OnShowListener { revealShow(view, true, null) }
        )

        // sets the listener to close when the user clicks the device back button
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                revealShow(view, false, dialog)
                // Returning true stops the dialog's default back handling, so the closing
                // animation runs before the dismissal.
                return@OnKeyListener true
            }
            false
        })

        dialog?.show()
    }

    /**
     * The circle is centred on the view's top-right corner (width, 0). Its full radius is the
     * diagonal, so a 300 by 400 view grows to radius 500 and is fully covered. Both directions
     * take 500 ms.
     */
    private fun revealShow(rootView: View, reveal: Boolean, dialog: Dialog?) {
        val dialogView: View = rootView.findViewById(R.id.filter_edit_container)
        if (reveal) {
            val anim = ViewAnimationUtils.createCircularReveal(
                dialogView,
                dialogView.width,
                0,
                0f,
                Math.hypot(
                    dialogView.width.toDouble(),
                    dialogView.height.toDouble()
                ).toFloat()
            )
            dialogView.visibility = View.VISIBLE
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 500
            anim.start()
        } else {
            val anim = ViewAnimationUtils.createCircularReveal(
                dialogView,
                dialogView.width,
                0,
                Math.hypot(dialogView.width.toDouble(), dialogView.height.toDouble()).toFloat(),
                0f
            )
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    try {
                        // Dismissal waits for the shrink to finish. The view is then set to GONE
                        // so it does not reappear at full size.
                        dialog?.dismiss()
                    } catch (ex: Exception) {
                        Log.w(TAG, ex)
                    }
                    dialogView.visibility = View.GONE
                }
            })
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 500
            anim.start()
        }
    }

    /**
     * Sets RESULT_OK with apply_filters, extra_nutrition_enabled and extra_has_change. The last
     * two are always true, and every caller here passes true for the first.
     */
    private fun createReturnIntent(applyFilters: Boolean): Intent {
        val intent = Intent()
        intent.putExtra("apply_filters", applyFilters)
        intent.putExtra("extra_nutrition_enabled", true)
        intent.putExtra("extra_has_change", true)
        setResult(Activity.RESULT_OK, intent)
        return intent
    }

    /**
     * Back never cancels. It closes the screen with the same OK result as a selection.
     */
    public override fun onBackPressed() {
        prepareReturnIntent()
    }

    private fun prepareReturnIntent() {
        createReturnIntent(true)
        finish()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the editor's request closes this screen. Other results, including
        // the login request's, reach only the superclass.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            createReturnIntent(true)
            finish()
        }
    }
}
