package com.zalmelix.android.base.core.view.ui

/**
 * The base activity under its older package; all of it is in
 * [com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity].
 */
abstract class BaseAppCompatActivity : com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity()
