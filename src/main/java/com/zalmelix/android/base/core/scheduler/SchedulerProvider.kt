/*
 * Supplies the real RxJava schedulers through ISchedulerProvider: the computation and io pools,
 * and the Android main thread. The test and trampoline providers implement the same interface.
 */
package com.zalmelix.android.base.core.scheduler

import com.zalmelix.android.base.interfaces.ISchedulerProvider
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider : ISchedulerProvider {
    override fun computation(): Scheduler {
        return Schedulers.computation()
    }

    override fun mainThread(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun io(): Scheduler {
        return Schedulers.io()
    }
}
