/*
 * Fills the two @Inject fields of LocationService. The constructor or create stores a provider for
 * each, and injectMembers takes one instance from each provider and assigns it through the static
 * setters, the analytics manager first and the fused location client second.
 */
package com.miroro.checkinsdk.location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.miroro.checkinsdk.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  /**
   * The parameter order (analytics first, client second) must match the order used by create and
   * by callers of the constructor.
   */
  public LocationService_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  public static MembersInjector<LocationService> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new LocationService_MembersInjector(analyticsManagerProvider, fusedLocationProviderClientProvider);
  }

  @Override
  public void injectMembers(LocationService instance) {
    // Both fields are reassigned on every call, replacing whatever the service held before.
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectFusedLocationProviderClient(instance, fusedLocationProviderClientProvider.get());
  }

  public static void injectAnalyticsManager(LocationService instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * Writes the package-visible field directly; no method on the service is involved in setting it.
   */
  public static void injectFusedLocationProviderClient(LocationService instance,
      FusedLocationProviderClient fusedLocationProviderClient) {
    instance.fusedLocationProviderClient = fusedLocationProviderClient;
  }
}
