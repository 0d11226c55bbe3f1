/*
 * Displays a product list from a CMS-style update callback and lets the user add the selected
 * products to the cart. `init` must run first: it stores the fragment, helper and zone, inflates
 * the child views and shows the spinner. `onUpdate` then shows either an error or ineligibility
 * message, or fills the headings, builds a `RegularsAdapter` and wires the checkboxes and the add
 * button. A click on the add button sends the selection through `regularsHelper.updateCart`, then
 * watches the helper's cart response to show a snackbar or an error dialog and reset the
 * selection. Cart-update and selection observers are tied to the fragment and removed on detach.
 */
package com.zalmelix.android.favourites.features.regulars.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.base.core.view.adapter.RegularsAdapter
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.layout_yr_listing.view.*

class YRListingLayout : LinearLayout, OnUpdateListener<YRResponse> {

    private lateinit var zone: Zone
    private lateinit var adapter: RegularsAdapter
    private lateinit var viewProvider: IViewProvider
    private lateinit var regularsHelper: RegularsHelper
    // Cleared and refilled with the eligible items each time a result passes the size check in
    // `onUpdate`.
    private lateinit var originalList: ArrayList<IroProductDetailsPlp.Items?>
    private lateinit var sourceFragment: Fragment
    private var additionInfo: Map<String, Any>? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    // Must be called before `onUpdate`, because the lateinit fields and the synthetic child views
    // it inflates are used there.
    fun init(
        sourceFragment: Fragment, zone: Zone, viewProvider: IViewProvider,
        additionInfo: Map<String, Any>, regularsHelper: RegularsHelper
    ) {

        this.zone = zone
        this.viewProvider = viewProvider
        orientation = VERTICAL
        this.additionInfo = additionInfo
        this.sourceFragment = sourceFragment
        this.regularsHelper = regularsHelper
        inflate(context, R.layout.layout_yr_listing, this)
        progress_bar.visible()
        originalList = ArrayList()
    }

