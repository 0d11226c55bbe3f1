/*
 * Saves the current store with its configuration, and the current access point, as serialized
 * objects in a private SharedPreferences file. Writing and reading go through the base class's
 * putObject and getObject, using the Gson instance named defaultGson.
 */
package com.miroro.checkinsdk.store;

import android.content.Context;

import com.google.gson.Gson;
import com.miroro.checkinsdk.commom.SharedPreferencesRepository;
import com.miroro.checkinsdk.model.store.StoreWithConfig;
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Repository to store store information and configuration
 *
 */

@Singleton
public class StoreRepository extends SharedPreferencesRepository {

    /**
     * Name of the preferences file; STORE and ACCESS_POINT are the keys inside it, one stored
     * object per key.
     */
    private static final String STORE_REPOSITORY = "com.miroro.checkinsdk.STORE";
    private static final String STORE = "STORE";
    private static final String ACCESS_POINT = "ACCESS_POINT";

    @Inject
    public StoreRepository(
            Context context,
            @Named("defaultGson") Gson gson) {
        // MODE_PRIVATE limits the file to this app.
        super(context.getSharedPreferences(STORE_REPOSITORY, Context.MODE_PRIVATE), gson);
    }

    public void putStore(StoreWithConfig store) {
        putObject(STORE, store);
    }

    public StoreWithConfig getStore() {
        // The cast assumes getObject returns an instance of the class it is given.
        return (StoreWithConfig) getObject(STORE, StoreWithConfig.class);
    }

    @SuppressWarnings("unused")
    public PegasusAccessPoint getCurrentAccessPoint() {
        return (PegasusAccessPoint) getObject(ACCESS_POINT, PegasusAccessPoint.class);
    }

    public void setCurrentAccessPoint(PegasusAccessPoint accessPoint) {
        // Replaces any access point stored earlier under the same key.
        putObject(ACCESS_POINT, accessPoint);
    }
}
