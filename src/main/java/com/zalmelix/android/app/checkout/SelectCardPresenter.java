/*
 * Wraps the card list fragment in a presenter and routes the chosen card to one of two listeners.
 * A card picked from the list is named by its nickname, or by the card number when no saved card
 * is given. A card saved in the add-card form is named by the id the form returns. With the CXO
 * listener set, the card is sent to the checkout repository for the current cart, and the response
 * goes to that listener.
 */
package com.zalmelix.android.app.checkout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment;
import com.zalmelix.android.app.view.WrapperPresenter;
import com.zalmelix.android.base.interfaces.IBaseFragment;
import com.zalmelix.android.base.interfaces.TransitionListener;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.repository.CheckoutRepository;
import com.zalmelix.android.restapi.service.data.checkout.CardDetails;
import com.zalmelix.android.restapi.service.data.checkout.ChangeCreditCardRequest;
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The checkout page that picks the card to pay with. The chosen card becomes the order's card:
 * for a CXO purchase order it is set on the order and the updated order is handed on.
 */
public class SelectCardPresenter extends WrapperPresenter {

    /**
     * Told only that the card changed, with no order details.
     */
    public interface OnCardChangedListener {
        void onCardChanged();
    }

    /**
     * Receives the order returned after the card change, or null when the request failed.
     */
    public interface OnCXOCardChangedListener {
        void onCardChanged(@Nullable CheckoutResponse checkoutResponse);
    }

    @Nullable private OnCardChangedListener mOnCardChangedListener;
    @Nullable private OnCXOCardChangedListener mOnCXOCardChangedListener;

    public SelectCardPresenter(AppCompatActivity activity, @Nullable String selectedCardNickName, boolean includeColleagueDiscount) {
        super(activity);
        // The fragment starts with the current nickname and the source "basket"; its listeners are
        // wired before setFragment hands it to the wrapper.
        SelectCardFragment fragment = SelectCardFragment.Companion.newInstance(selectedCardNickName, "basket");
        // A saved card gives its nickname; without one, the card number is passed in its place.
        fragment.setOnSPCardSelectedListener((paymentCard, cardNumber, cvv) -> onCardSelected(paymentCard != null ? paymentCard.nickName : cardNumber));
        // The list's "add a new card" opens the card form as a page over the list: a card saved there becomes the
        // order's card (the form hands the saved card's id to its CXO listener), and the form closes back to the list.
        fragment.setTransitionListener(new TransitionListener() {
            @Override
            public boolean onPushed(@NonNull IBaseFragment pushed, boolean addToBackStack) {
                // Returning false leaves the push of any other fragment to the default handling.
                if (!(pushed instanceof SPAddEditPaymentCardFragment)) {
                    return false;
                }
                final SPAddEditPaymentCardFragment form = (SPAddEditPaymentCardFragment) pushed;
                // The form gets its own wrapper page pushed over the list, so closing the form
                // pops only that page.
                final WrapperPresenter page = new WrapperPresenter(activity, form);
                // Only the card id is taken from the form, and it goes through the same selection
                // path as a card picked from the list.
                form.setOnCXOCardAddedListener((order, cardId) -> onCardSelected(cardId));
                form.setTransitionListener(new TransitionListener() {
                    @Override
                    public boolean onPushed(@NonNull IBaseFragment next, boolean toBackStack) {
                        return false;
                    }

                    @Override
                    public boolean onPopped(@Nullable String tag) {
                        // Closing the form pops its wrapper page, and true reports the pop as
                        // handled.
                        page.pop();
                        return true;
                    }
                });
                pushPresenter(page);
                return true;
            }

            @Override
            public boolean onPopped(@Nullable String tag) {
                return false;
            }
        });
        setFragment(fragment);
    }

    public void setOnCardChangedListener(@Nullable OnCardChangedListener listener) {
        mOnCardChangedListener = listener;
    }

    public void setOnCXOCardChangedListener(@Nullable OnCXOCardChangedListener listener) {
        mOnCXOCardChangedListener = listener;
    }

    /**
     * When both listeners are set, the CXO listener wins. Its change request runs on the io
     * scheduler and delivers on the main thread. The listener is copied into a local first, so a
     * later setter call doesn't change who receives this response. An error arrives as
     * onCardChanged(null).
     */
    private void onCardSelected(@Nullable String cardNickName) {
        if (mOnCXOCardChangedListener != null) {
            final OnCXOCardChangedListener listener = mOnCXOCardChangedListener;
            new CheckoutRepository().changeCreditCard(CartManager.Companion.getInstance().getCartId(),
                            new ChangeCreditCardRequest(new CardDetails(cardNickName)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listener::onCardChanged, error -> listener.onCardChanged(null));
        } else if (mOnCardChangedListener != null) {
            mOnCardChangedListener.onCardChanged();
        }
    }
}
