package com.zalmelix.android.app.shoppinglists

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.zalmelix.android.R
import com.zalmelix.android.app.shop.constants.ShopContextModule
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.ShopContext
import com.zalmelix.android.products.ui.AsdaProductsConfig

/**
 * Shows one shopping list (a list of the user's, by id, or a personalised list, by name) or the
 * editor of the user's lists. While a user list is on screen the shopping-list shop context is the
 * app's shop context, with that list selected, so quantity changes go to the list.
 */
class ShoppingListActivity : AsdaAppCompatActivity() {

    /** The kinds of list shown: the user's own lists and the personalised (generated) lists. */
    class ListType {
        companion object {
            const val USER_LIST = 1
            const val PERSONALISED_LIST = 2
        }
    }

    private var shopContext: ShopContext? = null

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_fragment)
        findViewById<View>(R.id.loading_view)?.visibility = View.GONE
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val listId = intent.getStringExtra(EXTRA_LIST_ID)
        val listName = intent.getStringExtra(EXTRA_LIST_NAME)
        val listType = intent.getIntExtra(EXTRA_LIST_TYPE, ListType.USER_LIST)
        if (intent.getStringExtra(EXTRA_MODE) == MODE_VIEW && listType == ListType.USER_LIST) {
            shopContext = AsdaProductsConfig.shopContext(true).also { it.setSelectedListId(listId) }
        }
        supportActionBar?.title = listName ?: getString(R.string.fragment_title_lists)

        // On recreation the fragment manager restores the page already shown.
        if (savedInstanceState == null) {
            when (intent.getStringExtra(EXTRA_MODE)) {
                MODE_VIEW -> push(ShoppingListViewFragment.newInstance(listId ?: "", listName, listType), false)
                MODE_EDIT -> push(EditShoppingListsFragment(), false)
                else -> finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The page, added by now, names the screen where it has a title of its own (the lists editor).
        (topFragment as? BaseFragment)?.setupActionBar()
    }

    override fun onResume() {
        super.onResume()
        shopContext?.let { ShopContextModule.setShopContext(it) }
    }

    override fun onPause() {
        super.onPause()
        if (shopContext != null) ShopContextModule.setShopContext(null)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_MODE = "shopping_list_mode"
        private const val EXTRA_LIST_ID = "list_id"
        private const val EXTRA_LIST_NAME = "list_name"
        private const val EXTRA_LIST_TYPE = "list_type"
        private const val MODE_VIEW = "view"
        private const val MODE_EDIT = "edit"

        /**
         * Opens the list; [listType] is [ListType.USER_LIST] for a list of the user's (by id) or
         * [ListType.PERSONALISED_LIST] for a personalised list (empty id, by name). The screen grows
         * out of the tapped [view] when there is one.
         */
        fun launchViewList(activity: Activity, listId: String?, listName: String?, view: View?, listType: Int) {
            val intent = Intent(activity, ShoppingListActivity::class.java)
                .putExtra(EXTRA_MODE, MODE_VIEW)
                .putExtra(EXTRA_LIST_ID, listId)
                .putExtra(EXTRA_LIST_NAME, listName)
                .putExtra(EXTRA_LIST_TYPE, listType)
            start(activity, intent, view)
        }

        /** Opens the editor of the user's lists (rename, delete). */
        fun launchListsEditor(activity: Activity, view: View?) {
            val intent = Intent(activity, ShoppingListActivity::class.java).putExtra(EXTRA_MODE, MODE_EDIT)
            start(activity, intent, view)
        }

        private fun start(activity: Activity, intent: Intent, view: View?) {
            val options = view?.let {
                ActivityOptionsCompat.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle()
            }
            activity.startActivity(intent, options)
        }
    }
}
