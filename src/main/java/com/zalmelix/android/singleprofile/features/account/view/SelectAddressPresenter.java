/*
 * Shows the user's GB addresses as a radio list and lets them pick one, either reporting the pick
 * to a listener or saving it as the default ShipTo address. Each resume calls getAddresses, whose
 * callback hides the loading view and calls populateAddresses; that builds one radio button per GB
 * address with a formatted text, tags it with its Address, and fills the nickname, postcode,
 * readiness lists and phone numbers later handed to the add-address screen. The save button reads
 * the tag of the checked button, and the add label runs a postcode check before pushing the
 * add-address fragment. mContext is set in onAttach and mView in onCreateView, so most methods
 * need both to have run.
 */
package com.zalmelix.android.singleprofile.features.account.view;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.OnSingleClickListener;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.RegisterStateCallback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig;
import com.zalmelix.android.singleprofile.R;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.base.SingleProfileImpl;
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener;
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener;
import com.zalmelix.android.singleprofile.model.AddressLoadedState;
import com.zalmelix.android.singleprofile.model.AddressUiState;
import com.zalmelix.android.singleprofile.validator.AddressEmptyValidator;
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel;
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Displays a list of addresses for a user to select from
 */
public final class SelectAddressPresenter extends FeaturedFragment implements AddressBookChangedListener, PostcodeCheckListener {

    /**
     * Passed to the error dialogs and to the postcode dialog as the screen name.
     */
    private static final String SCREEN_NAME = "Book Slot : Select Address";

    /**
     * Parallel lists with one entry per GB address, in array order, rebuilt by populateAddresses.
     */
    private final ArrayList<String> mAddressNicknames = new ArrayList<>();
    private final ArrayList<String> mAddressPostcodes = new ArrayList<>();
    /**
     * Each entry is the negation of AddressEmptyValidator.validate for the address at the same
     * position.
     */
    private final ArrayList<Boolean> mAddressReadinesses = new ArrayList<>();

    private static final String ONLY_RETURN_SELECTION = "only_return_selection";

    /**
     * Root of the inflated layout; every view lookup goes through it.
     */
    private View mView;
    private OnAddressChangedListener mOnAddressChangedListener;
    /**
     * Set from the bundle, then from formattedAddress in onAddressBookChanged; isAddressSelected
     * compares it with formattedAddress.
     */
    String mSelectedAddressNickName;
    private AddressViewModel mViewModel;

    private Context mContext;

    // Address details which should be copied over when adding a new address
    private String mPhoneNumber;
    private String mMobilePhoneNumber;
    /**
     * Taken from the first address of the last loaded list and copied into each new address.
     */
    private String mOtherPhoneNumber;

    private static final String ADDRESS_NICKNAME = "address_nickname";
    /**
     * When true, the save button only reports the checked address and saves nothing.
     */
    private boolean mOnlyReturnSelection=false;
    /**
     * Dialog id shown while saving and matched in onCreateDialog.
     */
    private static final int DIALOG_SAVING = 1;

    private AddressEmptyValidator addressEmptyValidator = new AddressEmptyValidator();

    /**
     * Receives the picked address in selection mode and the changed address after the address book
     * changes.
     */
    public interface OnAddressChangedListener {
        void onAddressSelected(AddressBookResponse.Address changedAddress);
        void onAddressChanged(AddressBookResponse.Address changedAddress);
    }

