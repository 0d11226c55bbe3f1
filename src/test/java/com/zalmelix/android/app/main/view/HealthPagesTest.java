package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.applauncher.view.RebirthFacilitator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.server.BackendServer;

/**
 * The gateway's "service unavailable" and "access denied" answers open their pages, with their
 * words, in a new task over whatever screen is shown; a version below the remote config's minimum is
 * sent from the main screen to the upgrade page and on to the store; an accepted restart hands
 * the launcher's screen, on a fresh task, to the restart helper.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {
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
    public void unavailableBlockedOldVersionAndRestartOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // the gateway answers the start's first call with "unavailable", then with "access denied"
        server.beUnavailable(1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent spa = started(app, SPAActivity.class);
        assertTrue((spa.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<SPAActivity> spaPage = Robolectric.buildActivity(SPAActivity.class, spa).setup();
        SPAActivity unavailable = spaPage.get();
        assertShows(unavailable.findViewById(R.id.spa_title), app.getString(R.string.spa_title));
        assertShows(unavailable.findViewById(R.id.spa_message), app.getString(R.string.spa_message));
        // briefly covered and back (paused, resumed): a minute on, the page still restarts the app
        while (shadowOf(app).getNextStartedActivity() != null) ;
        spaPage.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        started(app, AsdaActivity.class);

        server.blockAccess(1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent blocked = started(app, ATGBlockActivity.class);
        assertTrue((blocked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ATGBlockActivity blockedPage = Robolectric.buildActivity(ATGBlockActivity.class, blocked).setup().get();
        assertShows(blockedPage.findViewById(R.id.atg_block_title), app.getString(R.string.atg_block_title));
        assertShows(blockedPage.findViewById(R.id.atg_block_message), app.getString(R.string.atg_block_message));

        // the installed version is one below the minimum of the app's remote config
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 181003;
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        Intent upgrade = null;
        for (int i = 0; i < 100 && upgrade == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; upgrade == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && UpgradeActivity.class.getName().equals(next.getComponent().getClassName())) {
                    upgrade = next;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the main screen sends an old version to the upgrade page", upgrade);
        assertTrue(main.isFinishing());
        UpgradeActivity page = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.upgrade_message)).getText().toString().startsWith("We've added"));
        page.findViewById(R.id.upgrade_button).performClick();
        assertEquals("market://details?id=com.zalmelix.android", shadowOf(app).getNextStartedActivity().getDataString());

        // the restart the debug menu offers after a server or feature switch (the menu is hidden in this build)
        RebirthFacilitator.Companion.createRestartDialog(page);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rebirth = shadowOf(app).getNextStartedActivity();
        assertEquals(RebirthFacilitator.class.getName(), rebirth.getComponent().getClassName());
        List<Intent> restart = rebirth.getParcelableArrayListExtra("restart_intents");
        assertEquals(SplashActivity.class.getName(), restart.get(0).getComponent().getClassName());
        assertTrue((restart.get(0).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The first started screen of the given class, waiting for the app's calls to answer. */
    private static Intent started(Application app, Class<?> screen) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static void assertShows(TextView view, String text) {
        assertTrue(view.isShown());
        assertEquals(text, view.getText().toString());
    }
}
