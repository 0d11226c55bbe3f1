package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.taxonomy.features.shop.view.ShopFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendServer;

/**
 * J34: a web link opened on the splash screen reaches its tab of the main screen; a tab that
 * needs a signed-in user asks for the login first.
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
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://groceries.zalmelix.com/shop/"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("the splash screen starts the main screen", main);
        assertEquals(AsdaActivity.class.getName(), main.getComponent().getClassName());

        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof ShopFragment);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_bar);
        assertEquals(R.id.nav_shop, tabs.getSelectedItemId());

        Intent push = new Intent();
        push.putExtra("push_notification_type", "order_list");
        AsdaActivity pushed = Robolectric.buildActivity(AsdaActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult login = shadowOf(pushed).getNextStartedActivityForResult();
        assertEquals(LoginSpActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(7, login.requestCode);
        assertTrue(pushed.getFragmentSwitcher().hasPending());
        tabs = pushed.findViewById(R.id.bottom_nav_bar);
        assertEquals(R.id.nav_home, tabs.getSelectedItemId());
    }
}
