package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.service.base.Authentication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubs.server.BackendServer;

/**
 * J1: the app starts from its launcher screen, bootstraps and lands on the home tab of the main
 * screen; a guest's start has each call answered and makes no sign-in call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest {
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
    public void splashBootstrapsAndOpensTheHomeTab() throws Exception {
        assertNotNull("the manifest's Application runs", AsdaApplication.getInstance());

        Path log = Paths.get(System.getProperty("stub.dir", "target/stub-server"), "requests.log");
        int before = Files.readAllLines(log).size();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = null;
        // The bootstrap answers on a background thread and posts back to the main looper.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull("the splash screen starts the next screen", main);
        assertEquals(AsdaActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = activity.getFragmentSwitcher().getTopFragment();
        assertTrue("home is shown: " + top, top instanceof HomeFragmentNew);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_bar);
        assertEquals(R.id.nav_home, tabs.getSelectedItemId());

        // a guest stays a guest: every call of the start is answered, none signs in
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<String> calls = Files.readAllLines(log);
        calls = calls.subList(before, calls.size());
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("[mobile/cms/v3/home] -> 200")));
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.contains("/v1/login") || c.contains("/v1/token")
                || c.contains("[mobile/startup/bootstrap]") || c.matches(".* -> [45]\\d\\d$")));
        assertFalse(Authentication.getInstance().isLoggedIn());
        // the remote config's numbers all parse
        assertTrue(ShadowLog.getLogsForTag("RemoteConfigController").isEmpty());

        // what the screen shows, for the README's start command
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        System.out.println("Home screen shows:" + shown);

        // the guest's intro: worded buttons, a postcode field inside its layout, whose error shows under it
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.login_button)).getText().toString());
        assertEquals("Start shopping", ((TextView) activity.findViewById(R.id.start_shopping_button)).getText().toString());
        TextInputLayout postcode = activity.findViewById(R.id.tlCheckPostCodeError);
        assertEquals(activity.findViewById(R.id.etEnterPostCode), postcode.getEditText());
        assertEquals("Postcode", String.valueOf(postcode.getHint()));
        postcode.getEditText().setText("XYZ");
        activity.findViewById(R.id.btnIntroCheckPostcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid postcode", String.valueOf(postcode.getError()));
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
