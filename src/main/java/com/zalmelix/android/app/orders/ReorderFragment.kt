/*
 * Shows the items of one past order so the user can add them to the trolley again. The order id
 * arrives in the fragment arguments. loadItems fetches the order details on an io thread and maps
 * them to a WismoOrderResponse. The result reaches an observer on the main thread, which either
 * builds shelf rows or opens an error dialog. Checked state is kept in the inherited mCheckedItems
 * and mTotalItems, and the recipe ids gathered from the payload are passed on when the selected
 * items are added to the trolley.
 */
package com.zalmelix.android.app.orders

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.orders.ods.getOrderService
import com.zalmelix.android.app.orders.ods.mapOdsOrderToWismoOrder
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException

class ReorderFragment : AddToTrolleyBaseFragment() {
    /**
     * Null until loadBundleData reads it; loadItems does nothing while it is null.
     */
    private var mOrderId: String? = null

    private val TAG: String = "ReorderFragment"
    private val SCREEN_NAME: String = "Reorder"
    /**
     * Argument key; newInstance writes the same text as a literal, so the two must stay equal.
     */
    private val ORDER_ID: String = "order_id"
    /**
     * Maps each recipe ingredient id to the id of the first recipe that listed it, and later
     * recipes never overwrite an entry. Entries are only ever added, so ids from an earlier load
     * stay in the map.
     */
    private val mRecipeIngredientsMap: HashMap<String?, String?> = HashMap()
    /**
     * Holds the one pending order request so it can be disposed on reload or destroy.
     */
    private var mWismoObserver: ResourceSingleObserver<WismoOrderResponse>? = null

