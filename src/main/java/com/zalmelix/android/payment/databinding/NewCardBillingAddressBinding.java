/*
 * Declares the binding type for the new_card_billing_address layout. It holds final references to
 * the layout's twelve views, the @Bindable card variable mData, and static factories that inflate
 * the layout or bind an existing view. Each factory without a binding component forwards to its
 * overload with DataBindingUtil.getDefaultComponent(), and the library's inflate or bind result is
 * cast to this type. setData is left to the subclass, which decides when the views refresh.
 */
package com.zalmelix.android.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.R;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;

/**
 * Callers reach the views through these public fields and the bound card through getData.
 */
public abstract class NewCardBillingAddressBinding extends ViewDataBinding {

    // views
    @NonNull
    public final View bottomLine;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout cardBillingLayout;
    @NonNull
    public final TextView cardExpiry;
    @NonNull
    public final ImageView cardIcon;
    @NonNull
    public final TextView cardName;
    @NonNull
    public final TextView cardNumber;
    @NonNull
    public final TextView cardUpdate;
    @NonNull
    public final TextView cvvError;
    @NonNull
    public final View cvvLayout;
    @NonNull
    public final ImageView deleteCard;
    @NonNull
    public final RadioButton radioButton;
    @NonNull
    public final TextView useNewCard;
    // variables
    @Bindable
    protected PaymentDetailsResponse.PaymentCards mData;

    /**
     * Stores each view passed by the subclass in its final field. _localFieldCount is the number
     * of observable fields the subclass may register listeners for.
     */
    protected NewCardBillingAddressBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            View bottomLine,
            androidx.constraintlayout.widget.ConstraintLayout cardBillingLayout,
            TextView cardExpiry,
            ImageView cardIcon,
            TextView cardName,
            TextView cardNumber,
            TextView cardUpdate,
            TextView cvvError,
            View cvvLayout,
            ImageView deleteCard,
            RadioButton radioButton,
            TextView useNewCard
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLine = bottomLine;
        this.cardBillingLayout = cardBillingLayout;
        this.cardExpiry = cardExpiry;
        this.cardIcon = cardIcon;
        this.cardName = cardName;
        this.cardNumber = cardNumber;
        this.cardUpdate = cardUpdate;
        this.cvvError = cvvError;
        this.cvvLayout = cvvLayout;
        this.deleteCard = deleteCard;
        this.radioButton = radioButton;
        this.useNewCard = useNewCard;
    }

    /**
     * Implemented in the subclass, which stores the card in mData and schedules a rebind.
     */
    public abstract void setData(@Nullable PaymentDetailsResponse.PaymentCards Data);

    @Nullable
    public PaymentDetailsResponse.PaymentCards getData() {
        // Null until setData is called with a card, and null again after setData(null).
        return mData;
    }

    /**
     * attachToRoot decides whether the inflated view is added to root; when it is not, root still
     * supplies the layout parameters.
     */
    @NonNull
    public static NewCardBillingAddressBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        return inflate(
                inflater,
                root,
                attachToRoot,
                DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    @NonNull
    public static NewCardBillingAddressBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // Inflates R.layout.new_card_billing_address through the data binding library; the cast
        // relies on that layout producing this binding type.
        return (NewCardBillingAddressBinding) inflateInternal(
                inflater,
                R.layout.new_card_billing_address,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    /**
     * Passes a null parent and attachToRoot false, so the view comes back detached and without
     * parent layout parameters.
     */
    @NonNull
    public static NewCardBillingAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NewCardBillingAddressBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent
    ) {
        return (NewCardBillingAddressBinding) inflateInternal(
                inflater,
                R.layout.new_card_billing_address,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * Wraps a view already inflated from this layout, using the default binding component.
     */
    @NonNull
    public static NewCardBillingAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NewCardBillingAddressBinding bind(
            @NonNull View view,
            @Nullable Object bindingComponent
    ) {
        return (NewCardBillingAddressBinding) bind(
                bindingComponent,
                view,
                R.layout.new_card_billing_address
        );
    }
}
