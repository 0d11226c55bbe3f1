/*
 * Stores check-in state in a private SharedPreferences file. Location info and driver features go
 * through the inherited putObject/getObject, while the expiration time and two arrival flags are
 * plain entries. Writes use apply(), which updates the in-memory preferences at once and persists
 * them in the background, so a get right after a put sees the new value. Missing flags read as
 * false.
 */
package com.miroro.checkinsdk.checkin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.miroro.checkinsdk.commom.SharedPreferencesRepository;
import com.miroro.checkinsdk.model.DateTime;
import com.miroro.checkinsdk.model.checkin.CheckInDriverFeatures;
import com.miroro.checkinsdk.model.checkin.CheckInLocationInfo;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class CheckInRepository extends SharedPreferencesRepository {

    private static final String CHECK_IN_REPOSITORY = "com.miroro.checkinsdk.LOCATION_INFO";

    private static final String LOCATION_INFO = "LOCATION_INFO";
    private static final String EXPIRATION_DATE_TIME = "EXPIRATION_DATE_TIME";
    private static final String HAS_ARRIVED = "HAS_ARRIVED";
    private static final String DRIVER_FEATURES = "DRIVER_FEATURES";
    private static final String EXPLICIT_ARRIVAL = "EXPLICIT_ARRIVAL";

    @Inject
    public CheckInRepository(Context context, @Named("defaultGson") Gson gson) {
        // Every instance opens the same named preferences file, so all instances share one store.
        super(context.getSharedPreferences(CHECK_IN_REPOSITORY, Context.MODE_PRIVATE), gson);
    }

    public void putLocationInfo(CheckInLocationInfo locationInfo) {
        putObject(LOCATION_INFO, locationInfo);
    }

    public CheckInLocationInfo getLocationInfo() {
        return (CheckInLocationInfo) getObject(LOCATION_INFO, CheckInLocationInfo.class);
    }

    /**
     * Stored as epoch milliseconds from getMillis(). A null expirationTime throws here before
     * anything is written.
     */
    public void putServiceExpirationDateTime(DateTime expirationTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(EXPIRATION_DATE_TIME, expirationTime.getMillis());
        editor.apply();

    }

    public DateTime getServiceExpirationDateTime(){
        // A missing key yields the default 0, and any value not above 0 is reported as null. For
        // example, after clearExpirationDateTime, getLong returns 0 and this method returns null,
        // the same as for a stored negative count.
        long epochRespresentation = sharedPreferences.getLong(EXPIRATION_DATE_TIME,0);
        return epochRespresentation > 0 ? new DateTime(epochRespresentation) : null;
    }

    public void clearExpirationDateTime() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(EXPIRATION_DATE_TIME);
        editor.apply();
    }

    public void putHasArrived(boolean hasArrived) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(HAS_ARRIVED, hasArrived);
        editor.apply();
    }

    public boolean getHasArrived() {
        return sharedPreferences.getBoolean(HAS_ARRIVED, false);
    }

    public void clearHasArrived() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(HAS_ARRIVED);
        editor.apply();
    }

    public void putDriverFeatures(CheckInDriverFeatures driverFeatures) {
        putObject(DRIVER_FEATURES, driverFeatures);
    }

    public CheckInDriverFeatures getDriverFeatures() {
        return (CheckInDriverFeatures) getObject(DRIVER_FEATURES, CheckInDriverFeatures.class);
    }

    /**
     * The argument named hasAnchor is saved under EXPLICIT_ARRIVAL. It is read back by
     * getExplicitArrival, which returns false if it was never set.
     */
    public void putExplicitArrival(boolean hasAnchor) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(EXPLICIT_ARRIVAL, hasAnchor);
        editor.apply();
    }

    public boolean getExplicitArrival() {
        return sharedPreferences.getBoolean(EXPLICIT_ARRIVAL, false);
    }
}
