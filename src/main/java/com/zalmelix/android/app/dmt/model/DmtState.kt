/*
 * Holds a URL list, a loading flag and an error as Java fields.
 */
package com.zalmelix.android.app.dmt.model

import kotlin.jvm.JvmField

class DmtState(
    @JvmField
    val urlList: List<String>? ,
    @JvmField
    val dataLoading: Boolean ,
    @JvmField
    val error: Throwable?
)
