/*
 * Runs the refund request screen for one order. It reads the order id from the launching intent
 * and asks SSRRefundsViewModel to load that order, then fills a RecyclerView adapter and the
 * header details from the refund LiveData. A SearchView filters the adapter. Selections arriving
 * through RefundSelectedItemsProvider and the view model's selectedItemList decide whether the
 * continue button is shown. On continue, typed comments are copied into the view model, and then
 * either RefundSummaryActivity is started or a bulleted dialog lists the invalid items. A blank
 * order id, an empty item list or a view model error opens a dialog that closes the screen.
 */
package com.zalmelix.android.orders.refund.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.bulletspan.ImprovedBulletSpan
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.designlibrary.view.refundProgress.RefundProgressView
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.SSRRefundsViewModel
import com.zalmelix.android.orders.refund.provider.RefundSelectedItemsProvider
import com.zalmelix.android.orders.refund.view.adapter.RequestRefundAdapter
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.openWebPage
import com.zalmelix.android.orders.utils.dip
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse.Item
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse.RefundMode

class SSRRefundsActivity : AppCompatActivity() {
    /**
     * Set to an empty string when the ORDER_ID extra is missing, which setUpViews treats as a page
     * error.
     */
    private lateinit var orderId: String
    private lateinit var adapter: RequestRefundAdapter
    private lateinit var viewModel: SSRRefundsViewModel
    /**
     * Stays false until a response with items arrives, and is forwarded unchanged as the
     * LAST_REFUND extra.
     */
    private var lastRefund = false
    /**
     * Rebuilt on every call to showErrorForInvalidItems, together with invalidItemsErrorText.
     * showBullet reads both, so both must be assigned before any bullet is placed.
     */
    lateinit var invalidItemsListBuilder: SpannableStringBuilder
    lateinit var invalidItemsErrorText: String
    /**
     * Null until the first response with items, and then drives both the REFUND_MODE extra and
     * setupProgressView.
     */
    private var refundMode: ArrayList<RefundMode>? = null
    /**
     * Offset where showBullet starts searching for an item name, set just before each showBullet
     * call.
     */
    private var bulletSearchFrom = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refund_fragment)
        setUpViews()
    }

    private fun setUpViews() {
        title = getString(R.string.ask_for_a_refund)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        orderId = intent.getStringExtra("ORDER_ID") ?: ""
        viewModel = ViewModelProviders.of(this).get(SSRRefundsViewModel::class.java)
        adapter = RequestRefundAdapter(viewModel)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Observers and the contact link are set up before the blank-id check, so they exist even
        // when the early return below skips the buttons, search and touch wiring.
        observeLiveData()
        setContactLink()
        if (orderId.isBlank()) {
            handlePageError()
            return
        }
        // The result comes back through refundOrderLiveData or errorLiveData, which
        // observeLiveData handles.
        viewModel.getRefundOrder(orderId)

        findViewById<SecondaryButtonGreen>(R.id.backButton).setOnClickListener {
            finish()
        }

        findViewById<PrimaryButtonGreen>(R.id.continueButton).setOnClickListener {
            // Runs before the validity check so that comments typed into visible rows reach the
            // view model before the selected items are checked and sent on.
            setComments()
            // event-tracking for click on continue button
            viewModel.triggerRefundContinueClickEvent(
                orderId,
                NotificationManagerCompat.from(this).areNotificationsEnabled()
            )
            if (viewModel.isSelectedItemsValid()) {
                val intent = Intent(this, RefundSummaryActivity::class.java)
                intent.putParcelableArrayListExtra(
                    "SELECTED_ORDER_ITEM",
                    viewModel.getSelectedItemsList()
                )
                intent.putExtra("ORDER_ID", orderId)
                intent.putExtra("LAST_REFUND", lastRefund)
                // REFUND_MODE is only added once a response has supplied a refund mode list.
                refundMode?.let { intent.putParcelableArrayListExtra("REFUND_MODE", it) }
                startActivity(intent)
            } else {
                showErrorForInvalidItems()
            }
        }
        // Hides the keyboard on any touch of the list. Returning false leaves the touch for the
        // RecyclerView to handle as usual.
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { v, _ ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                v.windowToken,
                0
            )
            false
        }

        // The current selection list is emptied and then replaced by the provider's list, and the
        // whole adapter is rebound to show it.
        RefundSelectedItemsProvider.selectedItems.observe(this, { selectedItems ->
            adapter.viewModel.selectedItemList.value?.clear()
            adapter.viewModel.selectedItemList.value = selectedItems
            adapter.notifyDataSetChanged()
        })

        findViewById<SearchView>(R.id.productSearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(searchTerm: String): Boolean {
                // A non-blank term shows the list and filters it. A blank term hides the list,
                // empties the adapter, hides both count texts and, on phones, rewinds the motion
                // layout.
                if (searchTerm.isNotBlank()) {
                    findViewById<RecyclerView>(R.id.recyclerView).visible()
                    filterProducts(searchTerm)
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView).gone()
                    clearDataOnEmptyText()
                    transitToStartStateOnClear()
                }

                val oldStringLength = viewModel.searchTerm.length
                viewModel.searchTerm = searchTerm
                val newStringLength = viewModel.searchTerm.length
                // The search event fires only when the term grows from one character to two, for
                // example typing "m" then "mi". Deleting ("mi" to "m") or pasting a longer term in
                // one step sends nothing.
                if (oldStringLength == 1 && newStringLength == 2) {
                    val listSize =
                        viewModel.refundOrderLiveData.value?.data?.refund?.items?.size
                    // The event is skipped when the loaded response has no items list, and
                    // otherwise carries its size as text.
                    listSize?.let {
                        viewModel.triggerUseRefundSearchEvent(
                            orderId,
                            NotificationManagerCompat.from(this@SSRRefundsActivity)
                                .areNotificationsEnabled(),
                            listSize.toString()
                        )
                    }
                }
                // Returning false keeps the SearchView's default handling of the change.
                return false
            }

            override fun onQueryTextSubmit(query: String) = false
        })

        // A count above zero shows the plural "found" text and hides the reason text. Zero or less
        // shows a no-results message built from the current search term, plus its reason.
        viewModel.noOfProducts.observe(
            this,
            Observer { numOfProducts ->
                if (numOfProducts > 0) {
                    showNumOfProductsFound(numOfProducts)
                } else {
                    showNoProductsFound()
                }
            }
        )
    }

    private fun setupProgressView() {
        // The progress view appears only when the feature flag is on and there are more than one
        // refund modes. A null list counts as zero through orZero, so it stays hidden.
        if (AsdaBaseCoreConfig.featureSettingManager.isRefundMethodPageEnabled(this)) {
            if (refundMode?.size.orZero() > 1) {
                findViewById<RefundProgressView>(R.id.progress_view).visible()
                findViewById<RefundProgressView>(R.id.progress_view).syncProgressState("Start refund request")
            }
        }
    }

    private fun transitToStartStateOnClear() {
        // Does nothing on tablets, or when the root view in the loaded layout is not a
        // MotionLayout.
        if (!RestUtils.isTablet(this)) {
            val rootView = findViewById<View>(R.id.rootView)
            if (rootView is MotionLayout) {
                rootView.transitionToStart()
            }
        }
    }

    /**
     * The text is the heading followed by one formatted statement per invalid item, and the start
     * offset of each statement is recorded. For example, with a 20-character heading and a
     * 35-character first statement, the starts are [20, 55]. Each bullet then attaches inside its
     * own statement, even when two items share a name or a name also appears earlier in the text.
     */
    private fun showErrorForInvalidItems() {
        val builder = StringBuilder()
        builder.append(getString(R.string.error_reason))
        val invalidSelectedItems = viewModel.getInvalidSelectedItems()
        val statementStarts = ArrayList<Int>()
        for (invalidItem in invalidSelectedItems) {
            statementStarts.add(builder.length)
            val errorStatement = getString(R.string.variant_c_error_statement)
            val formattedErrorStatement = String.format(errorStatement, invalidItem.name)
            builder.append(formattedErrorStatement)
        }
        invalidItemsErrorText = builder.toString()
        invalidItemsListBuilder = SpannableStringBuilder(invalidItemsErrorText)

        // statementStarts was filled in the same order as invalidSelectedItems, so the same index
        // addresses both.
        for ((index, invalidItem) in invalidSelectedItems.withIndex()) {
            bulletSearchFrom = statementStarts[index]
            showBullet(invalidItem.name)
        }
        displayErrorAlert(invalidItemsListBuilder)

        // The adapter is rebound at most once, and only when some invalid item has a bad quantity
        // or reason.
        for (invalidItem in invalidSelectedItems) {
            if (!invalidItem.isQtyValid || !invalidItem.isReasonValid) {
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * The bullet is attached to the first character of the item name's first occurrence at or
     * after bulletSearchFrom, the start of that item's own error statement; a name that is not
     * found gives index -1 and setSpan throws.
     */
    private fun showBullet(textToBullet: String) {
        // dip turns 3 and 8 into pixel sizes for this screen's density.
        val bulletSpan = ImprovedBulletSpan(dip(3, this), dip(8, this))
        val bulletStart = invalidItemsErrorText.indexOf(textToBullet, bulletSearchFrom)
        invalidItemsListBuilder.setSpan(
            bulletSpan,
            bulletStart,
            bulletStart + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun showNumOfProductsFound(numOfProducts: Int) {
        // getQuantityString picks the plural form from numOfProducts and also uses it as the
        // format argument, so 1 and 5 produce different wordings.
        findViewById<TextView>(R.id.productsFoundTv).text =
            resources.getQuantityString(
                R.plurals.products_found,
                numOfProducts,
                numOfProducts
            )
        findViewById<TextView>(R.id.productsFoundTv).visible()
        findViewById<TextView>(R.id.noProductsFoundTv).gone()
    }

    private fun showNoProductsFound() {
        findViewById<TextView>(R.id.productsFoundTv).text =
            String.format(getString(R.string.no_products_found), viewModel.searchTerm.toString())
        findViewById<TextView>(R.id.noProductsFoundTv).text = getString(R.string.no_products_found_reason)
        findViewById<TextView>(R.id.productsFoundTv).visible()
        findViewById<TextView>(R.id.noProductsFoundTv).visible()
    }

    private fun clearDataOnEmptyText() {
        // The adapter is cleared by handing it a new, empty mutable list.
        adapter.clearData(emptyList<Item>().toMutableList())
        findViewById<TextView>(R.id.productsFoundTv).gone()
        findViewById<TextView>(R.id.noProductsFoundTv).gone()
    }

    private fun filterProducts(searchTerm: String) {
        // Filtering goes through the adapter's Filter, and the list updates when that filter
        // publishes its results.
        adapter.filter.filter(searchTerm)
    }

    /**
     * Unlike handlePageError, the OK button here only dismisses the dialog and the screen stays
     * open. Back or an outside tap cannot dismiss it.
     */
    private fun displayErrorAlert(errorText: Spanned) {
        val rightButtonText = getString(R.string.ok)
        val dialog = AsdaAlertDialog.newInstance(
            null, rightButtonText, errorText
        )
        dialog.onRightButtonClick {
            dialog.dismiss()
        }
        dialog.isCancelable = false
        dialog.showIfSafe(supportFragmentManager, this)
    }

    /*
    adding comments on product if user has entered
     */
    private fun setComments() {
        // Only rows that are currently bound have a view holder. For other rows the safe-call
        // chain yields null, and null.toString() gives the text "null", which the check below
        // discards. Comments in rows scrolled off screen are therefore not collected here.
        for ((position, value) in adapter.data.withIndex()) {
            if (value is Item) {
                val viewHolder = findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)
                val comment = viewHolder?.itemView
                    ?.findViewById<EditText>(R.id.commentET)
                    ?.text.toString()

                if ((comment.isNotEmpty()) && comment != "null") {
                    viewModel.addComment(comment, value)
                }
            }
        }
    }

    /**
     * The clickable span covers characters 38 up to, but not including, 48 of the string resource.
     * That range must fall on the link words and inside the string, or setSpan throws. A click
     * sends a contact event and then opens the help page.
     */
    private fun setContactLink() {
        val refundDescText = getString(R.string.not_charged_varianta_text)
        val spannableStr = SpannableString(refundDescText)
        val linkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.triggerContactUsClickEvent(orderId)
                openWebPage("https://help-centre.example/app/contact")
            }

            // Overriding without calling super drops the default underline, so only the link
            // colour is applied.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = (ContextCompat.getColor(applicationContext, R.color.nutrition_note_link))
            }
        }
        spannableStr.setSpan(
            linkSpan, 38,
            48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        findViewById<TextView>(R.id.contactTitleTV).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.contactTitleTV).text = spannableStr
    }

    /*
     callback on livedata updation
     */
    private fun observeLiveData() {
        // A response with items hides the spinner, stores the flag and modes, empties both
        // selection lists, fills the adapter, and then evaluates the progress view. An empty or
        // null item list shows the page error instead. Header details are set in both cases.
        viewModel.refundOrderLiveData.observe(this) { response ->
            val items = response.data?.refund?.items
            if (!items.isNullOrEmpty()) {
                findViewById<ProgressBar>(R.id.progressBar).gone()
                val itemsList = response.data?.refund?.items
                lastRefund = response.data?.refund?.isLastRefund.orFalse()
                // The cast requires the parsed refund mode list to be an ArrayList or null.
                refundMode = response.data?.refund?.refundMode as ArrayList<RefundMode>?
                viewModel.selectedItemList.value?.clear()
                RefundSelectedItemsProvider.selectedItems.value?.clear()
                updateAdapter(itemsList)
                setupProgressView()
            } else {
                handlePageError()
            }
            setOrderContextDetails(response)
        }

        // Any error emission shows the same closing dialog as a missing order or an empty item
        // list.
        viewModel.errorLiveData.observe(this) {
            handlePageError()
        }

        // Continue is shown when at least one selected item has a non-empty reason code, a
        // non-zero quantity, a valid BB date and a valid comment. When comments are required, that
        // item also needs a non-empty comment. An empty list hides the button.
        viewModel.selectedItemList.observe(this) { list ->
            var isContinueLTEnabled = false
            for (selectedItem in list) {
                if ((selectedItem.reasonCode.isNotEmpty()) &&
                    (selectedItem.quantityToRefund != 0) &&
                    (selectedItem.isBBDateValid) &&
                    (selectedItem.isCommentValid)
                ) {
                    if (viewModel.isCommentsRequired) {
                        if (selectedItem.comment.isNotEmpty()) {
                            isContinueLTEnabled = true
                            break
                        }
                    } else {
                        isContinueLTEnabled = true
                        break
                    }
                }
            }
            if (isContinueLTEnabled) {
                findViewById<PrimaryButtonGreen>(R.id.continueButton).visible()
            } else {
                findViewById<PrimaryButtonGreen>(R.id.continueButton).gone()
            }
        }
    }

    /*
    error warning alert on error/no item found
     */
    private fun handlePageError() {
        // The dialog cannot be cancelled, and its OK button both dismisses it and finishes the
        // activity.
        findViewById<ProgressBar>(R.id.progressBar).gone()
        val rightButtonText = getString(R.string.ok)
        val errorText = getString(R.string.oops_error)
        val alertDialog = AsdaAlertDialog.newInstance(null, rightButtonText, errorText)
        alertDialog.onRightButtonClick {
            alertDialog.dismiss()
            finish()
        }
        alertDialog.isCancelable = false
        alertDialog.showIfSafe(supportFragmentManager, this)
    }

    /*
     display code for time, amount and date views
     */
    private fun setOrderContextDetails(response: RefundOrderResponse) {
        // A missing refund block hides both containers. Otherwise the date and amount containers
        // are each hidden independently when their value is null.
        response.data?.refund?.let {
            val orderDate = response.data?.refund?.deliveryDay
            if (orderDate != null) {
                findViewById<ConstraintLayout>(R.id.orderDateContainer).visible()
                findViewById<TextView>(R.id.deliveryDateTV).text = orderDate
                findViewById<TextView>(R.id.slotTimeTV).text =
                    getString(
                        R.string.refund_to_text,
                        response.data?.refund?.slotStartTime,
                        response.data?.refund?.slotEndTime
                    )
            } else {
                findViewById<ConstraintLayout>(R.id.orderDateContainer).gone()
            }
            val orderAmount = response.data?.refund?.orderAmount
            if (orderAmount != null) {
                findViewById<ConstraintLayout>(R.id.orderAmountContainer).visible()
                findViewById<TextView>(R.id.totalAmountTV).text =
                    getString(R.string.order_total_amount, orderAmount)
            } else {
                findViewById<ConstraintLayout>(R.id.orderAmountContainer).gone()
            }
        } ?: run {
            findViewById<ConstraintLayout>(R.id.orderDateContainer).gone()
            findViewById<ConstraintLayout>(R.id.orderAmountContainer).gone()
        }
    }

    /*
    setup adapter for new data
     */
    private fun updateAdapter(items: List<Item>?) {
        // The search label and field are only revealed once a response with items has arrived.
        setUpSearch()
        items?.let {
            // swapData receives a fresh empty list as its first argument and a mutable copy of the
            // items.
            adapter.swapData(emptyList<Item>().toMutableList(), it.toMutableList())
        }
    }

    /*
    clicking on back/up arrow on toolbar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /*
     move focus to the root view on activity resume
     */
    override fun onResume() {
        super.onResume()
        // Moves focus onto the root view each time the screen resumes, taking it away from any
        // input inside.
        findViewById<View>(R.id.rootView).requestFocus()
    }

    /*
    setup search view
     */
    private fun setUpSearch() {
        findViewById<TextView>(R.id.findItemTV).visible()
        findViewById<SearchView>(R.id.productSearchView).visible()
    }

    /*
    close keyboard on activity onPause
     */
    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen loses the foreground.
        ViewUtil.hideKeyboard(findViewById<View>(R.id.rootView))
    }
}
