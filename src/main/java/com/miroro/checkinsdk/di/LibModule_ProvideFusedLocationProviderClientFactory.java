/*
 * Dagger factory for the fused location client. It holds no providers because LibModule builds the
 * client from its own stored Context. Each get() calls the module again and rejects a null result
 * with a NullPointerException.
 */
package com.miroro.checkinsdk.di;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibModule_ProvideFusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
  private final LibModule module;

  public LibModule_ProvideFusedLocationProviderClientFactory(LibModule module) {
    this.module = module;
  }

  @Override
  public FusedLocationProviderClient get() {
    return Preconditions.checkNotNull(
        module.provideFusedLocationProviderClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FusedLocationProviderClient> create(LibModule module) {
    return new LibModule_ProvideFusedLocationProviderClientFactory(module);
  }

  /** Proxies {@link LibModule#provideFusedLocationProviderClient()}. */
  public static FusedLocationProviderClient proxyProvideFusedLocationProviderClient(LibModule instance) {
    // Returns the module result without the null check that get() applies.
    return instance.provideFusedLocationProviderClient();
  }
}
