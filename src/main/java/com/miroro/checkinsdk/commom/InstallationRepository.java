/*
 * Supplies a random identifier for each installation, kept in its own private SharedPreferences
 * file. The first read that finds no stored value, or an empty one, creates a UUID, saves it with
 * apply() and returns it. Later reads return the saved value until clear() wipes the file.
 */
package com.miroro.checkinsdk.commom;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class InstallationRepository extends SharedPreferencesRepository {
    private final static String INSTALLATION_REPOSITORY = "com.miroro.checkinsdk.INSTALLATION";
    private static final String UNIQUE_ID = "UNIQUE_ID";

    @Inject
    public InstallationRepository(Context context,
                                  @Named("defaultGson") Gson gson) {
        super(context.getSharedPreferences(INSTALLATION_REPOSITORY, Context.MODE_PRIVATE), gson);
    }

    public String getUniqueId() {
        String uniqueId = sharedPreferences.getString(UNIQUE_ID, null);
        // An empty stored string is treated like a missing one and replaced with a new UUID.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = createUniqueId();
        }
        return uniqueId;
    }

    private String createUniqueId() {
        String uniqueId = UUID.randomUUID().toString();
        sharedPreferences.edit().putString(UNIQUE_ID, uniqueId).apply();
        return uniqueId;
    }
}
