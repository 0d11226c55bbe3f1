/*
 * Drives registration end to end under Robolectric against a stub backend that is started once for
 * the class on port 443 and stopped after it. The sign-in screen is built first, a postcode is
 * entered and Register is tapped. The test then polls for the intent that screen records and
 * builds the registration screen from it, so the two screens share state only through that intent
 * and the app's singletons. Each step that waits on the backend idles the main looper and sleeps
 * 100 ms, for up to 300 rounds (about 30 s), before asserting.
 */
package com.zalmelix.android.singleprofile.features.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.google.android.material.textfield.TextInputLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * From the sign-in screen a new shopper checks a postcode, is shown why an invalid email is
 * refused, registers with email, password and the accepted terms, and is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Static because JUnit's class-level hooks must be static and can only reach static fields.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any activity is built, so the screens' first backend calls find it
        // listening.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        // Runs even when the test fails, which frees port 443 for the next class that starts its
        // own server.
        server.stop();
    }

    @Test
    public void newAccountIsCreatedAndSignedIn() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.postcode)).setText("ls1 4ab");
        // the register button drops taps within 700 ms of the last one, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.register).performClick();
        Intent next = null;
        // The postcode check answers asynchronously, so the started intent may appear only after
        // several rounds. The loop stops as soon as an intent is seen, or after 300 × 100 ms.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("a served postcode opens registration", next);
        // Robolectric only records the intent and does not launch it, so the target is checked by
        // class name.
        assertEquals(RegisterSpActivity.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent so that the registration screen receives any extras the
        // sign-in screen put in it.
        RegisterSpActivity activity = Robolectric.buildActivity(RegisterSpActivity.class, next).setup().get();
        // an invalid email is refused with its message on the email field
        ((EditText) activity.findViewById(R.id.gp_email_value)).setText("new.shopper");
        ((EditText) activity.findViewById(R.id.gp_password_value)).setText("Password1");
        // The terms are accepted before the first submit, which leaves the email as the only
        // invalid input.
        activity.findViewById(R.id.gp_terms_and_conditions_toggle).performClick();
        activity.findViewById(R.id.gp_register_button).performClick();
        TextInputLayout email = activity.findViewById(R.id.gp_email_text);
        // Asserted with no idling, so the format error must be set during the click itself.
        assertTrue(email.isShown());
        assertEquals(activity.getString(R.string.register_ERROR_INVALID_EMAIL_FORMAT), String.valueOf(email.getError()));

        // a taken email shows the warning whose "logging in" link leads to sign-in
        ((EditText) activity.findViewById(R.id.gp_email_value)).setText("shopper@shop.example");
        activity.findViewById(R.id.gp_register_button).performClick();
        TextView warning = activity.findViewById(R.id.gp_emailErrorMessage);
        // The loop ends only when the warning is both shown and enabled, or after about 30 s.
        for (int i = 0; i < 300 && !(warning.isShown() && warning.isEnabled()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(activity.getString(R.string.email_exists_message), warning.getText().toString());

        ((EditText) activity.findViewById(R.id.gp_email_value)).setText("new.shopper@shop.example");
        activity.findViewById(R.id.gp_register_button).performClick();
        // Finishing is the only condition awaited; the result code and signed-in state are read
        // after it.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the screen closes once registered", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Authentication is a singleton, so the sign-in made by registration is visible here
        // directly.
        assertTrue(Authentication.getInstance().isLoggedIn());
    }
}
