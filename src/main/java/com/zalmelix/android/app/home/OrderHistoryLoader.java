/*
 * Fetches the user's orders through OrderManager, filters and orders them, and shows them as
 * swipeable cards in a ViewPager with a row of dot indicators. onStart requests an update, and
 * onLoad starts a fetch whose callback merges local and SDK orders, hands them to onLoadFinish and
 * then notifies OrderEvents. onUpdate drops delivery pass purchases and groups the rest into
 * today, upcoming and past. It then builds a fresh OrderPagerAdapter, which filters again, puts
 * checkin-eligible orders first and caps the list at ten. Finally onUpdate rebuilds the dots and
 * may jump to a pending order. setContent must supply the pager first, since onUpdate draws
 * nothing while mViewPager is null.
 */
package com.zalmelix.android.app.home;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmelix.android.R;
import com.zalmelix.android.app.cnc.CheckInCoachMark;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.model.LastmileCardModel;
import com.zalmelix.android.app.model.OrderShopModel;
import com.zalmelix.android.app.model.WismoCardModel;
import com.zalmelix.android.app.view.HomeCardOrderViewPager;
import com.zalmelix.android.databinding.HomeCardLastmileBinding;
import com.zalmelix.android.databinding.HomeCardOrderShopBinding;
import com.zalmelix.android.databinding.HomeCardWismoBinding;
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager;
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager;
import com.zalmelix.android.lastmile.MockLastMileCheckinManager;
import com.zalmelix.android.lastmile.USGRLastMileCheckinManager;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves both as the loader for the order list and as the pager's page change listener, so it can
 * keep the highlighted dot in step with swipes.
 */
public class OrderHistoryLoader extends AsdaLoader<ArrayList<ViewOrderResponse.Order>> implements ViewPager.OnPageChangeListener {

    /**
     * Cap applied in OrderPagerAdapter.setOrders; for example, 14 orders leave 10 pages.
     */
    private static final int MAXIMUM_ORDERS = 10;

    private AsdaActivity mContext;
    @Nullable
    private HomeCardOrderViewPager mViewPager;
    private OrderPagerAdapter mPagerAdapter;
    @Nullable
    private ViewGroup mIndicators;
    private OrderEvents mOrderEvents;
    /**
     * Order id to jump to once the next update has built the pager; a page selection clears it.
     */
    private String mPendingWismoOrder;
    public final ObservableBoolean mIsOrdersLoading = new ObservableBoolean(true);
    public final ObservableBoolean mShowDotIndicator = new ObservableBoolean(false);
    /**
     * Last page index reported by onPageSelected; initPagerIndicator reuses it so the same dot
     * stays lit after a rebuild.
     */
    private int mSelectedOrderIndex = 0;

    /**
     * Day windows passed to Utils.isWithinRange by checkCancelledExpiredOrder and by
     * checkDeliveredExpiredOrder below.
     */
    static final int CANCELLED_EXPIRATION_DAYS = 15;
    static final int DELIVERED_COLLECTED_EXPIRATION_DAYS = 30;
    // slotDate is an ISO date such as "2024-03-05T00:00:00.000"; only its day part is read.
    private static final String SLOT_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * One callback instance is reused for every fetch, so onDestroy can unregister exactly this
     * object.
     */
    private OrderManager.Callback mFetchOrdersCallback = new OrderManager.Callback() {
        @Override
        public void onFinished(int loadType, int status, List<ViewOrderResponse.Order> fetchedLocalOrders,
                                                List<ViewOrderResponse.Order> fetchedSdkOrders) {

            // Local orders come first, then SDK orders; building a new ArrayList is what makes the
            // cast on the next call hold.
            List<ViewOrderResponse.Order> allOrders = new ArrayList<>(fetchedLocalOrders);
            allOrders.addAll(fetchedSdkOrders);
            onLoadFinish(true, (ArrayList<ViewOrderResponse.Order>) allOrders);

            if (mOrderEvents != null) {
                mOrderEvents.onChanged();
            }
        }

        @Override
        public void onFailed() {
            // A failed load passes null data, which onUpdate ignores, so the cards already shown
            // stay in place.
            onLoadFinish(false, null);

            if (mOrderEvents != null) {
                mOrderEvents.onFailed();
            }
        }
    };

    public OrderHistoryLoader(AsdaActivity context) {
        super();
        mContext = context;
    }

