/*
 * Registers the app's Glide module so that Glide's annotation processor generates the GlideApp
 * entry point that the loader uses.
 */
package com.zalmelix.android.imageloader.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class AsdaGlideModule : AppGlideModule()
