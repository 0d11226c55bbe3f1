/*
 * Fills the four package-visible injected fields of an existing EligibilityUseCase. injectMembers
 * resolves each provider and writes the result through one static setter per field.
 * EligibilityUseCase_Factory reuses the same setters, so each field has a single place that
 * assigns it. Because the fields are written directly, this class must stay in the same package as
 * EligibilityUseCase.
 */
package com.miroro.checkinsdk.eligibility;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EligibilityUseCase_MembersInjector implements MembersInjector<EligibilityUseCase> {
  private final Provider<PegasusApi> pegasusApiProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<PegasusHeadersRepository> headersRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public EligibilityUseCase_MembersInjector(Provider<PegasusApi> pegasusApiProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PegasusHeadersRepository> headersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.pegasusApiProvider = pegasusApiProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.headersRepositoryProvider = headersRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public void injectMembers(EligibilityUseCase instance) {
    injectPegasusApi(instance, pegasusApiProvider.get());
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectHeadersRepository(instance, headersRepositoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static MembersInjector<EligibilityUseCase> create(
      Provider<PegasusApi> pegasusApiProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PegasusHeadersRepository> headersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new EligibilityUseCase_MembersInjector(pegasusApiProvider, intentBroadcasterProvider, headersRepositoryProvider, analyticsManagerProvider);
  }

  /**
   * Direct field write. A null argument is stored as is, with no check, and only surfaces when the
   * use case first uses the field.
   */
  public static void injectPegasusApi(EligibilityUseCase instance, PegasusApi pegasusApi) {
    instance.pegasusApi = pegasusApi;
  }

  public static void injectIntentBroadcaster(EligibilityUseCase instance, IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  public static void injectHeadersRepository(EligibilityUseCase instance, PegasusHeadersRepository headersRepository) {
    instance.headersRepository = headersRepository;
  }

  public static void injectAnalyticsManager(EligibilityUseCase instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
