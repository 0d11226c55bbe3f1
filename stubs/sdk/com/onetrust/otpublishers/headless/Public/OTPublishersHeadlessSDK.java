// Stand-in for the OneTrust consent SDK (com.onetrust.cmp:native-sdk, not served here). Plain stand-in: the
// consent service cannot be reached, so startSDK reports a failure, no banner or preference centre is shown and
// no purpose has consent.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {

    /** Consent status of a purpose that has not been answered (or cannot be known). */
    public static final int CONSENT_NOT_GIVEN = -1;

    private final Context context;
    private final List<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    public void startSDK(String cdnLocation, String domainIdentifier, String languageCode, OTSdkParams params,
            OTCallback callback) {
        callback.onFailure(new OTResponse("OneTrust", 1, "Consent service not available in this build", ""));
    }

    /** The banner data loaded by startSDK; none without the service. */
    public JSONObject getBannerData() {
        return null;
    }

    public void setupUI(AppCompatActivity activity, int uiType) {
    }

    public void showPreferenceCenterUI(AppCompatActivity activity) {
    }

    public int getPurposeConsentLocal(String purposeId) {
        return CONSENT_NOT_GIVEN;
    }
}
