package com.zalmelix.android.app.messagecenter.view

/**
 * A message centre view whose host fragment forwards resume and pause to it.
 */
interface IMessageCenterView {
    fun init()
    fun handleOnResume()
    fun handleOnPause()
}
