/*
 * Signs the seeded shopper in against a stub backend on port 443, then opens the main screen,
 * switches its bottom navigation to the account tab and taps the question row. It checks four
 * things: that the chat fragment is added under its tag, that its container is shown, that the
 * chat manager reports it visible, and that its web view asked for the groceries base URL plus
 * "chatbot". The server is started once before the class's tests and stopped after them.
 */
package com.zalmelix.android.app.chatbot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * For a signed-in shopper, "ask us a question" on the account tab opens the chat web page over the main screen;
 * Back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AskUsAQuestionTest {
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

    @Test
    public void askUsAQuestionOpensTheChatPage() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        // Polls up to 300 times, 100 ms apart (about 30 s). Each round runs the main looper's
        // queued tasks, then sleeps so work on other threads can progress. It ends early once the
        // login screen finishes.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // If the loop timed out, the test fails here rather than later on the main screen.
        assertTrue("signed in", login.isFinishing());

        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        // Runs work posted during the main screen's setup before the tab is switched.
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_account);
        View ask = null;
        // The question row may not be in the view tree right after the selection, so this polls up
        // to 100 times, 50 ms apart (about 5 s).
        for (int i = 0; i < 100 && ask == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ask = activity.findViewById(R.id.ask_us_question);
            Thread.sleep(50);
        }
        assertNotNull("the account tab offers the question row", ask);
        ask.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // findFragmentByTag returns null if the click added no chat fragment, which the next
        // assertion catches.
        ChatBotWebFragment chat = (ChatBotWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChatBotWebFragment.TAG);
        assertNotNull("the chat is opened", chat);
        assertTrue("the chat is on screen", activity.findViewById(R.id.chat_bot_container).isShown());
        assertTrue(ChatBotManager.INSTANCE.isChatBotVisible());
        WebView web = chat.requireView().findViewById(R.id.webView);
        // The shadow records the last URL passed to loadUrl, so this checks which page the
        // fragment asked for without loading it.
        assertEquals(AsdaServiceSettings.INSTANCE.getGroceriesBaseUrl() + "chatbot", shadowOf(web).getLastLoadedUrl());

        // Back closes the chat onto the account tab it was opened from
        activity.onBackPressed();
        // No looper idle follows onBackPressed, so the container must already be hidden by the
        // back handling itself.
        assertFalse(activity.findViewById(R.id.chat_bot_container).isShown());
        assertTrue(ask.isShown());
    }
}
