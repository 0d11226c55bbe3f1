/*
 * Hosts a stack of fragments in one container view and ties its back stack to back presses, the
 * toolbar up arrow and RxJava cleanup. Intent extras and saved state reach subclasses through
 * loadBundleData. A back stack listener tells the outgoing and incoming BaseFragment when each is
 * hidden or shown. safeAdd collects disposables, which onDestroy clears before the framework
 * teardown.
 */
package com.zalmelix.android.base.core.view.actitivies

import android.content.res.AssetManager
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseAppCompatActivity : AppCompatActivity() {

    /**
     * Id of the view that holds the pushed fragments, and the view that topFragment reads from.
     */
    protected abstract val fragmentContainer: Int

    /**
     * Last top fragment seen by the back stack listener, told onHidden when another fragment takes
     * its place.
     */
    private var mTopFragment: BaseFragment? = null
    private var compositeDisposable: CompositeDisposable? = null
    private var destroyed = false

    override fun onDestroy() {
        safeDispose()
        super.onDestroy()
        destroyed = true
    }

    /**
     * Reports the local flag, which turns true only after super.onDestroy has returned inside
     * onDestroy.
     */
    override fun isDestroyed(): Boolean {
        return destroyed
    }

    /**
     * To support support back press feature with tool bar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled by setTitleAndBackArrow finishes the whole activity, rather than
        // popping one fragment as onBackPressed does.
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With an action bar the title goes on the bar and the up arrow is shown; without one the
     * activity title is set instead.
     */
    fun setTitleAndBackArrow(idStringRes: Int) {
        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(idStringRes)
        } ?: run {
            setTitle(idStringRes)
        }
    }

    /**
     * Called from onCreate only when the intent has extras: with the merged extras when they are
     * non-empty, with the saved state when only that has values, and otherwise with null.
     */
    protected open fun loadBundleData(b: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        val extras = intent.extras
        if (extras != null) {
            if (!extras.isEmpty) {
                // Saved state is copied over the extras, so a key in both takes the saved value:
                // extras page=1 and saved page=3 give page=3.
                if (savedInstanceState != null) {
                    extras.putAll(savedInstanceState)
                }
                loadBundleData(extras)
            } else if (savedInstanceState != null && !savedInstanceState.isEmpty) {
                loadBundleData(savedInstanceState)
            } else {
                loadBundleData(null)
            }
        }
        // Runs after every push or pop on supportFragmentManager, so onHidden and onShown follow
        // each back stack change.
        supportFragmentManager.addOnBackStackChangedListener {
            if (mTopFragment != null) {
                mTopFragment!!.onHidden()
            }
            val fragment = topFragment
            if (fragment is BaseFragment) {
                fragment.onShown()
            }
            mTopFragment = fragment as? BaseFragment
        }

    }


    override fun onBackPressed() {
        val fragment = topFragment
        if (fragment != null && fragment is BaseFragment) {
            if (fragment.onBackPressed()) {
                // Fragment has consumed onBackPressed. Do not handle by activity.
                return
            }
        }
        // A count of 0 or 1 means only the root is left, so the activity finishes rather than
        // emptying the container; with 3 entries, one pop leaves 2.
        val count = supportFragmentManager.backStackEntryCount
        if (count <= 1) {
            finish()
        } else {
            if (fragment != null && fragment is BaseFragment) {
                fragment.pop()
            } else {
                supportFragmentManager.popBackStackImmediate()
            }
            // Reads the top again after the pop so that the fragment now shown can set up its
            // action bar.
            val fragmentTop = topFragment
            if (fragmentTop != null && fragmentTop is BaseFragment) {
                val baseFragment: BaseFragment = fragmentTop
                if (baseFragment.hasActionBar()) {
                    baseFragment.setupActionBar()
                }
            }
        }
    }

    protected val topFragment: Fragment?
        get() = supportFragmentManager
                .findFragmentById(fragmentContainer)

    protected fun isCurrentFragment(tag: String): Boolean {
        val fragment = topFragment
        // The top fragment must have a tag, because the !! throws otherwise; the match ignores
        // case.
        return fragment != null && tag.equals(fragment.tag!!, ignoreCase = true)
    }

    fun push(fragment: BaseFragment) {
        push(fragment, true)
    }



    /**
     * A push into an empty back stack is added without animation, while later pushes replace the
     * current fragment with slide animations. A first push with addToBackstack false leaves the
     * count at 0, so the next push also adds instead of replacing. commitAllowingStateLoss lets
     * this run after state is saved.
     */
    fun push(fragment: BaseFragment?, addToBackstack: Boolean) {
        if (supportFragmentManager.isDestroyed) {
            return
        }
        if (null != fragment) {
            val tag = fragment.getInternalTag()
            val fm = supportFragmentManager
            val ft = fm.getASDAFragmentTransaction()
            if (supportFragmentManager.backStackEntryCount != 0) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                ft.replace(fragmentContainer, fragment, tag)
            } else {
                ft.add(fragmentContainer, fragment, tag)
            }
            if (addToBackstack) {
                ft.addToBackStack(tag)
            }
            ft.commitAllowingStateLoss()
        }
    }


    /**
     * Same steps with the class simple name as the tag, so two instances of one class share a tag;
     * a BaseFragment argument goes to the more specific overload.
     */
    fun push(fragment: Fragment?, addToBackstack: Boolean) {
        if (supportFragmentManager.isDestroyed) {
            return
        }
        if (null != fragment) {
            val tag = fragment.javaClass.simpleName
            val fm = supportFragmentManager
            val ft = fm.getASDAFragmentTransaction()
            if (supportFragmentManager.backStackEntryCount != 0) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                ft.replace(fragmentContainer, fragment, tag)
            } else {
                ft.add(fragmentContainer, fragment, tag)
            }
            if (addToBackstack) {
                ft.addToBackStack(tag)
            }
            ft.commitAllowingStateLoss()
        }
    }

    fun getFragmentByTag(tag: String): Fragment? {
        return supportFragmentManager.findFragmentByTag(tag)
    }



    open fun popToRoot() {
        // Pops every back stack entry above the first one, which holds the root.
        if (supportFragmentManager.backStackEntryCount > 0) {
            // popBackStack only queues the pop, so the back stack is not yet reduced when this
            // returns.
            supportFragmentManager
                    .popBackStack(supportFragmentManager.getBackStackEntryAt(0).id, 0)
        }
    }

    /**
     * Clears and drops the composite; the next safeAdd builds a new one.
     */
    protected fun safeDispose() {
        if (compositeDisposable != null && !compositeDisposable!!.isDisposed) {
            compositeDisposable!!.clear()
            compositeDisposable = null
        }
    }

    protected fun safeAdd(disposableObserver: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
            compositeDisposable!!.add(disposableObserver)
        } else if (!compositeDisposable!!.isDisposed) {
            compositeDisposable!!.add(disposableObserver)
        }
    }

    /**
     * Override resource manager
     */
    override fun getAssets(): AssetManager {
        return resources.assets
    }

}
