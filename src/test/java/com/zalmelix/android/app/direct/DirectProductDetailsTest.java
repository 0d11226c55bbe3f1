/*
 * Opens the direct-product screen against a stub backend with an intent holding product id D1001
 * and review false. It checks the details fragment's title, price, web button and out-of-stock
 * label, and that the newest review's text appears. It also checks that key views are shown once
 * and that no blank text view is shown. It then taps all reviews, waits for the review fragment
 * and taps write review. It builds the WriteReviewActivity that the tap started and checks that
 * Back finishes it without adding the discard dialog. Runs on a fixed 411x914 dp portrait xxhdpi
 * configuration.
 */
package com.zalmelix.android.app.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.WriteReviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.BackendServer;

/**
 * A non-grocery ("direct") product opens with its name, price, stock state and latest review; "all reviews"
 * opens the product's review list, whose untouched write-review form closes on back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class DirectProductDetailsTest {
    /**
     * Shared by the class's tests; set in startServer and stopped in stopServer.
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
     * Polls up to 300 times, 100 ms apart (about 30 s), running the main looper between checks. It
     * returns silently on timeout, so only later assertions reveal that the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Looks only at the activity's own fragment manager, not child managers. It returns the first
     * added fragment of the type, or null.
     */
    private static <T> T shown(DirectActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void directProductShowsDetailsAndReviews() throws Exception {
        // the intent that DirectActivity.launchDirectProduct builds from a shelf tile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectActivity.class)
                .putExtra(DirectActivity.EXTRA_PRODUCT_ID, "D1001").putExtra("review", false);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its fragments are added when it returns.
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class, intent).setup().get();
        DirectProductDetailsFragment details = shown(activity, DirectProductDetailsFragment.class);
        assertNotNull(details);
        View view = details.getView();
        // The later reads of title, price and reviews assume the product's data is bound once this
        // button exists.
        waitFor(() -> view.findViewById(R.id.all_reviews_list_button) != null);

        assertEquals("Oak Effect Bookcase", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("£45.00", ((TextView) view.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.goto_web_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.out_of_stock_label).getVisibility());
        assertTrue("the newest review is shown", texts(view).contains("Fine for the price"));
        // Counts matching shown views over the whole tree, so a duplicated view would give 2 and
        // fail.
        for (int id : new int[] {R.id.title, R.id.price, R.id.goto_web_button}) assertEquals("shown once", 1, shownCount(view, id));
        // Id 0 switches shownCount to counting shown text views whose text is blank after
        // trimming.
        assertEquals("no blank line", 0, shownCount(view, 0));

        view.findViewById(R.id.all_reviews_list_button).performClick();
        waitFor(() -> shown(activity, UserReviewsFragment.class) != null);
        UserReviewsFragment all = shown(activity, UserReviewsFragment.class);
        assertNotNull("the review list opens", all);

        // writing a review: back on the untouched form closes it without asking to discard
        waitFor(() -> all.getView().findViewById(R.id.write_review_button) != null);
        all.getView().findViewById(R.id.write_review_button).performClick();
        // The intent is read right after the click without waiting. A null here means the click
        // did not start an activity synchronously, and the next line then throws.
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteReviewActivity.class.getName(), write.getComponent().getClassName());
        WriteReviewActivity form = Robolectric.buildActivity(WriteReviewActivity.class, write).setup().get();
        form.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means Back added no dialog under the discard tag.
        assertNull("no discard question", form.getSupportFragmentManager().findFragmentByTag("discard_review_dialog"));
        assertTrue("the form closes", form.isFinishing());
    }

    /** Shown views with that id, or (id 0) shown texts without words. */
    private static int shownCount(View v, int id) {
        // A view adds 1 only if it is shown and either (id 0) is a TextView, buttons included,
        // with blank trimmed text, or has the given id. For example, a shown TextView holding "  "
        // adds 1 for id 0. Children are added recursively, so the result covers the whole subtree.
        int n = v.isShown() && (id == 0 ? v instanceof TextView && ((TextView) v).getText().toString().trim().isEmpty() : v.getId() == id) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shownCount(((ViewGroup) v).getChildAt(i), id);
        return n;
    }

    private static String texts(View v) {
        // A TextView returns its text plus a newline and its content is not searched further.
        // Groups join their children's texts in order, and other views give "". Visibility is not
        // checked, so hidden texts are included.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }
}
