/*
 * Integer codes for the states that IState accepts, from INIT to COMPLETE.
 */
package com.zalmelix.android.base.core.statemanagement.type

object State {
    const val INIT = 0
    const val IN_PROGRESS = 1
    const val SUCCESS = 2
    const val ERROR = 3
    const val COMPLETE = 4
}
