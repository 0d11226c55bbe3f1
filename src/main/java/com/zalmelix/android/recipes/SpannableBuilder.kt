/*
 * Carries the span object and flags for spanWith; what is lateinit and must be set before it is
 * read, or it throws.
 */
package com.zalmelix.android.recipes

class SpannableBuilder {
    lateinit var what: Any
    var flags: Int = 0
}
