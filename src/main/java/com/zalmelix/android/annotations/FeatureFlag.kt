package com.zalmelix.android.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

/**
 * This annotation can be applied to classes that are controlled by feature flags.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureFlag(
    val defSharedPrefVal: Boolean = false,
    val expected: String = "true",
    val experimentKey: String = "N/A",
    val firebaseFlagRes: String,
    val flagResName: String = "debug_settings_feature_flag_options_killswitch",
    val selectedIndex: Int = 2,
    val shouldReboot: Boolean = false,
    val siteConfigs: KClass<*> = Nothing::class,
    val stringResFeature: String
)
