/*
 * Produces SitespectAbTestingEngine values from SiteSpectModule through a dagger Factory. Each
 * get() calls the module again and refuses a null return.
 */
package com.zalmelix.android.service.constants.module;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SiteSpectModule_ProvidesSitespectAbTestEngineFactory
    implements Factory<SitespectAbTestingEngine> {
  private final SiteSpectModule module;

  public SiteSpectModule_ProvidesSitespectAbTestEngineFactory(SiteSpectModule module) {
    this.module = module;
  }

  @Override
  public SitespectAbTestingEngine get() {
    // No dependency is passed to the module method, so create needs only the module. Any reuse of
    // one engine instance is up to the module or graph.
    return Preconditions.checkNotNull(
        module.providesSitespectAbTestEngine(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SitespectAbTestingEngine> create(SiteSpectModule module) {
    return new SiteSpectModule_ProvidesSitespectAbTestEngineFactory(module);
  }
}
