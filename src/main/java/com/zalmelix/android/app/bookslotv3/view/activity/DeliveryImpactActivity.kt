/*
 * Shows one delivery-impact step, chosen by the fragment tag extra, and chains the recipe and
 * unavailable-item steps together. Each of those fragments gets an observer that, on success,
 * pushes the next step whose list in the DeliveryImpact is non-empty, or else finishes through
 * setResult. The order is unavailable recipes, then recipes with missing ingredients, then
 * price-changed, promo-changed or delisted items. The amend flag, amend operation and order read
 * in onCreate are shared state: they choose the unavailable-items variant and fill the result
 * intent. The companion newIntent overloads build the intent for each entry point.
 */
package com.zalmelix.android.app.bookslotv3.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zalmelix.android.R
import com.zalmelix.android.app.bookslot.SlotBookedConfirmationFragment
import com.zalmelix.android.app.recurringslot.RecurringSlotDetailsFragment
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.deliveryimpact.view.fragment.CXOUnavailableItemsFragment
import com.zalmelix.android.recipes.view.fragments.ImpactedRecipeListFragment
import com.zalmelix.android.recipes.view.fragments.UnavailableRecipesFragment
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityInfo
import io.reactivex.observers.ResourceSingleObserver

/**
 * This is the key under which setResult returns the order. setResult writes the same literal
 * string.
 */
const val RESULT_ORDER = "RESULT_ORDER"

/**
 * Shows the delivery impact screen chosen by the fragment tag extra.
 */
class DeliveryImpactActivity() : AsdaAppCompatActivity() {

    /**
     * Holds the last unavailable-items fragment pushed. It is replaced each time
     * pushUnavailableFragmentForCXO runs.
     */
    private var cxoUnavailableFragment: CXOUnavailableItemsFragment? = null

    /**
     * When true, the unavailable-items list is built without the cart map and gets the preview
     * title.
     */
    private var previewAmend = false
    /**
     * This value is echoed back in the result intent. It stays empty when the extra is absent.
     */
    private var amendOperation: String = ""
    /**
     * This order is returned under RESULT_ORDER and is null when the intent carries no order.
     */
    private var viewOrder: ViewOrderResponse.Order? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragments are not restored: the observers that carry their results are set where
        // they are pushed, so the screen is pushed again from the intent below.
        super.onCreate(null)

        setContentView(R.layout.container_fragment)
        // The loader is hidden again at the start of pushImpactedFragment, within this same
        // onCreate call.
        findViewById<View>(R.id.loading_view).visibility = View.VISIBLE

        intent?.let {
            previewAmend = it.getBooleanExtra("PREVIEW_AMEND", false)
        }


        intent?.let {
            it.getStringExtra("Amend Operation")?.let { op ->
                amendOperation = op
            }
        }

