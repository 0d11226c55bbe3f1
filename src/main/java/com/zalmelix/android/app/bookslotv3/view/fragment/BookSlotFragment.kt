/*
 * onViewCreated creates the view model, wires the clicks and lets the subclass fill the header and
 * address. It then registers the observers and fetches the first page if an address is already
 * known. viewSlots starts a view-slot call, and its LiveData answer reaches showSlots, which
 * builds the grid. A tap goes through onGridItemClick and reserve; the reserve LiveData answer
 * updates the cell statuses and opens the confirmation, and a Checkout result finishes the
 * activity. The paging state (isLoading, isFirstPage, isLastPage, currentLastDateTimeStamp and
 * data) lives in the view model and is shared by viewSlots, resetGrid and showSlots.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.ISlotEvents
import com.zalmelix.android.app.bookslotv3.view.activity.DeliveryImpactActivity
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotStatus
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.bookslot.adapter.BookSlotAdapter
import com.zalmelix.android.slots.bookslot.bookslotv3.view.BookSlotGridInterface
import com.zalmelix.android.slots.bookslot.viewmodel.BookSlotViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One tab of the slot screen (home delivery, click and collect or unattended delivery): the address the
 * slots are for, the grid of days and times fetched for it, and the reservation of the slot that is
 * tapped. Each tab says how it finds its address and what its header shows.
 *
 * @param currentView the tab's name, as [ISlotEvents.switchTabsTo] takes it
 */
abstract class BookSlotFragment(private val currentView: String) : BaseFragment(), BookSlotGridInterface {

    /**
     * Created in onViewCreated. Check isViewModelInitialized before reaching it from code that may
     * run earlier.
     */
    lateinit var viewModel: BookSlotViewModel
    var slotEvents: ISlotEvents? = null

    /** False when the customer asked for flexible slots rather than the standard ones. */
    var standardSlotSelected = true
    /**
     * Set by initInfoBannerViews once the view exists. It is null before that, or when the layout
     * has no banner holder.
     */
    var bannerHolder: View? = null
    var closeBannerIcon: View? = null
    /**
     * Replaced each time showSlots builds a grid. The reserve observer attaches it again after
     * changing slot statuses.
     */
    private var gridAdapter: BookSlotAdapter? = null

    /** The cart manager's slot type of this tab: 1 delivery, 2 collection, 3 unattended delivery. */
    val slotType: Int
        get() = when (currentView) {
            "ClickAndCollect" -> 2
            "UnAttendedDeliveryFragment" -> 3
            else -> 1
        }

    abstract fun getCurrentFragmentTitle(context: Context): String
    abstract fun setAddress()
    abstract fun setDeliveryHeaderText()
    abstract fun setExpressInfo()
    abstract fun setExpressAvailable(expressAvailable: Boolean)
    abstract fun setAdditionalCostText()
    abstract fun setUpAsdaPerksView()
    abstract fun handleSlotData()
    abstract fun inflateHeaderView(view: View)
    abstract fun onLocationTypeAddressClicked()
    abstract fun getServiceAddressForTab(): ServiceAddress?

    override fun getInternalTag(): String = currentView

