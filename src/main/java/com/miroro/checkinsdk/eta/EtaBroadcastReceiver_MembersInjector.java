/*
 * Dagger members injector that sets the Gson field on an EtaBroadcastReceiver. injectMembers takes
 * a Gson from the provider, and the static injectGson writes it straight into the package-private
 * field.
 */
package com.miroro.checkinsdk.eta;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EtaBroadcastReceiver_MembersInjector implements MembersInjector<EtaBroadcastReceiver> {
  private final Provider<Gson> gsonProvider;

  public EtaBroadcastReceiver_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<EtaBroadcastReceiver> create(Provider<Gson> gsonProvider) {
    return new EtaBroadcastReceiver_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(EtaBroadcastReceiver instance) {
    // A fresh get() is done for each receiver that is injected, and it runs again each time
    // onReceive calls inject.
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Assigns the field directly, which is why gson in EtaBroadcastReceiver is package-private and
   * not private.
   */
  public static void injectGson(EtaBroadcastReceiver instance, Gson gson) {
    instance.gson = gson;
  }
}