    public void setOrderEvents(OrderEvents orderEvents) {
        mOrderEvents = orderEvents;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the fetch callback and releases the card models held by the current adapter.
        OrderManager.get().removeCallback(mFetchOrdersCallback);
        if (mPagerAdapter != null) {
            mPagerAdapter.cleanUp();
        }
    }

    public void reset() {
        // Ends the load like a failure, but without notifying OrderEvents.
        onLoadFinish(false, null);
    }

    @Override
    public void setContent(@Nullable View content) {
        // Every (re)attach shows the loading state until onUpdate gets data; a null content keeps
        // the previous pager reference.
        mIsOrdersLoading.set(true);
        if (content != null) {
            mViewPager = (HomeCardOrderViewPager) ViewUtil.findViewById(content, R.id.orders_pager);
        }
        super.setContent(content);
    }

    @Override
    public void onStart() {
        requestUpdate();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases card models while stopped; the adapter itself stays until the next update
        // replaces it.
        if (mPagerAdapter != null) {
            mPagerAdapter.cleanUp();
        }
    }

    @Override
    protected void onLoad() {
        // When the mFetchOrdersWithoutCaching flag is set, one fetch bypasses caching and the flag
        // is cleared, so later loads take the cached path again.
        if (!mFetchOrdersWithoutCaching) {
            OrderManager.get().fetchOrders(mFetchOrdersCallback);
        } else {
            OrderManager.get().fetchOrdersWithNoCaching(mFetchOrdersCallback);
            mFetchOrdersWithoutCaching = false;
        }
    }

    @Override
    protected void onUpdate(ArrayList<ViewOrderResponse.Order> data) {
        // Both data and pager are required; otherwise the loading flag stays true and nothing is
        // redrawn.
        if (data != null && mViewPager != null) {
            mIsOrdersLoading.set(false);
            // filter the list to remove delivery pass purchases
            ArrayList<ViewOrderResponse.Order> filteredAmendableOrderList = new ArrayList<>();
            for (ViewOrderResponse.Order order : data) {
                if (!order.isDeliveryPassPurchase()) {
                    filteredAmendableOrderList.add(order);
                }
            }
            // sort the My Orders on the Home screen according to specification
            filteredAmendableOrderList = sortAllOrders(filteredAmendableOrderList);

            // A new adapter is created for each update; earlier wismo and lastmile models are
            // cleaned up first.
            if (mPagerAdapter != null) {
                mPagerAdapter.cleanUp();
            }
            mPagerAdapter = new OrderPagerAdapter(mContext);
            mPagerAdapter.setOrders(filteredAmendableOrderList);
            mViewPager.setAdapter(mPagerAdapter);
            // The listener is removed before being added, so onPageSelected runs once for a single
            // page change.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.measure(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
            // getCount is at least 1, so an empty list yields a single shop page and no dots.
            initPagerIndicator(mPagerAdapter.getCount());
            // Re-applies a requested order after every rebuild, using the adapter's final filtered
            // list, so the index matches a real page.
            if (mPendingWismoOrder != null) {
                setSelectedOrder(mPendingWismoOrder, mPagerAdapter.getOrders());
            }
        }
    }

    public void setPendingWismoOrder(String pendingWismoOrder) {
        mPendingWismoOrder = pendingWismoOrder;
    }

