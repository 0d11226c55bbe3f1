package com.zalmelix.android.restapi.service;

/**
 * Callback class extends by all callbacks
 *
 * @param <T> type of the delivered response
 */
public abstract class NetworkCallback<T> {

    private boolean mCancelled;

    protected NetworkCallback() {
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Integer errorCode, T response);

    /**
     * Failure without a body; the response passed on is null, so implementations must accept that.
     */
    public void onFailure(Integer errorCode) {
        onFailure(errorCode, null);
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Cancel request if it is possible
     */
    public void cancel() {
        // The flag is set before onCancelled runs, so isCancelled() is already true inside that
        // hook.
        mCancelled = true;
        onCancelled();
    }

    public void onCancelled() {
    }

}
