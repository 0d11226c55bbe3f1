/*
 * Persists a ServiceProfile's request-header values as separate string entries in a private
 * SharedPreferences file whose name each subclass supplies, and rebuilds a ServiceProfile from
 * those entries on read. putHeaders merges a profile into what is already stored, getHeaders reads
 * each key back, and putAuthToken replaces just the token. RequestInterceptor turns the stored set
 * into outgoing headers.
 */
package com.miroro.checkinsdk.rest.cine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.miroro.checkinsdk.commom.SharedPreferencesRepository;
import com.miroro.checkinsdk.model.ServiceProfile;

public class HeadersRepository extends SharedPreferencesRepository {

    private static final String SERVICE_NAME = "SERVICE_NAME";
    private static final String TENANT_ID = "TENANT_ID";
    private static final String VERTICAL_ID = "VERTICAL_ID";
    private static final String ENV = "ENV";
    private static final String CONSUMER_ID = "CONSUMER_ID";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String CINE_VERSION = "CINE_VERSION";

    public HeadersRepository(String REPOSITORY_NAME,
                             Context context,
                             Gson gson) {
        // MODE_PRIVATE limits the file to this app; subclasses passing different names get
        // separate stores.
        super(context.getSharedPreferences(REPOSITORY_NAME, Context.MODE_PRIVATE), gson);
    }

    /**
     * Merges rather than replaces: a null or empty field leaves the stored value untouched, so a
     * profile with tenantId "" keeps the tenant id saved earlier. All writes share one editor and
     * are committed together by apply().
     */
    public void putHeaders(ServiceProfile profile) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        putIfNotEmpty(editor, SERVICE_NAME, profile.getServiceName());
        putIfNotEmpty(editor, TENANT_ID, profile.getTenantId());
        putIfNotEmpty(editor, VERTICAL_ID, profile.getVerticalId());
        putIfNotEmpty(editor, ENV, profile.getEnvironment());
        putIfNotEmpty(editor, CONSUMER_ID, profile.getConsumerId());
        putIfNotEmpty(editor, AUTH_TOKEN, profile.getAuthToken());
        putIfNotEmpty(editor, CINE_VERSION, profile.getServiceVersion());
        editor.apply();
    }

    /**
     * Keys never written come back as null, which the interceptor treats as a header to leave out.
     */
    public ServiceProfile getHeaders() {
        ServiceProfile profile = new ServiceProfile();
        profile.setServiceName(sharedPreferences.getString(SERVICE_NAME, null));
        profile.setTenantId(sharedPreferences.getString(TENANT_ID, null));
        profile.setVerticalId(sharedPreferences.getString(VERTICAL_ID, null));
        profile.setEnvironment(sharedPreferences.getString(ENV, null));
        profile.setConsumerId(sharedPreferences.getString(CONSUMER_ID, null));
        profile.setAuthToken(sharedPreferences.getString(AUTH_TOKEN, null));
        profile.setServiceVersion(sharedPreferences.getString(CINE_VERSION, null));

        return profile;
    }

    /**
     * Unlike putHeaders, this skips the empty check, so an empty or null token is written as
     * given.
     */
    public void putAuthToken(String authToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AUTH_TOKEN, authToken);
        editor.apply();
    }

    private void putIfNotEmpty(SharedPreferences.Editor editor, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        }
    }
}