    public void setSelectedOrder(String pendingOrder, List<ViewOrderResponse.Order> orders) {
        // Finds the first order whose orderId equals pendingOrder. The page move and dot rebuild
        // are posted 100 ms later on a Handler for the current thread. For orders [A, B, C] and id
        // of B, the pager moves to index 1 and dot 1 is lit. No match, or a null argument or
        // pager, does nothing.
        if (orders != null && pendingOrder != null && mViewPager != null) {
            for (ViewOrderResponse.Order order : orders) {
                if (order != null && pendingOrder.equals(order.orderId)) {
                    // got the position
                    int orderIndex = orders.indexOf(order);
                    if (orderIndex != -1) {
                        new Handler().postDelayed(() -> {
                            mViewPager.setCurrentItem(orderIndex, true);
                            initPagerIndicatorAtPos(orders.size(), orderIndex);
                        }, 100);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this recreates every visible card and its
     * model.
     */
    public void updateOrderPager(){
        if(mPagerAdapter != null){
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds one dot per page from scratch, looking up the indicators container in the current
     * content each time. With fewer than two pages, or no container, it only hides the dots.
     */
    private void initPagerIndicator(int count) {
        mIndicators = (ViewGroup) ViewUtil.findViewById(getContent(), R.id.indicators);
        if (mIndicators != null && count > 1) {
            mIndicators.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(mIndicators.getContext());
            for (int i = 0; i < count; i++) {
                View dotLayout = inflater.inflate(R.layout.dot_layout, mIndicators, false);
                // The index is stored as a String so the accessibility delegate below can parse it
                // back to a page number.
                dotLayout.setTag(String.valueOf(i));
                dotLayout.setEnabled(false);
                mIndicators.addView(dotLayout);
                // When a screen reader focuses a dot, the pager moves to that dot's page.
                dotLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                            mViewPager.setCurrentItem(Integer.parseInt(host.getTag().toString()));
                        }
                    }
                });
            }
            // The list may have shrunk since the last selection. For example, a saved index 5 with
            // only 3 dots falls back to lighting dot 0.
            if (mSelectedOrderIndex >= count) {
                mIndicators.getChildAt(0).setEnabled(true);
            } else {
                // keep selected item highlighted
                mIndicators.getChildAt(mSelectedOrderIndex).setEnabled(true);
            }
            mShowDotIndicator.set(true);
        } else {
            mShowDotIndicator.set(false);
        }
    }

    /**
     * Like initPagerIndicator, but lights the dot at pos, which must be below count. It stores
     * Integer tags and adds no accessibility delegate, so focusing these dots does not move the
     * pager.
     */
    private void initPagerIndicatorAtPos(int count, int pos) {
        mIndicators = (ViewGroup) ViewUtil.findViewById(getContent(), R.id.indicators);
        if (mIndicators != null && count > 1) {
            mIndicators.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(mIndicators.getContext());
            for (int i = 0; i < count; i++) {
                View dotLayout = inflater.inflate(R.layout.dot_layout, mIndicators, false);
                dotLayout.setTag(i);
                dotLayout.setEnabled(false);
                mIndicators.addView(dotLayout);
            }
            mIndicators.getChildAt(pos).setEnabled(true);
            mShowDotIndicator.set(true);
        } else {
            mShowDotIndicator.set(false);
        }
    }

    /**
     * True only when the state is one of ten delivered or settlement states, slotDate is present,
     * and Utils.isWithinRange reports it outside the 30-day window. A null slotDate always gives
     * false.
     */
    @VisibleForTesting
    boolean checkDeliveredExpiredOrder(ViewOrderResponse.Order order) {
        return ("DELIVERED".equals(order.actualOrderState)
                || "NO_PENDING_ACTION".equals(order.actualOrderState)
                || "SENT_TO_PG_FOR_SETTLEMENT".equals(order.actualOrderState)
                || "SETTLEMENT_SUCCESS".equals(order.actualOrderState)
                || "SETTLEMENT_FAILURE".equals(order.actualOrderState)
                || "AWAITING_SETTLEMENT".equals(order.actualOrderState)
                || "NOT_FULFILLED_SETTLEMENT_EXCEPTION".equals(order.actualOrderState)
                || "PAYMENT_ERROR".equals(order.actualOrderState)
                || "SETTLEMENT_ACK_FAILED".equals(order.actualOrderState)
                || "NOT_SETTLED_SETTLEMENT_EXCEPTION".equals(order.actualOrderState))
                && order.slotDate != null && !Utils.isWithinRange(order.slotDate, SLOT_DATE_PATTERN, DELIVERED_COLLECTED_EXPIRATION_DAYS);
    }

    /**
     * Same test for CANCELLED or REJECTED orders, using the 15-day window; a null slotDate gives
     * false.
     */
    @VisibleForTesting
    boolean checkCancelledExpiredOrder(ViewOrderResponse.Order order) {
        return ("CANCELLED".equals(order.actualOrderState)
                || "REJECTED".equals(order.actualOrderState))
                && order.slotDate != null && !Utils.isWithinRange(order.slotDate, SLOT_DATE_PATTERN, CANCELLED_EXPIRATION_DAYS);
    }

    /**
     * This method sorts all the orders into 3 queues
     * 1. for up coming deliveries
     * 2. for current deliveries
     * 3. for past deliveries
     *
     * @param orders fetched orders
     * @return a sorted list of orders
     */
    @VisibleForTesting
    ArrayList<ViewOrderResponse.Order> sortAllOrders(ArrayList<ViewOrderResponse.Order> orders) {

        ArrayList<ViewOrderResponse.Order> pastDeliveries = new ArrayList<>();
        ArrayList<ViewOrderResponse.Order> currentDeliveries = new ArrayList<>();
        ArrayList<ViewOrderResponse.Order> upComingDeliveries = new ArrayList<>();
        ArrayList<ViewOrderResponse.Order> allDeliveries = new ArrayList<>();

        if (!orders.isEmpty()) {
            // Each valid order lands in exactly one group: today's slot when Utils.isToday says
            // so, else past when Utils.isBefore says so, else upcoming. Both calls use the pattern
            // without a zone.
            for (ViewOrderResponse.Order order : orders) {
                // skip invalid or finished orders
                if (!isValid(order)) {
                    continue;
                }
                // group all orders into 3 queues
                if (Utils.isToday(order.timeSlotISO, "yyyy-MM-dd'T'HH:mm")) {
                    currentDeliveries.add(order);
                } else if (Utils.isBefore(order.timeSlotISO, "yyyy-MM-dd'T'HH:mm")) {
                    pastDeliveries.add(order);
                } else {
                    upComingDeliveries.add(order);
                }
            }
        }

        // Each group is sorted on its own, so the comparator never mixes orders across groups.
        sortOrders(pastDeliveries);
        sortOrders(currentDeliveries);
        sortOrders(upComingDeliveries);
        // The result runs today, then upcoming, then past; orders rejected by isValid are dropped.
        allDeliveries.addAll(currentDeliveries);
        allDeliveries.addAll(upComingDeliveries);
        allDeliveries.addAll(pastDeliveries);
        return allDeliveries;
    }

    /**
     * Rejects null orders, null slot or state values, and six finished states. CANCELLED and other
     * states pass through.
     */
    private boolean isValid(ViewOrderResponse.Order order) {
        return !(order == null ||
                order.timeSlotISO == null ||
                order.actualOrderState == null ||
                order.actualOrderState.equals("DELIVERED") ||
                order.actualOrderState.equals("REJECTED") ||
                order.actualOrderState.equals("NO_PENDING_ACTION") ||
                order.actualOrderState.equals("SETTLEMENT_SUCCESS") ||
                order.actualOrderState.equals("SETTLEMENT_FAILURE") ||
                order.actualOrderState.equals("AWAITING_SETTLEMENT"));
    }

    /**
     * This method sorts all the orders for current deliveries by
     * comparing the time remaining for each order and sort it in asc
     * <p>
     * It also arranges orders for upcoming deliveries where two orders
     * which were delivered on the same day
     * shows the First order as the which is near to you
     *
     * @param orders  list of orders to be sorted
     */
    @VisibleForTesting
    void sortOrders(ArrayList<ViewOrderResponse.Order> orders) {
        // The comparator uses Utils.timeDiffForToday for each slot. If both values are positive
        // and the pair is not both within range, later slot strings sort first. Otherwise a
        // smaller absolute difference sorts first, and equal values fall to compareSameDayOrder.
        // For example, t1 = 3 and t2 = -5 returns -1, so o1 goes first.
        if (orders.isEmpty()) {
            return;
        }
        Collections.sort(orders, (o1, o2) -> {
            long t1 = Utils.timeDiffForToday(o1.timeSlotISO);
            long t2 = Utils.timeDiffForToday(o2.timeSlotISO);

            // isWithinRange needs both slots inside the 1-day range; if either one is outside, the
            // string order below decides.
            if ((t1 > 0 && t2 > 0 && !isWithinRange(o1, o2))) {
                // if time remaining for the two orders greater than 24hrs
                return o2.timeSlotISO != null && o1.timeSlotISO != null ? o2.timeSlotISO.compareTo(o1.timeSlotISO) : 0;
            }
            if (Math.abs(t1) > Math.abs(t2)) {
                return 1;
            }
            if (t1 == t2) { // in the same delivery date
                return compareSameDayOrder(o1, o2);
            }
            return -1;
        });
    }

    /**
     * Uses the pattern with a zone suffix, unlike the grouping in sortAllOrders, and treats any
     * null slot as out of range.
     */
    private boolean isWithinRange(ViewOrderResponse.Order o1, ViewOrderResponse.Order o2) {
        return o1.timeSlotISO != null && o2.timeSlotISO != null &&
                Utils.isWithinRange(o1.timeSlotISO, "yyyy-MM-dd'T'HH:mmZ", 1) &&
                Utils.isWithinRange(o2.timeSlotISO, "yyyy-MM-dd'T'HH:mmZ", 1);
    }

    /**
     * If both orders are modifiable, the lower numeric orderId goes first: ids 120 and 95 give 1,
     * so 95 leads. A non-numeric id makes the pair equal. A non-modifiable o1 sorts after o2, even
     * when o2 is also non-modifiable.
     */
    private int compareSameDayOrder(ViewOrderResponse.Order o1, ViewOrderResponse.Order o2) {
        if (o1.isModifiable() && o2.isModifiable()) {
            try {
                return Integer.parseInt(o1.orderId) > Integer.parseInt(o2.orderId) ? 1 : -1;
            } catch (Exception e) {
                return 0;
            }
        } else if (!o1.isModifiable()) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Lights the new page's dot and switches off only the dots directly beside it. It also
        // drops any pending order jump and records the index for later rebuilds. With no dots,
        // nothing changes, including the saved index.
        if (mIndicators != null && mIndicators.getChildCount() > 0) {
            mIndicators.getChildAt(position).setEnabled(true);

            int previousChild = position - 1;
            if (previousChild >= 0) {
                mIndicators.getChildAt(previousChild).setEnabled(false);
            }

            int nextChild = position + 1;
            if (nextChild < mIndicators.getChildCount()) {
                mIndicators.getChildAt(nextChild).setEnabled(false);
            }
            mPendingWismoOrder = null;
            mSelectedOrderIndex = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Told after each fetch result, once onLoadFinish has run.
     */
    public interface OrderEvents {
        void onChanged();

        void onFailed();
    }

    /**
     * Turns the filtered order list into card views, choosing a layout and model for each position
     * through getViewType.
     */
    private static class OrderPagerAdapter extends PagerAdapter {

        // For Shop
        private static final int VIEW_TYPE_SHOP = 0;
        // For Amendable order
        private static final int VIEW_TYPE_AMENDABLE = 1;
        // For Wismo orders
        private static final int VIEW_TYPE_WISMO = 2;
        // For Lastmile Checkin
        private static final int VIEW_TYPE_LASTMILE = 3;

        /**
         * Holds the filtered, capped list that getCount, getViewType and getOrders all read;
         * getOrders hands out this same list.
         */
        private final List<ViewOrderResponse.Order> mOrders = new ArrayList<>();

        private AsdaActivity mContext;
        /**
         * Each new wismo or lastmile card overwrites these fields, so cleanUp releases only the
         * most recently built models.
         */
        private WismoCardModel mWismoModel;
        private LastmileCardModel mLastmileModel;

        public OrderPagerAdapter(AsdaActivity context) {
            this.mContext = context;
        }

        /**
         * Called before the adapter is replaced, on stop and on destroy; either model may still be
         * null if no such card was built.
         */
        public void cleanUp() {
            if (mWismoModel != null) {
                mWismoModel.clearDisposables();
            }
            if (mLastmileModel != null) {
                mLastmileModel.cleanup();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card's root view as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater inflater = LayoutInflater.from(container.getContext());

            ViewDataBinding binding;
            switch (getViewType(position)) {
                case VIEW_TYPE_SHOP:
                default:
                    // Inflating with attachToParent true adds the card to the container;
                    // destroyItem removes it again.
                    binding = DataBindingUtil.inflate(inflater, R.layout.home_card_order_shop, container, true);
                    ((HomeCardOrderShopBinding) binding).setModel(new OrderShopModel(mContext.getFragmentSwitcher()));
                    showToast("Shop card is displayed!!");
                    break;
                case VIEW_TYPE_LASTMILE:
                    binding = DataBindingUtil.inflate(inflater, R.layout.home_card_lastmile, container, true);
                    LastMileCheckinManager checkinMgr;
                    // The first enabled preference picks the manager: the USGR checkin flag, then
                    // the local mock flag, else the default manager built from the application.
                    if (SharedPreferencesUtil.isUsgrCheckinEnabled(mContext)) {
                        checkinMgr = USGRLastMileCheckinManager.Companion.getInstance(AsdaApplication.getInstance());
                    } else if (SharedPreferencesUtil.isLocalMockCheckinEnabled(mContext)) {
                        checkinMgr = MockLastMileCheckinManager.Companion.getInstance(OrderManager.get().getOrders());
                    } else {
                        checkinMgr = ASDALastMileCheckinManager.Companion.getInstance(AsdaApplication.getInstance());
                    }
                    // After the card is shown, CheckInCoachMark is started only while the
                    // preference says the coach should appear.
                    mLastmileModel = new LastmileCardModel(mContext, mOrders.get(position), checkinMgr, () -> {
                        if (SharedPreferencesUtil.shouldShowCheckinCoach(mContext)) {
                            Intent intent = new Intent(mContext, CheckInCoachMark.class);
                            mContext.startActivity(intent);
                        }
                    });
                    ((HomeCardLastmileBinding) binding).setViewModel(mLastmileModel);
                    showToast("Lastmile Checkin card is displayed!!");
                    break;
                case VIEW_TYPE_WISMO:
                // Amendable and wismo orders share one layout and model type.
                case VIEW_TYPE_AMENDABLE:
                    binding = DataBindingUtil.inflate(inflater, R.layout.home_card_wismo, container, true);
                    mWismoModel = new WismoCardModel(mContext, mOrders.get(position));
                    ((HomeCardWismoBinding) binding).setViewModel(mWismoModel);
                    showToast("Wismo card is displayed!!");
                    break;
            }

            // Tags the card with its position; the page itself is still found through
            // isViewFromObject.
            binding.getRoot().setTag(position);
            return binding.getRoot();
        }

        private void showToast(String message) {
            // Toasts appear only in debug or dev builds.
            if (Utils.isDebug() || Utils.isDevBuild()) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // An empty list still reports one page, which getViewType maps to the shop card.
            return mOrders.isEmpty() ? 1 : mOrders.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate each page.
            return POSITION_NONE;
        }

        void setOrders(ArrayList<ViewOrderResponse.Order> orders) {
            mOrders.clear();
            // With the isOnlyCNC preference, only orders passing isValidOrder are kept, in their
            // sorted order. Otherwise checkin-eligible orders move to the front and both groups
            // keep their relative order. For example, [A, B*, C, D*] becomes [B, D, A, C].
            if (SharedPreferencesUtil.isOnlyCNC(mContext)) {
                for (ViewOrderResponse.Order order : orders) {
                    if (isValidOrder(order)) {
                        mOrders.add(order);
                    }
                }
            } else {
                List<ViewOrderResponse.Order> mCheckinOrders = new ArrayList<>();
                List<ViewOrderResponse.Order> mOtherOrders = new ArrayList<>();
                for (ViewOrderResponse.Order order : orders) {
                    if (order.isCheckinEligible) {
                        mCheckinOrders.add(order);
                    } else {
                        mOtherOrders.add(order);
                    }
                }
                mOrders.addAll(mCheckinOrders);
                mOrders.addAll(mOtherOrders);
            }

            // For 14 orders, subList(10, 14).clear() drops the last four from the backing list.
            if (mOrders.size() > MAXIMUM_ORDERS) {
                // display at most MAXIMUM_ORDERS items
                mOrders.subList(MAXIMUM_ORDERS, mOrders.size()).clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Keeps orders whose slot type, from CartManager, equals 2 and whose state is
         * LOADED_TO_VAN or EPOS_COMPLETE.
         */
        private boolean isValidOrder(ViewOrderResponse.Order order) {
            return CartManager.getSlotTypeByDeliveryOption(order.deliveryOption) == 2 &&
                    ("LOADED_TO_VAN".equals(order.actualOrderState)
                            || "EPOS_COMPLETE".equals(order.actualOrderState));
        }

        /**
         * An empty list always maps to the shop card. A lastmile card needs both the
         * isCheckinEligible flag and OrderManager's check on the order id. Otherwise modifiable
         * orders are amendable and the rest are wismo.
         */
        private int getViewType(int position) {
            if (mOrders.isEmpty()) {
                return VIEW_TYPE_SHOP;
            } else if (mOrders.get(position).isCheckinEligible &&
                    OrderManager.get().isNotLegacyCheckinOrderPresentInCheckinEligileOrdersFromSdk(mOrders.get(position).orderId)) {
                return VIEW_TYPE_LASTMILE;
            } else if (mOrders.get(position).isModifiable()) {
                return VIEW_TYPE_AMENDABLE;
            } else {
                return VIEW_TYPE_WISMO;
            }
        }

        /**
         * setSelectedOrder reads this list, so page indices there match the pager's positions.
         */
        public List<ViewOrderResponse.Order> getOrders() {
            return mOrders;
        }
    }

}