        viewOrder = intent?.getParcelableExtra("ORDER_TO_BE_AMENDED")
        pushImpactedFragment(intent)

    }

    private fun pushImpactedFragment(intent: Intent?) {
        findViewById<View>(R.id.loading_view).visibility = View.GONE

        val deliveryImpact = intent?.getParcelableExtra<DeliveryImpact>(DELIVERY_IMPACT)


        // A tag must match one of these literals exactly. A null or unknown tag pushes nothing and
        // leaves an empty container.
        when (intent?.getStringExtra(EXTRA_FRAGMENT_TAG)) {
            "PreviewBookSlotPres-er" -> pushUnavailableFragmentForCXO(deliveryImpact)
            "RecurringSlotDetailsFragment" -> pushEditRecurringSlotsPresenter()
            "SlotBookedConfPresenter" ->
                pushSlotBookedConfirmationPresenter(
                    intent?.getParcelableExtra(SUBSCRIPTION_ELIGIBILITY_INFO),
                    intent?.getStringExtra(EXTRA_START_DATE),
                    intent?.getStringExtra(
                        EXTRA_END_DATE
                    )
                )
            "UnavailableRecipesFrag" -> pushUnavailableRecipesFragmentCXO(deliveryImpact)
            "ImpactedRecipesFragment" -> pushImpactedRecipesFragmentCXO(deliveryImpact)
        }
    }

    /**
     * This is the first step of the chain. For example, take an impact with two unavailable
     * recipes, no ingredient-missing recipes and one price change. After this fragment succeeds,
     * the unavailable-items step is pushed. If all the later lists are empty, setResult finishes
     * the activity instead.
     */
    private fun pushUnavailableRecipesFragmentCXO(
            deliveryImpact: DeliveryImpact?
    ) {
        val unavailableRecipes =
                UnavailableRecipesFragment.newInstance(deliveryImpact?.unavailableRecipes)
        unavailableRecipes.subscribe(object : ResourceSingleObserver<Boolean>() {
            override fun onSuccess(t: Boolean) {
                when {
                    // isNullOrEmpty treats a null impact and a null list alike, so a null
                    // deliveryImpact goes straight to setResult.
                    !deliveryImpact?.ingredientsUnavailableRecipes.isNullOrEmpty() -> pushImpactedRecipesFragmentCXO(
                            deliveryImpact
                    )
                    !deliveryImpact?.priceChangedItems.isNullOrEmpty() || !deliveryImpact?.promoChangedItems.isNullOrEmpty()
                            || !deliveryImpact?.delistedItems.isNullOrEmpty() -> pushUnavailableFragmentForCXO(
                            deliveryImpact
                    )
                    else -> {
                        setResult()
                    }
                }
                // The subscription is disposed once the single result is handled. onError only
                // disposes, so the screen stays open and no result is set.
                dispose()
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })
        // The first step pushes with false, while the later steps push with true.
        push(unavailableRecipes, false)
    }


    internal fun pushImpactedRecipesFragmentCXO(deliveryImpact: DeliveryImpact?) {
        // When ingredientsUnavailableRecipes is null, no fragment is created, subscribe is skipped
        // and push receives null.
        val ingredientsUnavailableRecipes = deliveryImpact?.ingredientsUnavailableRecipes?.let {
            ImpactedRecipeListFragment.newInstance(it)
        }
        ingredientsUnavailableRecipes?.subscribe(object : ResourceSingleObserver<Boolean>() {
            override fun onSuccess(t: Boolean) {
                when {
                    // This is the same test as in the unavailable recipes step without the
                    // ingredients check, so this step never leads back to itself.
                    !deliveryImpact?.priceChangedItems.isNullOrEmpty() || !deliveryImpact?.promoChangedItems.isNullOrEmpty()
                            || !deliveryImpact?.delistedItems.isNullOrEmpty() -> pushUnavailableFragmentForCXO(
                            deliveryImpact
                    )
                    else -> {
                        setResult()
                    }
                }
                dispose()

            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })
        push(ingredientsUnavailableRecipes, true)
    }

    internal fun pushUnavailableFragmentForCXO(deliveryImpact: DeliveryImpact?) {
        // The preview-amend variant passes true where the other variant passes the current cart
        // item map. Both use the same impact items and star-product flag, with a null flag read as
        // false.
        cxoUnavailableFragment = if (previewAmend) {
            CXOUnavailableItemsFragment.newInstance(
                CXOUtils.getDeliveryImpactItems(deliveryImpact),
                true,
                deliveryImpact?.hasStarProduct.orFalse()
            )
        } else {
            // The cart map is read from the CartManager singleton at the moment the fragment is
            // built.
            val cartItemMap = CartManager.getInstance().cartItemMap
            CXOUnavailableItemsFragment.newInstance(
                CXOUtils.getDeliveryImpactItems(deliveryImpact),
                cartItemMap,
                deliveryImpact?.hasStarProduct.orFalse()
            )
        }
        cxoUnavailableFragment?.subscribe(object : ResourceSingleObserver<Boolean>() {
            override fun onSuccess(t: Boolean) {
                // Only a true result finishes the activity. A false result leaves the screen open,
                // and onSuccess does not dispose here.
                if (t) {
                    setResult()
                }
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        })

        push(cxoUnavailableFragment, true)
        if (previewAmend) {
            setTitleAndBackArrow(R.string.changes_to_preview_title)
        } else {
            setTitleAndBackArrow(R.string.changes_to_trolley)
        }
    }


    /**
     * finish() runs after super, so back leaves the activity even when super only pops a fragment.
     * No result is set on this path.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun pushSlotBookedConfirmationPresenter(
        info: SubscriptionEligibilityInfo?,
        startDate: String?,
        endDate: String?
    ) {
        // The slot type defaults to 1 and the flex and express flags default to false when absent.
        // The first argument is passed as null.
        intent?.apply {
            val fragment = SlotBookedConfirmationFragment.newInstance(
                null, getIntExtra(
                    CART_MANAGER_SLOT_TYPE, 1
                ), startDate, endDate, info, getBooleanExtra(IS_FLEX_SLOT, false),
                getBooleanExtra(IS_EXPRESS_SLOT, false)
            )
            // The qualifier makes the activity's push explicit inside the Intent-scoped apply
            // block.
            this@DeliveryImpactActivity.push(fragment)
        }
    }

    private fun pushEditRecurringSlotsPresenter() {
        push(RecurringSlotDetailsFragment.newInstance())
    }

    override val fragmentContainer = R.id.fragment_container

    companion object {

        const val TAG = "DeliveryImpactActivity"
        const val RESERVE_SLOT_V3_RESPONSE = "reserve_slot_v3_response"
        const val DELIVERY_IMPACT = "DELIVERY_IMPACT"
        const val EXTRA_START_DATE = "extra_start_date"
        const val EXTRA_END_DATE = "extra_end_date"
        const val EXTRA_FRAGMENT_TAG = "fragment_tag"
        const val REQUEST_CODE = 1
        const val SUBSCRIPTION_ELIGIBILITY_INFO = "subscription_eligibility_info"
        const val CART_MANAGER_SLOT_TYPE = "cart_manager_slot_type"
        const val IS_FLEX_SLOT = "isFlexSlot"
        const val IS_EXPRESS_SLOT = "isExpressSlot"


        /**
         * Each overload writes EXTRA_FRAGMENT_TAG, which pushImpactedFragment matches against its
         * tag literals.
         */
        fun newIntent(
            context: Context, deliveryImpact: DeliveryImpact?, fragmentTag: String?
        ): Intent {
            val intent = Intent(context, DeliveryImpactActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
                putExtra(DELIVERY_IMPACT, deliveryImpact)
            }
            return intent
        }

        fun newIntent(
            context: Context, reserveSlotResp3: ReserveSlotResponseV3, fragmentTag: String?
        ): Intent {
            // The reserve response is stored under RESERVE_SLOT_V3_RESPONSE next to the tag.
            val intent = Intent(context, DeliveryImpactActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
                putExtra(RESERVE_SLOT_V3_RESPONSE, reserveSlotResp3)
            }
            return intent
        }

        fun newIntent(
            context: Context,
            cartManagerSlotType: Int,
            startDate: String?,
            endDate: String?,
            fragmentTag: String?,
            subscriptionEligibilityInfo: SubscriptionEligibilityInfo? = null,
            isFlexSlot: Boolean = false,
            isExpressSlot: Boolean = false
        ): Intent {
            val intent = Intent(context, DeliveryImpactActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
                putExtra(CART_MANAGER_SLOT_TYPE, cartManagerSlotType)
                putExtra(EXTRA_START_DATE, startDate)
                putExtra(EXTRA_END_DATE, endDate)
                putExtra(IS_FLEX_SLOT, isFlexSlot)
                putExtra(IS_EXPRESS_SLOT, isExpressSlot)
                // The eligibility extra is written only when it is non-null. A reader gets null
                // for it in either case.
                if (subscriptionEligibilityInfo != null) putExtra(SUBSCRIPTION_ELIGIBILITY_INFO, subscriptionEligibilityInfo)
            }
            return intent
        }

        /**
         * This overload suits tags that need no data, such as "RecurringSlotDetailsFragment".
         */
        fun newIntent(context: Context, fragmentTag: String?): Intent {
            val intent = Intent(context, DeliveryImpactActivity::class.java).apply {
                putExtra(EXTRA_FRAGMENT_TAG, fragmentTag)
            }
            return intent
        }
    }


    /**
     * Ends the flow by returning RESULT_OK with the order and amend operation, then finishing.
     * Each chain step calls it when nothing further is left to show. This no-argument overload
     * delegates to the framework's setResult(int, Intent).
     */
    internal fun setResult() {
        val data = Intent()
        data.putExtra("RESULT_ORDER", viewOrder)
        data.putExtra("Amend Operation", amendOperation)
        setResult(RESULT_OK, data)
        finish()
    }

}
