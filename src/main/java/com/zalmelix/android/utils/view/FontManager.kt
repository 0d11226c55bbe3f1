/*
 * Loads typefaces from the application's assets and keeps each loaded one in a map keyed by asset
 * path, so a font file is read once per process. The single instance is created on first access to
 * instance, using the application component's assets.
 */
package com.zalmelix.android.utils.view

import android.content.res.AssetManager
import android.graphics.Typeface
import android.util.Log
import com.zalmelix.android.app.main.AsdaApplication

/**
 * Utility for loading custom fonts.
 */
class FontManager private constructor(private val mAssetManager: AssetManager) {
    private val mFonts: MutableMap<String, Typeface> = HashMap()

    fun getFont(asset: String): Typeface? {
        var typeface: Typeface? = null
        if (mFonts.containsKey(asset)) {
            typeface = mFonts[asset]
        }
        // A path never seen before and a path whose earlier load failed both arrive here. A failed
        // read is logged, nothing is cached and null is returned, so the next call tries again.
        if (typeface == null) {
            try {
                typeface =
                    Typeface.createFromAsset(mAssetManager, asset)
                mFonts[asset] = typeface
            } catch (e: Exception) {
                Log.w(TAG, "Error reading font asset", e)
            }
        }
        return typeface
    }

    companion object {
        private const val TAG = "FontManager"
        private var sInstance: FontManager? = null

        @JvmStatic
        val instance: FontManager?
            get() {
                if (sInstance == null) {
                    val assets = AsdaApplication.getComponent().application.assets
                    sInstance = FontManager(assets)
                }
                return sInstance
            }
    }
}
