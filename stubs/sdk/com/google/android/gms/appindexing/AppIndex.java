// Stand-in for Google App Indexing (play-services-appindexing, not served here). Plain stand-in: nothing is
// indexed; the API's client reports the service as unavailable when a GoogleApiClient connects.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {

    private AppIndex() {
    }

    private static final Api.ClientKey<UnavailableClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<UnavailableClient, Api.ApiOptions.NoOptions>() {
                @Override
                public UnavailableClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
                        OnConnectionFailedListener failedListener) {
                    return new UnavailableClient();
                }
            }, CLIENT_KEY);

    /**
     * Both methods do nothing and return void, whereas App Indexing's start and end return a
     * PendingResult.
     */
    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
        }
    };

    /** A client that never connects: indexing is not available in this build. */
    static final class UnavailableClient implements Api.Client {
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return ""; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        /**
         * Reports API_UNAVAILABLE instead of binding to Google Play services, so isConnected stays
         * false for a GoogleApiClient that holds this API.
         */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
        }
        @Override public void disconnect() { }
        @Override public void disconnect(String reason) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
