/*
 * Holds the span object and flags that spanWith applies.
 */
package com.zalmelix.android.recipes.view

class SpannableBuilder {
    lateinit var what: Any
    var flags: Int = 0
}
