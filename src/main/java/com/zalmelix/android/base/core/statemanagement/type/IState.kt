package com.zalmelix.android.base.core.statemanagement.type

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * A set of possible state for async actions or data updates in application.
 * */
@IntDef(State.INIT, State.IN_PROGRESS, State.SUCCESS, State.ERROR, State.COMPLETE)
@Retention(AnnotationRetention.SOURCE)
annotation class IState
