package com.zalmelix.android.cxo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.cart.Items;
import com.zalmelix.android.search.view.ExtendedSearchView;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * J14: a signed-in shopper adds a searched product with its tile's Add button, then changes its
 * quantity and removes it through the trolley manager; the trolley header's count and total follow.
 */
@RunWith(RobolectricTestRunner.class)
public class TrolleyItemsTest {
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

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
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

    @Test
    public void addChangeAndRemoveFollowTotals() throws Exception {
        signIn();
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        settle();
        ExtendedSearchView search = activity.findViewById(R.id.action_search);
        search.setIconified(false);
        search.setQuery("milk", true);
        settle();
        RecyclerView list = activity.getFragmentSwitcher().getTopFragment().getView()
                .findViewById(R.id.product_listing_container_rv);
        layout(list);

        CartManager cart = CartManager.Companion.getInstance();
        TextView count = activity.findViewById(R.id.cart_count_in_trolley);
        TextView total = activity.findViewById(R.id.cart_total_price_in_trolley);
        list.getChildAt(0).findViewById(R.id.add_button_cart).performClick();
        waitFor(() -> cart.getCartItems() != null && !cart.getCartItems().isEmpty());
        settle();
        Cart.CartItems line = cart.getCartItems().get(0);
        assertEquals("910000022", line.getSkuId());
        assertEquals("1", count.getText().toString());
        assertEquals("1.45", total.getText().toString());

        AtomicBoolean updated = new AtomicBoolean();
        cart.updateItem(line.getCartItemId(), line.getUnitPrice(), 3.0, new Items(line.getSkuId(), 3.0, "EA", null, null),
                "search", line.getItemName(), null).subscribe(updated::set);
        waitFor(updated::get);
        settle();
        assertEquals(3.0, cart.getCartItems().get(0).getQuantity(), 0.0);
        assertEquals("3", count.getText().toString());
        assertEquals("4.35", total.getText().toString());

        AtomicBoolean removed = new AtomicBoolean();
        cart.removeItem(line.getCartItemId(), line.getUnitPrice(), 3.0, line.getItemName(), "search", null)
                .subscribe(removed::set);
        waitFor(removed::get);
        settle();
        assertTrue(cart.getCartItems().isEmpty());
        assertEquals("0", count.getText().toString());
        assertEquals("0.0", total.getText().toString());
    }
}