    // Refreshes every row when the cart changes. The guard keeps the lateinit access from throwing
    // if it runs before any adapter has been assigned.
    private val observer = Observer<Cart> {
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    // An error list with any entries hides the whole content, shows the generic error text and
    // returns before any result is read.
    override fun onUpdate(items: YRResponse, type: UpdateType) {
        progress_bar.gone()
        if (items.errors != null && !items.errors.isNullOrEmpty()) {
            rootLayout.gone()
            error_tv.text = context.getString(R.string.oops_error)
            error_tv.visible()
            return
        } else {
            error_tv.gone()
            yr_listing_container_rv.visible()
        }

        items.apply {
            // Each result either fills the views or hides them, so when there are several results,
            // the last one decides what stays visible.
            results?.forEach { result ->
                result?.items?.let { productsList ->
                    val eligibleItems = productsList.filterNotNull()
                    // At least ten non-null items are needed. For example, 12 items of which 3 are
                    // null leave 9, so the ineligibility message is shown instead.
                    if (eligibleItems.size >= 10) {
                        originalList.clear()
                        originalList.addAll(eligibleItems)
                        findViewById<AppCompatTextView>(R.id.yr_listing_heading_tv)?.text =
                            context.getString(R.string.yr_listing_heading, regularsHelper.getUserName())
                        findViewById<AppCompatTextView>(R.id.yr_shopping_tv)?.text =
                            context.getString(R.string.yr_listing_text)
                        findViewById<AppCompatTextView>(R.id.total_items_tv)?.text = String.format(
                            resources.getString(R.string.yr_total_items),
                            result.totalItems
                        )

                        // Only a non-null count of exactly zero hides the offer label, the
                        // show-offers checkbox and its text.
                        if (result.totalSpecialOfferCount != null && result.totalSpecialOfferCount.toInt() == 0) {
                            findViewById<AppCompatTextView>(R.id.offer_items_tv)?.gone()
                            showOffersCheckbox.gone()
                            showOffersText.gone()
                        } else {
                            findViewById<AppCompatTextView>(R.id.offer_items_tv)?.text = String.format(
                                resources.getString(R.string.yr_offer_items),
                                result.totalSpecialOfferCount
                            )
                            findViewById<AppCompatTextView>(R.id.offer_items_tv)?.visible()
                            showOffersCheckbox.visible()
                            showOffersText.visible()
                        }
                        rootLayout.visible()
                        // The cast throws `ClassCastException` if the provider returns any adapter
                        // type other than `RegularsAdapter`.
                        adapter = AsdaFavoritesConfig.productAdapterProvider.getHorizontalProductAdapter(
                            eligibleItems,
                            sourceFragment
                        ) as RegularsAdapter

                        yr_listing_container_rv.adapter = adapter
                        yr_listing_container_rv.layoutManager = LinearLayoutManager(context)

                        selectAllCheckbox.setOnClickListener {
                            val isChecked = selectAllCheckbox.isChecked
                            if (isChecked)
                                adapter.selectAll()
                            else
                                adapter.unselectAll()

                        }

                        setUpObservers(adapter)

                        // Swaps the adapter between its offers list and its full list instead of
                        // filtering rows in place.
                        showOffersCheckbox.setOnClickListener {
                            val isChecked = showOffersCheckbox.isChecked
                            if (isChecked)
                                adapter.setList(adapter.offersList)
                            else
                                adapter.setList(adapter.orignalList)
                        }

                        // The button is disabled at once so repeated taps cannot queue several
                        // cart updates. The spinner stays up until the response observer handles a
                        // finished response. A null total is passed as an empty string.
                        add_regulars_btn.setOnClickListener {
                            progress_bar.visible()
                            add_regulars_btn.isEnabled = false
                            regularsHelper.updateCart(
                                adapter.selectedItems,
                                result.totalItems ?: "",
                                adapter.selectedItems.size,
                                selectAllCheckbox.isChecked,
                                showOffersCheckbox.isChecked
                            )
                            // Each click replaces the previous response observation with a new one
                            // bound to this adapter.
                            setUpAddToCartResponseObserver(adapter, sourceFragment)
                        }
                        // The same observer instance is reused, so a later qualifying update with
                        // the same owner does not add a second registration.
                        AsdaFavoritesConfig.cartManager.cartUpdatedLiveData.observe(
                            sourceFragment,
                            observer
                        )
                    } else {
                        rootLayout.gone()
                        error_tv.text = context.getString(R.string.yr_ineligibility_msg)
                        error_tv.visible()
                    }
                }
            }
        }

    }

    // Enables the add button only while the selection map holds at least one item. An empty map
    // disables it.
    private val itemsSelectedObserver = Observer<HashMap<String, IroProductDetailsPlp.Items>> {
        val addButton: PrimaryButtonGreen = findViewById(R.id.add_regulars_btn)
        addButton.isEnabled = it.size > 0
    }

    // Holds a closure that detaches the current cart-response observer, so at most one is
    // registered through `observeReplacing` at a time.
    private var removeCartResponseObserver: (() -> Unit)? = null

    // Detaches the previous observer first, then subscribes the new one and records how to remove
    // it.
    private fun <T> LiveData<T>.observeReplacing(owner: LifecycleOwner, observer: Observer<T>) {
        removeCartResponseObserver?.invoke()
        observe(owner, observer)
        removeCartResponseObserver = { removeObserver(observer) }
    }


    private fun setUpAddToCartResponseObserver(
        adapter: RegularsAdapter,
        sourceFragment: Fragment
    ) {
        // `viewLifecycleOwner` throws `IllegalStateException` if the fragment has no view at the
        // time of the click.
        regularsHelper.getCartResponseLiveData().observeReplacing(
            sourceFragment.viewLifecycleOwner,
            Observer { response ->
                if (response.state == 2) {
                    response.data?.let {
                        // Data with no errors counts as success. The plural message reads the
                        // selection size here, before `clearAll` empties it further down.
                        if ((it.data != null &&
                                    (it.errors.isNullOrEmpty()))
                        ) {
                            //show success snackbar
                            val ctx = context
                            val msg: String = context.resources.getQuantityString(
                                R.plurals.success_message_add_to_cart,
                                adapter.selectedItems.size,
                                adapter.selectedItems.size
                            )
                            ctx.showSnackbar(msg)
                        }
                        // Data that arrives together with errors shows the generic error dialog
                        // instead of the snackbar.
                        if (it.data != null && !it.errors.isNullOrEmpty()) {
                            sourceFragment.getFragmentManager()?.let {
                                val alertDialog: AsdaAlertDialog =
                                    getErrorDialog(context)
                                alertDialog.show(
                                    it,
                                    context.getString(R.string.your_regulars)
                                )
                            }
                        }
                    }
                    response.state = 0

                    // A transport-level error shows the same dialog. This check is separate from
                    // the data checks above, so it also fires when data is absent.
                    if (response.error != null) {
                        sourceFragment.getFragmentManager()?.let {
                            val alertDialog: AsdaAlertDialog =
                                getErrorDialog(context)
                            alertDialog.show(
                                it,
                                context.getString(R.string.your_regulars)
                            )
                        }
                    }
                    // Any handled response unticks select-all, clears the adapter selection and
                    // hides the spinner, whether it succeeded or failed.
                    selectAllCheckbox.isChecked = false
                    adapter.clearAll()
                    progress_bar.gone()
                }
            }
        )
    }

    // Builds a long snackbar anchored on `parentLayout`, then replaces its look with a custom
    // layout.
    private fun Context.showSnackbar(message: String) {
        val snackbar = Snackbar
            .make(
                parentLayout,
                message,
                Snackbar.LENGTH_LONG
            )
        val layoutInflater =
            LayoutInflater.from(this)
        val view =
            layoutInflater.inflate(
                R.layout.layout_success_snackbar,
                null
            )
        with(snackbar) {

            // The custom view is inserted at index 0 over a transparent background, so it is drawn
            // in place of the default styling. Its close icon dismisses the snackbar.
            val snackBarLayout = snackbar.view as Snackbar.SnackbarLayout
            view.findViewById<AppCompatImageView>(R.id.closeSnackbar).setOnClickListener { dismiss() }
            snackbar.view.setBackgroundColor(Color.TRANSPARENT)
            snackBarLayout.addView(view, 0)
            show()
        }
    }

    // Registers against the fragment lifecycle, so the observer stops when the fragment is
    // destroyed even without a detach.
    private fun setUpObservers(adapter: RegularsAdapter) {
        adapter.areItemsSelected.observe(sourceFragment, itemsSelectedObserver)
    }


    // With a null context it returns a bare dialog with no text or handlers. Otherwise it returns
    // a dialog with the generic error message and an OK button that dismisses it.
    fun getErrorDialog(context: Context?): AsdaAlertDialog {
        val asdaAlertDialog = AsdaAlertDialog()
        return if (context != null) {
            val rightButtonText = context.getString(R.string.ok_uppercase)
            val message = context.getString(
                R.string.oops_error
            )

            val defaultAlertDialog = AsdaAlertDialog.newInstance(
                "", rightButtonText, message
            )

            defaultAlertDialog.onRightButtonClick {
                defaultAlertDialog.dismiss()
            }
            defaultAlertDialog
        } else
            asdaAlertDialog
    }

    // Drops the observers on the cart manager and adapter LiveData so they no longer call into
    // this detached view. The adapter check avoids touching a lateinit that was never set.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AsdaFavoritesConfig.cartManager.cartUpdatedLiveData.removeObserver(observer)
        if (::adapter.isInitialized) {
            adapter.areItemsSelected.removeObserver(itemsSelectedObserver)
        }
    }
}
