/*
 * Dagger members injector for AbstractShopFragment. It keeps a ShopContext provider, and
 * injectMembers writes one value from it into the fragment's mShopContext field. A null fragment
 * is rejected with a NullPointerException.
 */
package com.zalmelix.android.app.shop;

import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractShopFragment_MembersInjector implements MembersInjector<AbstractShopFragment> {
  private final Provider<ShopContext> mShopContextProvider;

  public AbstractShopFragment_MembersInjector(Provider<ShopContext> mShopContextProvider) {
    this.mShopContextProvider = mShopContextProvider;
  }

  public static MembersInjector<AbstractShopFragment> create(
      Provider<ShopContext> mShopContextProvider) {
    return new AbstractShopFragment_MembersInjector(mShopContextProvider);
  }

  @Override
  public void injectMembers(AbstractShopFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShopContext = mShopContextProvider.get();
  }

  /**
   * Unlike injectMembers, this static form has no null check, so a null instance fails on the
   * field write.
   */
  public static void injectMShopContext(
      AbstractShopFragment instance, Provider<ShopContext> mShopContextProvider) {
    instance.mShopContext = mShopContextProvider.get();
  }
}
