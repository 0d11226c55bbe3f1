package com.zalmelix.android.base.core

import android.app.Application

/**
 * Start-up state of the base module: the application and whether this is a developer build (set
 * once by the application; release builds pass false).
 */
object Base {

    @JvmStatic
    lateinit var application: Application
        private set

    @get:JvmName("getIsDevBuild")
    @JvmStatic
    var isDevBuild: Boolean = false
        private set

    @JvmStatic
    fun isDevBuild(): Boolean = isDevBuild

    @JvmStatic
    fun init(application: Application, isDevBuild: Boolean) {
        this.application = application
        this.isDevBuild = isDevBuild
    }
}
