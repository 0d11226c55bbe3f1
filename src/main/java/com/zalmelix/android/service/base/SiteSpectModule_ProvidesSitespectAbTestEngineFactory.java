/*
 * Exposes the module's engine provider as a Dagger Factory. get delegates to the module and throws
 * a NullPointerException with the shown message if the engine is null. create wraps a module
 * instance, and the static proxy calls the provider directly, skipping that null check.
 */
package com.zalmelix.android.service.base;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SiteSpectModule_ProvidesSitespectAbTestEngineFactory implements Factory<SitespectAbTestingEngine> {
  private final SiteSpectModule module;

  public SiteSpectModule_ProvidesSitespectAbTestEngineFactory(SiteSpectModule module) {
    this.module = module;
  }

  @Override
  public SitespectAbTestingEngine get() {
    // Because the module caches the engine in a static field, repeated get calls return the same
    // object.
    return Preconditions.checkNotNull(module.providesSitespectAbTestEngine(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SitespectAbTestingEngine> create(SiteSpectModule module) {
    return new SiteSpectModule_ProvidesSitespectAbTestEngineFactory(module);
  }

  public static SitespectAbTestingEngine proxyProvidesSitespectAbTestEngine(SiteSpectModule instance) {
    return instance.providesSitespectAbTestEngine();
  }
}
