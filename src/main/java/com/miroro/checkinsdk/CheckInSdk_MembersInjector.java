/*
 * Copies one provided instance into each of the eleven @Inject fields of CheckInSdk. Each Provider
 * is stored at construction and left uncalled. injectMembers calls get() on each provider once and
 * hands the result to a static setter, which writes the package-visible field directly. Calling
 * injectMembers again overwrites all eleven fields with fresh get() results, and each static
 * setter can also be called on its own to replace a single field.
 */
package com.miroro.checkinsdk;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase;
import com.miroro.checkinsdk.checkin.CheckInRequestUseCase;
import com.miroro.checkinsdk.contextualcheckin.AccessPointsPickupTimeStatusUseCase;
import com.miroro.checkinsdk.eligibility.EligibilityUseCase;
import com.miroro.checkinsdk.estimatedwaittime.EstimatedWaitTimeUseCase;
import com.miroro.checkinsdk.location.LocationServicesStatusUseCase;
import com.miroro.checkinsdk.permission.PermissionUseCase;
import com.miroro.checkinsdk.recommendedarrival.RecommendedArrivalUseCase;
import com.miroro.checkinsdk.status.StatusUseCase;
import com.miroro.checkinsdk.store.StoreUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets fields on a CheckInSdk that already exists instead of constructing one, which fits
 * CheckInSdk's private constructor and getInstance.
 */
public final class CheckInSdk_MembersInjector implements MembersInjector<CheckInSdk> {
  /**
   * The Provider is kept instead of a resolved value, so each injectMembers call asks for the
   * dependency anew. Whether that returns a new object or a shared one depends on the scope of the
   * binding, not on this class.
   */
  private final Provider<PermissionUseCase> permissionUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<CheckInRequestUseCase> checkInRequestUseCaseProvider;

  private final Provider<StatusUseCase> statusUseCaseProvider;

  private final Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider;

  private final Provider<EligibilityUseCase> eligibilityUseCaseProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<RecommendedArrivalUseCase> recommendedArrivalUseCaseProvider;

  private final Provider<EstimatedWaitTimeUseCase> estimatedWaitTimeUseCaseProvider;

  private final Provider<AccessPointsPickupTimeStatusUseCase> accessPointsPickupTimeStatusUseCaseProvider;

  /**
   * Only stores the eleven providers; no dependency is created until injectMembers runs.
   */
  public CheckInSdk_MembersInjector(
      Provider<PermissionUseCase> permissionUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<CheckInRequestUseCase> checkInRequestUseCaseProvider,
      Provider<StatusUseCase> statusUseCaseProvider,
      Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider,
      Provider<EligibilityUseCase> eligibilityUseCaseProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<RecommendedArrivalUseCase> recommendedArrivalUseCaseProvider,
      Provider<EstimatedWaitTimeUseCase> estimatedWaitTimeUseCaseProvider,
      Provider<AccessPointsPickupTimeStatusUseCase> accessPointsPickupTimeStatusUseCaseProvider) {
    this.permissionUseCaseProvider = permissionUseCaseProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.storeUseCaseProvider = storeUseCaseProvider;
    this.checkInRequestUseCaseProvider = checkInRequestUseCaseProvider;
    this.statusUseCaseProvider = statusUseCaseProvider;
    this.locationServicesStatusUseCaseProvider = locationServicesStatusUseCaseProvider;
    this.eligibilityUseCaseProvider = eligibilityUseCaseProvider;
    this.checkInCoreUseCaseProvider = checkInCoreUseCaseProvider;
    this.recommendedArrivalUseCaseProvider = recommendedArrivalUseCaseProvider;
    this.estimatedWaitTimeUseCaseProvider = estimatedWaitTimeUseCaseProvider;
    this.accessPointsPickupTimeStatusUseCaseProvider = accessPointsPickupTimeStatusUseCaseProvider;
  }