    /**
     * True once onViewCreated has run for this instance. Reading the lateinit property before then
     * would throw.
     */
    fun isViewModelInitialized() = ::viewModel.isInitialized

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_book_slot, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, so each tab keeps its own grid and paging
        // state.
        viewModel = ViewModelProvider(this).get(BookSlotViewModel::class.java)
        viewModel.cxoCartManager = CartManager.getInstance()
        // A snapshot of the cart taken when the view is made. onGridItemClick reads the booked
        // slot from it.
        viewModel.cxoCart = CartManager.getInstance().cartResponse?.data?.cart
        super.onViewCreated(view, savedInstanceState)
        // The grid starts with one column; showSlots sets one column per day.
        view.findViewById<RecyclerView>(R.id.book_slot_grid).layoutManager = GridLayoutManager(context, 1)
        view.findViewById<View>(R.id.book_slot_location_type_address).setOnClickListener { onLocationTypeAddressClicked() }
        view.findViewById<View>(R.id.book_slot_retry_loading_grid_view).setOnClickListener { refreshSlots() }
        view.findViewById<View>(R.id.book_slot_grid_right_button).setOnClickListener { viewSlots() }
        // The subclass hooks run in this order: the header first, then the banners, the texts and
        // the slot data. All of them run before the observers are added and the address is set.
        inflateHeaderView(view)
        initInfoBannerViews()
        setDeliveryHeaderText()
        setAdditionalCostText()
        handleSlotData()
        addLiveDataObservers()
        setAddress()
        // Fetches the first page only when the view model already has an address. A later call to
        // viewSlots falls back to getServiceAddressForTab.
        if (viewModel.serviceAddress != null) viewSlots()
    }

    /** Shows the address the slots are for: first line, town and postcode. */
    open fun setAddress(serviceAddress: ServiceAddress?) {
        // Blank and null parts are dropped. For example, "1 High St", null and "AB1 2CD" show as
        // "1 High St, AB1 2CD", and no parts at all give an empty text.
        view?.findViewById<AppCompatTextView>(R.id.book_slot_location_type_address)?.text =
            listOfNotNull(serviceAddress?.address_line_one, serviceAddress?.city, serviceAddress?.postcode)
                .filter { it.isNotBlank() }.joinToString(", ")
    }

    open fun addLiveDataObservers() {
        // Every view-slot response, success or error, goes through showSlots.
        viewModel.geViewSlotLiveData().observe(viewLifecycleOwner, Observer { showSlots(it) })
        viewModel.getCXOReserveSlotResponseLiveData().observe(viewLifecycleOwner, Observer { response ->
            view?.findViewById<View>(R.id.book_slot_page_loader)?.gone()
            // Success needs both no errors and some data; an empty error list counts as no errors.
            if (response.errors.isNullOrEmpty() && response.data != null) {
                view?.findViewById<View>(R.id.tv_book_slot_error)?.gone()
                view?.findViewById<View>(R.id.book_slot_retry_loading_grid_view)?.gone()
                (parentFragment as? BookSlotParentFragment)?.let {
                    it.setBookedSlotChangedLiveData(true)
                    it.updateNewSlotBooked()
                }
                val booked = viewModel.slotInfoOfReserveCallRequest?.slot_id
                // Marks the reserved slot and frees the slot that was shown as reserved before.
                // With booked id B, cell B becomes RESERVED and an old reserved cell A becomes
                // AVAILABLE; all other cells are untouched.
                viewModel.data.filterIsInstance<SlotInfo>().filter { it.slot_id == booked || it.status == SlotStatus.RESERVED.type }
                    .forEach { it.status = if (it.slot_id == booked) SlotStatus.RESERVED.type else SlotStatus.AVAILABLE.type }
                gridAdapter?.setBookedStartAndEndTime(viewModel.getBookedStartAndEndTime())
                gridAdapter?.setViewingSlotsForBookedSlotAddress(viewModel.viewingSlotsForBookedSlotAddress())
                // Setting the adapter again rebinds every cell, so the changed statuses show.
                view?.findViewById<RecyclerView>(R.id.book_slot_grid)?.adapter = gridAdapter
                openBookSlotConfirmationPage()
            } else {
                showError(getString(R.string.something_went_wrong))
            }
        })
        viewModel.showSlotBannerAfterNewSlotBooked.observe(viewLifecycleOwner, Observer {
            if (it == true) showNewSlotBookedBanner()
        })
    }

    /** Fetches the next days of the grid for the tab's address; [refresh] starts again from the first days. */
    fun viewSlots(refresh: Boolean = false) {
        // A refresh clears the paging state before the checks below, so an earlier last page
        // cannot block it.
        if (refresh) resetGrid()
        // Prefers the address from an earlier response. With no address from either source,
        // nothing is fetched.
        val address = viewModel.serviceAddress ?: getServiceAddressForTab() ?: return
        // Skips the fetch while a request is in flight. A last page only blocks further fetches
        // once a page has been shown.
        if (viewModel.isLoading || (viewModel.isLastPage && !viewModel.isFirstPage)) return
        // Set before the call, so a second tap is ignored until showSlots clears the flag.
        viewModel.isLoading = true
        view?.findViewById<View>(R.id.book_slot_page_loader)?.visible()
        view?.findViewById<View>(R.id.tv_book_slot_error)?.gone()
        // Asks for flexible slots when the standard ones are not chosen. A tab name missing from
        // VIEW_TYPES falls back to home delivery.
        viewModel.makeViewSlotCall(
            Tracker.get(), viewModel.fulfillmentType, GRID_DAYS, GRID_DAYS, address,
            !standardSlotSelected, VIEW_TYPES[currentView] ?: BookSlotViewModel.HOME_DELIVERY
        )
    }

    /** Fetches the grid again from its first days. */
    fun refreshSlots() {
        // Together these have the same effect as viewSlots(refresh = true).
        resetGrid()
        viewSlots()
    }

    /**
     * Returns the paging state to how it was before the first fetch. The adapter is notified so
     * the grid empties at once.
     */
    fun resetGrid() {
        viewModel.isFirstPage = true
        viewModel.isLastPage = false
        viewModel.isLoading = false
        viewModel.currentLastDateTimeStamp = null
        viewModel.data.clear()
        gridAdapter?.notifyDataSetChanged()
    }

    /** Lays the days out as columns: a header row of dates, then one row for each time of day. */
    private fun showSlots(response: ViewSlotResponseV3?) {
        // Cleared first, so that a failed response still allows the next fetch.
        viewModel.isLoading = false
        val root = view ?: return
        root.findViewById<View>(R.id.book_slot_page_loader).gone()
        val data = response?.data
        // An error list with entries fails the page even when data is present. The first error
        // goes to the view model, and its message, or a generic one, is shown.
        if (data == null || !response.errors.isNullOrEmpty()) {
            viewModel.errorSlotEvent.value = response?.errors?.firstOrNull()
            showError(response?.errors?.firstOrNull()?.message ?: getString(R.string.something_went_wrong))
            return
        }
        viewModel.viewSlotData = data
        // Updates the paging state for the next fetch: whether this is the last page, the end date
        // to go on from, and the fact that a page has now been shown.
        viewModel.checkIfItsLastPage(data)
        viewModel.currentLastDateTimeStamp = data.end_date
        viewModel.isFirstPage = false
        // Keeps the first address the server returned; later pages do not replace it.
        data.service_address?.let { if (viewModel.serviceAddress == null) viewModel.serviceAddress = it }
        val days = data.slot_days.orEmpty()
        val grid = ArrayList<Any?>()
        // The grid is row-major with one column per day. It starts with a row of day headers, then
        // holds one cell per day for each slot index.
        days.forEach { grid.add(formatDay(it.slot_date)) }
        // The row count follows the day with the most slots, and shorter days get "" cells. For
        // example, days with 3 and 2 slots give 2 headers plus 3 rows of 2, which is 8 cells.
        val rows = days.maxOfOrNull { it.slots?.size ?: 0 } ?: 0
        for (row in 0 until rows) {
            days.forEach { day ->
                grid.add(day.slots?.getOrNull(row)?.slot_info?.apply {
                    slotDayAccesspointId = day.accesspoint_id
                    slotDayDispenseStoreId = day.dispense_store_id
                    slotDayFulfillStoreId = day.fulfill_store_id
                    slotDayRemoteSiteId = day.remote_site_id
                } ?: "")
            }
        }
        // Replaces the old grid rather than appending to it, so each response shows only its own
        // days.
        viewModel.data.clear()
        viewModel.data.addAll(grid)
        val recycler = root.findViewById<RecyclerView>(R.id.book_slot_grid)
        (recycler.layoutManager as GridLayoutManager).spanCount = days.size.coerceAtLeast(1)
        @Suppress("UNCHECKED_CAST")
        val adapter = BookSlotAdapter(
            requireContext(), viewModel.data as ArrayList<Any>, currentView, this, viewModel.bannerConfig,
            AsdaSlotsConfig.activeDeliveryPass != null
        )
        adapter.setBookedStartAndEndTime(viewModel.getBookedStartAndEndTime())
        adapter.setViewingSlotsForBookedSlotAddress(viewModel.viewingSlotsForBookedSlotAddress())
        adapter.updateEndDateForSlotGrid(viewModel.endDateForHorizon)
        gridAdapter = adapter
        recycler.adapter = adapter
        // The button for the next days shows only while more pages remain.
        root.findViewById<View>(R.id.book_slot_grid_right_button).visibility =
            if (viewModel.isLastPage) View.GONE else View.VISIBLE
        setExpressAvailable(data.service_info?.enable_express == true)
    }

    /** A tapped slot is reserved; replacing a slot already on the trolley is confirmed first. */
    override fun onGridItemClick(itemData: Any?, gridItemViewParent: View?) {
        // Header cells and empty cells are not SlotInfo, so taps on them are ignored.
        val slotInfo = itemData as? SlotInfo ?: return
        val booked = viewModel.cxoCart?.fulfillmentDetails?.slotInfo?.cartSlotId
        // Tapping the booked slot again reserves it straight away, with isSlotBeingUpdated false.
        if (booked.isNullOrBlank() || booked == slotInfo.slot_id) {
            reserve(slotInfo, false)
            return
        }
        val dialog = AsdaAlertDialogVertical.newInstance(
            getString(R.string.yes), getString(R.string.no), getString(R.string.are_you_sure),
            getString(R.string.book_slot_change_confirm)
        )
        // The top button reserves the slot as an update of the booked one.
        dialog.onTopButtonClick(SlotChangeConfirmAction({ reserve(slotInfo, true) }, dialog, this))
        dialog.onBottomButtonClick(SlotChangeDismissAction(dialog, this))
        // The tab name serves as the dialog's fragment tag.
        dialog.show(childFragmentManager, currentView)
    }

    private fun reserve(slotInfo: SlotInfo, isSlotBeingUpdated: Boolean) {
        view?.findViewById<View>(R.id.book_slot_page_loader)?.visible()
        // Click and collect is signalled by slot type 2. The loader shown here is hidden by the
        // reserve observer.
        viewModel.makeCXOReserveCall(
            slotInfo, viewModel.deliveryImpactContinue, viewModel.viewSlotData, viewModel.serviceAddress,
            null, AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId, slotType == 2, isSlotBeingUpdated
        )
    }

    /** The confirmation's "Checkout" (result 4) goes back to what opened the slot screen, which goes on to checkout. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 4) {
            activity?.setResult(resultCode, data)
            activity?.finish()
        }
    }

    /** Opens the booked slot's confirmation, whose result comes back with request code 1. */
    open fun openBookSlotConfirmationPage() {
        // The start and end of the booked slot, read after the reservation succeeded.
        val bookedTime = viewModel.getBookedStartAndEndTime()
        startActivityForResult(
            DeliveryImpactActivity.newIntent(
                requireActivity(), slotType, bookedTime.first, bookedTime.second, "SlotBookedConfPresenter",
                null, !standardSlotSelected, viewModel.slotInfoOfReserveCallRequest?.is_express_slot ?: false
            ), 1
        )
    }

    open fun initInfoBannerViews() {
        bannerHolder = view?.findViewById(R.id.rec_slot_info_banner_holder)
        closeBannerIcon = bannerHolder?.findViewById(R.id.close_icon)
    }

    open fun showNewSlotBookedBanner() {
        showNormalSlotBanner(getString(R.string.your_slot_has_been_updated))
    }

    /** Shows [message] in the tab's info banner. */
    fun showNormalSlotBanner(message: String) {
        bannerHolder?.findViewById<TextView>(R.id.banner_info_text)?.text = message
        bannerHolder?.visible()
    }

    /** Shows the unattended delivery hint when an access point of the address offers unattended slots. */
    fun checkUnattendedAvailability(serviceEligibilityData: ServiceEligibilityData?) {
        // Only the first eligibility entry is checked. Any access point in it with
        // is_unattended_slot true shows the hint, while null data hides it.
        val available = serviceEligibilityData?.data?.service_eligibility?.firstOrNull()?.accesspoint_list
            ?.any { it.service_info?.is_unattended_slot == true } == true
        viewModel.isUnattendedEnabled = available
        view?.findViewById<View>(R.id.unattended_layout)?.visibility = if (available) View.VISIBLE else View.GONE
    }

    private fun showError(message: String) {
        view?.findViewById<AppCompatTextView>(R.id.tv_book_slot_error)?.apply {
            text = message
            visible()
        }
        view?.findViewById<View>(R.id.book_slot_retry_loading_grid_view)?.visible()
    }

    private fun formatDay(date: String?): String = try {
        // Parses the first ten characters as year-month-day and prints the weekday, the day and
        // the short month. Null or unparsable input falls back to the raw string, or to an empty
        // string.
        SimpleDateFormat("EEE, dd MMM", Locale.UK).format(SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(date!!.take(10))!!)
    } catch (e: Exception) {
        date ?: ""
    }

    companion object {
        val SCREEN_NAME = "Book Slot"
        /**
         * Passed for both day-count arguments of the view-slot call.
         */
        private const val GRID_DAYS = 7
        /**
         * Maps tab names to the view model's view types. viewSlots uses home delivery for any name
         * not listed.
         */
        private val VIEW_TYPES = mapOf(
            "HomeDeliveryFragment" to BookSlotViewModel.HOME_DELIVERY,
            "ClickAndCollect" to BookSlotViewModel.CLICK_COLLECT,
            "UnAttendedDeliveryFragment" to BookSlotViewModel.UNATTENDED_DELIVERY
        )
    }
}
