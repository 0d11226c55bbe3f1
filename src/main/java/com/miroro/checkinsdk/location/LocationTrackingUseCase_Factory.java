/*
 * Dagger factory that builds the tracking use case with its no-argument constructor and then fills
 * all eight of its injected fields from providers.
 */
package com.miroro.checkinsdk.location;

import android.content.Context;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase;
import com.miroro.checkinsdk.checkin.InitialCheckInUseCase;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.eta.EtaManager;
import com.miroro.checkinsdk.permission.PermissionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationTrackingUseCase_Factory implements Factory<LocationTrackingUseCase> {
  // One provider per injected field of the use case; each is read once per get call.
  private final Provider<Context> contextProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<PermissionUseCase> permissionUseCaseProvider;

  private final Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider;

  private final Provider<EtaManager> etaManagerProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  // Only stores the providers; nothing is resolved until get runs.
  public LocationTrackingUseCase_Factory(Provider<Context> contextProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PermissionUseCase> permissionUseCaseProvider,
      Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider,
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.permissionUseCaseProvider = permissionUseCaseProvider;
    this.locationServicesStatusUseCaseProvider = locationServicesStatusUseCaseProvider;
    this.etaManagerProvider = etaManagerProvider;
    this.checkInCoreUseCaseProvider = checkInCoreUseCaseProvider;
    this.initialCheckInUseCaseProvider = initialCheckInUseCaseProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  // Each call builds a new use case, and fields are set only after construction, so they are null
  // inside the constructor. Every provider is asked on each call, so the status, check-in and ETA
  // dependencies are shared or fresh according to their own scoping.
  @Override
  public LocationTrackingUseCase get() {
    LocationTrackingUseCase instance = newLocationTrackingUseCase();
    // No setter depends on another, so the order of these calls does not change the result.
    LocationTrackingUseCase_MembersInjector.injectContext(instance, contextProvider.get());
    LocationTrackingUseCase_MembersInjector.injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    LocationTrackingUseCase_MembersInjector.injectPermissionUseCase(instance, permissionUseCaseProvider.get());
    LocationTrackingUseCase_MembersInjector.injectLocationServicesStatusUseCase(instance, locationServicesStatusUseCaseProvider.get());
    LocationTrackingUseCase_MembersInjector.injectEtaManager(instance, etaManagerProvider.get());
    LocationTrackingUseCase_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    LocationTrackingUseCase_MembersInjector.injectInitialCheckInUseCase(instance, initialCheckInUseCaseProvider.get());
    LocationTrackingUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // Static entry point that takes the same eight providers as the constructor, in the same order.
  public static Factory<LocationTrackingUseCase> create(Provider<Context> contextProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PermissionUseCase> permissionUseCaseProvider,
      Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider,
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationTrackingUseCase_Factory(contextProvider, intentBroadcasterProvider, permissionUseCaseProvider, locationServicesStatusUseCaseProvider, etaManagerProvider, checkInCoreUseCaseProvider, initialCheckInUseCaseProvider, analyticsManagerProvider);
  }

  // Returns an instance with every injected field null; it must be injected before
  // trySetupLocationServices is called.
  public static LocationTrackingUseCase newLocationTrackingUseCase() {
    return new LocationTrackingUseCase();
  }
}
