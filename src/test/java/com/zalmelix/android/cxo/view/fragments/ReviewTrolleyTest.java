package com.zalmelix.android.cxo.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.cart.AddCartToListActivity;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.orders.OrdersStandIn;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * The trolley drawer, opened through the "cart" tag (after the sign-in it asks a guest for),
 * lists the shopper's items with their quantities and the total; its add-to-list and continue
 * shopping taps reach the main screen, which opens the add-to-list form and closes the drawer on
 * the shop tab. With an order still open to changes, the trolley offers to add to it and to choose
 * an order.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class ReviewTrolleyTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        AtomicBoolean bootstrapped = new AtomicBoolean();
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    /** The text of view id in each row of the trolley list, bound the way the list binds it. */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView text = row.itemView.findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void drawerListsItemsAndTotal() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        ActivityController<AsdaActivity> screen = Robolectric.buildActivity(AsdaActivity.class, main).setup();
        AsdaActivity activity = screen.get();
        settle();
        // The shopper has an order still open to changes.
        String orderId = new OrdersStandIn().placeOrder();

        // A guest asks for the trolley: the sign-in screen comes first, and the trolley opens once
        // it reports a successful sign-in.
        activity.getFragmentSwitcher().switchToFragment("cart");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, login.requestCode);
        signIn();
        CartManager cart = CartManager.Companion.getInstance();
        ArrayList<Object> items = new ArrayList<>();
        items.add(new Items("910000022", 2.0, "EA", null, null));
        items.add(new Items("910000023", 1.0, "EA", null, null));
        AtomicBoolean added = new AtomicBoolean();
        cart.findCart().subscribe(ok -> cart.addItem(items, null, "test", null).subscribe(added::set));
        waitFor(added::get);
        assertTrue(added.get());
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        settle();

        View drawer = activity.findViewById(R.id.cxo_right_drawer);
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        // The drawer slides in frame by frame as the drawer layout is drawn.
        for (int i = 0; i < 60 && !drawers.isDrawerOpen(drawer); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawers.computeScroll();
        }
        assertTrue("the trolley drawer opens", drawers.isDrawerOpen(drawer));
        assertEquals("3", ((TextView) drawer.findViewById(R.id.cart_count_in_trolley)).getText().toString());

        RecyclerView list = drawer.findViewById(R.id.cxo_list);
        assertEquals(Arrays.asList("Semi Skimmed Milk 4 pints", "Whole Milk 2 pints"), column(list, R.id.product_title));
        assertEquals(Arrays.asList("2", "1"), column(list, R.id.product_qty));
        assertEquals(Arrays.asList("£3.85"), column(list, R.id.total_value));

        // The footer's add-to-list tap opens the form to put the trolley in a list; continue
        // shopping closes the drawer on the shop tab.
        tap(list, R.id.add_cart_to_list);
        Intent addToList = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddCartToListActivity.class.getName(), addToList.getComponent().getClassName());
        tap(list, R.id.shop);
        assertFalse("continue shopping closes the trolley", drawers.isDrawerOpen(drawer));
        assertEquals("shop", activity.getFragmentSwitcher().getCurrentTag());

        // On the next start, signed in, the trolley asks the main screen for the next order and the
        // order count: it offers to add the items to the order placed above, and to choose an order.
        screen.pause().stop().destroy();
        list = Robolectric.buildActivity(AsdaActivity.class, main).setup().get().findViewById(R.id.cxo_right_drawer).findViewById(R.id.cxo_list);
        settle();
        assertEquals(orderId, cart.getOrderId());
        assertTrue("add to existing order is offered", shows(list, R.id.cxo_seamless_amends_cart_not_amending_option1));
        assertTrue("choose order is offered", shows(list, R.id.choose_order_container));
        // "What's this?" opens the offer's note; its X shows, as wide as itself, and closes only the note.
        list.findViewById(R.id.cart_whats_this_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ImageView close = list.findViewById(R.id.cart_close_message);
        assertTrue(close.getDrawable() != null && close.getWidth() > 0 && close.getWidth() < list.getWidth() / 4);
        close.performClick();
        assertEquals(View.GONE, list.findViewById(R.id.cart_create_new_order_message).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.cart_create_new_order_button).getVisibility());
    }

    /** Whether a row of the trolley list, bound the way the list binds it, shows view id. */
    private static boolean shows(RecyclerView list, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            View view = row.itemView.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** Clicks view id in the trolley list's laid-out rows, and lets the main screen act on the tap. */
    private static void tap(RecyclerView list, int id) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View view = list.findViewById(id);
            if (view != null) {
                assertTrue(view.performClick());
                settle();
                return;
            }
        }
        throw new AssertionError("no view " + id + " in the trolley");
    }
}
