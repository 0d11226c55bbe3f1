/*
 * Creates fully wired IntentBroadcaster instances for the dependency injector. get() constructs
 * the broadcaster with its empty constructor and then sets its three package-visible fields
 * through the IntentBroadcaster_MembersInjector static helpers, drawing one value from each
 * provider per call. newIntentBroadcaster returns an instance with none of those fields set, so
 * its fields must be injected before any broadcast method is used.
 */
package com.miroro.checkinsdk.commom;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miroro.checkinsdk.analytics.AnalyticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntentBroadcaster_Factory implements Factory<IntentBroadcaster> {
  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public IntentBroadcaster_Factory(Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<Gson> gsonProvider, Provider<AnalyticsManager> analyticsManagerProvider) {
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public IntentBroadcaster get() {
    // Field injection follows construction, so the instance is usable only after all three inject
    // calls below have run.
    IntentBroadcaster instance = new IntentBroadcaster();
    IntentBroadcaster_MembersInjector.injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
    IntentBroadcaster_MembersInjector.injectGson(instance, gsonProvider.get());
    IntentBroadcaster_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  public static Factory<IntentBroadcaster> create(
      Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Gson> gsonProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new IntentBroadcaster_Factory(localBroadcastManagerProvider, gsonProvider, analyticsManagerProvider);
  }

  /**
   * Skips injection, leaving the caller to fill the fields, for example through
   * IntentBroadcaster_MembersInjector.injectMembers.
   */
  public static IntentBroadcaster newIntentBroadcaster() {
    return new IntentBroadcaster();
  }
}
