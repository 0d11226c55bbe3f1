/*
 * Reads app settings from the private GENERAL_PREFS preferences file. These are the privacy-policy
 * and terms-and-conditions URLs, each falling back to a built-in default when the key is absent,
 * and a mock-login switch. Every getter reopens the file through getPrefs, so nothing is cached
 * here.
 */
package com.zalmelix.android.base.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

public class SharedPreferencesUtil {

    public static final String TAG = "SharedPreferencesUtil";
    private static final String DEFAULT_TC = "https://groceries.shop.example/webstore/terms_conditions/tnc.shtml#/terms_and_conditions";
    private static final String DEFAULT_PRIVACY_POLICY = "https://www.shop.example/privacy";

    @VisibleForTesting
    SharedPreferencesUtil() {
        // Throwing here keeps the class from being instantiated. The constructor stays
        // package-visible only for tests.
        throw new IllegalStateException("Utility class");
    }

    @VisibleForTesting
    static final String GENERAL_PREFS = "GENERAL_PREFS";
    @VisibleForTesting
    static final String PREF_CYBERFEND_MOCK_LOGIN = "PREF_CYBERFEND_MOCK_LOGIN";

    @VisibleForTesting
    static final String PREF_TC_URL = "PREF_TC_URL";
    @VisibleForTesting
    static final String PREF_PRIVACY_POLICY_URL = "PREF_PRIVACY_POLICY_URL";


    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(GENERAL_PREFS, Context.MODE_PRIVATE);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return getPrefs(context).getString(PREF_PRIVACY_POLICY_URL, DEFAULT_PRIVACY_POLICY);
    }

    public static String getTermsAndConditionsUrl(Context context) {
        return getPrefs(context).getString(PREF_TC_URL, DEFAULT_TC);
    }

    public static boolean isCybefendMockLogin(Context appContext) {
        //Default to false
        return getPrefs(appContext).getBoolean(PREF_CYBERFEND_MOCK_LOGIN, false);
    }
}
