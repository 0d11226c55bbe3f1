/*
 * Base layout that drives scrolling with coroutines tied to its own job, calling the subclass's
 * onScrolled after each delay. start() repeats delay and onScrolled until stopDispatching cancels
 * the job's children. next() runs a single step and keeps its job so cancelCurrentJob can drop it.
 * The delay is read from an atomic at every step, so setPageSleepTime takes effect on the next
 * wait. onScrolled runs on Dispatchers.Default, off the main thread.
 */
package com.zalmelix.android.admonetization.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.concurrent.atomic.AtomicLong

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

abstract class AutoScroller(ctx: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(ctx, attributeSet), CoroutineScope {

    private var _currentJob: Job? = null

    private val _job: CompletableJob = Job()

    protected var mIsAutoPlay: Boolean = true

    private val _delayTime = AtomicLong()

    protected fun stopDispatching() {
        // cancelChildren stops the running steps but leaves _job active, so later launches in this
        // scope still run.
        this._job.cancelChildren()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Auto-scroll stopped by stopDispatching() at detach starts again on reattach, unless paused.
        if (mIsAutoPlay) {
            // Drops any pending single step first, so only one tracked step is in flight.
            cancelCurrentJob()
            next()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = this._job + Dispatchers.Default

    protected fun setPageSleepTime(sleepTime: Long) {
        this._delayTime.set(sleepTime)
    }

    protected fun start() = this.launch { this@AutoScroller.loop() }

    protected fun cancelCurrentJob() = this._currentJob?.cancel()

    protected fun next() {
        this._currentJob = this.launch { this@AutoScroller.performNext() }
    }

    /**
     * To be implemented by deriving class to execute scrolling by a unit.
     */
    protected abstract fun onScrolled()

    private suspend fun performNext() = withContext(Dispatchers.Default) { this@AutoScroller.execute() }

    private suspend fun execute() {
        // The delay is 0 until setPageSleepTime is called, so the steps then follow each other
        // without waiting.
        delay(this._delayTime.get())
        // Checks for cancellation after the wait, so a step cancelled during the delay does not
        // scroll.
        yield()
        this.onScrolled()
    }

    private suspend fun loop() = withContext(Dispatchers.Default) {
        // Runs until cancelled by stopDispatching().
        while (isActive) {
            this@AutoScroller.execute()
        }
    }
}
