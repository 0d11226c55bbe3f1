package com.zalmelix.android.base.core.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.R

/**
 * Base for screens that list the user's entries (addresses, cards): the list is filled when the
 * view is made, and the action bar's add button starts a new entry.
 */
abstract class DisplayListFragment : FeaturedFragment() {

    /** Fills the list. */
    abstract fun fillContent()

    /** The add button of the action bar was tapped. */
    abstract fun processActionBarClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }

    /** The list, its loading indicator and the text shown when the list is empty or failed. */
    lateinit var mRecyclerView: RecyclerView
    var mLoadingView: View? = null
    var mNoContentTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.display_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.display_list_recycler)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mLoadingView = view.findViewById(R.id.display_list_loading)
        mNoContentTextView = view.findViewById(R.id.display_list_no_content)
        fillContent()
    }

    /** Shows the loading indicator, or hides it. */
    fun setLoadingView(showLoading: Boolean) {
        mLoadingView?.visibility = if (showLoading) View.VISIBLE else View.GONE
    }

    override fun hasActionBar(): Boolean = true

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(Menu.NONE, ACTION_ADD, Menu.NONE, R.string.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ACTION_ADD) {
            processActionBarClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val ACTION_ADD = 1
    }
}
