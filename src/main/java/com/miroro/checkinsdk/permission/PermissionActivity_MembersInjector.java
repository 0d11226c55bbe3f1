/*
 * Sets PermissionActivity's two injected fields from Dagger providers. injectMembers asks each
 * provider for a value on every call and assigns the broadcaster before the analytics manager. The
 * static inject methods let a caller set a single field without building an injector.
 */
package com.miroro.checkinsdk.permission;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PermissionActivity_MembersInjector implements MembersInjector<PermissionActivity> {
  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public PermissionActivity_MembersInjector(
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<PermissionActivity> create(
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new PermissionActivity_MembersInjector(intentBroadcasterProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(PermissionActivity instance) {
    // Each get asks the provider for a value, so whether instances are reused depends on how that
    // provider is scoped.
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class has to be in the activity's package.
   */
  public static void injectIntentBroadcaster(PermissionActivity instance, IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  public static void injectAnalyticsManager(PermissionActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
