/*
 * Dagger members injector for AddToTrolleyBaseFragment. It holds a ShopContext provider, and
 * injectMembers assigns one value from it to the instance's mShopContext. It throws a
 * NullPointerException with a message when the instance is null.
 */
package com.zalmelix.android.app.shop;

import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddToTrolleyBaseFragment_MembersInjector implements MembersInjector<AddToTrolleyBaseFragment> {
  private final Provider<ShopContext> mShopContextProvider;

  public AddToTrolleyBaseFragment_MembersInjector(Provider<ShopContext> mShopContextProvider) {
    this.mShopContextProvider = mShopContextProvider;
  }

  public static MembersInjector<AddToTrolleyBaseFragment> create(
      Provider<ShopContext> mShopContextProvider) {
    return new AddToTrolleyBaseFragment_MembersInjector(mShopContextProvider);
  }

  @Override
  public void injectMembers(AddToTrolleyBaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShopContext = mShopContextProvider.get();
  }

  /**
   * This skips the null check that injectMembers performs, so a null instance fails on the
   * assignment itself.
   */
  public static void injectMShopContext(
      AddToTrolleyBaseFragment instance, Provider<ShopContext> mShopContextProvider) {
    instance.mShopContext = mShopContextProvider.get();
  }
}
