package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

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
 * J5: a signed-in shopper confirms sign out and is back on the home tab as a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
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

    @Test
    public void confirmedSignOutEndsTheSession() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        assertTrue(Authentication.getInstance().isLoggedIn());

        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        SignOutHelper.Companion.showSignOutDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !Authentication.getInstance().isLoggedIn()
                && activity.getFragmentSwitcher().getTopFragment() instanceof HomeFragmentNew);

        assertFalse(Authentication.getInstance().isLoggedIn());
        assertFalse("the next start runs as a guest", Authentication.getInstance().hasCredentials());
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof HomeFragmentNew);
    }
}
