/*
 * A settings row that shows a feature label beside a spinner of flag options, and stores the
 * chosen position in shared preferences keyed by the feature name. It is set up either from XML
 * attributes through the constructors or from initKt. Both paths inflate the layout, attach the
 * selection listener, fill the adapter from a semicolon-delimited string, then restore the saved
 * position. Each selection writes the position back and, when reboot is enabled, opens a restart
 * dialog, except on the first callback after a restore.
 */
package com.zalmelix.android.app.settings.featureflag.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.zalmelix.android.R
import com.zalmelix.android.base.core.applauncher.view.RebirthFacilitator
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.utils.Utils

class FeatureFlagView : LinearLayout {

    private val TAG = "FeatureFlagView"

    private val KEY = "key"
    private val VALUE = "value"
    private val DELIMITER = ";"

    private val FEATURE_NEED_REBOOT_DEFAULT = false
    private val FEATURE_NAME_DEFAULT = "Feature"
    /**
     * Splits into three options: index 0 "Force On", 1 "Force Off", 2 "Honor Config".
     */
    private val FEATURE_FLAGS_DEFAULT = "Force On" + DELIMITER + "Force Off" + DELIMITER + "Honor Config"
    private val FEATURE_SELECTION_DEFAULT = 0

    var featureFlagsAdapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item)
    var featureName = FEATURE_NAME_DEFAULT
    var featureFlags = FEATURE_FLAGS_DEFAULT
    var selectedIndex = FEATURE_SELECTION_DEFAULT
    private var shouldReboot = false
    /**
     * True from restoring the saved position until the next selection callback, so the restore
     * itself never prompts a restart.
     */
    private var isFirstSet = false

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        // With null attrs, as from the context-only constructor, nothing is inflated, and initKt
        // must supply the setup.
        attrs?.let { attributeSet ->
            val inflater = getInflater(context)
            inflateFeatureFlagView(inflater)
            // The listener is attached before the saved position is restored, so the restore's
            // callback both saves the position and clears isFirstSet.
            findViewById<AppCompatSpinner>(R.id.feature_flags).onItemSelectedListener = onItemClickListener
            extractAttributes(context, attributeSet)
            populateFeature()
            selectSavedFeaturePreference()
        }
    }

    private val onItemClickListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            saveFeaturePreference()
            showReboot()
        }
        override fun onNothingSelected(p0: AdapterView<*>?) {}
    }

    private fun showReboot() {
        if (shouldReboot && context != null && !isFirstSet) {
            RebirthFacilitator.createRestartDialog(context)
        }
        // Cleared after the first callback, so later user choices can prompt a restart.
        if (isFirstSet) isFirstSet = false
    }


    private fun getInflater(context: Context): LayoutInflater {
        return context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    private fun inflateFeatureFlagView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.settings_feature_flag, this, true)
        featureFlagsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<AppCompatSpinner>(R.id.feature_flags).adapter = featureFlagsAdapter
    }

    @Suppress("NestedBlockDepth")
    private fun extractAttributes(context: Context, attrs: AttributeSet) {
        var attributes: TypedArray? = null
        try {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.FeatureFlagView)
            // Indices into R.styleable.FeatureFlagView
            attributes?.let {
                featureName = it.getString(1) ?: FEATURE_NAME_DEFAULT
                // Example: "On;Off" in XML gives the options "On" and "Off".
                featureFlags = it.getString(0) ?: FEATURE_FLAGS_DEFAULT
                selectedIndex = it.getInt(2, FEATURE_SELECTION_DEFAULT)
                shouldReboot = it.getBoolean(3, FEATURE_NEED_REBOOT_DEFAULT)
            }
        } catch (e: Exception) {
            // On failure, fields assigned before the exception keep their new values, and the rest
            // keep their defaults; the log is written only in debug builds.
            if (Utils.isDebug()) {
                Log.e(TAG, e.stackTrace.toString())
            }
        } finally {
            // Runs on success and on failure, so the TypedArray is always released.
            attributes?.recycle()
        }
    }

    fun populateFeature() {
        findViewById<TextView>(R.id.feature_name).text = featureName
        val flagList = getFlagList(featureFlags)
        // Clearing first means a second call replaces the options instead of appending to them.
        featureFlagsAdapter.clear()
        featureFlagsAdapter.addAll(flagList)
        featureFlagsAdapter.notifyDataSetChanged()
    }

    fun getFlagList(flagsString: String?) : List<String> {
        return if (flagsString.isNullOrEmpty()) {
            ArrayList()
        } else {
            // Example: "A;B" gives ["A","B"], while "A;" gives ["A",""], an empty last option.
            flagsString.split(DELIMITER)
        }
    }

    fun getPositionToSelect(flagsCount: Int) : Int{
        if (flagsCount < 1) {
            return -1
        }

        // The stored value is keyed only by featureName, so views with the same name share one
        // preference; selectedIndex is used only when nothing is stored yet.
        val selectedSavedIndex = SharedPreferencesUtil.getSetting(context, featureName, selectedIndex)
        // Example: with 3 options, a stored 5 or -1 falls back to 0, while a stored 2 is kept.
        return if (selectedSavedIndex < 0 || selectedSavedIndex >= flagsCount) {
            0
        } else {
            selectedSavedIndex
        }
    }

    private fun selectSavedFeaturePreference() {
        isFirstSet = true
        val positionToSelect = getPositionToSelect(featureFlagsAdapter.count)
        if (positionToSelect != -1) {
            findViewById<AppCompatSpinner>(R.id.feature_flags).setSelection(positionToSelect)
        }
    }

    private fun saveFeaturePreference() {
        // Stores the position, not the label, so reordering the flag string changes what a saved
        // value means.
        SharedPreferencesUtil.setSetting(context, featureName, findViewById<AppCompatSpinner>(R.id.feature_flags).selectedItemPosition)
    }

    /**
     * Programmatic counterpart to the attribute path; featureNameRes and flags are string resource
     * ids, and the steps then run in the same order as in initialize.
     */
    fun initKt(featureNameRes: Int, selectIndex: Int, shouldReboot: Boolean, flags: Int) {
        featureName = context.getString(featureNameRes)
        selectedIndex = selectIndex
        this.shouldReboot = shouldReboot
        featureFlags = context.getString(flags)
        inflateFeatureFlagView(getInflater(context))
        findViewById<AppCompatSpinner>(R.id.feature_flags).onItemSelectedListener = onItemClickListener
        populateFeature()
        selectSavedFeaturePreference()
    }
}
