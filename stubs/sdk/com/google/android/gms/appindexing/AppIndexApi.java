// Stand-in for Google App Indexing's AppIndexApi (play-services-appindexing, not served here): start and end
// of a user action; nothing is recorded.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
