/**
 * The cxo module's build constants, in the form the Android build generates them (release build).
 */
package com.zalmelix.android.cxo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalmelix.android.cxo";
  public static final String BUILD_TYPE = "release";
}
