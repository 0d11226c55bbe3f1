/*
 * Shows the user's GB addresses as radio buttons and either saves the chosen one as the default
 * ship-to address or hands it straight to a listener. A postcode check leads to an add-address
 * screen. onResume calls getAddresses, which loads the address book through the view model stream
 * when a profile id exists, or through the service call when there is no view model. Both routes
 * end in one callback, which runs populateAddresses. That method rebuilds the radio group and
 * refills the nickname, postcode and readiness lists that the add-address screen receives. A save
 * goes through changeAddress and then handleAddressAdded, which waits for a cart refresh before it
 * dismisses the progress dialog, notifies the listener and pops.
 */
package com.zalmelix.android.app.account.address.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.singleprofile.validator.AddressEmptyValidator;
import com.zalmelix.android.app.account.singleprofile.view.SPCheckPostCodeDialogFragment;
import com.zalmelix.android.app.home.view.RegisterHelper;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.service.EventUtils;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.base.SingleProfileImpl;
import com.zalmelix.android.singleprofile.features.account.PostcodeCheckListener;
import com.zalmelix.android.singleprofile.model.AddressLoadedState;
import com.zalmelix.android.singleprofile.model.AddressUiState;
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel;
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory;
import com.zalmelix.android.utils.view.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Also acts as the listener for both add-address screens it pushes and for the postcode dialog, so
 * their results come back through onAddressBookChanged and onPostcodeCheckSuccess.
 */
public final class SelectAddressPresenter extends FeaturedFragment implements BaseAddEditAddressFragment.AddressBookChangedListener, PostcodeCheckListener {
    /**
     * Bundle key under which newInstance and loadBundleData store the currently selected address
     * text.
     */
    private static final String ADDRESS_NICKNAME = "address_nickname";
    private static final String ONLY_RETURN_SELECTION = "only_return_selection";
    /**
     * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds a non-cancelable
     * progress dialog for it.
     */
    private static final int DIALOG_SAVING = 1;
    private static final String SCREEN_NAME = "Book Slot : Select Address";

    /**
     * Holds the formattedAddress of the selected address, not a nickname field, because
     * isAddressSelected and onAddressBookChanged compare and assign formattedAddress values.
     */
    String mSelectedAddressNickName;
    /**
     * When non-null, selects the view-model route for loading and saving; when null, getAddresses
     * uses the service call and the save button can pop without saving.
     */
    @Nullable
    private AddressViewModel mViewModel;
    /**
     * Kept so that a second handleAddressAdded can unregister the earlier listener before adding a
     * new one, which stops duplicate cart callbacks.
     */
    private ICartManager.CartListener mCartListener;
    private Context mContext;
    private View mView;
    /**
     * These three lists run in parallel, one entry per GB address in address-book order, and are
     * passed to the add-address screen; populateAddresses clears and refills them together.
     */
    private final ArrayList<String> mAddressNicknames =
            new ArrayList<>();
    private final ArrayList<String> mAddressPostcodes =
            new ArrayList<>();
    private final ArrayList<Boolean> mAddressReadinesses =
            new ArrayList<>();
    /**
     * Phone numbers are copied from the first address-book entry so that a new address starts out
     * with the same contact numbers.
     */
    private String mPhoneNumber;
    private String mMobilePhoneNumber;
    private String mOtherPhoneNumber;
    private OnAddressChangedListener mOnAddressChangedListener;
    /**
     * validate returning false marks an address as ready, so readiness is the negation of this
     * validator's result.
     */
    private AddressEmptyValidator addressEmptyValidator = new AddressEmptyValidator();
    /**
     * When true, the save button only reports the tapped address to mOnAddressChangedListener and
     * nothing is saved.
     */
    private boolean mOnlyReturnSelection = false;

