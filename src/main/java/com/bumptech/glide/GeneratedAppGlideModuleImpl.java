/*
 * Passes Glide's app-level setup to one AsdaGlideModule created in the constructor, so option
 * setup, component registration and the manifest-parsing answer all come from that module. No
 * module class is excluded, and request managers come from GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.zalmelix.android.imageloader.glide.AsdaGlideModule;
import java.lang.Class;
import java.lang.Override;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.Set;

/**
 * Generated code, do not modify (Glide 4.12 form): the app's {@link AsdaGlideModule}, found by Glide
 * through reflection at its first use.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * The one module instance that all three pass-through calls share.
   */
  private final AsdaGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new AsdaGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no module class is filtered out.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory on each call; its build method is what turns Glide's request managers into
    // GlideRequests.
    return new GeneratedRequestManagerFactory();
  }
}
