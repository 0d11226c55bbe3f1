/*
 * Base for editing screens: outside debug builds it marks the host window secure for the
 * fragment's lifetime, and it hides the keyboard on pause. Back and the action bar home button
 * both check the subclass's wereFieldsChanged and, if it returns true, show a discard confirmation
 * instead of leaving. showDialog first removes any fragment tagged "dialog", then shows a
 * DiscardDialogFragment with this fragment as its listener. That dialog's buttons call back into
 * onDiscardSelected, which removes the dialog and hands over to the shared view helper, or
 * onCancelSelected, which clears a pending tablet switch.
 */
package com.zalmelix.android.base.core.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.interfaces.DiscardDialogListener
import com.zalmelix.android.base.interfaces.IActivityController
import com.zalmelix.android.restapi.service.RestUtils

abstract class BaseEditFragment : FeaturedFragment(), DiscardDialogListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //set the secure flag outside debug builds to block screenshots while the user is editing data
        if (activity?.window != null && !AsdaBaseUtils.isDebug()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onDestroy() {
        //clear the secure flag on destroy of this fragment
        if (activity?.window != null && !AsdaBaseUtils.isDebug()) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onDestroy()
    }

    /**
     * If the view is null or has no view with buttonid, no listener is attached and nothing is
     * reported.
     */
    protected fun setupSaveButton(
        v: View?,
        buttonid: Int
    ) {
        v?.findViewById<View?>(buttonid)?.setOnClickListener {
            onSaveButtonClick()
        }
    }

    protected abstract fun onSaveButtonClick()

    abstract fun wereFieldsChanged(): Boolean

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onPause() {
        view?.let {
            ViewUtil.hideKeyboard(view = it)
        }
        super.onPause()
    }

    /**
     * Returning true consumes the back press while the dialog is up; false lets the caller carry
     * on with normal back handling.
     */
    override fun onBackPressed(): Boolean {
        if (wereFieldsChanged()) {
            showDialog(
                DIALOG_DISCARD
            )
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The home item is always consumed: it either asks for confirmation or pops straight
            // away when nothing changed.
            android.R.id.home -> {
                if (wereFieldsChanged()) {
                    showDialog(
                        DIALOG_DISCARD
                    )
                } else {
                    pop()
                }
                return true
            }
        }
        // Any other item returns false without going through super.
        return false
    }

    override fun onDiscardSelected() {
        // The discard dialog is removed before the view helper runs, so it is not left on screen
        // during whatever the helper does next.
        removePreviousDialog()
        AsdaBaseCoreConfig.asdaViewHelper.onDiscardSelected(
            activity,
            this
        )
    }

    override fun onCancelSelected() {
        val activity = activity
        // Only a tablet host that is an IActivityController has its switcher's pending value
        // cleared; on phones, cancelling just leaves the dialog's own dismissal.
        if (activity is IActivityController && RestUtils.isTablet(activity)) {
            activity.fragmentSwitcher?.setPending(null)
        }
    }

    override fun showDialog(id: Int) {
        // A null fragmentManager means the fragment is not attached, and requireFragmentManager
        // below would throw.
        if (fragmentManager == null) {
            return
        }

        try {
            // Removing first keeps at most one fragment under the shared "dialog" tag.
            removePreviousDialog()
            if (id == DIALOG_DISCARD) {
                val df = DiscardDialogFragment.newInstance()
                df.setDiscardDialogListener(this)
                df.show(
                    requireFragmentManager(),
                    "dialog"
                )
            } else {
                super.showDialog(id)
            }
        } catch (ise: IllegalStateException) {
            Log.w(
                TAG,
                "Caught IllegalStateException while showing " +
                        "fragments probably due to change occurring " +
                        "after activity getting state saved.",
                ise
            )
        }
    }

    abstract override fun getInternalTag(): String

    protected fun removePreviousDialog() {
        if (fragmentManager == null) {
            return
        }

        try {
            // The commit runs even when no "dialog" fragment is found; any exception from the
            // lookup or the commit is swallowed.
            val ft = getASDAFragmentTransaction(requireFragmentManager())
            requireFragmentManager().findFragmentByTag(
                "dialog"
            )?.let {
                ft.remove(
                    it
                )
            }
            ft.commit()
        } catch (ignored: Exception) {
        }
    }

    companion object {
        private const val TAG = "BaseEditFragment"
        /**
         * 0 is the only id handled here; every other id goes to super.showDialog.
         */
        private const val DIALOG_DISCARD = 0
    }
}
