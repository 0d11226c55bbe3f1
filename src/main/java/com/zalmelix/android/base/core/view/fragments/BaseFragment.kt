package com.zalmelix.android.base.core.view.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.transition.TransitionInflater
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.FragmentUtils
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.interfaces.IBaseFragment
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AsdaResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * Base fragment class for adding common actions to all fragments and
 * have a common default behavior
 */
abstract class BaseFragment: Fragment(), IBaseFragment {

    private var compositeDisposable: CompositeDisposable? = null

    private var progressDialog: Dialog? = null
    private var topFragment: BaseFragment? = null
    /**
     * returns the argument which are passed to dialog while showing.
     * @return
     */
    var dialogArguments: Bundle? = null
        private set
    open var previousFragmentTag: String? = null
    var transitionListener: TransitionListener? = null

    private var sharedView: ArrayList<View>? = null
    private var TAG = "BaseFragment"

    private val childFragments = ArrayList<WeakReference<*>>()
    private val managedDialogs = SparseArray<Dialog>()
    var createdView: View? = null

    open fun getScreenName(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
        setHasOptionsMenu(hasActionBar())

        val arguments = arguments

        // loadBundleData is always called exactly once per onCreate, with null when neither
        // arguments nor saved state hold anything.
        if (arguments != null && !arguments.isEmpty) {
            //Check if needs to restore the state as well
            if (savedInstanceState != null && !savedInstanceState.isEmpty) {
                // Saved state is merged over the original arguments, so a key present in both
                // takes the saved value and loadBundleData sees one combined bundle.
                arguments.putAll(savedInstanceState)
            }
            loadBundleData(arguments)
        } else if (savedInstanceState != null && !savedInstanceState.isEmpty) {
            loadBundleData(savedInstanceState)
        } else {
            loadBundleData(null)
        }

        if (isParentFragment()) {
            // On every back stack change the previously tracked top child gets onHidden and the
            // new top gets onShown; topFragment only moves when the new top is a BaseFragment, so
            // a non-BaseFragment top leaves the old one tracked.
            getCurrentFragmentManager()?.addOnBackStackChangedListener {
                topFragment?.onHidden()
                val topFragment = getTopFragment()
                if (topFragment is BaseFragment) {
                    topFragment.onShown()
                    this.topFragment = topFragment
                }
            }
        }
    }


    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Held weakly so detached children can be collected; the fragments getter skips cleared
        // references.
        childFragments.add(WeakReference(childFragment))
    }

    /**
     * Loads arguments defined or saved in this fragment
     */
    protected open fun loadBundleData(arguments: Bundle?) {
        //Override in subclasses
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createdView = view

        if (popChildFragmentsOnViewCreated()) {
            popChildFragments()
        }
    }

    /**
     * Whether popChildFragments() is called in onViewCreated()
     */
    protected open fun popChildFragmentsOnViewCreated(): Boolean = true

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment with transition
     *
     * @param fragment the fragment to push to view
     */
    open fun push(fragment: BaseFragment) = push(fragment, true, true, null, true)

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment with transition
     *
     * @param fragment the fragment to push to view
     * @param addToBackStack determine if the fragment should be pushed to the backstack
     */
    open fun push(fragment: BaseFragment, addToBackStack: Boolean) = push(fragment, addToBackStack, true, null, true)

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment with transition
     *
     * @param fragment the fragment to push to view
     * @param breadcrumb a breadcrumb to differentiate different fragments that extend from the same type of base class
     */
    open fun push(fragment: BaseFragment, breadcrumb: String?) = push(fragment, true, true, breadcrumb, true)

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment with transition
     *
     * @param fragment the fragment to push to view
     * @param addToBackStack determine if the fragment should be pushed to the backstack
     * @param breadcrumb a breadcrumb to differentiate different fragments that extend from the same type of base class
     */
    open fun push(fragment: BaseFragment, breadcrumb: String?, addToBackStack: Boolean = true, isReplace: Boolean) = push(fragment, addToBackStack, true, breadcrumb, isReplace)

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment with out transition
     *
     * @param fragment the fragment to push to view
     * @param addToBackStack determine if the fragment should be pushed to the backstack
     */
    open fun pushNoAnimation(fragment: BaseFragment, addToBackStack: Boolean) = pushNoAnimation(fragment, addToBackStack, null)

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment with out transition
     *
     * @param fragment the fragment to push to view
     * @param addToBackStack determine if the fragment should be pushed to the backstack
     * @param breadcrumb a breadcrumb to differentiate different fragments that extend from the same type of base class
     */
    protected open fun pushNoAnimation(fragment: BaseFragment, addToBackStack: Boolean, breadcrumb: String?) = push(fragment, addToBackStack, false, breadcrumb, true)

    /**
     * Pushes a new fragment into parent fragment manager or activity fragment manager
     * it replaces to matched index & CallBack the fragment
     *
     * @param newFragment the fragment to push to view
     * @param addToBackStack determine if the fragment should be pushed to the backstack
     * @param animate determine if a transition animation should happen when this transaction is executed
     * @param breadcrumb a breadcrumb to differentiate different fragments that extend from the same type of base class
     */
    protected fun push(newFragment: BaseFragment, addToBackStack: Boolean, animate: Boolean, breadcrumb: String?, isReplace: Boolean) {
        // Pushing requires this view to exist and a fragment_container to be found in the view
        // that matches the chosen manager; otherwise it only logs.
        if (createdView != null && isValidContainer(R.id.fragment_container)) {
            try {
                FragmentUtils.push(getCurrentFragmentManager(), transitionListener, newFragment, addToBackStack, animate, breadcrumb, isReplace)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "exception in isValidContainer() " + e + " " + javaClass.simpleName)
                AsdaBaseCoreConfig.asdaLogger.reportNonFatal(e, "Exception while pushing fragment ${newFragment.javaClass.simpleName} from ${this.javaClass.simpleName}")
            } catch (e: Exception) {
                Log.w(TAG, e.toString())
            }
        } else {
            Log.w(TAG, "Not a valid container to push $newFragment")
        }

    }

    /**
     * Pops backstack of child fragment manager until the backstackCount equals the specified index
     * For example, on a fragment with 3 entries on backstack calling popUpTo(1) it will result on a backstack with a single entry
     */
    fun popUpTo(index: Int) {
        try {
            if (isParentFragment()) {
                val fragmentManager = childFragmentManager
                // Pops synchronously down to the given count; an index at or above the current
                // count does nothing, and a negative index empties the stack.
                while (fragmentManager.backStackEntryCount > index) {
                    fragmentManager.popBackStackImmediate()
                }
            }
        } catch (throwable: Throwable) {
            // Catches everything, including the IllegalStateException thrown after
            // onSaveInstanceState, so a late call never crashes.
            Log.e(TAG, "Error trying to popBackStack, probably state already saved", throwable)
        }

    }

    /**
     * Results are forwarded only to the current top child, and only when this fragment hosts
     * children.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isParentFragment()) {
            getTopFragment()?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Retrieves the fragment manager of this fragment. If the fragment is a parent fragment, it
     * returns the child fragment manager, otherwise the activity will return the activity fragment manager
     *
     * @return the fragment manager
     */
    override fun getCurrentFragmentManager(): FragmentManager? = when {
            isParentFragment() -> childFragmentManager
            // A child of a parent BaseFragment pushes into its parent's child manager; a child of
            // a non-parent BaseFragment pushes into the activity manager.
            parentFragment is BaseFragment && (parentFragment as BaseFragment).isParentFragment() -> parentFragment?.childFragmentManager
            isNestedFragment && activity != null -> activity?.supportFragmentManager
            else -> fragmentManager
        }

    private val isNestedFragment: Boolean
        get() {
            return if (parentFragment is BaseFragment) {
                val parentFragment = parentFragment
                //return if only fragment is prefetched with parent fragment means we need to push from host
                !(parentFragment as BaseFragment).isParentFragment()
            } else {
                false
            }
        }


    private fun isValidContainer(idFragmentContainer: Int): Boolean {
        var view: View? = null
        try {
            view = when {
                isParentFragment() -> {
                    this.createdView?.findViewById(idFragmentContainer)
                }

                // Mirrors the branch order of getCurrentFragmentManager so the container is looked
                // up in the same view hierarchy the transaction will use.
                parentFragment is BaseFragment && (parentFragment as BaseFragment).isParentFragment() -> {
                    (parentFragment as BaseFragment).createdView?.findViewById(idFragmentContainer)
                }

                isNestedFragment && activity != null -> {
                    activity?.window?.decorView?.findViewById(idFragmentContainer)
                }

                else -> {
                    activity?.window?.decorView?.findViewById(idFragmentContainer)
                }

            }
        } catch (ex: Exception) {
            Log.w(TAG, "exception in isValidContainer() $ex")

        }

        return view != null
    }

    fun getTopFragment(): Fragment? =
            if (isAdded) {
                childFragmentManager.findFragmentById(R.id.fragment_container)
            } else null

    fun safeAdd(disposable: Disposable?) {
        // Ignored before onCreate, when no CompositeDisposable exists yet.
        if ((disposable != null) && (this.compositeDisposable != null)) this.compositeDisposable?.add(disposable)
    }

    fun safeDispose() {
        // clear rather than dispose keeps the container usable, so subscriptions added after
        // restart are still tracked.
        this.compositeDisposable?.clear()
    }

    override fun onStop() {
        // Subscriptions are cancelled on every stop and must be re-added when the fragment starts
        // again.
        safeDispose()
        onHidden()
        super.onStop()
    }

    val fragments: List<Fragment>
        get() {
            val frags = ArrayList<Fragment>()
            for (childFragment in childFragments) {
                val fr = childFragment.get()
                if (fr != null && fr is Fragment) {
                    frags.add(fr)
                }
            }
            return frags
        }

    /**
     * Removes all attached child fragments and pops the child back stack
     */
    fun popChildFragments() {
        // Snapshot of live children; each is detached and removed in its own immediate transaction
        // so one failure does not block the others.
        val childFragments = fragments
        if (childFragments.isEmpty()) return
        for (childFragment in childFragments) {
            try {
                // commitNowAllowingStateLoss lets removal run even after state was saved, at the
                // cost of not restoring these children.
                getASDAFragmentTransaction(childFragmentManager)
                        .detach(childFragment)
                        .remove(childFragment)
                        .commitNowAllowingStateLoss()
            } catch (throwable: Throwable) {
                Log.w(TAG, "Error in popChildFragments", throwable)
            }
        }

        val fragmentManager = childFragmentManager
        // Runs until the child back stack is empty, popping one entry at a time synchronously.
        while (fragmentManager.backStackEntryCount > 0) {
            try {
                fragmentManager.popBackStackImmediate()
            } catch (throwable: Throwable) {
                Log.w(TAG, "Error in popChildFragments", throwable)
                // Popping after state is saved throws IllegalStateException; when not resumed the
                // loop breaks, otherwise the count would never drop and this would spin forever.
                if (throwable is IllegalStateException && !isResumed) {
                    break
                }
            }

        }
    }

    fun findFragmentByTag(tag: String?): Fragment? = this.getCurrentFragmentManager()?.findFragmentByTag(tag)


    /**
     * Handles the back action, returns true if it was consumed
     */
    open fun onBackPressed(): Boolean = doBack()

    /**
     * this method could be used to add common methods while the user has come backs on this screen
     * set up actionbar title in default case
     * override this method if you want to have control on actionbar title refresh methods
     */
    open fun onShown() {
        setupActionBar()
    }

    /**
     * this method could be used to add common methods while user- going on back screen or hiding this fragment
     */
    open fun onHidden() {
        if(hasActionBar())restoreActionBar()
    }

    open fun resetPreviousFragmentTag() {
        previousFragmentTag = null
    }


    open fun setupActionBar() {
        if (hasActionBar() && activity is AppCompatActivity) {
            val actionBar = (activity as AppCompatActivity).supportActionBar
            val toolbarTitle = getActionBarTitle()

            if (actionBar != null && !TextUtils.isEmpty(toolbarTitle)) {
                actionBar.title = toolbarTitle
            }
        }
    }

    /**
     * This is used when shared elements are involved, and we wanted to enable the transition
     */
    fun addSharedElement(context: Context, view: View) {
        // The move transition is inflated once, on the first shared view; later calls only add
        // views.
        if (sharedView == null) {
            val transition = TransitionInflater.from(context).inflateTransition(R.transition.move)
            sharedElementEnterTransition = transition
            sharedView = ArrayList()
        }
        sharedView?.add(view)
    }

    /**
     * Returns a new empty list when no shared element was added, never null.
     */
    override fun getSharedElementView(): ArrayList<View> = sharedView ?: ArrayList()

    /**
     * Pops backstack of current fragment manager
     *
     * @return True if one of the following happened:
     * 1. Top fragment has processed the back action
     * 2. Child backstack was popped and still has entries
     * False otherwise
     */
    fun doBack(): Boolean {
        activity?.window?.decorView?.let {
            ViewUtil.hideKeyboard(it)
        }
        val topFragment = getTopFragment()
        if (topFragment is BaseFragment) {
            val fragmentManager = childFragmentManager
            val countBeforeChild = fragmentManager.backStackEntryCount
            if (topFragment.onBackPressed()) {
                return true
            }
            if (fragmentManager.backStackEntryCount < countBeforeChild) {
                return fragmentManager.backStackEntryCount != 0
            }
            if (fragmentManager.backStackEntryCount > 0) {
                try {

                    fragmentManager.popBackStack()
                    // popBackStack is asynchronous, so the count read here is usually still the
                    // pre-pop value; with one entry this tends to return true.
                    return fragmentManager.backStackEntryCount != 0
                } catch (ex: IllegalStateException) {
                    Log.e(TAG, "Error trying to popBackStack, probably state already saved", ex)
                } catch (ex: Exception) {
                    Log.e(TAG, "Error trying to popBackStack", ex)
                }

            }
        }
        // Reached when the child did not consume back; pops this fragment's own manager
        // synchronously and still reports false.
        if (fragmentManager?.backStackEntryCount.orZero() > 0) try {
            fragmentManager?.popBackStackImmediate()
        } catch (ignore: IllegalStateException) {
            //There was a state already saved while popping, ignore
        }

        return false
    }

    /**
     * Pops backstack of current fragment manager
     *
     * @return True if one of the following happened:
     * 1. When it is a top fragment, no back stack left, activity closed
     * 2. Backstack was popped
     * False otherwise
     */
    fun pop(): Boolean {
        return try {
            activity?.window?.decorView?.let {
                ViewUtil.hideKeyboard(it)
            }

            val handledByListener = if (transitionListener != null) {
                // Non-null is checked just above; the listener decides first whether the pop is
                // handled.
                transitionListener!!.onPopped(tag)
            } else {
                false
            }

            // The manager is only touched when no listener claimed the pop, since a listener
            // returning true means the pop was already handled.
            if (isAdded && (transitionListener == null || !handledByListener)) {
                val manager = getCurrentFragmentManager()

                when {
                    // With more than one entry the pop leaves something on screen; with one or
                    // none a BaseAppCompatActivity host is finished instead of popping to an empty
                    // container.
                    manager != null && manager.backStackEntryCount > 1 -> {
                        manager.popBackStack()
                        true
                    }
                    activity is BaseAppCompatActivity -> {
                        activity?.finish()
                        true
                    }
                    manager != null -> {
                        manager.popBackStack()
                        true
                    }
                    else -> false
                }
            } else {
                false
            }
        } catch (ex: IllegalStateException) {
            Log.e(TAG, "Error trying to popBackStack, probably state already saved", ex)
            false
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Walks the whole view tree: WebViews are destroyed and favourites listeners registered by
        // RecyclerView adapters are removed so the manager holds no reference to a dead view.
        destroyAllWebView(view)
        destroyAllRecyclerViewListeners(view)
        // Detaches the kept view from its parent so the same instance can be added again without
        // an already-has-parent error.
        this.createdView?.parent?.let {
            if (it is ViewGroup) {
                it.removeView(createdView)
            }
        }
        createdView = null
    }


    private fun destroyAllWebView(rootView: View?) {
        try {
            if (rootView != null && rootView is ViewGroup) {
                (0 until rootView.childCount)
                        .mapNotNull { rootView.getChildAt(it) }
                        .forEach {
                            if (it is WebView) {
                                it.destroy()
                            } else if (it is ViewGroup) {
                                this.destroyAllWebView(it)
                            }
                        }
            }
        } catch (ex: Exception) {
            Log.d(TAG, " exception in destroyAllWebView " + ex)

        }

    }


    private fun destroyAllRecyclerViewListeners(rootView: View?) {
        try {
            if (rootView != null && rootView is ViewGroup) {
                (0 until rootView.childCount)
                        .mapNotNull { rootView.getChildAt(it) }
                        .forEach {
                            // A RecyclerView's own children are not searched; only its adapter is
                            // checked.
                            if (it is RecyclerView) {
                                val adapter = it.adapter
                                if (adapter is IFavoritesRecipesManager.OnFavoritesChangedListener) {
                                    AsdaBaseCoreConfig.favoritesRecipesManager.removeFavoritesChangeListener(adapter as IFavoritesRecipesManager.OnFavoritesChangedListener)
                                }
                            } else if (it is ViewGroup) {
                                this.destroyAllRecyclerViewListeners(it)
                            }
                        }
            }
        } catch (ex: Exception) {
            Log.d(TAG, " exception in destroyAllRecyclerViewListeners " + ex)

        }

    }


    override fun onDestroy() {
        safeDispose()
        createdView = null
        super.onDestroy()
    }

    /**
     * Gets the actionbar title. Override it to show the title you want for each fragment
     * @return
     */
    protected open fun getActionBarTitle(): String? = null

    open fun hasActionBar(): Boolean = false

    open fun isParentFragment(): Boolean = false//override to return true when this fragment hosts child fragments

    protected open fun restoreActionBar() {
        //setup the actionbar again by removing any settings here that you might have done
    }

    // region Dialog Management

    open fun showDialog(throwable: Throwable) {
        if (throwable is RxFailure) {
            showDialog(throwable.integer, throwable.asdaResponse)
        } else {
            try {
                dismissDialog(ERROR_DIALOG_ID, true)
                val dialog = DialogFactory.createAlertDialog(null, throwable.message, context, getScreenName())
                dialog.show()
                managedDialogs.put(ERROR_DIALOG_ID, dialog)
            } catch (e: Throwable) {
                Log.w(TAG, e)
            }

        }

    }

    open fun showDialog(error: Int?, data: AsdaResponse?) {
        // Error dialogs are skipped while the fragment is not visible; an existing error dialog is
        // dismissed and dropped before a new one is shown.
        if (!isVisible) return
        dismissDialog(ERROR_DIALOG_ID, true)

        val defaultErrorMessage:String
        // A non-empty server message wins over the error code; its newlines become <br> so HTML
        // parsing keeps the line breaks, and the result is flattened back to plain text.
        defaultErrorMessage = if (data != null && !TextUtils.isEmpty(data.firstErrorMessage)) {
            HtmlCompat.fromHtml(data.firstErrorMessage.replace("\n", "<br>"),HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        } else if (error != null && error == 90002) {
            getString(R.string.connectivity_error)
        } else {
            getString(R.string.oops_error)
        }
        try {
            val dialog = DialogFactory.createAlertDialog(null, defaultErrorMessage, context, getScreenName())
            dialog.show()
            managedDialogs.put(ERROR_DIALOG_ID, dialog)
        } catch (throwable: Throwable) {
            Log.w(TAG, throwable)
        }
    }

    /**
     * show dialog with argument
     * Dismissed the dialog as soon as the if corresponding dialog of same type is available and show the new one
     * will dismiss the dialog and show
     * @param dialog the type of dialog(dialog id)
     * @param args the data to be declared.
     */
    open fun showDialog(dialog: Int, args: Bundle) {
        // dialogArguments is set only for the duration of showDialog, so onCreateDialog can read
        // it; afterwards it is null again.
        dialogArguments = args
        // Dropping the cached dialog forces onCreateDialog to build a new one with the new
        // arguments.
        dismissDialog(dialog, true)
        showDialog(dialog)
        dialogArguments = null
    }

    /**
     * dismiss the dialog, id this dialog is also needs to be destroyed, use
     * @param dialog a corresponding ID
     */

    open fun dismissDialog(dialog: Int) {
        dismissDialog(dialog, false)
    }

    /**
     *
     * @param dialog the dialog id
     * @param dontRetain whether the dialog should also be removed from the managed dialogs
     */
    open fun dismissDialog(dialog: Int, dontRetain: Boolean) {
        val d = managedDialogs.get(dialog)
        if (d != null && d.isShowing) {
            try {
                d.dismissIfSafe(context)
            } catch (ex: Exception) {
                Log.w(TAG, ex)
            }

        }
        // Without dontRetain the dialog stays cached and showDialog reuses the same instance next
        // time.
        if (dontRetain) managedDialogs.remove(dialog)

    }

    open fun showDialog(dialog: Int) {
        try {
            if (isVisible) {

                // Cached dialogs are reused; onCreateDialog runs only for ids not yet stored, and
                // a null result shows nothing.
                var d: Dialog? = managedDialogs.get(dialog)
                if (d == null) {
                    d = onCreateDialog(dialog)
                }
                if (d != null) {
                    managedDialogs.put(dialog, d)
                    d.showIfSafe(context)
                }
            }

        } catch (ex: Exception) {
            Log.e(TAG, "Error creating dialog", ex)
        }

    }


    open fun onCreateDialog(id: Int): Dialog? {
        return null
    }

    /**
     * hide the progress if shown, and make it null
     */
    open fun dismissProgress() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            //Ignore, probably destroyed already
        }

        progressDialog = null
    }

    /**
     * Shows the progress dialog
     *
     * @param message the message of progress dialog
     */
    open fun showProgress(message: Int) {
        // At most one progress dialog exists; a new request replaces the current one.
        if (progressDialog != null) dismissProgress()
        try {
            progressDialog = DialogFactory.createDialog(1, getString(message), activity)
            progressDialog?.show()
        } catch (ex: Exception) {
            Log.w(TAG, ex)
        }

    }


    // endregion Dialog Management

    override fun onDetach() {
        super.onDetach()
        // Every managed dialog is dismissed and the cache cleared so no dialog outlives the host
        // activity.
        val count = managedDialogs.size()
        for (i in 0 until count) {
            val dialog = managedDialogs.valueAt(i)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        managedDialogs.clear()
        dismissProgress()
    }

    companion object {

        /**
         * MAX_VALUE is reserved for the error dialog, so subclass dialog ids must avoid it.
         */
        private const val ERROR_DIALOG_ID = Integer.MAX_VALUE


        @JvmStatic
        fun getASDAFragmentTransaction(fragmentManager: FragmentManager): FragmentTransaction {
            return fragmentManager.beginTransaction()
        }
    }
}
