/*
 * Marker for classes and functions, kept at runtime so reflection can read it.
 */
package com.zalmelix.android.base.interfaces

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CLASS
)
@Retention(AnnotationRetention.RUNTIME)
annotation class ExcludeFromGeneratedTestReport()
