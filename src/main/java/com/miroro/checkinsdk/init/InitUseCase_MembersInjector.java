/*
 * Fills the four @Inject fields of InitUseCase from providers. The constructor or create stores
 * one provider per field, and injectMembers asks each provider for an instance and hands it to a
 * static setter. The static setters write the package-visible fields directly, which is why those
 * fields in InitUseCase are not private. Fields are assigned in a fixed order: cine headers,
 * pegasus headers, config, then analytics.
 */
package com.miroro.checkinsdk.init;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitUseCase_MembersInjector implements MembersInjector<InitUseCase> {
  private final Provider<CineHeadersRepository> cineHeadersRepositoryProvider;

  private final Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Only stores the providers; no instance is obtained until injectMembers runs.
   */
  public InitUseCase_MembersInjector(
      Provider<CineHeadersRepository> cineHeadersRepositoryProvider,
      Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.cineHeadersRepositoryProvider = cineHeadersRepositoryProvider;
    this.pegasusHeadersRepositoryProvider = pegasusHeadersRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<InitUseCase> create(
      Provider<CineHeadersRepository> cineHeadersRepositoryProvider,
      Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new InitUseCase_MembersInjector(cineHeadersRepositoryProvider, pegasusHeadersRepositoryProvider, configRepositoryProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(InitUseCase instance) {
    injectCineHeadersRepository(instance, cineHeadersRepositoryProvider.get());
    injectPegasusHeadersRepository(instance, pegasusHeadersRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Each static setter assigns one field and can be used on its own to set that field without
   * touching the others.
   */
  public static void injectCineHeadersRepository(
      InitUseCase instance, CineHeadersRepository cineHeadersRepository) {
    instance.cineHeadersRepository = cineHeadersRepository;
  }

  public static void injectPegasusHeadersRepository(
      InitUseCase instance, PegasusHeadersRepository pegasusHeadersRepository) {
    instance.pegasusHeadersRepository = pegasusHeadersRepository;
  }

  public static void injectConfigRepository(
      InitUseCase instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectAnalyticsManager(
      InitUseCase instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
