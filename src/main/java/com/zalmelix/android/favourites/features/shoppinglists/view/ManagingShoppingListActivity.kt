/*
 * Shows one shelf item passed in the launching intent and lets the user add it to a new list named
 * in a text field, or to lists already on the account through ExistingShoppingListAdapter.
 * onCreate binds the item's title, price, weight, rating and image, then builds one
 * ItemQuantityController that the adapter and the new-list button both use. Both server calls go
 * through the view model as Rx streams that run on the io scheduler and report on the main thread.
 * Each disposable is handed to safeAdd and released by safeDispose in onDestroy. A successful list
 * creation calls initExistingShoppingLists again to reload the existing lists.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.ExistingShoppingListAdapter
import com.zalmelix.android.favourites.features.shoppinglists.view.utils.getImageForPrimaryRating
import com.zalmelix.android.favourites.features.shoppinglists.viewmodel.ManagedShoppingListViewModel
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.utils.parseFloat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Activity for adding an item to a new or an existing shopping list.
 */
class ManagingShoppingListActivity : BaseAppCompatActivity() {

    /**
     * Assigned in onCreate before any request is made; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ManagedShoppingListViewModel

    /**
     * Null when the intent lacks EXTRA_ITEM. Both requests then skip their call, and only the add
     * path shows an error dialog.
     */
    var item: ShelfListItem? = null
    var existingListHeaderLayout: LinearLayout? = null
    var existingListDivider: View? = null
    private var rvExistingLists: RecyclerView? = null
    var adapter: ExistingShoppingListAdapter? = null
    /**
     * Passed only to the base-package DialogFactory overload, in the non-success branch of
     * initExistingShoppingLists.
     */
    val screenName: String = "managing shopping list screen"

    companion object {
        const val TAG = "ManagingSLActivity"
        const val EXTRA_ITEM = "item"
        /**
         * Sort field and order sent with every getAllShoppingListsForItem request.
         */
        const val SORT_BY_CREATION_DATE = "creationdate"
        const val SORT_ORDER_ASC = "ascending"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.managing_shopping_list)

        item = intent.getParcelableExtra(EXTRA_ITEM)
        viewModel = ViewModelProviders.of(this).get(ManagedShoppingListViewModel::class.java)
        existingListHeaderLayout = findViewById(R.id.existing_shopping_list_header)
        existingListDivider = findViewById(R.id.existing_shopping_list_divider)
        rvExistingLists = findViewById<View>(R.id.existing_shopping_list) as RecyclerView
        // maxQty is converted by parseFloat with the two bounds given here. The adapter and the
        // add button share this controller, so both read the same step count.
        val itemQuantityController = ItemQuantityController(item?.pricePerUnit, item?.avgWeight,
            item?.pricePerWt, item?.maxQty.parseFloat(0.01F, 99.0F), true)
        // Starts with an empty list and is filled by adapter.addList once
        // initExistingShoppingLists gets a non-empty result.
        adapter = ExistingShoppingListAdapter(this, itemQuantityController, arrayListOf(), item, viewModel)
        findViewById<TextView>(R.id.shopping_list_product_title).text = item?.title
        findViewById<TextView>(R.id.shopping_list_price_to_display).text = item?.priceToDisplay
        rvExistingLists?.adapter = adapter
        rvExistingLists?.layoutManager = LinearLayoutManager(this)

