/*
 * Relays a cancel-amends request from CartManager to a Single's emitter: a response refreshes the
 * cart and then emits true, and an error is forwarded to the emitter. The subscription is handed
 * to the manager through safeAdd when it starts, and the manager's safeDispose is called on
 * completion or on error.
 */
package com.zalmelix.android.service.base;

import android.util.Log;

import com.zalmelix.android.restapi.service.data.CancelAmendsResponse;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;

class CartManager$6 implements Observer<CancelAmendsResponse> {
    final CartManager this$0;
    final SingleEmitter val$emitter;

    CartManager$6(CartManager manager, SingleEmitter emitter) {
        this.this$0 = manager;
        this.val$emitter = emitter;
    }

    public void onComplete() {
        this.this$0.safeDispose();
        Log.d("CartManager", "Cancel Amend onComplete");
    }

    public void onError(Throwable t) {
        this.this$0.safeDispose();
        this.val$emitter.onError(t);
        Log.d("CartManager", new StringBuilder().append("Cancel Amend onError").append(t.getMessage()).toString());
    }

    public void onNext(CancelAmendsResponse cancelAmendsResponse) {
        this.this$0.refreshCart(this.this$0.mAppContext);
        this.val$emitter.onSuccess(Boolean.valueOf(true));
    }

    public void onSubscribe(Disposable d) {
        this.this$0.safeAdd(d);
    }
}
