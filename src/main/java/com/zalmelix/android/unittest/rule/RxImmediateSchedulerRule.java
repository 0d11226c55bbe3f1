/*
 * JUnit rule that sends all RxJava and RxAndroid scheduler lookups to one trampoline scheduler
 * while a test runs, so work on io, computation, new-thread, single or main-thread schedulers runs
 * on the test thread.
 */
package com.zalmelix.android.unittest.rule;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

public class RxImmediateSchedulerRule implements TestRule {

    /**
     * Trampoline runs each task on the calling thread, queuing tasks scheduled from inside a
     * running task until it finishes, so test order is predictable.
     */
    private Scheduler immediate = Schedulers.trampoline();

    /**
     * Replaces all RxJava and RxAndroid schedulers with an immediate one while the statement runs,
     * and resets the plugins afterwards.
     *
     * @param base the statement that will execute
     * @param description the desc
     * @return The statement
     */
    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override public void evaluate() throws Throwable {
                // Both handlers are set for each scheduler: the init handler applies when the
                // default scheduler is first created, the other on each later lookup.
                RxJavaPlugins.setInitIoSchedulerHandler(scheduler -> immediate);
                RxJavaPlugins.setIoSchedulerHandler(scheduler -> immediate);

                RxJavaPlugins.setInitComputationSchedulerHandler(scheduler -> immediate);
                RxJavaPlugins.setComputationSchedulerHandler(scheduler -> immediate);

                RxJavaPlugins.setInitNewThreadSchedulerHandler(scheduler -> immediate);
                RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> immediate);

                RxJavaPlugins.setInitSingleSchedulerHandler(scheduler -> immediate);
                RxJavaPlugins.setSingleSchedulerHandler(scheduler -> immediate);

                // The main-thread scheduler is replaced too, so code that observes on the main
                // thread needs no Android looper in a unit test.
                RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> immediate);
                RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> immediate);

                // The finally block resets even when the test throws, so a failing test leaves no
                // handlers behind; reset clears every plugin handler, not only those set here.
                try {
                    base.evaluate();
                } finally {
                    RxJavaPlugins.reset();
                    RxAndroidPlugins.reset();
                }
            }
        };
    }
}
