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
import com.zalmelix.android.service.base.Authentication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.BackendServer;

/**
 * J2: the network layer's "service unavailable" and "migrated account" answers open their pages
 * in a new task, over whatever screen is shown; a version below the remote config's minimum is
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
        Authentication authentication = (Authentication) Authentication.getInstance();

        authentication.showSPAPage(true);
        Intent spa = shadowOf(app).getNextStartedActivity();
        assertEquals(SPAActivity.class.getName(), spa.getComponent().getClassName());
        assertTrue((spa.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        authentication.blockCXOMigratedUser();
        Intent blocked = shadowOf(app).getNextStartedActivity();
        assertEquals(ATGBlockActivity.class.getName(), blocked.getComponent().getClassName());
        assertTrue((blocked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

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
}