    @Override
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        mOrderId = bundle?.getString(ORDER_ID)
    }

    @Override
    override fun onStart() {
        super.onStart()
        val pageViewEvent = PageViewEvent(SCREEN_NAME, "My Account", "My Account")
        Tracker.get().trackPageView(pageViewEvent)
    }

    @Override
    override fun onDestroy() {
        // Disposing stops onSuccess and onError from running after the fragment is destroyed.
        mWismoObserver?.dispose()
        mWismoObserver = null
        super.onDestroy()
    }

    @Override
    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    @Override
    override fun hasTotalCost(): Boolean {
        return false
    }

    @Override
    override fun allowUnavailableCheck(): Boolean {
        return true
    }

    @Override
    override fun createLoginDialog(activity: Activity, isAddToLists: Boolean): Dialog {
        // Both lambda arguments are ignored; the listener only starts the login screen for a
        // result with request code 7 and TAG as origin.
        val onDialogButtonClickListener = DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent(activity, LoginSpActivity::class.java)
            intent.putExtra("origin", TAG)
            startActivityForResult(intent, 7)
        }

        val resources: Resources = activity.resources
        // The prompt text depends on whether the user was adding to lists.
        val messageResId: Int = if (isAddToLists) {
            R.string.login_to_shopping_list_popup_description
        } else {
            R.string.login_dialog_msg
        }
        return DialogFactory.createAlertDialog(
            resources.getString(messageResId),
            resources.getString(R.string.login_dialog_login_button),
            onDialogButtonClickListener,
            resources.getString(R.string.login_dialog_continue_button),
            activity,
            SCREEN_NAME
        )

    }

    @Override
    override fun loadItems() {
        // Without a context or an order id there is nothing to request, so no observer is created.
        if (context == null || mOrderId == null) {
            return
        }

        // Disposing the previous request first means only the newest response reaches
        // onSuccessWismo.
        mWismoObserver?.dispose()
        val observer = getWismoObserver()
        mWismoObserver = observer
        // If getOrderService returns null, the ?. chain ends here: no request is made and neither
        // callback runs.
        getOrderService()?.getOrderDetails(mOrderId!!)
            ?.map(Function<OdsOrderModel?, WismoOrderResponse> {
                // Each ods order is converted to the wismo shape that onSuccessWismo reads.
                mapOdsOrderToWismoOrder(it!!)
            })
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(observer)
    }

    private fun getWismoObserver(): ResourceSingleObserver<WismoOrderResponse> {
        return object : ResourceSingleObserver<WismoOrderResponse>() {
            override fun onSuccess(response: WismoOrderResponse) {
                onSuccessWismo(response)
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, "Error getting ordered items for orderId #" + mOrderId)
                // The error is always logged, but the dialog is shown only while the fragment is
                // attached.
                val isAdded = isAdded
                if (isAdded) {
                    // Timeouts and connection failures become 90002, and any other error becomes
                    // 90003.
                    handleApiFailure(isItNetworkProblem(e))
                }
            }
        }
    }

    private fun onSuccessWismo(wismoOrderResponse: WismoOrderResponse) {
        // The count restarts on each load, but mCheckedItems is not cleared, so earlier choices
        // survive a reload.
        mTotalItems = 0
        val isAdded = isAdded
        if (isAdded) {
            val payload = wismoOrderResponse.payload
            // A missing payload gets the same 90001 dialog as an order with no rows.
            if (payload == null) {
                Log.e(TAG, "Empty ordered items for orderId #" + mOrderId)
                handleApiFailure(90001)
                return
            }

            // Recipe links are collected only when the payload flags recipes, and recipes with a
            // null ingredient list are skipped.
            if (payload.containsRecipe) {
                val recipes = payload.recipes
                if (recipes != null && recipes.size > 0) {
                    for (recipe in recipes) {
                        val recipeId = recipe.component1()

                        val ingredients = recipe.component2()
                        if (ingredients == null) continue
                        for (ingredient in ingredients) {
                            val recipeIngId = ingredient.component5()
                            if (!mRecipeIngredientsMap.containsKey(recipeIngId)) {
                                mRecipeIngredientsMap[recipeIngId] = recipeId
                            }
                        }
                    }
                }
            }

            val shelfList: ArrayList<ShelfListItem> = ArrayList()
            val items = payload.shoppingItemList
            if (items != null) {
                // When any id is already checked, for example from an earlier load, rows with
                // availability 0 keep their earlier checked state instead of all being
                // pre-checked.
                val mustRemember = mCheckedItems.size > 0
                for (item in items) {
                    val shelfListItem = ShelfListItem(item)
                    shelfListItem.imageURL = ViewUtil.pickImageUrl(
                        item.extraLargeImageURL,
                        item.imageURL
                    )
                    // A row without its own maximum quantity falls back to the ordered quantity.
                    if (TextUtils.isEmpty(shelfListItem.maxQty)) {
                        shelfListItem.maxQty = item.qty
                    }
                    // Only rows with availability 0 can start checked. For example, with
                    // mCheckedItems empty, three such rows give mTotalItems = 3 and three entries
                    // keyed by id with their display price.
                    if (shelfListItem.availability == 0) {
                        if (!mustRemember) {
                            shelfListItem.checked = true
                            mTotalItems++
                            mCheckedItems[shelfListItem.id] = shelfListItem.priceToDisplay
                        } else {
                            if (mCheckedItems.containsKey(shelfListItem.id)) {
                                shelfListItem.checked = true
                                mTotalItems++
                                mCheckedItems[shelfListItem.id] = shelfListItem.priceToDisplay
                            } else {
                                shelfListItem.checked = false
                            }
                        }
                    } else {
                        shelfListItem.checked = false
                    }
                    shelfList.add(shelfListItem)
                }
            }

            // Rows in the unavailable list are always checked and counted, whatever was chosen
            // before.
            val outOfList = payload.unavailableItemList
            if (outOfList != null) {
                for (item in outOfList) {
                    val shelfListItem = ShelfListItem(item)
                    if (TextUtils.isEmpty(shelfListItem.maxQty)) {
                        // this is for "Re Order" case
                        shelfListItem.maxQty = item.ordered
                    }
                    shelfListItem.checked = true
                    mTotalItems++
                    mCheckedItems[shelfListItem.id] = shelfListItem.priceToDisplay
                    shelfList.add(shelfListItem)
                }
            }

            // Substituted rows are likewise always checked and counted.
            val replaceList = payload.substitutedItemList
            if (replaceList != null) {
                for (item in replaceList) {
                    val shelfListItem = ShelfListItem(item)
                    shelfListItem.checked = true
                    mTotalItems++
                    mCheckedItems[shelfListItem.id] = shelfListItem.priceToDisplay
                    shelfList.add(shelfListItem)
                }
            }

            // When all three lists are null or empty, the 90001 dialog is shown. Otherwise the
            // rows go to addShelfItems and then itemsLoaded is called.
            if (shelfList.isEmpty()) {
                Log.e(TAG, "Empty ordered items for orderId #" + mOrderId)
                handleApiFailure(90001)
            } else {
                addShelfItems(shelfList)
                itemsLoaded()
            }
        }
    }

    /**
     * Shows an error dialog for the code and passes it a callback that leaves the screen. With one
     * back stack entry, the activity finishes with RESULT_OK; otherwise onBackPressed is called.
     * The callback does nothing once the fragment is detached.
     */
    private fun handleApiFailure(errorCode: Int) {
        DialogHelper.displayErrorDialog(
            null, errorCode, mActivity,
            false, { _ ->
                if (isAdded) {
                    if (mActivity.supportFragmentManager.getBackStackEntryCount() == 1) {
                        mActivity.setResult(Activity.RESULT_OK)
                        mActivity.finish()
                    } else {
                        mActivity.onBackPressed()
                    }
                }
            }, SCREEN_NAME
        )
    }

    @Override
    override fun processListViewItem(listEntryView: View, itemData: ShelfListItem) {
        super.processListViewItem(listEntryView, itemData)
        // Reads back the price text written by the base class and sets it again through
        // setValueWithCurrency, so this must run after super.
        val priceTv: TextView = listEntryView.findViewById(R.id.shelf_item_cost)
        val priceStr = priceTv.getText()
        ViewUtil.setValueWithCurrency(R.id.shelf_item_cost, listEntryView, priceStr)
    }

    @Override
    override fun addSelectedItemsToTrolley() {
        // Passes this screen name and the collected recipe-ingredient map, with null as the last
        // argument.
        super.addSelectedItemsToTrolley(SCREEN_NAME, mRecipeIngredientsMap, null)
    }

    /**
     * Returns an error code rather than a flag. Only the top-level exception type is checked, so a
     * timeout wrapped in another exception yields 90003.
     */
    private fun isItNetworkProblem(throwable: Throwable): Int {
        // Safely handle if there is no internet
        if (throwable is SocketTimeoutException || throwable is ConnectException) {
            return 90002
        }
        return 90003
    }

    companion object {
        @JvmStatic
        fun newInstance(orderId: String?): ReorderFragment {
            val fragment = ReorderFragment()
            val args = Bundle()
            args.putString("order_id", orderId)
            fragment.setArguments(args)
            return fragment
        }
    }
}
