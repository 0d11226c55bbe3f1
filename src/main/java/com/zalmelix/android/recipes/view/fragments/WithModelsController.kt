/*
 * Adapts a lambda into an EpoxyController whose buildModels runs it on every build.
 */
package com.zalmelix.android.recipes.view.fragments

import com.airbnb.epoxy.EpoxyController

class WithModelsController(private val buildModelsCallback: EpoxyController.() -> Unit) : EpoxyController() {
    override fun buildModels() {
        buildModelsCallback()
    }
}