  /**
   * Takes the same parameters in the same order as the constructor. Because all eleven parameter
   * types differ, swapping two arguments fails to compile instead of silently crossing wires.
   */
  public static MembersInjector<CheckInSdk> create(
      Provider<PermissionUseCase> permissionUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<CheckInRequestUseCase> checkInRequestUseCaseProvider,
      Provider<StatusUseCase> statusUseCaseProvider,
      Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider,
      Provider<EligibilityUseCase> eligibilityUseCaseProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<RecommendedArrivalUseCase> recommendedArrivalUseCaseProvider,
      Provider<EstimatedWaitTimeUseCase> estimatedWaitTimeUseCaseProvider,
      Provider<AccessPointsPickupTimeStatusUseCase> accessPointsPickupTimeStatusUseCaseProvider) {
    return new CheckInSdk_MembersInjector(
        permissionUseCaseProvider,
        analyticsManagerProvider,
        storeUseCaseProvider,
        checkInRequestUseCaseProvider,
        statusUseCaseProvider,
        locationServicesStatusUseCaseProvider,
        eligibilityUseCaseProvider,
        checkInCoreUseCaseProvider,
        recommendedArrivalUseCaseProvider,
        estimatedWaitTimeUseCaseProvider,
        accessPointsPickupTimeStatusUseCaseProvider);
  }

  @Override
  public void injectMembers(CheckInSdk instance) {
    // Each provider is resolved and assigned in turn, and no assignment depends on another. That
    // is why this order, which differs from the field order in CheckInSdk, has no effect. If a
    // get() call throws, the fields after it keep their old values.
    injectPermissionUseCase(instance, permissionUseCaseProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectStoreUseCase(instance, storeUseCaseProvider.get());
    injectCheckInRequestUseCase(instance, checkInRequestUseCaseProvider.get());
    injectStatusUseCase(instance, statusUseCaseProvider.get());
    injectLocationServicesStatusUseCase(instance, locationServicesStatusUseCaseProvider.get());
    injectEligibilityUseCase(instance, eligibilityUseCaseProvider.get());
    injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    injectRecommendedArrivalUseCase(instance, recommendedArrivalUseCaseProvider.get());
    injectEstimatedWaitTimeUseCase(instance, estimatedWaitTimeUseCaseProvider.get());
    injectAccessPointsPickupTimeStatusUseCase(instance, accessPointsPickupTimeStatusUseCaseProvider.get());
  }

  /**
   * Static, so a single field can be set without an injector or providers. The write is plain,
   * with no null check, so passing null clears the field.
   */
  public static void injectPermissionUseCase(CheckInSdk instance,
      PermissionUseCase permissionUseCase) {
    instance.permissionUseCase = permissionUseCase;
  }

  public static void injectAnalyticsManager(CheckInSdk instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectStoreUseCase(CheckInSdk instance, StoreUseCase storeUseCase) {
    instance.storeUseCase = storeUseCase;
  }

  public static void injectCheckInRequestUseCase(CheckInSdk instance,
      CheckInRequestUseCase checkInRequestUseCase) {
    // Rewriting this field is what makes the request use case reachable again on a CheckInSdk
    // whose destroy set it to null.
    instance.checkInRequestUseCase = checkInRequestUseCase;
  }

  public static void injectStatusUseCase(CheckInSdk instance, StatusUseCase statusUseCase) {
    instance.statusUseCase = statusUseCase;
  }

  public static void injectLocationServicesStatusUseCase(CheckInSdk instance,
      LocationServicesStatusUseCase locationServicesStatusUseCase) {
    instance.locationServicesStatusUseCase = locationServicesStatusUseCase;
  }

  public static void injectEligibilityUseCase(CheckInSdk instance,
      EligibilityUseCase eligibilityUseCase) {
    instance.eligibilityUseCase = eligibilityUseCase;
  }

  public static void injectCheckInCoreUseCase(CheckInSdk instance,
      CheckInCoreUseCase checkInCoreUseCase) {
    instance.checkInCoreUseCase = checkInCoreUseCase;
  }

  public static void injectRecommendedArrivalUseCase(CheckInSdk instance,
      RecommendedArrivalUseCase recommendedArrivalUseCase) {
    instance.recommendedArrivalUseCase = recommendedArrivalUseCase;
  }

  public static void injectEstimatedWaitTimeUseCase(CheckInSdk instance,
      EstimatedWaitTimeUseCase estimatedWaitTimeUseCase) {
    instance.estimatedWaitTimeUseCase = estimatedWaitTimeUseCase;
  }

  public static void injectAccessPointsPickupTimeStatusUseCase(CheckInSdk instance,
                                                               AccessPointsPickupTimeStatusUseCase accessPointsPickupTimeStatusUseCase) {
    // The pickup-time use case is declared first in CheckInSdk but injected last here, which is
    // harmless because the writes are independent.
    instance.accessPointsPickupTimeStatusUseCase = accessPointsPickupTimeStatusUseCase;
  }
}
