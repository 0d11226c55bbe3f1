/*
 * Hosts three slot-booking tabs (home delivery, click-and-collect and your slots) in a pager
 * driven by a ScalableTabLayout, and acts as the shared hub for them. The child fragments receive
 * this fragment and read or post LiveData through the accessors below, all of which live in the
 * fragment-scoped view model. Arguments written by getInstance choose the starting tab and the
 * express and click-and-collect flags. Page changes turn into reload signals for the tabs.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.R
import com.zalmelix.android.app.bookslotv3.adapter.BookSlotParentAdapter
import com.zalmelix.android.app.recurringslot.RecurringSlotDetailsFragment
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.ISlotEvents
import com.zalmelix.android.slots.bookslot.bookslotv3.view.CustomViewPager
import com.zalmelix.android.app.bookslotv3.viewmodel.BookSlotParentViewModel

class BookSlotParentFragment : BaseFragment(), ISlotEvents {

    /**
     * Set by updateNewSlotBooked and cleared on the next page selection, where it becomes one
     * reloadSlotsAfterBooking emission; a booking therefore triggers a slot refresh only once the
     * user changes tab.
     */
    private var newSlotBooked: Boolean = false
    /**
     * Assigned in onCreate, so every accessor below throws if it is called before then.
     */
    lateinit var viewModel: BookSlotParentViewModel

    override fun getInternalTag(): String {
        return TAG
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun isParentFragment(): Boolean {
        return true
    }

    /**
     * Back first closes a page that a tab pushed over the tabs (fragment_container), such as the
     * recurring slots FAQs, and shows that tab again.
     */
    override fun onBackPressed(): Boolean {
        // popBackStackImmediate returns false when the child back stack is empty, and the event
        // then goes to the base handling; otherwise a page was removed and the tab's action bar
        // has to be restored.
        if (!childFragmentManager.popBackStackImmediate()) return super.onBackPressed()
        setupActionBar()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(BookSlotParentViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_book_slot_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager(view)
    }

    override fun onResume() {
        super.onResume()
        setupActionBar()
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.book_slot)
    }

    /**
     * Each of the three argument flags is false when its key or the whole bundle is missing.
     */
    private fun setupViewPager(view: View) {
        val viewPager = view.findViewById<CustomViewPager>(R.id.book_slot_view_pager)
        val isExpressBtnClicked: Boolean
        val openCncTab: Boolean
        var openYourSlotsScreen = false
        if (arguments != null) {
            isExpressBtnClicked = if(arguments!!.containsKey(IS_EXPRESS_BANNER_CLICKED)){
                arguments!!.getBoolean(IS_EXPRESS_BANNER_CLICKED)
            }else false
            openCncTab = if(arguments!!.containsKey(SWITCH_TO_CNC_TAB)){
                arguments?.getBoolean(SWITCH_TO_CNC_TAB)?:false
            }else false
            openYourSlotsScreen = if(arguments!!.containsKey(SWITCH_YOUR_SLOTS_FRAGMENT)){
                arguments?.getBoolean(SWITCH_YOUR_SLOTS_FRAGMENT)?:false
            }else false
        }
        else {
            isExpressBtnClicked = false
            openCncTab = false
        }
        // Without a context the pager gets no adapter and no initial reload, but the tab layout is
        // still wired to it.
        if (context != null) {
            // The index constants in the companion have to match the order in which this adapter
            // presents the three pages.
            viewPager.adapter = BookSlotParentAdapter(
                    childFragmentManager,
                    BookSlotHomeDeliveryFragment.createInstance(this),
                    BookSlotClickNCollectFragment.createInstance(
                        this,
                        isExpressBtnClicked,
                        openCncTab
                    ),
                RecurringSlotDetailsFragment.newInstance(),
                requireContext()
            )
            // A limit equal to the page count (3 here) keeps every page alive, so switching tabs
            // never tears one down; it is 0 when there is no adapter.
            viewPager.offscreenPageLimit = viewPager.adapter?.count?: 0
            // Requests the first load of reserved slots before any page change happens.
            viewModel.reloadReservedSlots.value = true
        }
        viewPager.setPagingEnabled(false)
        // setupWithViewPager creates one tab per adapter page and keeps tab selection and pager
        // position in step, which switchTabsTo relies on.
        requireView().findViewById<ScalableTabLayout>(R.id.tab_layout).apply {
            setupWithViewPager(viewPager)
        }

        if (openYourSlotsScreen) {
            viewPager.currentItem = YOUR_SLOT_INDEX
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Any page change consumes the flag, whichever tab is selected.
                if (newSlotBooked) {
                    viewModel.reloadSlotsAfterBooking.value = true
                    newSlotBooked = false
                }
                // The your-slots page reloads every time it is selected, for example when moving
                // from index 0 to 2.
                if (position == YOUR_SLOT_INDEX) {
                    viewModel.reloadReservedSlots.value = true
                }
            }
        })
    }

    /**
     * Selecting the tab moves the pager through the tab link and so fires onPageSelected; unknown
     * strings are ignored, and requireView throws if there is no view.
     */
    override fun switchTabsTo(destinationSlotFragmentType: String) {
        when (destinationSlotFragmentType) {
            "HomeDeliveryFragment" -> requireView().findViewById<ScalableTabLayout>(R.id.tab_layout).apply {
                getTabAt(HOME_DELIVERY_INDEX)?.select()
            }
            "ClickAndCollect" -> requireView().findViewById<ScalableTabLayout>(R.id.tab_layout).apply {
                getTabAt(CNC_INDEX)?.select()
            }
            "UnAttendedDeliveryFragment" -> requireView().findViewById<ScalableTabLayout>(R.id.tab_layout).apply {
                getTabAt(YOUR_SLOT_INDEX)?.select()
            }
        }
    }

    fun getBookedSlotChangedLiveData(): MediatorLiveData<Boolean> {
        return viewModel.hasBookedSlotChanged
    }

    fun getReloadChangedLiveData(): LiveData<Boolean> {
        return viewModel.reloadReservedSlots
    }

    fun reloadSlotsAfterBookingLiveData(): LiveData<Boolean> {
        return viewModel.reloadSlotsAfterBooking
    }


    /**
     * postValue can be called from any thread; observers get the value later on the main thread,
     * and rapid calls keep only the last value.
     */
    fun setBookedSlotChangedLiveData(hasChanged: Boolean) {
        viewModel.hasBookedSlotChanged.postValue(hasChanged)
    }

    fun showRecurringBanner(date: String?) {
        viewModel.showRecurringBanner.postValue(date)
    }

    fun getRecurringBannerObserver() : LiveData<String> {
        return viewModel.showRecurringBanner
    }

     fun updateNewSlotBooked() {
        newSlotBooked = true
    }
    /**
     * Does nothing when the view is not created; setting currentItem fires the page listener just
     * as a tab tap does.
     */
    fun moveToHomeDelivery() {
        view?.findViewById<CustomViewPager>(R.id.book_slot_view_pager)?.currentItem = HOME_DELIVERY_INDEX
    }

    fun moveToCnCDelivery() {
        view?.findViewById<CustomViewPager>(R.id.book_slot_view_pager)?.currentItem = CNC_INDEX
    }

    fun moveToYourSlots() {
        view?.findViewById<CustomViewPager>(R.id.book_slot_view_pager)?.currentItem = YOUR_SLOT_INDEX
    }


    companion object {
        const val TAG = "BookSlotParentFragment"
        const val SWITCH_TO_CNC_TAB = "switch_to_cnc_tab"
        private const val SWITCH_YOUR_SLOTS_FRAGMENT = "switch_to_your_slots"
        const val IS_EXPRESS_BANNER_CLICKED = "express_banner_clicked"
        private const val HOME_DELIVERY_INDEX = 0
        private const val CNC_INDEX = 1
        private const val YOUR_SLOT_INDEX = 2
        /**
         * maxItemReachedExpress is stored under SWITCH_TO_CNC_TAB, so it becomes openCncTab in
         * setupViewPager. openYourSlotsScreen has no default, so callers that skip the earlier
         * parameters must name it.
         */
        fun getInstance(expressBannerClicked: Boolean = false, maxItemReachedExpress: Boolean = false, openYourSlotsScreen : Boolean): BookSlotParentFragment {
            return BookSlotParentFragment().apply {
                val args = Bundle()
                args.putBoolean(IS_EXPRESS_BANNER_CLICKED, expressBannerClicked)
                args.putBoolean(SWITCH_TO_CNC_TAB, maxItemReachedExpress)
                args.putBoolean(SWITCH_YOUR_SLOTS_FRAGMENT, openYourSlotsScreen)
                arguments = args
            }
        }
    }
}