    /**
     * Creates a new SelectAddressPresenter
     *
     * @param nickname the nickname of the initially-selected address
     * @return the new SelectAddressPresenter
     */
    public static SelectAddressPresenter newInstance(String nickname, boolean onlyReturnSelection) {
        // A null nickname is left out of the bundle, so loadBundleData reads it back as null.
        SelectAddressPresenter fragment = new SelectAddressPresenter();
        Bundle args = new Bundle();
        if (nickname != null) {
            args.putString(ADDRESS_NICKNAME, nickname);
        }
        args.putBoolean(ONLY_RETURN_SELECTION,onlyReturnSelection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadBundleData(Bundle args){
        super.loadBundleData(args);

        if (args != null) {
            mSelectedAddressNickName = args.getString(ADDRESS_NICKNAME);
            mOnlyReturnSelection = args.getBoolean(ONLY_RETURN_SELECTION,false);
        }
        // Scoped to this fragment, so the same view model is returned for the fragment's life.
        mViewModel = ViewModelProviders.of(this, new AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService)).get(AddressViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected String getActionBarTitle(){
        // Needs onAttach to have run first, since mContext is only set there.
        return  mContext.getString(R.string.select_address_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the two labels are then set in code.
        mView = inflater.inflate(R.layout.select, container, false);
        ((TextView) mView.findViewById(R.id.save_button)).setText(R.string.select_address_done);
        ((TextView) mView.findViewById(R.id.add_label)).setText(R.string.select_address_add);

        wireListeners();

        return mView;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Sets the listener which will receive notifications of address changes
     *
     * @param listener the listener which will receive notifications of address changes
     */
    public void setOnAddressChangedListener(OnAddressChangedListener listener) {
        mOnAddressChangedListener = listener;
    }

    private void wireListeners() {
        mView.findViewById(R.id.save_button).setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                // Each guard leaves the screen as it is: no group, no checked button, or a button
                // with no Address tag.
                RadioGroup group = (RadioGroup) ViewUtil.findViewById(mView, R.id.group);

                if (group == null) {
                    return;
                }

                View radioButton = group.findViewById(group.getCheckedRadioButtonId());
                if (radioButton == null) {
                    return;
                }

                // The tag is the Address set on the button in populateAddresses.
                Address changedAddress = (Address) radioButton.getTag();
                if (changedAddress == null) {
                    return;
                }

                if (mOnlyReturnSelection){
                    if (mOnAddressChangedListener!=null){
                        mOnAddressChangedListener.onAddressSelected(changedAddress);
                    }
                } else {
                    // With a view model the address is saved even if it is already the selected
                    // one; the nickname comparison only runs without one.
                    if (mViewModel != null) {
                        changeAddress(changedAddress);
                    }
                    else if (mSelectedAddressNickName != null && mSelectedAddressNickName.equals(changedAddress.nickName)) {
                        // address unchanged, just pop
                        pop();
                    } else {
                        changeAddress(changedAddress);
                    }
                }
            }
        });
        mView.findViewById(R.id.add_label).setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                // The dialog fragment route needs the view model and an attached activity;
                // otherwise the view helper's postcode dialog is used.
                if (mViewModel != null && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    SPCheckPostCodeDialogFragment dialog = SPCheckPostCodeDialogFragment.Companion.newInstance();
                    dialog.setPostcodeCheckedListener(SelectAddressPresenter.this, SCREEN_NAME);

                    // Added to the back stack, and any dialog already shown under the same tag is
                    // removed first, so at most one is on screen.
                    FragmentTransaction ft = BaseFragment.getASDAFragmentTransaction(getActivity().getSupportFragmentManager());
                    ft.addToBackStack(null);
                    // Remove any other dialogs
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("DIALOG_CHECK_POSTCODE");
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    dialog.show(ft, "DIALOG_CHECK_POSTCODE");
                } else {
                    AsdaBaseCoreConfig.asdaViewHelper.showEnterPostCodeDialog(mContext, null, mContext.getString(R.string.check_postcode_dialog_title), R.string.check_postcode_button_upper, new RegisterStateCallback() {
                        @Override
                        public void onPostcodeCheckPassed(PostcodeCheckResponse pcResponse) {
                            if (pcResponse != null) {
                                // Three outcomes: no delivery shows the service message, a valid
                                // postcode opens the add screen, anything else shows an
                                // invalid-postcode error; a null response does nothing.
                                if (AsdaBaseCoreConfig.asdaViewHelper.dontDeliver(pcResponse)) {
                                    DialogHelper.displayErrorDialog(pcResponse.postcodeDeliveryMessage, mContext, SCREEN_NAME);
                                } else if (pcResponse.checkPostcodeValidation) {
                                    showAddAddressScreen(pcResponse.requestedPostcode, pcResponse.addresses, mOnlyReturnSelection);
                                } else {
                                    DialogHelper.displayErrorDialog(null, mContext.getString(R.string.error_invalid_postcode), mContext, SCREEN_NAME);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by SPCheckPostCodeDialogFragment once the postcode passes.
     */
    @Override
    public void onPostcodeCheckSuccess(PostcodeCheckResponse.AddressSuggestion[] pcResponse, String postcode) {
        showAddAddressScreen(postcode, pcResponse, mOnlyReturnSelection);
    }

    private void showAddAddressScreen(String postcode, PostcodeCheckResponse.AddressSuggestion[] pcResponse, boolean returnSelection) {
        // The new address starts as the default and reuses the phone numbers of the first loaded
        // address.
        Address address = new Address();
        address.isDefault = true;
        address.phoneNumber = mPhoneNumber;
        address.mobilePhoneNumber = mMobilePhoneNumber;
        address.otherPhoneNumber = mOtherPhoneNumber;

        BaseAddEditAddressFragment frag = BaseAddEditAddressFragment.getAddAddressFragment(
                postcode, true, address, pcResponse, mAddressNicknames, mAddressPostcodes, mAddressReadinesses, true, false, AddressBookResponse.Type.ShipTo.toString(), returnSelection);

        // The add fragment reports back through onAddressBookChanged, which rebuilds this list.
        frag.setAddressBookChangedListener(this);

        push(frag);
    }

    /**
     * Shows the saving dialog, wraps the address in a one-entry address book with the profile id
     * when a profile is loaded, and sends it as an add-or-update. The passed Address is changed in
     * place to type ShipTo and default, so the object tagged on the radio button changes too. The
     * request runs on the io scheduler and results arrive on the main thread.
     */
    private void changeAddress(final AddressBookResponse.Address changedAddress) {
        if (mViewModel != null) {
            showDialog(DIALOG_SAVING);
            final AddressBookResponse addressBookResponse = new AddressBookResponse();

            if (SingleProfile.INSTANCE.getAuthentication().getProfileResponse() != null) {
                addressBookResponse.setProfileId(SingleProfile.INSTANCE.getAuthentication().getProfileResponse().getProfileId());
            }
            addressBookResponse.addressBook = new Address[1];
            addressBookResponse.addressBook[0] = changedAddress;

            changedAddress.type = AddressBookResponse.Type.ShipTo.toString();
            changedAddress.isDefault = true;
            mViewModel.addOrUpdateAddress(addressBookResponse, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceObserver<AddressUiState>() {
                @Override
                public void onNext(AddressUiState addressUiState) {
                    // Only a loaded state is acted on; other states are ignored.
                    if (addressUiState instanceof AddressLoadedState) {
                        handleAddressAdded();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors report code 0, no response and no retry, so the list is not reloaded.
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

    private void handleAddressAdded(){
    }

    /**
     * Does nothing once the fragment is detached; otherwise closes the saving dialog, shows the
     * error and, if retry is set, reloads the addresses.
     */
    private void handleAddressAddFailure(Integer code, CheckoutResponse checkoutResponse, boolean retry) {
        if (!isAdded()) {
            return;
        }

        dismissDialog(DIALOG_SAVING);
        AsdaDialogHelper.displayErrorDialog(checkoutResponse, code, mContext, SCREEN_NAME);

        if (retry) {
            getAddresses();
        }
    }

    /**
     * The new selection is the changed address's formattedAddress (null if empty), or else the
     * first entry of the book. With a null selection, populateAddresses matches no address and
     * checks the button with id 0, the first one. The listener is called even when changedAddress
     * is null, and the HomeAddressChanged broadcast follows each non-null book.
     */
    @Override
    public void onAddressBookChanged(AddressBookResponse addressBook, Address changedAddress) {
        if (addressBook != null) {
            if (changedAddress != null) {
                mSelectedAddressNickName = TextUtils.isEmpty(changedAddress.formattedAddress) ? null : changedAddress.formattedAddress;
            } else {
                mSelectedAddressNickName = addressBook.addressBook != null && addressBook.addressBook.length > 0 ?
                        addressBook.addressBook[0].formattedAddress : null;
            }
            populateAddresses(addressBook.addressBook);

            if (mOnAddressChangedListener != null) {
                mOnAddressChangedListener.onAddressChanged(changedAddress);
            }

            AsdaBaseCoreConfig.INSTANCE.getAsdaViewHelper().broadcast(mContext, "HomeAddressChanged");
        }
    }

    /**
     * Rebuilds the radio list from scratch, giving buttons ids 0, 1, 2 in display order. Non-GB
     * addresses are skipped; GB addresses without formatted text enter the three lists but get no
     * button. For example, [GB "A", FR "B", GB "C", the selected one] gives buttons 0 ("A") and 1
     * ("C"), and button 1 is checked. With a null or empty array the lists and phone numbers keep
     * their old values.
     */
    private void populateAddresses(AddressBookResponse.Address[] addresses) {
        RadioGroup group = (RadioGroup) ViewUtil.findViewById(mView, R.id.group);
        group.clearCheck();
        group.removeAllViews();

        boolean hasGBAddress = false;
        if (addresses != null && addresses.length > 0) {
            Address firstAddress=addresses[0];
            mPhoneNumber = firstAddress.phoneNumber;
            mMobilePhoneNumber = firstAddress.mobilePhoneNumber;
            mOtherPhoneNumber = firstAddress.otherPhoneNumber;

            this.mAddressNicknames.clear();
            this.mAddressPostcodes.clear();
            this.mAddressReadinesses.clear();

            int radioId = 0;
            int selectedRadioId = 0;
            for (Address address : addresses) {
                if ("GB".equalsIgnoreCase(address.country)) {
                    this.mAddressNicknames.add(address.formattedAddress);
                    this.mAddressPostcodes.add(address.postalCode);
                    this.mAddressReadinesses.add(!(addressEmptyValidator.validate(address)));
                    if (hasDisplayableAddress(address)) {
                        hasGBAddress = true;
                        RadioButton view = (RadioButton) ViewUtil.inflate(mView.getContext(), R.layout.card_billing_address);
                        view.setId(radioId);
                        view.setTag(address);
                        view.setText(address.formattedAddress);

                        // The index equals the id because buttons are added in order to a group
                        // that was emptied above.
                        group.addView(view, radioId, new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        if (isAddressSelected(address)) {
                            selectedRadioId = radioId;
                        }

                        ++radioId;
                    }
                }

                // Checks 0, the first button, when no address matches the selection.
                group.check(selectedRadioId);
            }
        }

        // Display address edit fragment if there is no address to choose from
        if (!hasGBAddress) {
            BaseAddEditAddressFragment frag = BaseAddEditAddressFragment.getMainAddressEditor(false);
            frag.setAddressBookChangedListener(this);
            push(frag);
        }
    }

    boolean hasDisplayableAddress(Address address) {
        // An address is shown only when it has formatted text.
        return address != null && !TextUtils.isEmpty(address.formattedAddress);
    }

    boolean isAddressSelected(Address address) {
        return mSelectedAddressNickName != null && mSelectedAddressNickName.equals(address.formattedAddress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the add or edit screen refreshes the list.
        getAddresses();
    }

    @Override
    public void onStart() {
        super.onStart();
        PageViewEvent event = new PageViewEvent("Add Address : Choose Address", "Book Slot", "Book Slot");
        AsdaSingleProfileConfig.INSTANCE.getTracker().trackPageView(event);
    }

    /**
     * Both load routes report through one callback: a failure shows an error dialog and pops this
     * screen once it is dismissed, and success hides the loading view and rebuilds the list. The
     * view model route needs a profile with a non-empty id and otherwise fails at once with a
     * fixed code; stream errors use another fixed code. Without a view model the address book is
     * fetched from the service using the username as token.
     */
    private void getAddresses() {
        NetworkCallback<AddressBookResponse> callback = new NetworkCallback<AddressBookResponse>() {

            @Override
            public void onFailure(final Integer code, final AddressBookResponse addressBook) {
                if (!isAdded()) {
                    return;
                }
                AsdaDialogHelper.displayErrorDialog(addressBook, code, mContext, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pop();
                    }
                }, SCREEN_NAME);
            }

            @Override
            public void onSuccess(final AddressBookResponse addressBook) {
                // Callbacks that arrive after detaching are dropped, as mView and mContext may no
                // longer be usable.
                if (!isAdded()) {
                    return;
                }

                mView.findViewById(R.id.loading).setVisibility(View.GONE);
                populateAddresses(addressBook.addressBook);
            }
        };


        if (mViewModel != null) {
            if (SingleProfile.INSTANCE.getProfileResponse() != null && !TextUtils.isEmpty(SingleProfile.INSTANCE.getProfileResponse().getProfileId())) {
                mViewModel.getDisplayableAddressState(SingleProfile.INSTANCE.getProfileResponse().getProfileId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResourceObserver<AddressUiState>() {
                            @Override
                            public void onNext(AddressUiState addressUiState) {
                                if (addressUiState instanceof AddressLoadedState) {
                                    callback.onSuccess(((AddressLoadedState) addressUiState).getAddressResponse());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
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
            String token = AsdaBaseCoreConfig.INSTANCE.getAuthentication().getUsername();
            AsdaSingleProfileConfig.INSTANCE.getAsdaService().getAddressBook(token, callback);
        }

        // The loading view is shown once the request has started; onSuccess hides it again.
        mView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        // The saving dialog is an indeterminate progress dialog the user cannot cancel; any other
        // id goes to the base class.
        if (id == DIALOG_SAVING) {
            dialog = CustomProgressDialog.create(mView.getContext());
            ((ProgressDialog) dialog).setCancelable(false);
            ((ProgressDialog) dialog).setMessage(mView.getContext().getString(R.string.select_address_progress));
            ((ProgressDialog) dialog).setIndeterminate(true);
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }
}
