/*
 * Signs the seeded shopper in, opens the main screen and finds the empty trolley's scan-receipt
 * button inside the drawer's list. It then follows both ways into the receipt uploader: the direct
 * start, and the scanner's result for request 11 carrying the enter-number action. The uploader
 * takes a typed TC number, and the test checks that its items became favourites, that accepting
 * the dialog lists them with their weight lines, and that adding them fills the trolley with the
 * same SKUs. A final "action_goto_favorites" result shows the favourites tab with the trolley
 * closed.
 */
package com.zalmelix.android.app.receiptuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * From the empty trolley's "scan receipt" (no camera: typed-in TC number) a signed-in shopper
 * uploads a till receipt; its items go to favourites and, on "yes", into the trolley ("no thanks" shows the
 * favourites).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptUploadTest {
    /**
     * Started once for the class on port 443 and stopped after it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls a condition for up to 300 rounds of 100 ms, idling the main looper each round; on
     * timeout it returns without failing.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Runs for a fixed 3 s with no condition, for steps whose end cannot be observed directly.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Registers for bootstrap completion before logging in on the io scheduler, then waits until
     * both the bootstrap has run and the session is live.
     */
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
    public void typedReceiptFillsTrolley() throws Exception {
        signIn();
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        settle();
        // The empty trolley's "scan receipt" (a row of the drawer's list, laid out as the drawer shows it); a device
        // without a camera goes straight to typing the receipt's TC number.
        RecyclerView rows = activity.findViewById(R.id.cxo_right_drawer).findViewById(R.id.cxo_list);
        // The list binds only rows it lays out, so each position is scrolled to and the list is
        // measured and laid out at exactly 1080 by 1920 px until the button's row exists.
        View scan = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && scan == null; i++) {
            rows.scrollToPosition(i);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            scan = rows.findViewById(R.id.scan_receipt_button);
        }
        assertEquals("the empty trolley offers to scan a receipt", View.VISIBLE, scan.getVisibility());
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        // Opens the trolley drawer at once, without animation, so its state needs no frames to
        // settle.
        drawers.openDrawer(GravityCompat.END, false);
        scan.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On this device there is no camera, so the click starts the uploader rather than the
        // scanner.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptUploaderActivity.class.getName(), started.getComponent().getClassName());
        // With a camera the scanner answers request 11 instead; its "enter the number" goes on to the same screen.
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, new Intent(ReceiptScannerActivity.ACTION_ENTER_NUMBER));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptUploaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ReceiptScannerActivity.ACTION_ENTER_NUMBER, started.getAction());

        ReceiptUploaderActivity uploader = Robolectric.buildActivity(ReceiptUploaderActivity.class, started).setup().get();
        settle();
        ((EditText) uploader.findViewById(R.id.tc_edittext)).setText("12345678901234567890");
        uploader.findViewById(R.id.continue_button).performClick();
        // The upload ends in an AlertDialog, so waiting for one marks the end of the call.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        settle();
        // The receipt's items are now favourites; the result dialog offers them for the trolley.
        FavoritesManager favourites = FavoritesManager.get(uploader);
        waitFor(() -> favourites.isFavorite("910000001") && favourites.isFavorite("910000022"));
        assertTrue(favourites.isFavorite("910000001") && favourites.isFavorite("910000022"));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive answer is the "yes" path, which shows the receipt's items for the trolley.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // the receipt's first item shows on the first screen, under the prompt
        RecyclerView items = uploader.findViewById(R.id.list_view);
        // Laying the list out at a fixed size makes its rows exist, so view holders can be read by
        // position.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        // Positions 0 and 1 are header rows, so position 2 is the receipt's first item.
        assertTrue("an item row under the header rows", items.findViewHolderForAdapterPosition(2) != null);
        for (int i = 2; i < items.getAdapter().getItemCount(); i++) {
            String weight = ((android.widget.TextView) items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.shelf_item_weight)).getText().toString();
            // Each weight line must end like "500g, £1.25/each": some size text, a comma, then a
            // price with two decimals per item.
            assertTrue("a row's weight line has its size and unit price: " + weight, weight.matches(".+, £\\d+\\.\\d\\d/each"));
        }
        uploader.findViewById(R.id.add_to_trolley_button).performClick();
        CartManager cart = CartManager.Companion.getInstance();
        // Waits until the trolley holds exactly the receipt's two items.
        waitFor(() -> cart.getCartItems() != null && cart.getCartItems().size() == 2);
        settle();
        Set<String> skus = new HashSet<>();
        for (int i = 0; i < cart.getCartItems().size(); i++) skus.add(cart.getCartItems().get(i).getSkuId());
        // Compared as sets, so the order in which the items reach the trolley does not matter.
        assertEquals(new HashSet<>(java.util.Arrays.asList("910000001", "910000022")), skus);
        // The dialog's "no thanks" answer instead shows the favourites tab, with the trolley closed.
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, new Intent("action_goto_favorites"));
        // Read straight after the result, so the tab switch happens within onActivityResult
        // itself.
        assertEquals("favourites", activity.getFragmentSwitcher().getCurrentTag());
        assertFalse("the trolley closes", drawers.isDrawerVisible(GravityCompat.END));
    }
}
