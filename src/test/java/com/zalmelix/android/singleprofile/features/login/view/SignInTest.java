/*
 * Checks sign-in at a fixed phone configuration (411×914 dp, portrait, xxhdpi) against the stub
 * backend that is started for the class. One test walks the login screen through an empty submit,
 * a wrong password and the seeded password. It then imitates a fresh start by clearing
 * SingleProfile's signed-in flag and profile answer and building the splash screen. The stub's
 * request log is counted before that start, so only the calls made by the new start are checked
 * for their status.
 */
package com.zalmelix.android.singleprofile.features.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubs.server.BackendServer;

/**
 * At phone size the worded Sign in button is on screen and an empty email is refused under its
 * field; a wrong password keeps the sign-in screen open with an error and the user signed out; the
 * seeded account then signs in against the profile host and the result goes back to the caller;
 * the next start runs signed in, each of its calls answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class SignInTest {
    /**
     * Static so that the class-level start and stop hooks can share it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any screen is built, so the login screen's first calls find it listening.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        // Runs even after a failure, so the port is released for the next test class.
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefusedThenSeededAccountSignsIn() throws Exception {
        LoginSpActivity activity = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        // Idled once so that posted setup and layout work has run before any positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View signIn = activity.findViewById(R.id.sign_in);
        assertOnScreen(signIn);
        assertEquals("Sign in", ((TextView) signIn).getText().toString());
        // Tapped with both fields empty. One idle is enough before the error is read, because no
        // backend call is awaited.
        signIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView emailError = activity.findViewById(R.id.tvEmailError);
        assertEquals(activity.getString(R.string.error_blank_user_name), emailError.getText().toString());
        assertOnScreen(emailError);

        // submit returns the newest dialog right after the tap, which is taken as the progress
        // dialog. The loop waits until a newer dialog replaces it, for up to about 30 s.
        Dialog progress = submit(activity, "Wrong-Password9");
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == progress; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Dialog error = ShadowDialog.getLatestDialog();
        // Compared by identity: the error must be a different dialog from the progress one, and it
        // must still be showing.
        assertTrue("an error is shown", error != progress && error.isShowing());
        TextView message = error.findViewById(android.R.id.message);
        assertEquals("The email address or password you entered is incorrect", message.getText().toString());
        // The screen stays open on a failed sign-in, so the user can retry on the same activity.
        assertFalse(activity.isFinishing());
        assertFalse(Authentication.getInstance().isLoggedIn());

        // Uses the same email with the seeded password. The returned dialog is not needed, because
        // finishing is what the loop waits for.
        submit(activity, "Password1");
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the screen closes after signing in", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Authentication.getInstance().isLoggedIn());

        // the next start (a new process: nothing signed in but the stored cookies) runs signed in
        SingleProfile.INSTANCE.setLoggedIn(false);
        SingleProfile.INSTANCE.setProfileResponse(null);
        // Defaults to target/stub-server when stub.dir is unset. The log file must already exist
        // there, or readAllLines throws.
        Path log = Paths.get(System.getProperty("stub.dir", "target/stub-server"), "requests.log");
        int before = Files.readAllLines(log).size();
        // setup() runs create, start and resume, so the splash screen begins its start-up calls at
        // once.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 300 && !splash.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the start reaches the main screen", splash.get().isFinishing());
        assertTrue(Authentication.getInstance().isLoggedIn());
        // The username comes back from the stored session alone, because the flag and the profile
        // answer were cleared above.
        assertEquals("shopper@shop.example", Authentication.getInstance().getUsername());
        // every call of the signed-in start is answered, the shopper's regulars among them
        List<String> calls = Files.readAllLines(log);
        // The log is re-read each round because calls are appended as they are answered. The wait
        // lasts at most 100 × 100 ms (about 10 s) for the regulars call.
        for (int i = 0; i < 100 && calls.stream().noneMatch(c -> c.contains("/p13nservice/your-regulars")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            calls = Files.readAllLines(log);
        }
        List<String> start = calls.subList(before, calls.size());
        // The list serves as the failure message, so a failure prints every call of the start. A
        // matching line must name the regulars path and also end in a 200 status.
        assertTrue(start.toString(), start.stream().anyMatch(c -> c.contains("/p13nservice/your-regulars") && c.endsWith("-> 200")));
        // Any 404 among the start's calls fails the test, so every path the start requested must
        // have a route in the stub.
        assertTrue(start.toString(), start.stream().noneMatch(c -> c.endsWith("-> 404")));
    }

    /**
     * Passes only when the view's top is at or below the root's top, its height is positive, and
     * its bottom is within the root's height. For example, a top of 1800 with a height of 150
     * passes on a root 2000 high, but a top of 1900 fails (2050 > 2000). Horizontal position is
     * not checked.
     */
    private static void assertOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int screen = view.getRootView().getHeight();
        assertTrue(at[1] + "+" + view.getHeight(), at[1] >= 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= screen);
    }

    /**
     * The email is always the seeded one; only the password varies. The dialog returned is the
     * newest one right after the click, and the caller treats it as the progress dialog.
     */
    private static Dialog submit(LoginSpActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
