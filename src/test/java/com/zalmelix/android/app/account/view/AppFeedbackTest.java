/*
 * Runs the feedback flow end to end under Robolectric against a local BackendServer on port 443,
 * started once for the class. A plain activity asks BaseAccountActivity to launch with
 * "FeedbackFragment". The test takes the recorded intent, builds the account activity from it and
 * finds the FeedbackFragment. It then picks rating 8, types a comment, triggers send and waits for
 * a dialog holding the thanks text. The survey form and the send response arrive asynchronously,
 * so the test drains the main looper and waits between steps.
 */
package com.zalmelix.android.app.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.orders.OrdersStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * From the account screen's "app feedback" row the shopper rates the app, adds a comment and sends the survey.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFeedbackTest {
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
     * Polls up to 300 times at 100 ms, about thirty seconds, idling the main looper each round so
     * posted callbacks run. On timeout it returns silently and leaves the next assertion to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Depth-first: gathers the text of every TextView under v, one per line. A TextView ends the
     * walk at that point.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void ratingAndCommentAreSent() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAccountActivity.Companion.launchAccountActivity(caller, "FeedbackFragment", null);
        // The launch only records the start on the caller's shadow. The intent is taken from there
        // and used to build the real activity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BaseAccountActivity activity = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackFragment feedback = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedbackFragment) feedback = (FeedbackFragment) f;
        }
        assertNotNull("the feedback form is shown", feedback);
        // A title with zero width would mean the action bar laid it out with no room.
        TextView title = OrdersStandIn.findText(activity.findViewById(R.id.action_bar), "Feedback");
        assertTrue("the action bar leaves its title room: " + title, title != null && title.getWidth() > 0);
        View form = feedback.requireView();
        // A fixed one-second pause followed by an idle lets the survey form fill in before the
        // tap_rate and rating assertions.
        Thread.sleep(1000); // the survey form arrives
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.feedback_tap_rate), ((TextView) form.findViewById(R.id.tap_rate)).getText().toString());
        assertEquals("8", ((TextView) form.findViewById(R.id.rating_bar_eight)).getText().toString());
        form.findViewById(R.id.rating_bar_eight).performClick();
        ((EditText) form.findViewById(R.id.hint_review)).setText("Quick to find my usual shop");
        // Send is triggered by calling onOptionsItemSelected directly with a fake action_send
        // item; it must report the item as handled.
        assertTrue(feedback.onOptionsItemSelected(new RoboMenuItem(R.id.action_send)));
        // The result is shown in a dialog, so the test waits until the latest dialog exists and is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertNotNull("a result is shown", done);
        String shown = texts(done.getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.thanks_for_feedback)));
    }
}
