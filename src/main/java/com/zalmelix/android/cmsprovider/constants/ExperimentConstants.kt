/*
 * Holds an experiments key and three flag names whose string values differ from their constant
 * names.
 */
package com.zalmelix.android.cmsprovider.constants

object ExperimentConstants {
    const val X_EXPERIMENTS = "x-experiments"

    // Experimental flags
    const val TAXONOMY_TUNING = "apply_taxonomy_tuning"
    const val SEARCH_WORD_RELAXATION = "queryRelaxationEnabled"
    const val SEARCH_IN_GRID = "monetizationEnabled"

}
