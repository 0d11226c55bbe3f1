/*
 * Hosts the book-slot screen. On first creation it pushes a parent fragment configured from three
 * boolean intent extras, and on a new intent it pops to the root and pushes a fresh one. A loading
 * view is shown during creation and hidden once the fragment is pushed, or at once when state is
 * restored. Other screens call in to push a slot suggestion fragment or to show a recurring-slot
 * booking dialog. A back press reports RESULT_OK.
 */
package com.zalmelix.android.app.bookslotv3.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalmelix.android.R
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotParentFragment
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.slots.recurringslot.view.RecurringSlotBookingDialog
import com.zalmelix.android.slots.recurringslot.view.SlotSuggestionFragment

class BookSlotActivity : AsdaAppCompatActivity() {

    private var mLoader: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.container_fragment)
        mLoader = findViewById(com.zalmelix.android.home.R.id.loading_view)
        mLoader?.visibility = View.VISIBLE

        supportActionBar?.setTitle(R.string.book_slot)
        // The fragment is pushed only on first creation. After recreation the restored fragment
        // manager already holds it, so only the loader is hidden.
        if (savedInstanceState == null) {
            pushBookSlot(false)
        } else {
            mLoader?.visibility = View.GONE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        popToRoot()
        pushBookSlot(true)
    }

    private fun pushBookSlot(replace: Boolean) {
        mLoader?.visibility = View.GONE
        // All three flags default to false when their extras are missing, so a bare intent opens
        // the parent fragment with none of these options set.
        intent?.apply {
            val isExpressBannerClicked = getBooleanExtra(EXTRA_IS_EXPRESS_BANNER_CLICKED, false)
            val switchToCncTab =  getBooleanExtra("switch_to_cnc_tab", false)
            val switchToYourSlots =  getBooleanExtra(YOUR_SLOTS_FRAGMENT,false)
            val bookSlotParentFragment = BookSlotParentFragment.getInstance(
                isExpressBannerClicked, switchToCncTab, switchToYourSlots
            )
            // The second argument is the inverse of replace: it is true on first creation and
            // false when re-pushing after onNewIntent.
            push(bookSlotParentFragment, !replace)
        }
    }

    fun pushSlotSuggestion(slotSuggestionFragment: SlotSuggestionFragment) {
        push(slotSuggestionFragment,true)
    }


    fun openDialog(slotBookingDialog: RecurringSlotBookingDialog) {
        slotBookingDialog.showIfSafe(supportFragmentManager, this)
    }

    override fun onBackPressed() {
        // The result is set before super runs, so it is already in place when the activity
        // finishes.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override val fragmentContainer = R.id.fragment_container

    companion object {
        private const val TAG = "BookSlotActivity"
        const val EXTRA_IS_EXPRESS_BANNER_CLICKED = "is_express_banner_clicked"
        const val EXTRA_IS_RECURRING_SLOT = "is_recurring_slot"
        const val EXTRA_TARGET_TAB = "tab"
        const val YOUR_SLOTS_FRAGMENT = "switch_to_your_slots"

    }
}
