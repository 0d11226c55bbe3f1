/*
 * Starts SplashActivity with a link intent, takes the AsdaActivity intent the splash screen
 * starts, and builds the main screen from it to check its top fragment and selected tab. A push
 * extra that asks for the orders list shows a guest being sent to login first, and the Airship
 * push listener is called directly with a push whose actions hold no link. The two helpers are
 * mainFrom, which polls the splash screen's shadow, and shows, which searches a view tree for
 * exact visible text.
 */
package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.PushMessage;
import com.zalmelix.android.R;
import com.zalmelix.android.app.base.airship.view.AirshipPushListener;
import com.zalmelix.android.products.ui.detail.view.ProductDetailsFragment;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.taxonomy.features.shop.view.ShopFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendServer;

/**
 * A web link opened on the splash screen reaches its tab of the main screen, a product link its
 * product's page on the shop tab; a tab that needs a signed-in user asks for the login first.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFromLinkTest {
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
    public void linkOpensItsTabAndAGuestIsAskedToSignInFirst() throws Exception {
        // The /shop/ path should land on the shop tab.
        Intent main = mainFrom(new Intent(Intent.ACTION_VIEW, Uri.parse("https://groceries.zalmelix.com/shop/")));
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        // Runs pending main-looper tasks so the link has been routed before the top fragment is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof ShopFragment);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_bar);
        assertEquals(R.id.nav_shop, tabs.getSelectedItemId());

        Intent product = mainFrom(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://groceries.zalmelix.com/product/royal-gala-apples-6-pack/910000001")));
        // The product page must already be on top right after setup, before any idling.
        AsdaActivity shown = Robolectric.buildActivity(AsdaActivity.class, product).setup().get();
        Fragment page = shown.getFragmentSwitcher().getTopFragment();
        assertTrue("the product's page is shown: " + page, page instanceof ProductDetailsFragment);
        // The product's name comes from a network load, so this polls up to 100 rounds of idling
        // and a 100 ms sleep, about 10 s.
        for (int i = 0; i < 100 && !shows(page.getView(), "Royal Gala Apples 6 pack"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The loop ends without failing, so this assertion reports a page that never showed the
        // name.
        assertTrue("the page shows the product", shows(page.getView(), "Royal Gala Apples 6 pack"));
        assertFalse(shows(page.getView(), "Sorry, this item is unavailable."));
        assertEquals(R.id.nav_shop, ((BottomNavigationView) shown.findViewById(R.id.bottom_nav_bar)).getSelectedItemId());

        // a link to a product the shop doesn't have says so
        Intent unknown = mainFrom(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://groceries.zalmelix.com/product/unknown/910009999")));
        // An id the shop doesn't know.
        Fragment missing = Robolectric.buildActivity(AsdaActivity.class, unknown).setup().get().getFragmentSwitcher().getTopFragment();
        for (int i = 0; i < 100 && !shows(missing.getView(), "Sorry, this item is unavailable."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the page says the product is unavailable", shows(missing.getView(), "Sorry, this item is unavailable."));
        // GONE specifically: an INVISIBLE spinner would still fail here.
        assertEquals("no endless spinner", View.GONE, missing.getView().findViewById(R.id.progress_bar).getVisibility());

        // a link whose query holds a lone percent sign still opens the main screen
        mainFrom(new Intent(Intent.ACTION_VIEW, Uri.parse("asda://shop?q=50%")));

        // An intent with no link at all, only a push type asking for the order list.
        Intent push = new Intent();
        push.putExtra("push_notification_type", "order_list");
        AsdaActivity pushed = Robolectric.buildActivity(AsdaActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Taken from the activity's own shadow: the login is started for a result, not as a plain
        // start.
        ShadowActivity.IntentForResult login = shadowOf(pushed).getNextStartedActivityForResult();
        assertEquals(LoginSpActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(7, login.requestCode);
        // The request to open the orders list is held back until the login returns.
        assertTrue(pushed.getFragmentSwitcher().hasPending());
        tabs = pushed.findViewById(R.id.bottom_nav_bar);
        // The home tab stays selected while the login is pending.
        assertEquals(R.id.nav_home, tabs.getSelectedItemId());

        // a tapped push whose actions hold no deep link opens the app at its start screen
        Bundle noLink = new Bundle();
        noLink.putString("com.urbanairship.actions", "{}");
        // Cleared so the next started activity can only come from the listener.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // onNotificationOpened must return true here.
        assertTrue(new AirshipPushListener().onNotificationOpened(new NotificationInfo(new PushMessage(noLink), 1, null)));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the tapped push opens the app", opened);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The main screen's intent that the splash screen starts for a link. */
    private static Intent mainFrom(Intent link) throws Exception {
        // setup runs create, start and resume, so the splash screen handles the link at once.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent main = null;
        // Up to 300 rounds of idling and 100 ms sleeps, about 30 s, for the splash screen's own
        // calls to finish.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The splash activity's shadow records what that activity itself started.
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("the splash screen starts the main screen", main);
        assertEquals(AsdaActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals text exactly; a partial
     * match or a hidden view does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