    /**
     * The nickname is put in the bundle only when it is non-null, while the flag is always stored;
     * a missing key later reads back as null.
     */
    public static SelectAddressPresenter newInstance(@Nullable final String selectedAddressNickName, final boolean onlyReturnSelection) {
        SelectAddressPresenter fragment = new SelectAddressPresenter();
        Bundle args = new Bundle();
        if (selectedAddressNickName != null) {
            args.putString(ADDRESS_NICKNAME, selectedAddressNickName);
        }
        args.putBoolean(ONLY_RETURN_SELECTION, onlyReturnSelection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadBundleData(@Nullable Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedAddressNickName = savedInstanceState.getString(ADDRESS_NICKNAME);
            mOnlyReturnSelection = savedInstanceState.getBoolean(ONLY_RETURN_SELECTION, false);
        }

        mViewModel = ViewModelProviders.of(this, new AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService))
                .get(AddressViewModel.class);
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected String getActionBarTitle() {
        return mContext.getString(R.string.select_address_title);
    }


    @Override
    @NonNull
    public View onCreateView(final LayoutInflater pLayoutInflater, final ViewGroup pViewGroup, final Bundle pSavedInstanceState) {
        mView = pLayoutInflater.inflate(R.layout.select, pViewGroup, false);

        ((TextView) mView.findViewById(R.id.save_button)).setText(R.string.select_address_done);
        ((TextView) mView.findViewById(R.id.add_label)).setText(R.string.select_address_add);

        wireListeners();

        return mView;
    }

    public void setOnAddressChangedListener(final OnAddressChangedListener onAddressChangedListener) {
        mOnAddressChangedListener = onAddressChangedListener;
    }

    /**
     * Attaches the save and add actions. OnSingleClickListener is used for both, so a quick double
     * tap starts only one save or one dialog.
     */
    private void wireListeners() {
        mView.findViewById(R.id.save_button).setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(final View view) {
                // Every lookup is null-checked: no group, no checked button or an untagged button
                // all end the tap with no effect. Each button's tag is set to its Address in
                // populateAddresses.
                RadioGroup radioGroup = (RadioGroup) ViewUtil.findViewById(mView, R.id.group);
                if (radioGroup != null) {
                    View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    if (radioButton != null) {
                        AddressBookResponse.Address address = (AddressBookResponse.Address) radioButton.getTag();
                        if (address != null) {
                            if (mOnlyReturnSelection) {
                                if (mOnAddressChangedListener != null) {
                                    mOnAddressChangedListener.onAddressSelected(address);
                                }
                            } else if (mViewModel != null) {
                                changeAddress(address);
                            } else {
                                // Without a view model, tapping the already-selected address just
                                // pops, and any other address goes to changeAddress. That method
                                // works only when mViewModel is set.
                                if (mSelectedAddressNickName != null && mSelectedAddressNickName.equals(address.nickName)) {
                                    pop();
                                } else {
                                    changeAddress(address);
                                }
                            }
                        }
                    }
                }
            }
        });

