/*
 * Signs the seeded shopper in through the authentication service, then opens the main screen and
 * follows the home page's messages card into the message centre. Views are found by searching the
 * whole window for RecyclerViews with the right adapter and matching a title, and each search is
 * retried by waitFor while background loads post to the main looper. The test also reloads the
 * inbox twice and counts the pager's page callbacks by reflection. It then opens a message's
 * action and checks that the message shows as read when the centre is opened again.
 */
package com.zalmelix.android.app.messagecenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.home.messagecard.view.MessageCardsAdapter;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * The home page's messages card opens the message centre, which lists the shopper's messages from the OSM
 * service; a message's action opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    /**
     * Started once for the class on port 443 and stopped after it.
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
     * Up to 300 rounds of idling the main looper and sleeping 100 ms, about 30 s; on timeout it
     * returns and the next assertion fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        // An AtomicBoolean is used because the observer's lambda needs a final holder it can set.
        AtomicBoolean bootstrapped = new AtomicBoolean();
        // The observer is added before the login starts, so a bootstrap that completes quickly is
        // not missed.
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        // Logging in on the io scheduler keeps the main thread free, so waitFor can idle the main
        // looper while it runs.
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    /**
     * Searches depth first for a message list; only rows the list has laid out are children, so a
     * row scrolled out of view is not found and null is returned.
     */
    private static View row(View v, String title) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MessageAdapter) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.message_title);
                if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Unread rows use a bold title typeface; a null typeface counts as not bold.
     */
    private static boolean bold(View message) {
        Typeface face = ((TextView) message.findViewById(R.id.message_title)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    /** The home page card whose header reads the title. */
    private static View card(View v, String title) {
        // Same search as row, but over the home page's message cards, matching each card's header
        // text.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MessageCardsAdapter) {
            RecyclerView cards = (RecyclerView) v;
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView t = cards.getChildAt(i).findViewById(R.id.header);
                if (t != null && title.contentEquals(t.getText())) return cards.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = card(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many page callbacks the pager holds. */
    private static int pageCallbacks(ViewPager2 pager) throws Exception {
        // Reads ViewPager2's private callback holder and counts the callbacks inside it; the field
        // names tie this to the ViewPager2 library's own code.
        Field composite = ViewPager2.class.getDeclaredField("mExternalPageChangeCallbacks");
        composite.setAccessible(true);
        Object callbacks = composite.get(pager);
        Field list = callbacks.getClass().getDeclaredField("mCallbacks");
        list.setAccessible(true);
        return ((List<?>) list.get(callbacks)).size();
    }

    @Test
    public void inboxListsMessagesAndOneOpens() throws Exception {
        signIn();
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // the home page's messages card leads to the message centre
        waitFor(() -> card(root, "Your messages") != null);
        card(root, "Your messages").performClick();
        waitFor(() -> "mesg_center".equals(activity.getFragmentSwitcher().getCurrentTag()));
        assertEquals("mesg_center", activity.getFragmentSwitcher().getCurrentTag());
        waitFor(() -> row(root, "Welcome to your account") != null);
        View message = row(root, "Welcome to your account");
        assertTrue("the inbox lists the message from the OSM service", message != null);
        assertEquals("the row shows the message's text", "Your orders and offers will show here.",
                ((TextView) message.findViewById(R.id.message_content)).getText().toString());
        assertTrue("the message's date is read", ShadowLog.getLogsForTag("MessageCenterUtils").isEmpty());
        assertTrue("an unread message's title is bold", bold(message));

        // an inbox update reloads the tabs; the old loads' page callbacks do not stay behind
        ViewPager2 pager = activity.findViewById(R.id.message_pager);
        // Climbs the parents from the pager until it reaches the message centre view that owns the
        // pager.
        View centre = pager;
        while (!(centre instanceof MessageCenterView)) centre = (View) centre.getParent();
        int callbacks = pageCallbacks(pager);
        // Each round calls onInboxUpdate and waits until the pager holds a new adapter, which
        // marks the reload as done.
        for (int i = 0; i < 2; i++) {
            Object shown = pager.getAdapter();
            ((MessageCenterView) centre).onInboxUpdate();
            waitFor(() -> pager.getAdapter() != shown);
        }
        // With the count unchanged after two reloads, each reload's callbacks replaced the
        // previous ones rather than adding to them.
        assertEquals("reloads leave one set of page callbacks", callbacks, pageCallbacks(pager));
        waitFor(() -> row(root, "Welcome to your account") != null);
        // The reload rebuilt the rows, so the view found before it is looked up again before it is
        // clicked.
        message = row(root, "Welcome to your account");

        message.findViewById(R.id.message_cta).performClick();
        waitFor(() -> "orders".equals(activity.getFragmentSwitcher().getCurrentTag()));
        assertEquals("the message's action opens the orders page", "orders", activity.getFragmentSwitcher().getCurrentTag());

        // leaving the inbox marked the message read: opened again from home, its title is no longer bold
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_home);
        waitFor(() -> card(root, "Your messages") != null);
        card(root, "Your messages").performClick();
        // The wait ends only once the row shows again with a regular title, because reading the
        // state is asynchronous.
        waitFor(() -> row(root, "Welcome to your account") != null && !bold(row(root, "Welcome to your account")));
        assertFalse(bold(row(root, "Welcome to your account")));
    }
}
