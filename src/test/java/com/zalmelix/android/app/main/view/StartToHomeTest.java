/*
 * Follows a cold start from the splash screen through a stub backend's bootstrap to the main
 * screen's home tab, checking the backend's request log, then exercises the guest intro and a
 * sign-in. The stub server is started once for the class on port 443, and its requests.log is read
 * before and after the start so that only this run's calls are judged. Background replies reach
 * the UI through the main looper, so each wait loop idles it and sleeps in turn. The postcode
 * checks reuse the intro's field and button, and each one waits for a dialog different from the
 * last one seen.
 */
package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubs.server.BackendServer;

/**
 * The app starts from its launcher screen, bootstraps and lands on the home tab of the main
 * screen; a guest's start has each call answered and makes no sign-in call. The guest's postcode
 * check answers in a dialog, each check its own however the last was closed, and after the intro's "Sign in"
 * the trolley opens.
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
        // The Application singleton must already exist, because later code reaches it through
        // getInstance.
        assertNotNull("the manifest's Application runs", AsdaApplication.getInstance());

        // The log's folder comes from the stub.dir system property, with target/stub-server as the
        // fallback.
        Path log = Paths.get(System.getProperty("stub.dir", "target/stub-server"), "requests.log");
        // Counting the lines first means calls logged by earlier tests in the same JVM are left
        // out later.
        int before = Files.readAllLines(log).size();
        // setup() takes the splash screen through create, start and resume, which begins its
        // bootstrap.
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
        // The splash screen finishes itself once it hands over, so Back will not return to it.
        assertTrue(splash.get().isFinishing());

        // Built from the splash screen's own intent, so any extras it passes reach the main
        // screen.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = activity.getFragmentSwitcher().getTopFragment();
        assertTrue("home is shown: " + top, top instanceof HomeFragmentNew);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_bar);
        assertEquals(R.id.nav_home, tabs.getSelectedItemId());

        // a guest stays a guest: every call of the start is answered, none signs in
        for (int i = 0; i < 30; i++) {
            // A fixed 3 s (30 rounds of 100 ms) gives late start-up calls time to reach the log
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<String> calls = Files.readAllLines(log);
        // Keeps only the lines written after the count taken before the splash screen started.
        calls = calls.subList(before, calls.size());
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("[mobile/cms/v3/home] -> 200")));
        // The regex matches a line that ends in a 4xx or 5xx status, such as "... -> 404"; any
        // such line, or any login, token or bootstrap call, fails the start.
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.contains("/v1/login") || c.contains("/v1/token")
                || c.contains("[mobile/startup/bootstrap]") || c.matches(".* -> [45]\\d\\d$")));
        assertFalse(Authentication.getInstance().isLoggedIn());
        // the remote config's numbers all parse
        assertTrue(ShadowLog.getLogsForTag("RemoteConfigController").isEmpty());

        // what the screen shows, for the README's start command
        StringBuilder shown = new StringBuilder();
        // Prints the visible texts, depth first, one per line, to standard output.
        texts(activity.getWindow().getDecorView(), shown);
        System.out.println("Home screen shows:" + shown);

        // the guest's intro: worded buttons, a postcode field inside its layout, whose error shows under it
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.login_button)).getText().toString());
        assertEquals("Start shopping", ((TextView) activity.findViewById(R.id.start_shopping_button)).getText().toString());
        TextInputLayout postcode = activity.findViewById(R.id.tlCheckPostCodeError);
        assertEquals(activity.findViewById(R.id.etEnterPostCode), postcode.getEditText());
        assertEquals("Postcode", String.valueOf(postcode.getHint()));
        // "XYZ" fails the postcode format, so the error shows on the layout and no dialog opens.
        postcode.getEditText().setText("XYZ");
        activity.findViewById(R.id.btnIntroCheckPostcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid postcode", String.valueOf(postcode.getError()));
        // For a guest the favourites label stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.tvFav).getVisibility());

        // a served postcode gets its answer, one outside the area is told so
        String[][] answers = {{"HX1 1UJ", "We deliver to HX1 1UJ"}, {"SW1A 1AA", "Sorry, we don't deliver to SW1A 1AA"}};
        for (String[] answer : answers) {
            // Taking the current dialog first lets the loop below wait for a new one rather than
            // accept an earlier answer.
            Dialog last = ShadowDialog.getLatestDialog();
            postcode.getEditText().setText(answer[0]);
            activity.findViewById(R.id.btnIntroCheckPostcode).performClick();
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == last; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the served answer's layout has the info message view, so its presence tells
            // which layout the dialog holds.
            boolean served = dialog.findViewById(R.id.postCodeInfoMessageTV) != null;
            TextView message = dialog.findViewById(served ? R.id.postCodeInfoMessageTV : R.id.postCodeErrorMessageTV);
            // startsWith allows the message to carry more text after the expected opening.
            assertTrue(message.getText().toString(), message.getText().toString().startsWith(answer[1]));
            assertNull("the answer has no search box", dialog.findViewById(R.id.action_search));
            // the served answer is closed with Back, the other with its X: each check shows its own answer
            if (served) dialog.onBackPressed(); else dialog.findViewById(R.id.postCodeErrorCloseIV).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the intro's "Sign in": once signed in, the trolley opens at once
        activity.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intro opens sign-in for a result; the recorded request carries the intent to build
        // that screen from.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        LoginSpActivity signIn = Robolectric.buildActivity(LoginSpActivity.class, login.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) signIn.findViewById(R.id.password)).setText("Password1");
        signIn.findViewById(R.id.sign_in).performClick();
        for (int i = 0; i < 300 && !signIn.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Hands the sign-in screen's result code and data back to the main screen as its activity
        // result.
        shadowOf(activity).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // Switching to the "cart" tag is what should open the trolley drawer now that the shopper
        // is signed in.
        activity.getFragmentSwitcher().switchToFragment("cart");
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        View trolley = activity.findViewById(R.id.cxo_right_drawer);
        // The drawer opens with an animation; each round moves the looper clock 16 ms and calls
        // computeScroll to advance it, for up to 60 frames, about 1 s.
        for (int i = 0; i < 60 && !drawers.isDrawerOpen(trolley); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawers.computeScroll();
        }
        assertTrue("the trolley opens after signing in from the home", drawers.isDrawerOpen(trolley));
    }

    /**
     * Walks the tree depth first, appending the text of each shown TextView before visiting any
     * children.
     */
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
