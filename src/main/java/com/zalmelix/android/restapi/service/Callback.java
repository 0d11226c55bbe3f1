package com.zalmelix.android.restapi.service;

/**
 * Callback class extends by all callbacks
 *
 * @param <T> type of the delivered result
 */
public abstract class Callback<T> {

    private boolean mCancelled;

    /**
     * Cancel request if it is possible
     */
    public void cancel() {
        mCancelled = true;
    }

    /**
     * Delivers the response to onFinished unless cancel() was called first; a cancel after
     * delivery has no effect.
     */
    public void finish(T response) {
        if (!isCancelled()) {
            onFinished(response);
        }
    }

    boolean isCancelled() {
        return mCancelled;
    }

    protected abstract void onFinished(T response);

}
