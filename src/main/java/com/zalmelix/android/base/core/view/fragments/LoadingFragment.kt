package com.zalmelix.android.base.core.view.fragments

import android.view.View
import android.widget.TextView
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible

/**
 * Base fragment that switches between loading, content and no-content view states.
 */
open class LoadingFragment : BaseFragment() {

    protected var mContentView: View? = null
    var mLoadingView: View? = null
        protected set
    var mNoContentTextView: TextView? = null
        protected set
    private val TAG = "LoadingFragment"


    /***
     *
     * @param showLoading shows the loading view and hides the content view when true,
     * the reverse when false; the no-content text is always hidden
     */
    fun setLoadingView(showLoading: Boolean) {
        if (showLoading) {
            mLoadingView?.visible()
            mContentView?.gone()
        } else {
            mContentView?.visible()
            mLoadingView?.gone()
        }
        // Both states hide the no-content text, so call setNoContentView after loading to show it.
        mNoContentTextView?.setVisibility(View.GONE)
    }

    fun setNoContentView(noContent: Boolean) {
        if (noContent) {
            mNoContentTextView?.visible()
            mContentView?.gone()
        } else {
            mNoContentTextView?.gone()
            mContentView?.visible()
        }
        // Loading is always hidden because a no-content answer means loading has finished.
        mLoadingView?.gone()
    }

    override fun getInternalTag() : String {
        return TAG
    }

    override fun hasActionBar() : Boolean {
        return true
    }

}
