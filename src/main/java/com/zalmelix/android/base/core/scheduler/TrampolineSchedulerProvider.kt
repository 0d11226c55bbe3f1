/*
 * Returns the trampoline scheduler for all three kinds, so work runs in order on the calling
 * thread and never switches threads.
 */
package com.zalmelix.android.base.core.scheduler

import com.zalmelix.android.base.interfaces.ISchedulerProvider
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class TrampolineSchedulerProvider : ISchedulerProvider {

    override fun computation(): Scheduler = Schedulers.trampoline()

    override fun mainThread(): Scheduler = Schedulers.trampoline()

    override fun io(): Scheduler = Schedulers.trampoline()
}
