package com.zalmelix.android.base.core.view.ui

/**
 * The base activity under its older package; all of it is in
 * [com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity]. Screens under this name
 * host no fragment stack unless they name their container.
 */
abstract class BaseAppCompatActivity : com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity() {

    override val fragmentContainer: Int
        get() = 0
}
