/*
 * Opens the direct screen for a grocery product's reviews against a stub backend. It reads the
 * loaded rows by scrolling the list, then checks that three reviews appear newest first, along
 * with the product title and the newest review's date. It then expands a row, votes "Yes" and
 * waits for the thanks dialog. Next it reopens the screen with review statistics and checks that
 * the vote count rose to 4. Last it picks a star filter and checks that the empty message shows.
 */
package com.zalmelix.android.app.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * The reviews of a grocery product (opened from its details page) list every review, newest
 * first; a helpfulness vote on a review is recorded and shows in the next list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewListTest {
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
     * Up to 300 rounds of 100 ms (about 30 s), idling the main looper between checks; returns
     * silently on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Includes hidden views' text, since visibility isn't checked.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Scrolls the review list to its end (the footer row loads the next page) until all is loaded; its rows' text. */
    private static String scrollAndRead(UserReviewsFragment fragment) throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.list_view);
        StringBuilder seen = new StringBuilder();
        for (int round = 0; round < 50; round++) {
            int count = list.getAdapter().getItemCount();
            // Scrolling to the last item brings the footer row into range. The explicit measure
            // and a layout at 1080x1920 px make the RecyclerView bind rows in the test.
            list.scrollToPosition(count - 1);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            seen.append(texts(list));
            // The sleep gives background work time to finish, then idle runs the main-looper tasks
            // it posted before the next round.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen.toString();
    }

    @Test
    public void productReviewsAreListedNewestFirst() throws Exception {
        // the intent that DirectActivity.launchProductReviews builds from a grocery product's page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectActivity.class)
                .putExtra(DirectActivity.EXTRA_PRODUCT_ID, "910000001").putExtra("review", true)
                .putExtra(DirectActivity.IS_GROCERY, true).putExtra(DirectActivity.PRODUCT_TITLE, "Royal Gala Apples 6 pack")
                .putExtra(DirectActivity.PRODUCT_PRICE, "£1.65");
        UserReviewsFragment reviews = open(intent);
        String text = scrollAndRead(reviews);
        // indexOf gives each text's first position across all rounds. For example, 10, 80 and 150
        // pass, while a missing text gives -1 and fails the check below.
        int newest = text.indexOf("One was bruised");
        int middle = text.indexOf("Good lunchbox apples");
        int oldest = text.indexOf("Crisp and sweet");
        assertTrue(text, newest >= 0 && middle > newest && oldest > middle);
        assertTrue(text.contains("Royal Gala Apples 6 pack"));
        // Counts distinct titles found, so the repeated rounds don't inflate it.
        assertEquals(3, reviewCount(text));
        // The expected string uses the default locale's medium date format, so it follows the
        // locale the test runs under.
        assertTrue("the newest review's date", text.contains(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                .format(new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 1).getTime())));

        // "Yes" on "One was bruised" (3 found it helpful): the server counts it, the next list shows 4
        RecyclerView list = reviews.getView().findViewById(R.id.list_view);
        ((View) withText(list, "One was bruised").getParent().getParent()).performClick(); // the row's header expands it
        // Advances the main looper clock by one second so any delayed work posted by the expand
        // runs before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue("the expanded row shows its votes", withText(list, "Yes (3)").isShown());
        ImageView toggle = ((View) withText(list, "One was bruised").getParent().getParent()).findViewById(R.id.toggle_expand);
        assertTrue("the row shows its expand picture", toggle.isShown() && toggle.getDrawable() != null);
        // Different drawable objects from one resource share a constant state, so comparing
        // constant states checks the resource rather than the object.
        assertEquals("the expanded row shows the collapse picture", toggle.getContext().getDrawable(R.drawable.icn_collapse).getConstantState(),
                toggle.getDrawable().getConstantState());
        withText(list, "Yes (3)").performClick();
        // Polled because the dialog depends on the vote's response. The text is read from the
        // latest dialog's decor view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Thanks for your feedback"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thanks for your feedback"));
        // opened again with the product page's statistics, which give the star filters
        ReviewsResponse.Includes.Product.ReviewStatistics stat = new ReviewsResponse.Includes.Product.ReviewStatistics();
        // Only the total is set; the other statistics keep their defaults.
        stat.TotalReviewCount = 3;
        // putExtra returns the same intent, so the product extras stay and the statistics are
        // added to them.
        UserReviewsFragment again = open(intent.putExtra("statistics", stat));
        assertTrue(scrollAndRead(again).contains("Yes (4)"));

        // a star filter with no reviews says so
        again.getView().findViewById(R.id.filter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertTrue(scrollAndRead(again).contains("There are no reviews to show."));
    }

    /**
     * Returns the last UserReviewsFragment in the activity's fragment manager, or null if there is
     * none.
     */
    private static UserReviewsFragment open(Intent intent) {
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class, intent).setup().get();
        UserReviewsFragment reviews = null;
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserReviewsFragment) reviews = (UserReviewsFragment) f;
        }
        return reviews;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, or null.
     * Callers climb two parents from the result to reach a row's header.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Counts which of the three known review texts appear at least once.
     */
    private static int reviewCount(String text) {
        int n = 0;
        for (String t : new String[] {"One was bruised", "Good lunchbox apples", "Crisp and sweet"}) if (text.contains(t)) n++;
        return n;
    }
}
