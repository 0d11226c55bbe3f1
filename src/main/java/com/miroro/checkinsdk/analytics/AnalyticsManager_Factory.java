/*
 * A Dagger factory that creates an AnalyticsManager from five providers. It then sets the
 * manager's injected context field through the members injector. Each get call asks the providers
 * for fresh values, calls the constructor, and only afterwards does field injection. So the
 * constructor cannot use the field, and an instance built through newAnalyticsManager alone has no
 * context set.
 */
package com.miroro.checkinsdk.analytics;

import android.content.Context;

import com.miroro.checkinsdk.commom.InstallationRepository;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;
import com.walmartlabs.anivia.AniviaConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AnalyticsManager_Factory implements Factory<AnalyticsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CineHeadersRepository> cineHeadersRepositoryProvider;

  private final Provider<AniviaConfig> aniviaConfigProvider;

  private final Provider<InstallationRepository> installationRepositoryProvider;

  public AnalyticsManager_Factory(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CineHeadersRepository> cineHeadersRepositoryProvider,
      Provider<AniviaConfig> aniviaConfigProvider,
      Provider<InstallationRepository> installationRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.cineHeadersRepositoryProvider = cineHeadersRepositoryProvider;
    this.aniviaConfigProvider = aniviaConfigProvider;
    this.installationRepositoryProvider = installationRepositoryProvider;
  }

  /**
   * Calls contextProvider.get twice, once for the constructor and once for the field, so the two
   * contexts are the same object only if that provider returns the same instance each time.
   */
  @Override
  public AnalyticsManager get() {
    AnalyticsManager instance = newAnalyticsManager(
        contextProvider.get(),
        okHttpClientProvider.get(),
        cineHeadersRepositoryProvider.get(),
        aniviaConfigProvider.get(),
        installationRepositoryProvider.get());
    // Field injection has to follow construction, because the field belongs to the instance just
    // created. Until this line runs, getContext returns null.
    AnalyticsManager_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  /**
   * A static entry point for building the factory. It only stores the providers; nothing is
   * resolved until get is called.
   */
  public static Factory<AnalyticsManager> create(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CineHeadersRepository> cineHeadersRepositoryProvider,
      Provider<AniviaConfig> aniviaConfigProvider,
      Provider<InstallationRepository> installationRepositoryProvider) {
    return new AnalyticsManager_Factory(
        contextProvider,
        okHttpClientProvider,
        cineHeadersRepositoryProvider,
        aniviaConfigProvider,
        installationRepositoryProvider);
  }

  /**
   * Runs only the constructor and skips member injection, so the result's context field stays null
   * unless injectContext is called afterwards.
   */
  public static AnalyticsManager newAnalyticsManager(
      Context context,
      OkHttpClient okHttpClient,
      CineHeadersRepository cineHeadersRepository,
      AniviaConfig aniviaConfig,
      InstallationRepository installationRepository) {
    return new AnalyticsManager(
        context, okHttpClient, cineHeadersRepository, aniviaConfig, installationRepository);
  }
}
