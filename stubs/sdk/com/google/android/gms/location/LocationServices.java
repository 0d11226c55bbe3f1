// Stand-in for Google Play services' location API (play-services-location), whose work is done by the device's
// Play services, a host these machines lack. Plain stand-in: positions come from Android's LocationManager (a run
// sets the device's position there), the settings check passes when a location provider is on, geofences are kept
// in memory. A GoogleApiClient with this API connects at once, without Play services.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class LocationServices {

    private LocationServices() {
    }

    private static final Api.ClientKey<DeviceClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<DeviceClient, Api.ApiOptions.NoOptions>() {
                @Override
                public DeviceClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
                        OnConnectionFailedListener failedListener) {
                    // The settings, options and failure listener are ignored, so a connection
                    // through this client never fails.
                    return new DeviceClient(looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final FusedLocationProviderApi FusedLocationApi =
            client -> DeviceLocation.last(client.getContext());

    /**
     * The request is ignored: any enabled GPS or network provider passes, while Play services
     * checks the settings against what the request asks for.
     */
    public static final SettingsApi SettingsApi = (client, request) -> {
        Context context = client.getContext();
        if (DeviceLocation.providerOn(context)) {
            return new ReadyResult<>(new LocationSettingsResult(Status.RESULT_SUCCESS));
        }
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return new ReadyResult<>(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)));
    };

    public static final GeofencingApi GeofencingApi = new GeofencingApi() {
        @Override
        public ReadyResult<Status> addGeofences(com.google.android.gms.common.api.GoogleApiClient client,
                GeofencingRequest request, PendingIntent pendingIntent) {
            if (!DeviceLocation.providerOn(client.getContext())) {
                return new ReadyResult<>(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
            }
            // Keyed by intent, so a second add with the same intent replaces the first request,
            // whereas Play services adds to that intent's geofences and replaces only those with a
            // matching request id.
            DeviceLocation.GEOFENCES.put(pendingIntent, request);
            return new ReadyResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public ReadyResult<Status> removeGeofences(com.google.android.gms.common.api.GoogleApiClient client,
                PendingIntent pendingIntent) {
            DeviceLocation.GEOFENCES.remove(pendingIntent);
            return new ReadyResult<>(Status.RESULT_SUCCESS);
        }
    };

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    /**
     * The API's client: it needs no service, so it connects as soon as it is asked to, reporting on the
     * GoogleApiClient's own thread.
     */
    static final class DeviceClient implements Api.Client {
        private final Handler handler;
        private final ConnectionCallbacks callbacks;
        private boolean connected;

        DeviceClient(Looper looper, ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            connected = true;
            handler.post(() -> {
                progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                callbacks.onConnected(Bundle.EMPTY);
            });
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return ""; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
