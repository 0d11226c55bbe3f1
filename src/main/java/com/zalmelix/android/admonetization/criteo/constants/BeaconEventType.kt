/*
 * Marker annotation with source retention: the compiler drops it, so it is absent from bytecode
 * and from runtime reflection.
 */
package com.zalmelix.android.admonetization.criteo.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class BeaconEventType
