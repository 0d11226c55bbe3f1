/*
 * Dagger member injector that sets StoreLocationViewModel's package-visible mLocationHelper from a
 * provider; injectMembers rejects a null instance, while the static injectMLocationHelper performs
 * the same assignment without that check.
 */
package com.zalmelix.android.app.home;

import com.zalmelix.android.app.storelocator.LocationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreLocationViewModel_MembersInjector implements MembersInjector<StoreLocationViewModel> {
  private final Provider<LocationHelper> mLocationHelperProvider;

  public StoreLocationViewModel_MembersInjector(Provider<LocationHelper> mLocationHelperProvider) {
    this.mLocationHelperProvider = mLocationHelperProvider;
  }

  public static MembersInjector<StoreLocationViewModel> create(
      Provider<LocationHelper> mLocationHelperProvider) {
    return new StoreLocationViewModel_MembersInjector(mLocationHelperProvider);
  }

  @Override
  public void injectMembers(StoreLocationViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider each time, so whether instances share one helper depends on the
    // provider's scope.
    instance.mLocationHelper = mLocationHelperProvider.get();
  }

  public static void injectMLocationHelper(
      StoreLocationViewModel instance, Provider<LocationHelper> mLocationHelperProvider) {
    instance.mLocationHelper = mLocationHelperProvider.get();
  }
}
