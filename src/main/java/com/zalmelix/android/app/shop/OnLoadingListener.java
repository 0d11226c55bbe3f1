/*
 * Two no-argument callbacks, onLoad and onComplete, for a loading listener.
 */
package com.zalmelix.android.app.shop;

public interface OnLoadingListener {
    void onComplete();

    void onLoad();
}
