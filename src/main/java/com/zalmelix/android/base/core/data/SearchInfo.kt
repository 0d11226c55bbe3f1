/*
 * Keeps the search type and the previous search term as mutable process-wide state; SearchType
 * lets lint restrict annotated strings to REFINED or RELATED.
 */
package com.zalmelix.android.base.core.data

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

object SearchInfo {

    const val REFINED = "Refined"
    const val RELATED = "Related"

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(REFINED, RELATED)
    annotation class SearchType

    var searchType: String = ""
    var previousSearchTerm:String = ""
}
