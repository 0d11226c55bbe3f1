/*
 * Shows the post-checkout confirmation screen. The checkout response arrives in the arguments
 * bundle and is handed to OrderConfirmationViewModel, and the data-bound layout reads that view
 * model and routes clicks back to this fragment. Once the view exists, the fragment refreshes the
 * cart, wires the optional feedback row, may start the in-app review flow, collects timeline data
 * and reminder intents, and requests CMS banners whose response fills or hides the banner layout.
 * Done and review-order both finish the host activity and post close-cart and navigate-home
 * signals through CartManager.
 */
package com.zalmelix.android.cxo.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.review.view.ReviewManager
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R as R_cxo
import com.zalmelix.android.cxo.databinding.CxoConfirmationNewBinding
import com.zalmelix.android.cxo.model.TimeLineData
import com.zalmelix.android.cxo.utils.onPageResponseChanged
import com.zalmelix.android.cxo.view.adapters.viewbuilders.TimeLineViewFactory
import com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class OrderConfirmationFragmentNew : BaseFragment(), ClickHandler {

    /**
     * Both view models come from viewModels(), so they are scoped to this fragment and survive
     * configuration changes with it.
     */
    private val confirmViewModel: OrderConfirmationViewModel by viewModels()

    private val tempoViewModel: TempoCMSViewModel by viewModels()

    /**
     * Built in onCreateView and cleared in onDestroy; while it is null, setupTimeLine adds
     * nothing.
     */
    private var timeLineFactory: TimeLineViewFactory? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AppCompatActivity host has its action bar hidden, and nothing in this class
        // shows it again.
        if (context is AppCompatActivity) {
            context.supportActionBar?.hide()
        }
    }

    override fun getInternalTag(): String = TAG

    /**
     * Assigned in onCreateView; touching it earlier throws because it is lateinit.
     */
    lateinit var binding: CxoConfirmationNewBinding

    var tracker: ITracker? = null

    /**
     * Passes the whole arguments bundle on; newInstance stores the response under
     * "EXTRA_CHECKOUT_RESPONSE".
     */
    override fun loadBundleData(bundle: Bundle?) {
        super.loadBundleData(bundle)
        confirmViewModel.setCheckoutData(bundle)
    }

    companion object {
        /**
         * Passed as the extra segment when getTempoBanners builds the shelf variable.
         */
        private const val TEMPO_EXTRA_SEGMENT = "|new_order_confirmation_screen"
        const val ZERO_TOTAL = "0.00"

        /**
         * A null response is still put into the bundle, so the view model receives a null value
         * for that key.
         */
        fun newInstance(checkoutResponse: CheckoutResponse?): OrderConfirmationFragmentNew {
            val orderConfirmationFragmentNew = OrderConfirmationFragmentNew()
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_CHECKOUT_RESPONSE", checkoutResponse)
            orderConfirmationFragmentNew.arguments = bundle
            return orderConfirmationFragmentNew
        }

        const val TAG = "Order confirmation New"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = CxoConfirmationNewBinding.inflate(inflater, container, false)
        // A lifecycle owner lets LiveData expressions in the layout update the views.
        binding.lifecycleOwner = this
        binding.viewmodel = confirmViewModel
        binding.clickHandler = this
        timeLineFactory = TimeLineViewFactory(requireContext(),
            layoutInflater
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so returning to this screen refreshes the cart again.
        CartManager.getInstance().refreshCart()
        CartManager.getInstance().recurringSlotLiveData.postValue(Pair(0, ""))
        setupView()
        setupObservers()
        getTempoBanners()
    }

    private fun setupView() {
        if (CartManager.getInstance().authentication.allowFeedbackOrderConfirmation()) {
            binding.viewReminderRating.ratingContainer.visible()

            // Each button's tag holds its zero-based position, so the first button sends 0 and the
            // tenth sends 9 to launchFeedbackFragment. requireView() is valid here because
            // setupView runs from onViewCreated.
            listOf(
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_one),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_two),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_three),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_four),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_five),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_six),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_seven),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_eight),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_nine),
                requireView().findViewById<AppCompatTextView>(R_cxo.id.rating_bar_ten),

                ).forEachIndexed { index, view ->
                view.tag = index
                view.setOnClickListener {
                    // With no attached activity, the click does nothing.
                    activity?.let { activity ->
                        CartManager.getInstance().checkoutManager.launchFeedbackFragment(
                            activity,
                            confirmViewModel.purchaseOrder?.purchaseOrderId,
                            it.tag as Int
                        )
                    }
                }
            }
        } else {
            binding.viewReminderRating.ratingContainer.gone()
        }

        // Page-view events are sent only when triggerInAppRating actually started the review flow.
        if (triggerInAppRating())
            confirmViewModel.triggerPageViewEvents()
    }

    override fun openTermsCondition() {
        ViewUtil.openWebPage("https://shop.example/terms-and-conditions", context, getInternalTag())
    }

    override fun openWhyTotalDialog() {
        // If the context is not an AppCompatActivity, no dialog is shown.
        val activity = context as? AppCompatActivity ?: return
        val fragmentManager = activity.supportFragmentManager
        val desc = activity.getString(R_cxo.string.order_confirmation_estprice_dialog)
        // Only the top button gets a label and a handler; it dismisses the dialog.
        val dialog = (AsdaAlertDialogVertical.newInstance(
            activity.getString(R_cxo.string.ok),
            null, "", message = desc
        )).apply {
            onTopButtonClick {
                this.dismissIfSafe(this@OrderConfirmationFragmentNew.requireContext())
            }
        }
        dialog.showIfSafe(fragmentManager, requireContext(), getInternalTag())
    }

    override fun doneClicked() {
        finishActivity()
    }

    /**
     * close order confirmation flow
     */
    private fun finishActivity() {
        // close checkout process
        activity?.finish()
        // close cart
        CartManager.getInstance().closeCart.postValue(true)
        // navigate home
        CartManager.getInstance().navigateToHome.postValue(true)
    }

    private fun getTempoBanners() {
        //need shelf data to display the banners.
        tempoViewModel.getConfirmBannerContent(tempoViewModel.getCMSShelfVariable("app_confirmation",
            null, TEMPO_EXTRA_SEGMENT))
    }

    private fun setupObservers() {
        // launchWhenStarted pauses collection while the fragment is below STARTED. The scope
        // belongs to the fragment, not to its view.
        lifecycleScope.launchWhenStarted {
            confirmViewModel.timeLineDataFlow.collect {
                setupTimeLine(it)
            }
        }
        confirmViewModel.reminderIntent.observe(viewLifecycleOwner, Observer { intent ->
            intent?.let {
                // If startActivity throws, for example when nothing can handle the intent, the
                // no-calendar error dialog is shown instead.
                try {
                    activity?.let {
                        it.startActivity(intent)
                    }
                } catch (e: java.lang.Exception) {
                    DialogHelper.displayErrorDialog(getString(R_cxo.string.no_calendar_found),
                        activity,
                        getInternalTag()
                    )
                }
            }
        })

        // On error the banner layout is hidden. The success callback adds nothing beyond what
        // onPageResponseChanged does.
        tempoViewModel.tempoCMSRepository.response.observe(viewLifecycleOwner, Observer {
            onPageResponseChanged("Checkout : Order Confirmation",
                requireContext(),
                it,
                binding.confirmTempoLayout,
                getInternalTag(),
                {
                    // on success
                },
                {
                    // on error
                    binding.confirmTempoLayout.gone()
                })
        })
    }

     /**
      * Each emission appends a new view and never removes earlier ones, so repeated emissions
      * stack timelines in the container.
      */
     internal fun setupTimeLine(timeLineData: TimeLineData) {
        timeLineFactory?.generateTimeLineView(timeLineData, {
            onReviewOrder()
        })?.let {
            binding.layoutTimeLineContainer.addView(it)
        }
    }

    /**
     * direct to order details page when review order button clicked
     */
    override fun onReviewOrder() {
        // The activity is captured before finishActivity, so order details can still be launched
        // from it after finish() has been called.
        activity?.let { _activity ->
            finishActivity()
            CartManager.getInstance().checkoutManager.launchOrderDetails(_activity,
                confirmViewModel.purchaseOrder?.purchaseOrderId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is released here, in onDestroy rather than onDestroyView.
        binding.unbind()
        timeLineFactory = null
    }

    /**
     * Returns true only if the review flow was launched. An amend order returns false at once, and
     * so does a null activity, context or order count. Example: if
     * isValidOrderForInAppReview(minOrderMod, totalOrdersCount) is false, the method reaches the
     * final return false.
     */
    private fun triggerInAppRating(): Boolean {
        if (confirmViewModel.isAmendOrder())
            return false
        activity?.let { _activity ->
            if (AsdaCXOConfig.featureSettingManager.isInAppRatingEnabled(_activity)) {
                // A null count from odsManager stays null through toInt() and skips the review
                // check.
                val totalOrdersCount = AsdaCXOConfig.odsManager.getTotalOrdersCount()?.toInt()
                context?.let { _context ->
                    totalOrdersCount?.let { _totalOrdersCount ->
                        val minOrderMod =
                            SharedPreferencesUtil.getMinOrderMod(_context).toInt()
                        if (tempoViewModel.isValidOrderForInAppReview(minOrderMod,
                                _totalOrdersCount)
                        ) {
                            ReviewManager.triggerInAppReviewFlow(_context)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
