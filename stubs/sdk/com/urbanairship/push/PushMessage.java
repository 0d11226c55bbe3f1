// Stand-in for the Urban Airship SDK's push message (not served here): a push payload bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_RICH_PUSH_ID = "_uamid";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        // A null bundle becomes an empty one in this stub; Airship's constructor takes a non-null
        // bundle.
        this.pushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public String getRichPushMessageId() {
        return pushBundle.getString(EXTRA_RICH_PUSH_ID);
    }
}
