/*
 * Implements Dagger's MembersInjector for HomeFragment. It holds an IAuthentication provider and,
 * on each injection, writes an instance obtained from it into the fragment's mAuthentication
 * field.
 */
package com.zalmelix.android.app.home;

import com.zalmelix.android.restapi.service.base.IAuthentication;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<IAuthentication> mAuthenticationProvider;

  public HomeFragment_MembersInjector(Provider<IAuthentication> mAuthenticationProvider) {
    this.mAuthenticationProvider = mAuthenticationProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<IAuthentication> mAuthenticationProvider) {
    return new HomeFragment_MembersInjector(mAuthenticationProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A null fragment fails fast with a descriptive NullPointerException rather than failing on
    // the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthentication = mAuthenticationProvider.get();
  }

  /**
   * Static variant that injects the same field from a given provider, without the null check.
   */
  public static void injectMAuthentication(HomeFragment instance,
      Provider<IAuthentication> mAuthenticationProvider) {
    instance.mAuthentication = mAuthenticationProvider.get();
  }
}
