/*
 * Wraps RxJava Singles so their work is subscribed on the io scheduler and their results are
 * delivered on the Android main thread. All three helpers apply the same subscribeOn/observeOn
 * pair and differ only in how they obtain the source: from a Callable, from a SingleOnSubscribe,
 * or as an existing Single.
 */
package com.miroro.checkinsdk.commom;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class DefaultSingle {

    public static final Scheduler DEFAULT_SUBSCRIBER_THREAD = Schedulers.io();
    public static final Scheduler DEFAULT_OBSERVER_THREAD = AndroidSchedulers.mainThread();

    /**
     * The callable runs lazily on an io thread when the Single is subscribed, not when this method
     * is called.
     */
    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return Single.fromCallable(callable)
                .subscribeOn(DEFAULT_SUBSCRIBER_THREAD)
                .observeOn(DEFAULT_OBSERVER_THREAD);
    }

    public static <T> Single<T> create(SingleOnSubscribe<T> sub) {
        return Single.create(sub)
                .subscribeOn(DEFAULT_SUBSCRIBER_THREAD)
                .observeOn(DEFAULT_OBSERVER_THREAD);
    }

    public static <T> Single<T> create(Single<T> source) {
        return source
                .subscribeOn(DEFAULT_SUBSCRIBER_THREAD)
                .observeOn(DEFAULT_OBSERVER_THREAD);
    }
}
