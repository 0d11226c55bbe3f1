/*
 * Signs in through the login screen against a stub backend, makes the next bootstrap fail, then
 * starts the splash screen and expects it to open the error page. That page is recreated, checked
 * for a single error fragment and its title, and its retry is pressed; the retry must open the
 * main screen with home on top. The stub server is shared by the class, and the failure is queued
 * only after login has finished. waitFor pumps the main looper and drains started intents, since
 * activities started under Robolectric have to be built by hand from those intents.
 */
package com.zalmelix.android.base.core.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.base.core.view.actitivies.AsdaErrorActivity;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/**
 * A signed-in start whose bootstrap fails shows the bootstrap error page; its retry
 * bootstraps again and opens the main screen on home.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapRetryTest {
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
    public void failedBootstrapShowsErrorPageAndRetryOpensHome() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // A null target means waiting until the login screen finishes itself.
        waitFor(login, null);

        // Only one failure is queued, so the retry's bootstrap is expected to succeed.
        server.failBootstraps(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent error = waitFor(splash, AsdaErrorActivity.class);
        assertNotNull("a failed signed-in bootstrap opens the error page", error);

        ActivityController<AsdaErrorActivity> errorPage = Robolectric.buildActivity(AsdaErrorActivity.class, error).setup();
        // recreate stands in for a rotation; the next assertion makes sure the error fragment is
        // not added a second time.
        errorPage.recreate();
        AsdaErrorActivity page = errorPage.get();
        assertEquals("a turned screen still shows one error page", 1,
                ((ViewGroup) page.findViewById(R.id.fragment_container)).getChildCount());
        // The title is read as the first child of the parent of view_group.
        TextView title = (TextView) ((ViewGroup) page.findViewById(R.id.view_group).getParent()).getChildAt(0);
        assertEquals("the page says what went wrong", page.getString(R.string.bootstrap_error_title), title.getText().toString());
        page.findViewById(R.id.btn_retry).performClick();
        // Checked right after the click, before any looper pass lets the retry complete.
        assertFalse("the buttons make way for the progress while the retry runs", page.findViewById(R.id.btn_retry).isShown());
        Intent main = waitFor(page, AsdaActivity.class);
        assertNotNull("the retry opens the main screen", main);
        // The error page finishes itself when it opens the main screen.
        assertTrue(page.isFinishing());

        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof HomeFragmentNew);
    }

    /** Runs the main looper until the screen starts the given screen (or, for null, finishes). */
    private static Intent waitFor(Activity from, Class<?> to) throws InterruptedException {
        // Up to 300 rounds of about 100 ms each, roughly 30 seconds, before giving up with null.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Every started intent is drained on each pass and those not matching the target are
            // dropped, so a later call cannot find them again.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (to != null && next.getComponent() != null && to.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            // For a null target the wait ends once the activity is finishing.
            if (to == null && from.isFinishing()) {
                return null;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
