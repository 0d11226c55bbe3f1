/*
 * Dagger members injector that sets the activity's injected broadcaster and analytics fields from
 * two providers.
 */
package com.miroro.checkinsdk.location;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationServicesActivity_MembersInjector implements MembersInjector<LocationServicesActivity> {
  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationServicesActivity_MembersInjector(
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  // Static entry point used in place of the constructor; it only stores the providers.
  public static MembersInjector<LocationServicesActivity> create(
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationServicesActivity_MembersInjector(intentBroadcasterProvider, analyticsManagerProvider);
  }

  // Calls get on each provider at every injection, so whether the activity receives shared or
  // fresh objects depends on how the providers are scoped.
  @Override
  public void injectMembers(LocationServicesActivity instance) {
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  // Direct field assignment works because the activity's injected fields are package-private and
  // this class is in the same package.
  public static void injectIntentBroadcaster(LocationServicesActivity instance,
      IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  public static void injectAnalyticsManager(LocationServicesActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
