/*
 * Supplies the values and label strings of the settings screen and its debug menu. attach must
 * come first: it keeps the context that most getters read, and it has the application component
 * fill the injected content resolver and preferences. detach drops only the context. Counting and
 * clearing recent searches run as observables that query the content provider on the io scheduler
 * and deliver on the main thread. The debug labels read server, profile, tracker and preference
 * state synchronously, each behind a fixed prefix.
 */
package com.zalmelix.android.app.settings.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.DisplayMetrics;

import androidx.core.content.pm.PackageInfoCompat;

import com.urbanairship.UAirship;
import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.data.ASDAContentProvider;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.utils.Utils;

import java.util.Calendar;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Values of the settings screen and its debug menu. The content resolver and the general
 * preferences are injected on attach.
 */
public class SettingsViewModel {

    @Inject
    ContentResolver mContentResolver;

    /**
     * Holds the general preferences that the debug labels and toggleDebugSharedPreferenceValue
     * read and write.
     */
    @Inject
    SharedPreferences mSharedPreferences;

    /**
     * Set only between attach and detach; every getter that reads it needs attach to have run.
     */
    private Context mContext;

    public void attach(Context context) {
        mContext = context;
        // Fills mContentResolver and mSharedPreferences, so the recent-search observables and
        // preference labels depend on attach having run.
        AsdaApplication.getComponent().inject(this);
    }

    public void detach() {
        // Only the context is dropped; the injected resolver and preferences stay set.
        mContext = null;
    }

    /**
     * Emits the number of stored recent searches (product, list, store and click and collect).
     */
    public Observable<Integer> getRecentSearches() {
        // The query runs inside the callable, so it runs on the io thread at subscription, not
        // when this method is called.
        return Observable.fromCallable(() -> {
            int count = 0;
            // The query is expected to return a single count row, read from its first column.
            Cursor cursor = mContentResolver.query(ASDAContentProvider.ALL_RECENT_SEARCHES_URI, null, null, null, null);
            // A null cursor or a cursor with no rows leaves the count at 0.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } finally {
                    // Closed in finally so that a failing getInt still releases the cursor.
                    cursor.close();
                }
            }
            return count;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the number of recent searches removed, or -1 when they could not be removed.
     */
    public Observable<Integer> clearRecentSearches() {
        // delete returns the number of rows removed; any exception it throws becomes the -1 item
        // instead of an error.
        return Observable.fromCallable(() -> mContentResolver.delete(ASDAContentProvider.ALL_RECENT_SEARCHES_URI, null, null))
                .onErrorReturnItem(-1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public String getAppVersionWithBuildNumber() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Joins the version name and the long version code, for example "5.2.0 (5200)".
            return info.versionName + " (" + PackageInfoCompat.getLongVersionCode(info) + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCopyright() {
        return mContext.getString(R.string.settings_copyright, Calendar.getInstance().get(Calendar.YEAR));
    }

    public String getTrolleySort() {
        String[] options = mContext.getResources().getStringArray(R.array.sort_trolley_options);
        // The first option is the department sort and the second the other order; an array shorter
        // than the index gives an empty string.
        int index = SharedPreferencesUtil.INSTANCE.isTrolleySortingByDepartmentEnabled(mContext) ? 0 : 1;
        return index < options.length ? options[index] : "";
    }

    public int getSelectedServerIndex() {
        return AsdaServiceSettings.getServiceMode(mContext);
    }

    public int getProfileModeIndex() {
        return AsdaServiceSettings.getProfileMode(mContext);
    }

    public String getServerText() {
        return "Server: " + option(AsdaServiceSettingsConstants.INSTANCE.getServerOptionsArray(), getSelectedServerIndex());
    }

    public String getProfileModeText() {
        return "Profile mode: " + option(AsdaServiceSettingsConstants.INSTANCE.getProfileOptionsArray(), getProfileModeIndex());
    }

    public String getCookieText() {
        // The QA cookie reads as OFF until the preference is first written.
        return "QA cookie: " + onOff(mSharedPreferences.getBoolean(SharedPreferencesUtil.PREF_QA_COOKIE, false));
    }

    public String getTwoFactorBookSlot() {
        // Two factor book slot reads as ON until the preference is first written;
        // toggleDebugSharedPreferenceValue uses the same default.
        return "Two factor book slot: " + onOff(mSharedPreferences.getBoolean(SharedPreferencesUtil.PREF_TWO_FACTOR_BOOK_SLOT, true));
    }

    public String getAniviaServer() {
        return "Anivia server: " + option(Tracker.getServers(), Tracker.getSelectedServerIndex(mContext));
    }

    public String getStaginReviewsText() {
        return "Reviews staging: " + onOff(SharedPreferencesUtil.INSTANCE.isGroceriesReviewsStagingSet(mContext));
    }

    public String getDensity() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return "Density: " + metrics.densityDpi + "dpi (" + metrics.density + "x)";
    }

    public String getUAChannelId() {
        return UAirship.shared().getChannel().getId();
    }

    public String getChannel() {
        return "UA channel: " + getUAChannelId();
    }

    public String getAPIProxyEnv() {
        return "API proxy: " + (SharedPreferencesUtil.INSTANCE.isProdAPIProxy(mContext) ? "PROD" : "STG");
    }

    /**
     * Flips a boolean debug preference. One that requires the development switch only flips on a
     * development build.
     */
    public void toggleDebugSharedPreferenceValue(String key, boolean requiresDevelopmentSwitch) {
        // On a non-development build, keys that need the switch are left unchanged without notice.
        if (requiresDevelopmentSwitch && !Utils.INSTANCE.isDevBuild()) {
            return;
        }
        // The default matches the label getters (true for the two-factor key, false otherwise), so
        // the first toggle flips the value that the screen showed.
        boolean current = mSharedPreferences.getBoolean(key, SharedPreferencesUtil.PREF_TWO_FACTOR_BOOK_SLOT.equals(key));
        mSharedPreferences.edit().putBoolean(key, !current).apply();
    }

    private static String option(String[] options, int index) {
        // An index outside the array is shown as the raw number, for example index 4 with three
        // server options shows "4", and -1 shows "-1".
        return index >= 0 && index < options.length ? options[index] : String.valueOf(index);
    }

    private static String onOff(boolean value) {
        return value ? "ON" : "OFF";
    }
}
