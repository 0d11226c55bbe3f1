/*
 * Lists the user's saved custom nutrition filters as radio buttons. When one is checked, it turns
 * that filter's dimensions into selected nutrition filters on the shared ShopFilters singleton,
 * sets an OK result and finishes. The filters come from the ShopFilters cache, or are copied there
 * from the user view response held by Authentication when the cache is empty, and both onCreate
 * and onResume rebuild the buttons this way. A tap on a button's trailing icon opens a small
 * positioned dialog with a circular reveal, offering edit, which opens CustomFiltersActivity, and
 * delete, which calls the view model and rebuilds the list from its reply.
 */
package com.zalmelix.android.app.shop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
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

import com.zalmelix.android.R
import com.zalmelix.android.app.view.AsdaFullScreenActivity
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.ProductPageUtils
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.startOnRestrictedAccess
import com.zalmelix.android.utils.view.ViewUtil

import io.reactivex.observers.DisposableObserver

/**
 * Log tag shared by every warning, error and debug line in this activity.
 */
private const val TAG = "FiltersIntroActivity"

/**
 * Activity for setting Custom Filters
 */

class CustomFiltersIntroActivity : AsdaFullScreenActivity() {

    private var container: LinearLayout? = null
    private var introText: TextView? = null
    private var radioGroup: RadioGroup? = null
    /**
     * The edit/delete dialog last built by showDialog; gotoCustomFilterActivity and the delete
     * handler dismiss it only if it is still showing.
     */
    private var dialog: Dialog? = null
    private var screenName: String? = null
    /**
     * Content path from the launching intent, forwarded to the editor and passed into every
     * refinement built in addSelectedFilter.
     */
    private var contentPath: String? = null
    private var viewModel: CustomFiltersViewModel? = null
    /**
     * Spinner shown while a delete request runs; both onError and onComplete dismiss it.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Users who are not logged in are sent to the restricted-access flow for this screen.
        val loggedIn = (Authentication.getInstance() as Authentication).isLoggedIn()
        if (!loggedIn) {
            startOnRestrictedAccess(this, R.string.custom_filters, "", null)
        }
        setContentView(R.layout.shop_custom_filters_intro)
        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(CustomFiltersViewModel::class.java)
        setupView()
        setHeaderText(getString(R.string.refine_title))

        // Either extra may be null; neither is checked before being forwarded.
        contentPath = intent?.getStringExtra("extra_content_path")
        screenName = intent?.getStringExtra("extra_screen_name")
        getNutritionFilters()
    }

    private fun setupView() {
        container = findViewById(R.id.custom_filter_container) as LinearLayout
        introText = findViewById(R.id.filters_intro_text) as TextView
        radioGroup = findViewById(R.id.filter_radio_group) as RadioGroup
    }

    /**
     * Shows the cached custom nutrition filters, loading them from the user view response when none are cached
     */
    private fun getNutritionFilters() {
        // The cache wins when it has entries. If it is empty and the user view response has no
        // list, no buttons are built and the intro text stays visible.
        if (ShopFilters.instance.customNutritionFilters.isEmpty()) {
            val userViewResponse = Authentication.getInstance().userViewResponse
            if (userViewResponse != null) {
                val filterList = userViewResponse.filterList

                if (filterList != null && !filterList.isEmpty()) {
                    // The cache is already empty on this branch, so clearing before copying leaves
                    // it holding exactly the response's list.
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

    override fun onResume() {
        // Checked again on every resume, so a user who logged out elsewhere closes this screen.
        // Otherwise the list is rebuilt, which picks up changes made in the editor.
        val loggedIn = (Authentication.getInstance() as Authentication).isLoggedIn()
        if (!loggedIn) {
            finish()
        } else {
            getNutritionFilters()
        }
        super.onResume()
    }

    private  fun setFilters(filters : MutableList<CustomNutritionFilterResponse.Filter>) {

        // Once filters are shown, the intro text is hidden for the rest of this screen's life.
        introText?.visibility = View.GONE

        // Old buttons are removed first, so repeated calls from onResume or after a delete never
        // duplicate entries.
        radioGroup?.removeAllViews()

        for (i in filters.indices) {
            val filter = filters[i]

            val radioButton = AppCompatRadioButton(this)
            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            radioButton.text = filter.filterName
            // The tag carries the filter object itself; the checked-change listener reads it back
            // to learn which filter was picked.
            radioButton.tag = filter
            // This end drawable, index 2 of compoundDrawables, is the icon the touch listener
            // measures to detect taps on it.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_more_vert, 0)
            val ppadding = ViewUtil.dpToPixels(15, this)
            radioButton.setPadding(ppadding, ppadding, ppadding, ppadding)

            radioButton.layoutParams = params
            radioGroup?.addView(radioButton)

            // A tap released on the right-hand drawable opens the edit/delete dialog
            radioButton.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // The touch lands on the end drawable only when its X within the button falls
                    // within the drawable's width from the button's right edge; returning true there
                    // keeps the tap from also checking the radio button.
                    if (event.x >= radioButton.width - radioButton.compoundDrawables[2].bounds.width()) {
                        // The dialog is offset by twice the button's size from its left and top.
                        // For example, a button at left 0, top 100, 1000 wide and 150 high gives x
                        // 2000 and y 400. showDialog uses these as window offsets from top-centre
                        // gravity.
                        showDialog(filter, view.left + view.width * 2, view.top + view.height * 2)
                        return@setOnTouchListener true
                    }
                }
                return@setOnTouchListener false
            }
        }

        // Set once per rebuild after all buttons are added. RadioGroup gives id-less children
        // generated ids, and the listener receives the checked child's id in i.
        radioGroup?.setOnCheckedChangeListener { radioGroup, i ->
            if (radioGroup != null) {
                for (iterator in 0..radioGroup.childCount) {
                    if (radioGroup.getChildAt(iterator) != null && radioGroup.getChildAt(iterator).id == i) {
                        val tag = radioGroup.getChildAt(iterator)?.tag
                        if (tag != null) {
                            ShopFilters
                                .instance
                                .selectedCustomNutritionFilter =
                                tag as CustomNutritionFilterResponse.Filter
                            // The picked filter becomes both the selected custom filter and a set
                            // of selected nutrition filters.
                            addSelectedFilter(tag)
                        }
                    }
                }
            }
            // Any check closes the screen with apply_filters true, so a single tap both picks and
            // applies.
            prepareReturnIntent()
        }
    }
    /**
     * Each entry in filter.filters becomes one refinement in the "Nutrition" group, built from its
     * name and dimensionId plus contentPath, then wrapped by createDynamicFilter and added to
     * ShopFilters. A null list adds nothing.
     */
    private fun addSelectedFilter(filter: CustomNutritionFilterResponse.Filter) {
        val nutritionFilterGroup = AsdaFilter("Nutrition")
        filter.filters?.forEach {
            val nutritionDimension =
                ProductPageUtils.createCustomRefinement(
                    it.name,
                    contentPath,
                    it.dimensionId,
                    nutritionFilterGroup.name,
                    false
                )
            val dynamicFilter =
                ProductPageUtils.createDynamicFilter(
                    nutritionDimension,
                    3
                )
            ShopFilters.instance.addSelectedNutritionFilter(dynamicFilter)
        }
    }

    override val menuResourceId: Int
        get() = R.menu.custom_filter

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add_item) {
            // Clearing customNutritionFilter makes the editor start empty for a new filter,
            // whereas the edit button sets it before opening the editor.
            ShopFilters.instance.customNutritionFilter = null
            gotoCustomFilterActivity()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun gotoCustomFilterActivity() {
        // A failure to dismiss is only logged, so navigation to the editor still goes ahead.
        try {
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }catch (e : Exception) {
            Log.w(TAG, e)
        }

        val customFilterActivityIntent = Intent(this, CustomFiltersActivity::class.java)
        customFilterActivityIntent.putExtra("extra_content_path", contentPath)
        customFilterActivityIntent.putExtra("extra_screen_name", screenName)
        // onActivityResult reacts only to this request code.
        startActivityForResult(customFilterActivityIntent, 23)
    }

    private fun showDialog(filter: CustomNutritionFilterResponse.Filter?, x: Int, y: Int) {
        // The inflated root view; it is also passed to revealShow, which finds the animated
        // container inside it.
        val layoutInflater = View.inflate(this, R.layout.filter_edit_layout, null)

        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(layoutInflater)

        ViewUtil.findViewById<View>(layoutInflater, R.id.filter_edit).setOnClickListener {
            filter?.let {
                ShopFilters.instance.customNutritionFilter = it
            }

            gotoCustomFilterActivity()
        }

        // Delete runs only when both the filter and its name are non-null; the dialog is dismissed
        // and a spinner shown before the request.
        ViewUtil.findViewById<View>(layoutInflater, R.id.filter_delete).setOnClickListener {
            if (filter != null) {
                val filterName = filter.filterName
                if (filterName != null) {
                    try {
                        if (dialog != null && dialog?.isShowing == true) {
                            dialog?.dismiss()
                        }
                        progressDialog = ProgressDialog(this@CustomFiltersIntroActivity)
                        progressDialog?.setMessage(baseContext.getString(R.string.loading))
                        progressDialog?.show()
                    } catch (e : Exception) {
                        Log.w(TAG, e)
                    }

                    // The list in the response, even an empty one, replaces the cache, the user
                    // view response and the buttons.
                    viewModel?.deleteFilter(filterName)?.subscribeWith(object :
                        DisposableObserver<CustomNutritionFilterResponse>() {
                        // The reply's list, even an empty one, replaces the cache and the buttons.
                        // A null list leaves everything as it was.
                        override fun onNext(customNutritionFilterResponse: CustomNutritionFilterResponse) {
                            val filterList = customNutritionFilterResponse.filterList
                            filterList?.let {
                                run {
                                    ShopFilters
                                        .instance
                                        .customNutritionFilters.clear()
                                    ShopFilters
                                        .instance
                                        .customNutritionFilters.addAll(filterList)
                                    setFilters(ShopFilters.instance.customNutritionFilters)

                                    val userViewResponse = Authentication.getInstance().userViewResponse
                                    // Written back to the user view response as well, so a later
                                    // reload from an empty cache matches the server.
                                    userViewResponse?.filterList = filterList
                                }
                            }
                        }

                        // On error the list is left unchanged and only the spinner is dismissed.
                        // The message is logged only in debug builds.
                        override fun onError(e: Throwable) {
                            if (Utils.isDebug()) {
                                Log.e(TAG, "Delete Custom Filter onError" + e.message)
                            }
                            try {
                                if (progressDialog != null && progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            } catch (e : Exception) {
                                Log.w(TAG, e)
                            }
                        }

                        override fun onComplete() {
                            if (Utils.isDebug()) {
                                Log.d(TAG,"Delete Custom Filter onComplete")
                            }
                            try {
                                if (progressDialog != null && progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            } catch (e : Exception) {
                                Log.w(TAG, e)
                            }
                        }
                    })?.let {
                        safeAdd(
                            it
                        )
                    }
                }
            }
        }

        val window = dialog?.window
        val wlp = window?.attributes
        // With top-centre gravity, the x and y set below are offsets from that anchor rather than
        // absolute screen positions.
        wlp?.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // Clears the FLAG_DIM_BEHIND bit, so the list behind the dialog stays undimmed.
        if (wlp != null) wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        wlp?.x = x
        wlp?.y = y
        window?.attributes = wlp
        // Tapping outside runs the closing animation, which dismisses the dialog when it ends. The
        // listener is replaced each time a dialog is shown, so it always targets the newest one.
        container?.setOnClickListener {
            revealShow(layoutInflater, false, dialog)
        }

        // The opening reveal starts on show, once the view has a size; null is passed because
        // nothing is dismissed afterwards.
        dialog?.setOnShowListener { revealShow(layoutInflater, true, null) }
        // Back is consumed here and runs the animated close instead of the dialog's instant
        // dismiss.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                revealShow(layoutInflater, false, this@CustomFiltersIntroActivity.dialog)
                return@setOnKeyListener true
            }
            false
        }

        dialog?.show()
    }

    /**
     * Both directions use a circle centred on the container's top-right corner (w, 0) and run for
     * 500 ms. The radius is the view's diagonal, so it reaches the far bottom-left corner; a 300
     * by 400 view gives 500. Revealing grows from 0 to that radius, and hiding shrinks it back,
     * then dismisses the given dialog.
     */
    private fun revealShow(rootView: View, reveal: Boolean, dialog: Dialog?) {

        val dialogView = rootView.findViewById<View>(R.id.filter_edit_container)

        val w = dialogView.width
        val h = dialogView.height

        val maxRadius = Math.hypot(w.toDouble(), h.toDouble()).toFloat()

        if (reveal) {

            val revealAnimator = ViewAnimationUtils.createCircularReveal(dialogView, w, 0, 0f, maxRadius)

            dialogView.visibility = View.VISIBLE
            revealAnimator.interpolator = AccelerateDecelerateInterpolator()
            revealAnimator.duration = 500
            revealAnimator.start()

        } else {

            val anim = ViewAnimationUtils.createCircularReveal(dialogView, w, 0, maxRadius, 0f)

            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    try {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    } catch (e : Exception) {
                        Log.w(TAG, e)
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
     * Sets RESULT_OK with three extras, of which only apply_filters varies; nutrition-enabled and
     * has-change are always true.
     */
    private fun createReturnIntent(applyFilters: Boolean): Intent {
        val returnIntent = Intent()
        returnIntent.putExtra("apply_filters", applyFilters)
        returnIntent.putExtra("extra_nutrition_enabled", true)
        returnIntent.putExtra("extra_has_change", true)
        setResult(Activity.RESULT_OK, returnIntent)
        return returnIntent
    }

    /**
     * super is not called, so leaving with back always returns an OK result that applies the
     * filters.
     */
    override fun onBackPressed() {
        prepareReturnIntent()
    }

    private fun prepareReturnIntent() {
        createReturnIntent(true)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK reply from the editor closes this screen. Otherwise it stays open, and
        // onResume reloads the list.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            createReturnIntent(true)
            finish()
        }
    }
}
