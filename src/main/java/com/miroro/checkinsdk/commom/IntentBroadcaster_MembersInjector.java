/*
 * Fills the injectable fields of an existing IntentBroadcaster. injectMembers pulls one value from
 * each of its three providers and assigns them in order: the broadcast manager, the Gson and the
 * analytics manager. Each static inject method writes a single field directly.
 * IntentBroadcaster_Factory also calls these methods, and both classes depend on the fields being
 * package-visible rather than private.
 */
package com.miroro.checkinsdk.commom;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miroro.checkinsdk.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntentBroadcaster_MembersInjector implements MembersInjector<IntentBroadcaster> {
  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public IntentBroadcaster_MembersInjector(
      Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Gson> gsonProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<IntentBroadcaster> create(
      Provider<LocalBroadcastManager> localBroadcastManagerProvider, Provider<Gson> gsonProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new IntentBroadcaster_MembersInjector(localBroadcastManagerProvider, gsonProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(IntentBroadcaster instance) {
    injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectLocalBroadcastManager(IntentBroadcaster instance,
      LocalBroadcastManager localBroadcastManager) {
    // Overwrites any value already present, so calling it again replaces the field.
    instance.localBroadcastManager = localBroadcastManager;
  }

  public static void injectGson(IntentBroadcaster instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAnalyticsManager(IntentBroadcaster instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
