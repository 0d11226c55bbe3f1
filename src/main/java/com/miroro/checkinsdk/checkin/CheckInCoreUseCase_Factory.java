/*
 * Builds CheckInCoreUseCase instances for Dagger: get() calls the no-argument constructor and then
 * writes each of the nine dependencies through the static setters of
 * CheckInCoreUseCase_MembersInjector. The providers are captured once at construction, and each
 * get() asks every provider for a value, so whether instances share dependencies depends on the
 * providers passed in. create wraps the providers in a factory, while newCheckInCoreUseCase
 * returns an instance with no fields set.
 */
package com.miroro.checkinsdk.checkin;

import android.app.AlarmManager;
import android.content.Context;

import com.google.gson.Gson;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.rest.cine.CineApi;
import com.miroro.checkinsdk.store.StoreUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInCoreUseCase_Factory implements Factory<CheckInCoreUseCase> {
  /**
   * One provider per injected field of CheckInCoreUseCase, kept in the same order as the
   * constructor parameters.
   */
  private final Provider<CineApi> apiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public CheckInCoreUseCase_Factory(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.apiProvider = apiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.checkInRepositoryProvider = checkInRepositoryProvider;
    this.storeUseCaseProvider = storeUseCaseProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CheckInCoreUseCase get() {
    // The constructor takes no arguments, so no dependency is available inside it; every field is
    // set after construction.
    CheckInCoreUseCase instance = new CheckInCoreUseCase();
    // Injection goes through the injector's static setters because the fields are package-private;
    // each call sets a separate field, so the order of these writes does not matter.
    CheckInCoreUseCase_MembersInjector.injectApi(instance, apiProvider.get());
    CheckInCoreUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    CheckInCoreUseCase_MembersInjector.injectConfigRepository(instance, configRepositoryProvider.get());
    CheckInCoreUseCase_MembersInjector.injectCheckInRepository(instance, checkInRepositoryProvider.get());
    CheckInCoreUseCase_MembersInjector.injectStoreUseCase(instance, storeUseCaseProvider.get());
    CheckInCoreUseCase_MembersInjector.injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    CheckInCoreUseCase_MembersInjector.injectAlarmManager(instance, alarmManagerProvider.get());
    CheckInCoreUseCase_MembersInjector.injectContext(instance, contextProvider.get());
    CheckInCoreUseCase_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  /**
   * Static entry point that takes the providers in constructor order and returns them wrapped in a
   * new factory.
   */
  public static Factory<CheckInCoreUseCase> create(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new CheckInCoreUseCase_Factory(
        apiProvider, 
        analyticsManagerProvider, 
        configRepositoryProvider, 
        checkInRepositoryProvider, 
        storeUseCaseProvider, 
        intentBroadcasterProvider, 
        alarmManagerProvider, 
        contextProvider, 
        gsonProvider);
  }

  /**
   * The returned instance has all nine dependency fields null until injectMembers or the static
   * setters fill them.
   */
  public static CheckInCoreUseCase newCheckInCoreUseCase() {
    return new CheckInCoreUseCase();
  }
}
