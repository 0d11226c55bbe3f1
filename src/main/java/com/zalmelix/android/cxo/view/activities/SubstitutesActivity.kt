/*
 * Shows the checked-out cart items in an Epoxy list where each item, or all items at once, can be
 * toggled for substitution, and sends every toggle through OrderSummaryViewModel. onCreate reads
 * the items from the launching intent, builds the list, then observes the view model's
 * checkOutResponse. On a response, the returned purchase order is posted to CartManager, its cart
 * items replace the list, and the list is rebuilt; on failure an alert is shown. positionToScroll
 * is shared by the toggle callbacks and updateView, so the rebuilt list returns to the row the
 * user touched.
 */
package com.zalmelix.android.cxo.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.adapters.controllers.SubstitutesController
import com.zalmelix.android.cxo.viewmodel.OrderSummaryViewModel
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.service.data.cart.Cart

class SubstitutesActivity : BaseAppCompatActivity() {

    private val TAG = SubstitutesActivity::class.java.simpleName

    private var orderSummaryViewModel: OrderSummaryViewModel? = null

    /**
     * Null when the intent has no CART_ITEMS extra or the response chain has no cart items;
     * updateView then builds no controller.
     */
    private var checkedoutItems: ArrayList<Cart.CartItems>? = null

    private var recyclerViewController: SubstitutesController? = null

    /**
     * Set to the toggled row by the per-item callback and reset to 0 by the select-all callback;
     * updateView scrolls here after every rebuild.
     */
    private var positionToScroll = 0

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cxo_substitutions_list)

        supportActionBar?.title = getString(R.string.substitutions_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        intent?.let {
            checkedoutItems = this.intent.getParcelableArrayListExtra(CART_ITEMS)
        }

        orderSummaryViewModel = ViewModelProviders.of(this).get(OrderSummaryViewModel::class.java)

        // The list is first built from the intent data; the observer registered next rebuilds it
        // when a checkout response arrives.
        updateView()

        observeLiveDataChanges()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.cxo_done_button, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                // Done only closes the screen, and the call still falls through to the superclass
                // handler.
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun observeLiveDataChanges() {
        orderSummaryViewModel?.checkOutResponse?.observe(this, Observer {
            // 2: response received, 3: request failed; both are then marked as handled (4)
            when (it.state) {
                2 -> {
                    (CartManager.instance.updatedPurchaseOrder as MediatorLiveData<Any?>).postValue(it.data)
                    val checkoutResponse = it.data
                    var list = checkoutResponse?.data?.purchaseOrder?.cart?.cartItems
                    // The safe-call chain yields null if any level is missing, which leaves the
                    // list without a controller on the next updateView.
                    checkedoutItems = list?.toCollection(ArrayList<Cart.CartItems>())
                    updateView()
                    // LiveData hands its last value to any observer that attaches again, so
                    // marking it handled stops a repeat of the update.
                    it.state = 4
                }
                3 -> {
                    var dialog = AsdaAlertDialog.newInstance("",
                        getString(R.string.okay).toString(), getString(R.string.something_went_wrong).toString())
                    dialog.onRightButtonClick {
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, TAG)
                    it.state = 4
                }
            }
        })
    }

    private fun updateView() {
        // A new controller is made on each call, so the callbacks below are attached again every
        // time.
        recyclerViewController = checkedoutItems?.let {
            SubstitutesController(applicationContext, it)
        }
        recyclerViewController?.let {
            findViewById<EpoxyRecyclerView>(R.id.subs_list)?.setController(it)
        }

        recyclerViewController?.requestModelBuild()
        findViewById<EpoxyRecyclerView>(R.id.subs_list)?.itemAnimator = null
        findViewById<EpoxyRecyclerView>(R.id.subs_list)?.scrollToPosition(positionToScroll)
        // Each per-item toggle saves its row for scrolling, then saves the choice against the
        // current CartManager cart id.
        recyclerViewController?.onSubstituteItemChecked = {
            cartItemId: String, isChecked: Boolean, pos: Int ->
                positionToScroll = pos
                var cartId = CartManager.instance.cartId
                orderSummaryViewModel?.saveSubstitutesItem(cartId, cartItemId, isChecked)
        }
        recyclerViewController?.let { controller ->
            controller.onSubstituteInfoClicked = {
                startActivity(Intent(controller.context, SubstitutesInfoActivity::class.java))
            }
        }

        // A select-all toggle sends the scroll position back to row 0.
        recyclerViewController?.onSubstituteAllItemChecked = {
            isChecked:Boolean ->
            positionToScroll = 0
            var cartId = CartManager.instance.cartId
            orderSummaryViewModel?.saveAllSubstitutes(cartId, isChecked)
        }
    }
    override val fragmentContainer: Int = R.id.fragment_container
}
