/*
 * Dagger members injector for SettingsViewModel: it sets the two @Inject fields from their
 * providers. Each provider's get() is called at injection time, so each injection takes whatever
 * instance its provider returns then.
 */
package com.zalmelix.android.app.settings.detail;

import android.content.ContentResolver;
import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsViewModel_MembersInjector implements MembersInjector<SettingsViewModel> {
  private final Provider<ContentResolver> mContentResolverProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public SettingsViewModel_MembersInjector(
      Provider<ContentResolver> mContentResolverProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mContentResolverProvider = mContentResolverProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  public static MembersInjector<SettingsViewModel> create(
      Provider<ContentResolver> mContentResolverProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new SettingsViewModel_MembersInjector(mContentResolverProvider, mSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SettingsViewModel instance) {
    // A null target fails at once with a NullPointerException instead of leaving the fields unset.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are written directly, which needs them to be non-private and in the same
    // package.
    instance.mContentResolver = mContentResolverProvider.get();
    instance.mSharedPreferences = mSharedPreferencesProvider.get();
  }

  /**
   * Sets only the content resolver, for callers that inject the fields one at a time.
   */
  public static void injectMContentResolver(
      SettingsViewModel instance, Provider<ContentResolver> mContentResolverProvider) {
    instance.mContentResolver = mContentResolverProvider.get();
  }

  /**
   * Sets only the preferences, the counterpart of injectMContentResolver.
   */
  public static void injectMSharedPreferences(
      SettingsViewModel instance, Provider<SharedPreferences> mSharedPreferencesProvider) {
    instance.mSharedPreferences = mSharedPreferencesProvider.get();
  }
}
