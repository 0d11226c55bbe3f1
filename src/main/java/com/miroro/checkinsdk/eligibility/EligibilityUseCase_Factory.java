/*
 * Dagger factory for EligibilityUseCase. Because the use case uses field injection, get() first
 * calls its no-argument constructor, then fills its four fields through the static setters of
 * EligibilityUseCase_MembersInjector. The providers are queried in a fixed order on every get().
 * Only the instance returned by get() carries dependencies; newEligibilityUseCase returns a bare
 * object.
 */
package com.miroro.checkinsdk.eligibility;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EligibilityUseCase_Factory implements Factory<EligibilityUseCase> {
  private final Provider<PegasusApi> pegasusApiProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<PegasusHeadersRepository> headersRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public EligibilityUseCase_Factory(Provider<PegasusApi> pegasusApiProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PegasusHeadersRepository> headersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.pegasusApiProvider = pegasusApiProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.headersRepositoryProvider = headersRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public EligibilityUseCase get() {
    // The object is unusable until the four inject calls below have run, because
    // getCheckInEligibleOrders dereferences the headers repository and API fields first.
    EligibilityUseCase instance = new EligibilityUseCase();
    EligibilityUseCase_MembersInjector.injectPegasusApi(instance, pegasusApiProvider.get());
    EligibilityUseCase_MembersInjector.injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    EligibilityUseCase_MembersInjector.injectHeadersRepository(instance, headersRepositoryProvider.get());
    EligibilityUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; none is resolved until get().
   */
  public static Factory<EligibilityUseCase> create(Provider<PegasusApi> pegasusApiProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PegasusHeadersRepository> headersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new EligibilityUseCase_Factory(pegasusApiProvider, intentBroadcasterProvider, headersRepositoryProvider, analyticsManagerProvider);
  }

  /** Proxies {@link EligibilityUseCase#EligibilityUseCase()}. */
  public static EligibilityUseCase newEligibilityUseCase() {
    // Unlike get(), this leaves every injected field null, so the caller must inject members
    // before any use.
    return new EligibilityUseCase();
  }
}
