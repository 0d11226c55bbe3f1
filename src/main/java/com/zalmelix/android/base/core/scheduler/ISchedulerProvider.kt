/*
 * Supplies RxJava schedulers for IO, computation and main-thread work behind one interface.
 */
package com.zalmelix.android.base.core.scheduler

import io.reactivex.Scheduler

interface ISchedulerProvider {
    fun io(): Scheduler
    fun computation(): Scheduler
    fun mainThread(): Scheduler
}
