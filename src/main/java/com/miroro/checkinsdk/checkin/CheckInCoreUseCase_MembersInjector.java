/*
 * Fills the dependency fields of an existing CheckInCoreUseCase for Dagger. An injector holds one
 * provider per field, and injectMembers pulls a value from each and writes it through a static
 * setter. The same setters serve both this injector and CheckInCoreUseCase_Factory. The setters
 * assign the package-private fields directly, which is why this class sits in the use case's
 * package, and since no field is read here, injection works on an instance whose constructor did
 * nothing.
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

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInCoreUseCase_MembersInjector implements MembersInjector<CheckInCoreUseCase> {
  private final Provider<CineApi> apiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Providers are only stored here; none is asked for a value until injectMembers runs.
   */
  public CheckInCoreUseCase_MembersInjector(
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

  /**
   * Wraps the providers, in constructor order, in a new injector.
   */
  public static MembersInjector<CheckInCoreUseCase> create(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new CheckInCoreUseCase_MembersInjector(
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

  @Override
  public void injectMembers(CheckInCoreUseCase instance) {
    injectApi(instance, apiProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectCheckInRepository(instance, checkInRepositoryProvider.get());
    injectStoreUseCase(instance, storeUseCaseProvider.get());
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectAlarmManager(instance, alarmManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null api is stored as given.
   */
  public static void injectApi(CheckInCoreUseCase instance, CineApi api) {
    instance.api = api;
  }

  public static void injectAnalyticsManager(CheckInCoreUseCase instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectConfigRepository(CheckInCoreUseCase instance,
      ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectCheckInRepository(CheckInCoreUseCase instance,
      CheckInRepository checkInRepository) {
    instance.checkInRepository = checkInRepository;
  }

  public static void injectStoreUseCase(CheckInCoreUseCase instance, StoreUseCase storeUseCase) {
    instance.storeUseCase = storeUseCase;
  }

  public static void injectIntentBroadcaster(CheckInCoreUseCase instance,
      IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  /**
   * This AlarmManager is the one the use case uses both to schedule and to cancel the expiration
   * alarm.
   */
  public static void injectAlarmManager(CheckInCoreUseCase instance, AlarmManager alarmManager) {
    instance.alarmManager = alarmManager;
  }

  /**
   * The use case uses this Context to build the alarm receiver intent.
   */
  public static void injectContext(CheckInCoreUseCase instance, Context context) {
    instance.context = context;
  }

  /**
   * The use case uses Gson only to write replies to the debug log.
   */
  public static void injectGson(CheckInCoreUseCase instance, Gson gson) {
    instance.gson = gson;
  }
}
