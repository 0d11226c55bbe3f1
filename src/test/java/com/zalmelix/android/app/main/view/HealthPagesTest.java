package com.zalmelix.android.app.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalmelix.android.service.base.Authentication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J2: the network layer's "service unavailable" and "migrated account" answers open their pages
 * in a new task, over whatever screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPagesTest {

    @Test
    public void unavailableAndBlockedAnswersOpenTheirPages() {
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
    }
}
