/*
 * Relays an add-to-existing-order request from CartManager to a Single's emitter. A response
 * merges its items into the cart, refreshes the cart and emits true. An error is passed on,
 * repackaged when it carries an order response. Both terminal callbacks dispose this observer
 * first, but onNext does not.
 */
package com.zalmelix.android.service.base;

import android.util.Log;

import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AddToExistingOrderResponse;

import io.reactivex.SingleEmitter;
import io.reactivex.observers.DisposableObserver;

class CartManager$5 extends DisposableObserver<AddToExistingOrderResponse> {
    final CartManager this$0;
    final SingleEmitter val$emitter;

    CartManager$5(CartManager manager, SingleEmitter emitter) {
        super();
        this.this$0 = manager;
        this.val$emitter = emitter;
    }

    public void onComplete() {
        this.dispose();
        Log.d("CartManager", "Add To Existing onComplete");
    }

    public void onError(Throwable t) {
        this.dispose();
        if (!this.val$emitter.isDisposed()) {
            // Only a failure whose attached response is an AddToExistingOrderResponse is
            // rewrapped, as a new RxFailure with code 2 around that response; any other error
            // reaches the emitter unchanged.
            if ((t instanceof RxFailure) && ((RxFailure) t).asdaResponse instanceof AddToExistingOrderResponse) {
                this.val$emitter.onError(new RxFailure(2, (AddToExistingOrderResponse) ((RxFailure) t).asdaResponse));
            } else {
                this.val$emitter.onError(t);
            }
        }
    }

    public void onNext(AddToExistingOrderResponse response) {
        if (!this.val$emitter.isDisposed()) {
            Log.d("CartManager", "Add To Existing onNext");
            // The merge runs before the refresh and the success signal, so the cart already holds
            // the merged items when the subscriber hears of success.
            this.this$0.mergeItems(response);
            this.this$0.refreshCart(this.this$0.mAppContext);
            this.val$emitter.onSuccess(Boolean.valueOf(true));
        }
    }
}
