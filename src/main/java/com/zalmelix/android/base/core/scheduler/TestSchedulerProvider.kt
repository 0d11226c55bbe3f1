/*
 * Returns the one given TestScheduler for all three kinds, so queued work runs only when the test
 * advances or triggers that scheduler.
 */
package com.zalmelix.android.base.core.scheduler

import com.zalmelix.android.base.interfaces.ISchedulerProvider
import io.reactivex.schedulers.TestScheduler

class TestSchedulerProvider(private val scheduler: TestScheduler) : ISchedulerProvider {

    override fun computation(): TestScheduler = scheduler

    override fun mainThread(): TestScheduler = scheduler

    override fun io(): TestScheduler = scheduler
}