        mView.findViewById(R.id.add_label).setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(final View v) {
                // The postcode dialog fragment is used only when there is a view model and an
                // activity with a fragment manager; otherwise the older helper dialog runs.
                if (mViewModel != null && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    SPCheckPostCodeDialogFragment fragment = SPCheckPostCodeDialogFragment.Companion.newInstance();
                    fragment.setPostcodeCheckedListener(SelectAddressPresenter.this, SCREEN_NAME);
                    FragmentTransaction ft = BaseFragment.getASDAFragmentTransaction(getActivity().getSupportFragmentManager());
                    ft.addToBackStack(null);
                    // Any existing dialog with the same tag is removed in the same transaction, so
                    // only one postcode dialog is ever showing.
                    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("DIALOG_CHECK_POSTCODE");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    fragment.show(ft, "DIALOG_CHECK_POSTCODE");
                } else {
                    RegisterHelper.showEnterPostCodeDialog(
                            mContext,
                            null,
                            mContext.getString(R.string.check_postcode_dialog_title),
                            R.string.check_postcode_button_upper,
                            new RegisterHelper.RegisterStateCallback() {
                                @Override
                                public void onPostcodeCheckPassed(final PostcodeCheckResponse response) {
                                    // Three outcomes: a no-delivery response shows its own
                                    // message, a valid postcode opens the add-address screen with
                                    // its suggestions, and anything else shows the
                                    // invalid-postcode error. A null response is ignored.
                                    if (response != null) {
                                        if (RegisterHelper.dontDeliver(response)) {
                                            DialogHelper.displayErrorDialog(
                                                    response.postcodeDeliveryMessage, mContext, SCREEN_NAME);
                                        } else if (response.checkPostcodeValidation) {
                                            showAddAddressScreen(
                                                    response.requestedPostcode,
                                                    response.addresses,
                                                    mOnlyReturnSelection);
                                        } else {
                                            DialogHelper.displayErrorDialog(
                                                    null,
                                                    mContext.getString(R.string.error_invalid_postcode),
                                                    mContext,
                                                    SCREEN_NAME);
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    @Override
    public void onPostcodeCheckSuccess(@Nullable PostcodeCheckResponse.AddressSuggestion[] suggestions, @Nullable String postcode) {
        showAddAddressScreen(postcode, suggestions, mOnlyReturnSelection);
    }

    /**
     * Builds a blank default address that carries the phone numbers taken from the first
     * address-book entry. It pushes the add screen with the lists filled by populateAddresses, so
     * those lists are empty until an address load succeeds.
     */
    private void showAddAddressScreen(String postcode, PostcodeCheckResponse.AddressSuggestion[] suggestions, boolean onlyReturnSelection) {
        AddressBookResponse.Address address = new AddressBookResponse.Address();
        address.isDefault = true;
        address.phoneNumber = mPhoneNumber;
        address.mobilePhoneNumber = mMobilePhoneNumber;
        address.otherPhoneNumber = mOtherPhoneNumber;
        final BaseAddEditAddressFragment addAddressFragment = BaseAddEditAddressFragment.getAddAddressFragment(postcode,
                true,
                address,
                suggestions,
                mAddressNicknames,
                mAddressPostcodes,
                mAddressReadinesses,
                true,
                false, com.zalmelix.android.restapi.service.data.AddressBookResponse.Type.ShipTo.toString(), onlyReturnSelection);
        // Registers this screen so that saving a new address comes back into onAddressBookChanged.
        addAddressFragment.setAddressBookChangedListener(this);
        push(addAddressFragment);
    }

    /**
     * Sends a one-entry address book, tagged with the profile id when a profile exists, and marks
     * the address as the default ship-to address. Note that this changes the caller's Address
     * object too, because type and isDefault are set on it directly.
     */
    private void changeAddress(final AddressBookResponse.Address address) {
        if (mViewModel != null) {
            // The progress dialog stays open until handleAddressAdded's cart listener fires or
            // handleAddressAddFailure dismisses it.
            showDialog(DIALOG_SAVING);
            AddressBookResponse addressBookResponse = new AddressBookResponse();

            if (SingleProfile.INSTANCE.getAuthentication().getProfileResponse() != null)
                addressBookResponse.setProfileId(SingleProfile.INSTANCE.getAuthentication().getProfileResponse().getProfileId());
            addressBookResponse.addressBook = new AddressBookResponse.Address[]{address};
            address.type = com.zalmelix.android.restapi.service.data.AddressBookResponse.Type.ShipTo.toString();
            address.isDefault = true;
            // Network work runs on the io scheduler and results arrive on the main thread, so the
            // handlers below can touch views and dialogs.
            mViewModel.addOrUpdateAddress(addressBookResponse, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<AddressUiState>() {
                @Override
                public void onNext(AddressUiState addressUiState) {
                    // Only a loaded state counts as success; any other state the stream emits is
                    // ignored.
                    if (addressUiState instanceof AddressLoadedState)
                        handleAddressAdded();
                }

                @Override
                public void onError(Throwable e) {
                    // An error reports code 0 with no response and does not reload the address
                    // list.
                    handleAddressAddFailure(0, null, false);
                    dispose();
                }

                @Override
                public void onComplete() {
                    dispose();
                }
            });
        }
    }

    /**
     * Shows an error for a failed save and closes the progress dialog. When refreshAddresses is
     * true it also reloads the list. Nothing happens if the fragment is no longer added.
     */
    private void handleAddressAddFailure(
            final Integer errorCode,
            final CheckoutResponse response,
            final boolean refreshAddresses) {
        if (!isAdded()) {
            return;
        }

        dismissDialog(DIALOG_SAVING);
        AsdaDialogHelper.displayErrorDialog(response, errorCode, mContext, SCREEN_NAME);

        if (refreshAddresses) {
            getAddresses();
        }
    }

    /**
     * After a save, refreshes the cart and finishes only when the cart reports a change, so the
     * next screen sees cart contents recalculated for the new address.
     */
    private void handleAddressAdded() {
        if (!isAdded()) {
            return;
        }

        // Any earlier listener is removed first, so a repeated save leaves exactly one listener
        // registered.
        final CartManager cm = CartManager.get(mContext);
        if (mCartListener != null) {
            cm.removeCartListener(mCartListener);
            mCartListener = null;
        }

        mCartListener = new ICartManager.CartListener() {
            @Override
            public void onChanged() {
                // The listener removes itself on its first call, so it runs once per save, and it
                // clears the cart's unavailable items, impacted recipes and unavailable recipes.
                if (mContext != null) {
                    final CartManager cm = CartManager.get(mContext);
                    cm.removeCartListener(mCartListener);
                    mCartListener = null;
                    cm.resetUnavailableItems();
                    cm.resetImpactedRecipes();
                    cm.resetUnavailableRecipes();
                }
                // The dialog is dismissed and the listener notified with null even when mContext
                // is null; pop happens only if the fragment is still added.
                dismissDialog(DIALOG_SAVING);
                if (mOnAddressChangedListener != null) {
                    mOnAddressChangedListener.onAddressChanged(null);
                }
                if (isAdded()) {
                    pop();
                }
                // Tells other screens that the home address changed.
                EventUtils.INSTANCE.broadcast(mContext, "HomeAddressChanged");
            }
        };

        // The listener has to be registered before refreshCart is called, or a change reported by
        // the refresh could be missed.
        cm.addCartListener(mCartListener);
        cm.refreshCart(mContext);
    }

    /**
     * Picks the new selection: the changed address's text if it is non-empty, else null; if no
     * address changed, the first entry's text, or null for an empty book. It then redraws the list
     * and notifies listeners. A null response does nothing.
     */
    @Override
    public void onAddressBookChanged(AddressBookResponse addressBookResponse, @Nullable AddressBookResponse.Address addressBookChanged) {
        if (addressBookResponse != null) {
            if (addressBookChanged != null) {
                mSelectedAddressNickName = !TextUtils.isEmpty(addressBookChanged.formattedAddress) ? addressBookChanged.formattedAddress : null;
            } else {
                mSelectedAddressNickName = (addressBookResponse.addressBook != null && addressBookResponse.addressBook.length > 0) ? addressBookResponse.addressBook[0].formattedAddress : null;
            }
            populateAddresses(addressBookResponse.addressBook);

            if (mOnAddressChangedListener != null) {
                mOnAddressChangedListener.onAddressChanged(addressBookChanged);
            }
            EventUtils.INSTANCE.broadcast(mContext, "HomeAddressChanged");
        }
    }

    /**
     * Rebuilds the radio group from scratch and refills the parallel lists. If no GB address has
     * text, it pushes the main address editor instead, which also covers a null or empty book.
     */
    private void populateAddresses(AddressBookResponse.Address[] addressBooK) {
        RadioGroup radioGroup = (RadioGroup) ViewUtil.findViewById(mView, R.id.group);
        // The check is cleared before views are removed, so no stale checked id stays on the
        // group.
        radioGroup.clearCheck();
        radioGroup.removeAllViews();

        boolean hasDisplayableAddress = false;

        if (addressBooK != null && addressBooK.length > 0) {
            mPhoneNumber = addressBooK[0].phoneNumber;
            mMobilePhoneNumber = addressBooK[0].mobilePhoneNumber;
            mOtherPhoneNumber = addressBooK[0].otherPhoneNumber;

            mAddressNicknames.clear();
            mAddressPostcodes.clear();
            mAddressReadinesses.clear();
            // id counts displayed buttons only, so the button ids run 0, 1, 2 in display order.
            // For example, with addresses A (no text), B and C, only B and C get buttons, with ids
            // 0 and 1.
            int id = 0;
            int checked = 0;
            for (final AddressBookResponse.Address address : addressBooK) {
                // Only GB addresses are added to the lists and shown; other countries are skipped
                // entirely.
                if ("GB".equalsIgnoreCase(address.country)) {
                    mAddressNicknames.add(address.formattedAddress);
                    mAddressPostcodes.add(address.postalCode);
                    // Readiness is recorded for every GB address, including ones without text that
                    // get no button, so the lists can be longer than the number of buttons.
                    mAddressReadinesses.add(!addressEmptyValidator.validate(address));

                    if (hasDisplayableAddress(address)) {
                        RadioButton radioButton = (RadioButton)
                                ViewUtil.inflate(mView.getContext(), R.layout.card_billing_address);
                        // The view id is the button's position, so checking an id also checks that
                        // position.
                        radioButton.setId(id);
                        radioButton.setTag(address);
                        radioButton.setText(address.formattedAddress);
                        radioGroup.addView(
                                radioButton,
                                id,
                                new RadioGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                        // checked starts at 0, so when no address matches the selection, the first
                        // displayed button ends up checked.
                        if (isAddressSelected(address)) {
                            checked = id;
                        }

                        id++;
                        hasDisplayableAddress = true;
                    }
                }
                // This runs once per loop pass, so the final call uses the last value of checked.
                radioGroup.check(checked);
            }
        }

        // Opening the editor with no displayable address gives the user a way to create one; its
        // result returns through onAddressBookChanged.
        if (!hasDisplayableAddress) {
            BaseAddEditAddressFragment editAddressFragment = BaseAddEditAddressFragment.getMainAddressEditor(false);
            editAddressFragment.setAddressBookChangedListener(this);
            push(editAddressFragment);
        }
    }

    @VisibleForTesting
    boolean hasDisplayableAddress(final AddressBookResponse.Address address) {
        if (address != null && !TextUtils.isEmpty(address.formattedAddress)) {
            return true;
        }
        return false;
    }

    @VisibleForTesting
    boolean isAddressSelected(final AddressBookResponse.Address address) {
        if (mSelectedAddressNickName != null && mSelectedAddressNickName.equals(address.formattedAddress)) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getAddresses();
    }

    @Override
    public void onStart() {
        super.onStart();
        final PageViewEvent pageViewEvent = new PageViewEvent("Add Address : Choose Address", "Book Slot", "Book Slot");
        Tracker.get().trackPageView(pageViewEvent);

    }

    /**
     * Both routes report through one callback. On failure the callback shows an error dialog that
     * pops this screen when dismissed; on success it hides the loading indicator and redraws the
     * list.
     */
    private void getAddresses() {
        final NetworkCallback<AddressBookResponse> callback = new NetworkCallback<AddressBookResponse>() {

            @Override
            public void onFailure(
                    final Integer errorCode,
                    final AddressBookResponse response) {

                // Results that arrive after the fragment is detached are dropped, because the
                // views and context may no longer be usable.
                if (!isAdded()) {
                    return;
                }
                AsdaDialogHelper.displayErrorDialog(response, errorCode, mContext, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        pop();
                    }
                }, SCREEN_NAME);
            }

            @Override
            public void onSuccess(final AddressBookResponse addresses) {
                if (!isAdded()) {
                    return;
                }

                mView.findViewById(R.id.loading).setVisibility(View.GONE);
                populateAddresses(addresses.addressBook);
            }
        };
        if (mViewModel != null) {
            // The view-model route needs a non-empty profile id. Without one, the failure path
            // runs right away with its own error code.
            if (SingleProfile.INSTANCE.getProfileResponse() != null && !TextUtils.isEmpty(SingleProfile.INSTANCE.getProfileResponse().getProfileId())) {
                mViewModel.getDisplayableAddressState(SingleProfile.INSTANCE.getProfileResponse().getProfileId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<AddressUiState>() {
                    @Override
                    public void onNext(AddressUiState addressUiState) {
                        if (addressUiState instanceof AddressLoadedState) {
                            callback.onSuccess(((AddressLoadedState) addressUiState).getAddressResponse());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The observer is disposed before the failure callback runs; a stream
                        // error is reported with a fixed code and no response.
                        dispose();
                        callback.onFailure(90001, null);
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
            } else {
                callback.onFailure(90003, null);
            }

        } else {
            // Without a view model, the address book is fetched by username through the service
            // factory, using the same callback.
            AsdaServiceFactory.get().getAddressBook(Authentication.getInstance().getUsername(), callback);
        }
        // Shows the loading indicator for this load; onSuccess hides it again.
        mView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        if (id == DIALOG_SAVING) {
            ProgressDialog progressDialog = CustomProgressDialog.create(mView.getContext());
            // Non-cancelable, so the user cannot back out while a save is running; it closes only
            // through dismissDialog.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(mView.getContext().getString(R.string.select_address_progress));
            progressDialog.setIndeterminate(true);
            dialog = progressDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }


    /**
     * Two callbacks: onAddressSelected for return-only selection, and onAddressChanged after a
     * save or an address-book change. The saved-address path passes null to onAddressChanged.
     */
    public interface OnAddressChangedListener {
        void onAddressChanged(com.zalmelix.android.restapi.service.data.AddressBookResponse.Address addressBookChanged);

        void onAddressSelected(com.zalmelix.android.restapi.service.data.AddressBookResponse.Address address);
    }

}
