/*
 * Sets the named default Gson on a receiver by resolving gsonProvider at each injectMembers call.
 * injectGson writes the package-visible field directly and accepts null without checking.
 */
package com.miroro.checkinsdk.eligibility;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EligibleOrdersBroadcastReceiver_MembersInjector implements MembersInjector<EligibleOrdersBroadcastReceiver> {
  private final Provider<Gson> gsonProvider;

  public EligibleOrdersBroadcastReceiver_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public void injectMembers(EligibleOrdersBroadcastReceiver instance) {
    injectGson(instance, gsonProvider.get());
  }

  public static MembersInjector<EligibleOrdersBroadcastReceiver> create(
      Provider<Gson> gsonProvider) {
    return new EligibleOrdersBroadcastReceiver_MembersInjector(gsonProvider);
  }

  public static void injectGson(EligibleOrdersBroadcastReceiver instance, Gson gson) {
    instance.gson = gson;
  }
}