        val editText: EditText = findViewById(R.id.edit_list_name)
        val addNewListButton: Button = findViewById(R.id.shopping_list_add_new_list_button)
        editText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                updateWarningText(editable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        addNewListButton.setOnClickListener {
            // The quantity is the controller's step count as text. For example, 3 steps give "3",
            // and a weighted item turns that into "3:wt".
            var qty = itemQuantityController.increaseDecreaseSteps.toString()
            // The match is exact and case-sensitive, and a null pricePerWt never matches.
            if ("Weighted" == item?.pricePerWt) { // weighted items carry a weight suffix on the quantity
                qty = "$qty:wt"
            }
            ViewUtil.hideKeyboard(currentFocus)
            addItemToNewShoppingList(editText.text.toString(), qty)
            // Clearing the text fires afterTextChanged with an empty editable, which hides the
            // save warning again.
            editText.text.clear()
            editText.clearFocus()
        }

        setupOverallRatingLabel(item?.avgStarRating, item?.totalReviewCount)
        val weightData: String? = item?.weight?.trim()
        val pricePerUOM: String? = item?.pricePerUOM
        val bundledItemCount: Int? = item?.bundledItemCount

        populateWeightInfo(weightData, pricePerUOM, bundledItemCount,
            findViewById(R.id.shopping_list_weight_info))

        // A null item also makes this true, so the placeholder icon is shown.
        if(item?.imageURL.isNullOrEmpty()) {
            findViewById<AppCompatImageView>(R.id.shopping_list_product_image).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icn_nophoto_lg))
        } else {
            ImageLoader.load(this, findViewById<AppCompatImageView>(R.id.shopping_list_product_image),
                ImageLoaderRequest.Builder().path(item?.imageURL).build())
        }
        initExistingShoppingLists(item)
    }

    private fun updateWarningText(editable: Editable?) {
        // The first branch covers both null and empty text, so the second branch runs only for
        // non-empty text. The warning is therefore visible exactly while the field holds text.
        when {
            editable.isNullOrEmpty() -> {
                findViewById<View>(R.id.add_list_to_save_warning_divider)?.visibility = View.GONE
                findViewById<TextView>(R.id.add_list_to_save_warning_text)?.visibility = View.GONE
            }
            editable?.length != 0 -> {
                findViewById<View>(R.id.add_list_to_save_warning_divider)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.add_list_to_save_warning_text)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Function to create new shopping list with given name
     */
    private fun addItemToNewShoppingList(listName: String, qty: String) {
        // The request needs both id and pricePerWt. The elvis dialog shows when the item or its id
        // is null, and also when pricePerWt is null, because the inner let then yields null.
        item?.id?.let { id ->
            item?.pricePerWt?.let { weightCategory ->
                val disposable = viewModel.createAndAddToShoppingList(listName, qty, id, weightCategory).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // statusCode is compared as a case-sensitive string. On "0" the lists are
                    // reloaded and a toast confirms the add. On "500" the server's first error
                    // message is shown, and any other code gets the generic message.
                    when (it.statusCode) {
                        "0" -> { // status code for success = 0
                            initExistingShoppingLists(item)
                            Toast.makeText(this, "New list has been added!", Toast.LENGTH_LONG).show()
                        }
                        "500" -> {
                            DialogFactory.createAlertDialog(getString(R.string.error),
                                it.getFirstErrorMessage(), this, null).show()
                        }
                        else -> {
                            DialogFactory.createAlertDialog(getString(R.string.error),
                                getString(R.string.oops_error), this, null).show()
                        }
                    }

                }, {
                    // Stream errors, such as network failures, show the generic dialog and log the
                    // throwable, and the activity stays open.
                    DialogFactory.createAlertDialog(getString(R.string.error),
                        getString(R.string.oops_error), this, null).show()
                    Log.w(TAG, it)
                })
                // Registering the subscription lets safeDispose cancel it when the activity is
                // destroyed.
                safeAdd(disposable)
            }
        } ?: DialogFactory.createAlertDialog(getString(R.string.error),
            getString(R.string.oops_error), this, null).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending callbacks from running after destruction, since they would
        // otherwise build dialogs and touch views of a dead activity.
        safeDispose()
    }

    private fun initExistingShoppingLists(item: ShelfListItem?) {
        // If id or pricePerWt is null, nothing is requested, and the header and divider keep their
        // layout defaults.
        item?.id?.let { productId ->
            item.pricePerWt?.let { weightCategory ->
                val disposable = viewModel.getAllShoppingListsForItem(productId, SORT_BY_CREATION_DATE, SORT_ORDER_ASC, weightCategory)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ allShoppingListResponse ->
                        if (allShoppingListResponse.statusCode.equals("0", true)) { // status code for success = 0
                            // A null list and an empty list both hide the header and divider, so
                            // those rows appear only when there is at least one list to show.
                            allShoppingListResponse.getShoppingList()?.run {
                                if (this.isNotEmpty()) {
                                    existingListHeaderLayout?.visible()
                                    existingListDivider?.visible()
                                    adapter?.addList(this)
                                } else {
                                    existingListHeaderLayout?.gone()
                                    existingListDivider?.gone()
                                }
                            } ?: run {
                                existingListHeaderLayout?.gone()
                                existingListDivider?.gone()
                            }
                        } else {
                            // For a non-success status, the dialog button finishes the activity,
                            // so the user cannot stay on a screen whose lists failed to load.
                            val onClickListener: DialogInterface.OnClickListener? = DialogInterface.OnClickListener { _: DialogInterface, _: Int -> finish()
                            }
                            com.zalmelix.android.base.core.view.DialogFactory.createAlertDialog(getString(R.string.error),
                                getString(R.string.oops_error), this,
                                onClickListener, screenName).show()
                        }
                    }, {
                        // A stream failure here only shows the dialog with no finish listener, so
                        // the screen stays open without the existing lists.
                        DialogFactory.createAlertDialog(getString(R.string.error),
                            getString(R.string.oops_error), this, null).show()
                        Log.w(TAG, it)
                    })
                safeAdd(disposable)
            }
        }
    }

    /**
     * A bundle count above zero overrides everything else. For example, 3 shows only the plural
     * bundle text. A count of 0 with weight "16 oz" and a unit price gives "16 oz, " followed by
     * that price. A null count shows only the weight.
     */
    private fun populateWeightInfo(weightData: String?, pricePerUOM: String?, bundledItemCount: Int?, weight: TextView) {
        val weightInfo = StringBuilder()

        if (bundledItemCount != null && bundledItemCount > 0) {
            weightInfo.append(resources.getQuantityString(R.plurals.bundle_contains, bundledItemCount, bundledItemCount))
        } else {
            if (!TextUtils.isEmpty(weightData)) {
                weightInfo.append(weightData)
            }
            // Requires a count of exactly 0, so the unit price is dropped when bundledItemCount is
            // null.
            if (!TextUtils.isEmpty(pricePerUOM) && bundledItemCount != null && bundledItemCount == 0) {
                if (weightInfo.isNotEmpty()) {
                    weightInfo.append(", ")
                }
                weightInfo.append(pricePerUOM)
            }
        }

        weight.text = weightInfo.toString()
    }

    /**
     * A null reviewsCount leaves the label as the layout defines it. Zero or a negative count
     * hides the label, and a positive count sets the plural text plus a rating image.
     */
    private fun setupOverallRatingLabel(rating: Float?, reviewsCount: Int?) {
        val res: Resources = resources
        if (reviewsCount != null) {
            if (reviewsCount > 0) {
                findViewById<TextView>(R.id.shopping_list_total_reviews_count_label)?.text =
                    res.getQuantityString(R.plurals.total_reviews, reviewsCount,
                        reviewsCount)
                // The rating image goes in the start position, before the text. rating must be
                // non-null here, because the !! operator throws when it is null.
                findViewById<TextView>(R.id.shopping_list_total_reviews_count_label)?.setCompoundDrawablesWithIntrinsicBounds(
                    BitmapDrawable(res, getImageForPrimaryRating(this, rating!!)),
                    null,
                    null,
                    null)
            } else {
                findViewById<TextView>(R.id.shopping_list_total_reviews_count_label)?.visibility = View.GONE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow is treated the same as the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
