/*
 * Supplies three Rx schedulers, computation, IO and main thread, through an interface.
 */
package com.zalmelix.android.base.interfaces

import io.reactivex.Scheduler

interface ISchedulerProvider {
    fun computation(): Scheduler
    fun io(): Scheduler
    fun mainThread(): Scheduler
}
