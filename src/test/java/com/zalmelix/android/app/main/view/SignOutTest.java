/*
 * Runs one sign-out story against a stub backend that the class starts once on port 443 and stops
 * after the test. The main screen is built as a guest, then a separate sign-in screen logs in, and
 * the test checks that the main screen's trolley drawer unlocks with no activity result passed
 * back to it. The sign-out dialog is then confirmed, and the test waits until the session, the
 * drawer lock and the home tab all reflect it. Every asynchronous step is awaited through waitFor,
 * which drains the main looper between short sleeps.
 */
package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalmelix.android.R;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * A signed-in shopper confirms sign out and is back on the home tab as a guest. The trolley drawer follows
 * a sign-in made on another screen and is locked again after the sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    /**
     * Shared by the class: set in startServer and stopped in stopServer, so the test never sees it
     * unset.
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
     * Polls up to 300 times, idling the main looper and then sleeping 100 ms, so it waits about 30
     * s at most. It returns quietly on timeout, so the assertions that follow report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void confirmedSignOutEndsTheSession() throws Exception {
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        View trolley = activity.findViewById(R.id.cxo_right_drawer);
        // A fresh guest starts with the right drawer locked closed, so the later unlock can only
        // come from the sign-in.
        assertEquals("a guest's trolley is locked", DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(trolley));
        // signed in on another screen, whose result does not come back to the main screen
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // The sign-in screen finishes itself once the login call returns; waiting on isFinishing
        // avoids a fixed sleep.
        waitFor(login::isFinishing);
        assertTrue(Authentication.getInstance().isLoggedIn());
        // Lets the main screen run anything posted after the login before its drawer lock is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the trolley follows the sign-in", DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(trolley));

        SignOutHelper.Companion.showSignOutDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one showSignOutDialog just showed; the cast needs it to be the
        // AppCompat AlertDialog, which has getButton.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for all three effects together because they can arrive in any order from
        // background work.
        waitFor(() -> !Authentication.getInstance().isLoggedIn() && drawers.getDrawerLockMode(trolley) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                && activity.getFragmentSwitcher().getTopFragment() instanceof HomeFragmentNew);

        assertFalse(Authentication.getInstance().isLoggedIn());
        // Checks stored credentials as well as the live session, so a restart would not sign the
        // shopper back in.
        assertFalse("the next start runs as a guest", Authentication.getInstance().hasCredentials());
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof HomeFragmentNew);
        assertEquals("signed out, the trolley is locked again", DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(trolley));
    }
}
