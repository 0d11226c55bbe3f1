package com.zalmelix.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.orders.OrderDetailsPresenter;
import com.zalmelix.android.app.orders.OrderFragment;
import com.zalmelix.android.app.orders.OrderListFragment;
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl;
import com.zalmelix.android.orders.orderdetails.model.SubsAndUnAvailableData;
import com.zalmelix.android.orders.orderdetails.view.adapter.OrderDetailsAdapter;
import com.zalmelix.android.orders.orderdetails.view.adapter.viewholder.SubstituteItemViewHolder;
import com.zalmelix.android.orders.orders.datasource.OrdersDataSource;
import com.zalmelix.android.orders.utils.WismoUtilsKt;
import com.zalmelix.android.restapi.service.data.OdsOrderModel;
import com.zalmelix.android.service.base.OrderManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * A signed-in shopper with no orders sees the orders tab say so, with no loading row; a placed order then shows
 * on the orders tab with its slot, and tapping it opens its details, which show it with its slot, address, rows and total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class OrderHistoryTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void placedOrderIsListedAndOpens() throws Exception {
        OrdersStandIn.signIn();
        AsdaActivity before = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        before.findViewById(R.id.nav_orders).performClick();
        View empty = before.getWindow().getDecorView();
        OrdersStandIn.waitFor(() -> OrdersStandIn.findText(empty, "You haven't placed any orders yet") != null);
        assertNotNull("the tab says there are no orders", OrdersStandIn.findText(empty, "You haven't placed any orders yet"));
        assertEquals("no loading row under it", 0, ((RecyclerView) before.findViewById(R.id.order_list)).getAdapter().getItemCount());
        // the home screen's own orders load ends before the order is placed, so the next load sees it
        OrdersStandIn.waitFor(() -> OrderManager.get().isOrdersLoaded());

        // paid partly by two gift cards
        OrdersStandIn standIn = new OrdersStandIn();
        standIn.giftCard = new String[]{"6330001000000001", "1234", "6330001000000002", "5678"};
        standIn.items = "{\"sku_id\":\"910000012\",\"quantity\":6},{\"sku_id\":\"910000001\",\"quantity\":4}";
        String orderId = standIn.placeOrderAt(12);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        activity.findViewById(R.id.nav_orders).performClick();
        View root = activity.getWindow().getDecorView();
        OrdersStandIn.waitFor(() -> OrdersStandIn.findText(root, orderId) != null);
        OrderFragment tab = (OrderFragment) activity.getFragmentSwitcher().getTopFragment();
        assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof OrderListFragment);
        assertNotNull("the order is listed", OrdersStandIn.findText(root, orderId));
        // with its one order, the launcher's shortcuts include the order status
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        OrdersStandIn.waitFor(() -> shortcuts.getDynamicShortcuts().stream().anyMatch(s -> "order_status".equals(s.getId())));
        assertTrue("the order status shortcut", shortcuts.getDynamicShortcuts().stream().anyMatch(s -> "order_status".equals(s.getId())));
        assertFalse("no blank line above the orders", activity.findViewById(R.id.no_content).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_page).getVisibility());
        // the stand-in's header counts one order on a page of 20, so paging ends: no loading row under it
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.order_list)).getAdapter().getItemCount());
        // the noon slot, as the list shows it
        assertNotNull("the list shows the noon slot", OrdersStandIn.findText(root, "12:00pm-1:00pm"));

        String listedTotal = ((TextView) activity.findViewById(R.id.order_cost)).getText().toString();
        assertTrue("the list shows the order's total: " + listedTotal, listedTotal.startsWith("\u00A3"));

        View row = OrdersStandIn.findText(root, orderId);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        OrdersStandIn.waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("OrderDetails") != null);
        Fragment details = tab.getChildFragmentManager().findFragmentByTag("OrderDetails");
        assertTrue("tapping the order opens its details: " + details, details instanceof OrderDetailsPresenter);
        assertEquals(orderId, details.getArguments().getString("ORDER_ID_ARG"));
        // the details screen shows the order it loaded: its number and the same total
        TextView total = details.getView().findViewById(R.id.order_total);
        OrdersStandIn.waitFor(() -> total.isShown() && total.getText().length() > 0);
        assertEquals(listedTotal, total.getText().toString());
        assertNotNull("the details show the order number", OrdersStandIn.findText(details.getView(), orderId));
        assertEquals("the number sits under its heading", details.getView().findViewById(R.id.order_number_heading).getBottom(),
                details.getView().findViewById(R.id.order_number).getTop());
        TextView address = details.getView().findViewById(R.id.delivery_address);
        assertTrue("the details show the seeded shopper's delivery address: " + address.getText(),
                address.isShown() && address.getText().toString().startsWith("1 High Street\nLeeds, "));
        TextView card = details.getView().findViewById(R.id.payment_card);
        assertEquals("the details show the card that paid", "Card ending 1111", card.getText().toString());
        assertGiftCards(details.getView());
        TextView time = details.getView().findViewById(R.id.delivery_time);
        assertTrue("the details show the noon slot: " + time.getText(), time.getText().toString().startsWith("12:00pm - 1:00pm"));
        // "ask a question" on the order opens the help chat
        View ask = details.getView().findViewById(R.id.ask_asda_header_container);
        assertTrue("the order offers its chat entry", ask.isShown() && ask.getHeight() > 0);
        ask.performClick();
        OrdersStandIn.waitFor(() -> activity.findViewById(R.id.chat_bot_container).isShown());
        assertTrue(activity.findViewById(R.id.chat_bot_container).isShown());
        activity.onBackPressed();
        // a row's price: 6 at \u00A34.50, the first row after the order's header and its section title
        RecyclerView rows = details.getView().findViewById(R.id.listview);
        rows.scrollToPosition(2);
        OrdersStandIn.waitFor(() -> OrdersStandIn.findText(details.getView(), "\u00A327.00") != null);
        assertNotNull("the row shows its price in pounds and pence", OrdersStandIn.findText(details.getView(), "\u00A327.00"));
        // its photo is a thumbnail: once it has loaded, several rows fit on the screen
        View item = rows.getLayoutManager().findViewByPosition(2);
        ImageView photo = item.findViewById(R.id.shelf_product_image);
        OrdersStandIn.waitFor(() -> photo.getDrawable() != null && photo.getHeight() > 0);
        assertTrue("several rows fit on the screen: " + item.getHeight() + " of " + rows.getHeight(), item.getHeight() * 4 < rows.getHeight());
        // the header has no blank rows (refund, substitution and unavailable headers wait for their content; the ordered
        // items' heading says so), so both of the order's rows show whole on the first screen
        assertEquals("You ordered", ((TextView) details.getView().findViewById(R.id.ordered_items_header)).getText().toString());
        assertEquals(View.GONE, details.getView().findViewById(R.id.refund_approved_header).getVisibility());
        assertWorded(details.getView(), R.id.order_status, R.id.details_text, R.id.delivery_track_link, R.id.driver_name_registration,
                R.id.card_holder_name, R.id.card_expiry, R.id.gift_cards_header, R.id.amount_used_header);
        View second = rows.getLayoutManager().findViewByPosition(3);
        OrdersStandIn.waitFor(() -> ((ImageView) second.findViewById(R.id.shelf_product_image)).getDrawable() != null);
        assertTrue("the second row ends at " + second.getBottom() + " of " + rows.getHeight(), second.getBottom() <= rows.getHeight());
        // under the total, "About our pricing" opens its dialog: the terms link, then Done, which closes it
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        OrdersStandIn.waitFor(() -> OrdersStandIn.findText(details.getView(), "About our pricing") != null);
        // the order had no colleague discount, so the footer has no colleague discount row
        assertFalse(details.getView().findViewById(R.id.tr_colleague_discount).isShown());
        OrdersStandIn.findText(details.getView(), "About our pricing").performClick();
        Dialog pricing = ShadowDialog.getLatestDialog();
        TextView terms = pricing.findViewById(R.id.about_pricing_terms);
        View done = pricing.findViewById(R.id.about_pricing_done);
        OrdersStandIn.waitFor(() -> done.getHeight() > 0);
        assertEquals("See our terms and conditions", terms.getText().toString());
        assertTrue("Done sits under the link", done.getHeight() > 0 && done.getTop() >= terms.getBottom());
        done.performClick();
        assertFalse(pricing.isShowing());

        // on a 7" tablet the details open too: the header (with the card holder), the order's rows and the footer
        RuntimeEnvironment.setQualifiers("w600dp-h960dp-port-xhdpi");
        View onTablet = OrdersStandIn.openOrder(Robolectric.buildActivity(AsdaActivity.class).setup().get(), orderId).getView();
        assertEquals("Sam Shopper", ((TextView) onTablet.findViewById(R.id.card_holder_name)).getText().toString());
        assertGiftCards(onTablet);
        // its header has no blank button or heading, and the chat entry holds its words
        assertWorded(onTablet, R.id.feedback_button, R.id.gift_cards_header, R.id.amount_used_header, R.id.ask_asda_title, R.id.ask_asda_refund_title);
        View tabletAsk = onTablet.findViewById(R.id.ask_asda_header_container);
        assertTrue("the chat entry can be tapped", tabletAsk.getHeight() > 0 && OrdersStandIn.findText(tabletAsk, "Ask a question") != null);
        OrdersStandIn.waitFor(() -> OrdersStandIn.findText(onTablet, "\u00A327.00") != null);
        assertNotNull("the row shows its price", OrdersStandIn.findText(onTablet, "\u00A327.00"));
        RecyclerView tabletRows = onTablet.findViewById(R.id.listview);
        tabletRows.scrollToPosition(tabletRows.getAdapter().getItemCount() - 1);
        OrdersStandIn.waitFor(() -> OrdersStandIn.findText(onTablet, "About our pricing") != null);
        assertNotNull("the footer follows", OrdersStandIn.findText(onTablet, "About our pricing"));
        // each amount has its label, and a row the order hides (refunds) leaves no blank line
        assertWorded(onTablet, R.id.seamless_subtotal_text, R.id.vouchers_text, R.id.savings_text, R.id.colleague_discount_text,
                R.id.refunds_text, R.id.refunds_value, R.id.total_text, R.id.terms_and_conditions_text);

        // an order under the minimum basket: the charge's info icon shows, and a tap says what it is (tablet, then phone)
        standIn.giftCard = null;
        standIn.items = "{\"sku_id\":\"910000001\",\"quantity\":2}";
        String small = standIn.placeOrder();
        assertChargeTip(small);
        RuntimeEnvironment.setQualifiers("w411dp-h914dp-port-xxhdpi");
        assertChargeTip(small);

        // with deposits on, a substitution row of the redesigned details shows a substitute's deposit, and a row
        // reused for a substitute without one shows none
        activity.getSharedPreferences("GENERAL_PREFS", 0).edit().putBoolean("feature_gen_isSDRSEnabled", true).commit();
        SubstituteItemViewHolder sub = (SubstituteItemViewHolder) new OrderDetailsAdapter().onCreateViewHolder(new FrameLayout(activity), 6);
        SubsAndUnAvailableData water = new SubsAndUnAvailableData();
        water.setType(2);
        water.setSubSdrsItem(true);
        water.setSubSdrsPrice(0.2);
        sub.onBind(new OrderDetailsAdapterDataImpl<>(6, water), null);
        View deposit = sub.itemView.findViewById(R.id.sdrs_refund_amount);
        assertEquals(View.VISIBLE, deposit.getVisibility());
        SubsAndUnAvailableData bread = new SubsAndUnAvailableData();
        bread.setType(2);
        sub.onBind(new OrderDetailsAdapterDataImpl<>(6, bread), null);
        assertEquals("no deposit left from the row before", View.GONE, deposit.getVisibility());

        // the details' list tells its view of each row it gains or loses, where it sits
        OrderDetailsAdapter list = new OrderDetailsAdapter();
        List<String> told = new ArrayList<>();
        list.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { told.add("+" + start + "," + count); }
            @Override public void onItemRangeRemoved(int start, int count) { told.add("-" + start + "," + count); }
        });
        list.putItems(Arrays.asList(new OrderDetailsAdapterDataImpl<>(5, "a"), new OrderDetailsAdapterDataImpl<>(5, "b")));
        list.addItemAtLast(new OrderDetailsAdapterDataImpl<>(5, "c"));
        list.putItems(Collections.singletonList(new OrderDetailsAdapterDataImpl<>(5, "d")));
        assertEquals(Arrays.asList("+0,2", "+2,1", "-1,2"), told);

        // a delivery whose booked slot has no end time shows no delay message on its tracking card
        assertNull(WismoUtilsKt.delayedTrackingError("2020-01-06T10:00:00.000+0000", null, activity));

        // an order the server dates 23:30 UK summer time (+0100) is listed on that day, not the next
        OdsOrderModel summer = new ObjectMapper().readValue("{\"payload\":[{\"orderDate\":\"2026-07-01T23:30:00.000+0100\","
                + "\"deliveryReservationDetails\":[{}]}]}", OdsOrderModel.class);
        assertEquals("Wednesday, 01 July 2026",
                new OrdersDataSource(new MutableLiveData<>(), null).mapPayloadToOrder$main(summer).get(0).getDate());
    }

    /** Each gift card that paid has its row, with the amount used. */
    private static void assertGiftCards(View details) throws Exception {
        RecyclerView cards = details.findViewById(R.id.giftCards_listview);
        OrdersStandIn.waitFor(() -> cards.getChildCount() == 2);
        assertEquals("a row per gift card", 2, cards.getChildCount());
        assertNotNull(OrdersStandIn.findText(cards, "\u00A325.00"));
        assertNotNull(OrdersStandIn.findText(cards, "\u00A310.00"));
        for (int i = 0; i < 2; i++) {
            ImageView card = cards.getChildAt(i).findViewById(R.id.order_gift_card_image);
            assertTrue("the row's card picture", card.isShown() && card.getDrawable() != null && card.getHeight() > 0);
            assertFalse("one picture a row", cards.getChildAt(i).findViewById(R.id.order_confirmation_gift_card_image).isShown());
        }
    }

    private static void assertChargeTip(String orderId) throws Exception {
        View details = OrdersStandIn.openOrder(Robolectric.buildActivity(AsdaActivity.class).setup().get(), orderId).getView();
        RecyclerView rows = details.findViewById(R.id.listview);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        OrdersStandIn.waitFor(() -> details.findViewById(R.id.tooltip) != null && details.findViewById(R.id.tooltip).isShown());
        ImageView tip = details.findViewById(R.id.tooltip);
        assertTrue("the charge's info icon: " + tip.getWidth() + "x" + tip.getHeight(), tip.getDrawable() != null && tip.getWidth() > 0 && tip.getHeight() > 0);
        tip.performClick();
        PopupWindow said = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("A charge applies to orders under \u00A325.00", ((TextView) said.getContentView()).getText().toString());
    }

    private static void assertWorded(View root, int... ids) {
        for (int id : ids) {
            TextView view = root.findViewById(id);
            assertFalse(view.getResources().getResourceEntryName(id) + " shows no words", view.isShown() && view.length() == 0);
        }
    }
}
