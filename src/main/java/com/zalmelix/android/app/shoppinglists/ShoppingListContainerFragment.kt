package com.zalmelix.android.app.shoppinglists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmelix.android.R
import com.zalmelix.android.base.core.search.view.SearchableFragment

/**
 * The "shopping_lists" tab: holds the shopping-list home (the user's lists and the personalised
 * lists) as a child fragment, and hands searches typed on the tab to the shop tab.
 */
class ShoppingListContainerFragment : SearchableFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.container_fragment, container, false)
        view.findViewById<View>(R.id.loading_view)?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored child fragment manager already holds the home fragment.
        if (childFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val home = ShoppingListHomeFragment()
            // Shown once added, so that it sets up the header (its Edit button).
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container, home, ShoppingListHomeFragment.SCREEN_NAME)
                .runOnCommit { home.onShown() }
                .commit()
        }
    }
}
