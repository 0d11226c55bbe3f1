// Stand-in for the start-up hook of the Urban Airship SDK (not served here): a content provider, created before
// Application.onCreate, that takes off with the app's Autopilot. Needs in the app manifest:
// <provider android:name="com.urbanairship.TakeOffProvider" android:authorities="${package}.urbanairship.takeoff"
//           android:exported="false"/> and the "com.urbanairship.autopilot" meta-data.
package com.urbanairship;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class TakeOffProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Autopilot.automaticTakeOff(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
