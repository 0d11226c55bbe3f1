/*
 * Backs the screen for adding a new address book entry or editing one. The static factories pack
 * all inputs into a Bundle and return an SPAddEditAddressFragment. onCreateView inflates the
 * subclass layout, binds the widgets in setupView, then runs fillContent. fillContent reads the
 * arguments, shows the postcode, loads or shows address suggestions, and takes either the add path
 * or the edit path. Picking a suggestion in the spinner copies it into the form fields. Saving
 * compares the fields with the stored address, then hands off to the subclass commit, whose
 * results come back through handleServicesError or showErrors and finishCommit.
 */
package com.zalmelix.android.singleprofile.features.account.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.RegisterStateCallback;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse.AddressSuggestion;
import com.zalmelix.android.restapi.service.data.RegistrationInfo;
import com.zalmelix.android.restapi.service.data.RegistrationInfo.RegistrationError;
import com.zalmelix.android.singleprofile.R;
import com.zalmelix.android.singleprofile.api.utils.SPDataUtilsKt;
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import static com.zalmelix.android.restapi.service.data.RegistrationInfo.RegistrationError.ERROR_EXISTING_ADDRESS_NICKNAME;
import static com.zalmelix.android.restapi.service.data.RegistrationInfo.RegistrationError.ERROR_NO_ADDRESS;
import static com.zalmelix.android.restapi.service.data.RegistrationInfo.RegistrationError.ERROR_NO_ADDRESS_NICKNAME;
import static com.zalmelix.android.restapi.service.data.RegistrationInfo.RegistrationError.ERROR_NO_PHONE_NUMBER;
import static com.zalmelix.android.restapi.service.data.RegistrationInfo.RegistrationError.ERROR_NO_TOWN_OR_CITY;

/**
 * Subclasses supply the layout and all remote work: loading postcode suggestions, loading the main
 * address, filling an edited address and committing. This class holds the shared form logic and
 * error display.
 */
public abstract class BaseAddEditAddressFragment extends BaseEditFragment {
    /**
     * Bundle keys written by the factories and read back in fillContent, containsNickname and
     * wereFieldsChanged. They are protected so subclasses use the same names.
     */
    protected static final String KEY_EXISTING_POSTCODES = "existingPostcodes";
    protected static final String KEY_IS_ADDING = "adding";
    protected static final String KEY_POSTCODE = "postcode";
    protected static final String KEY_ADDRESS_SUGGESTIONS = "addressSuggestions";
    protected static final String KEY_NICKNAMES = "nicknames";
    protected static final String KEY_POSTCODE_ENTERED_MANUALLY = "KEY_POSTCODE_ENTERED_MANUALLY";
    protected static final String KEY_ADDRESS_TO_EDIT = "addressToEdit";
    protected static final String KEY_READINESS = "existingReadinesses";
    protected static final String KEY_MAIN_ADDRESS = "activeAddress";
    protected static final String KEY_HIDE_PHONE_NUMBERS = "hidePhoneNumbers";
    protected static final String KEY_ONLY_ADD_ADDRESS = "only_add_address";
    protected static final String EXTRA_IS_ADD_CARD = "is_add_card";
    private static final String TAG = "BaseAddEditAddressFrag";
    /**
     * Screen label passed to the error dialogs and to the postcode dialog in
     * handleNoMainAddressCase.
     */
    private static final String SCREEN_NAME = "Add Address : Enter Postcode";
    /**
     * Static, so it holds one value for every instance. Each setupView and fillContent overwrites
     * it with the current arguments, and onSaveButtonClick reads it.
     */
    private static boolean mOnlyAddAddress;
    /**
     * Argument key for the address type; fillContent falls back to ShipTo when it is absent.
     */
    private static final String TYPE = "type";
    protected String mType = AddressBookResponse.Type.ShipTo.toString();
    /**
     * Static message shared by all instances and set through setPostcodeNotFoundMessage.
     * fillContent shows it only when a postcode argument exists, and hides the message view when
     * it is null.
     */
    private static String mPostcodeCheckMessage;
    /**
     * Suggestions indexed from 0, while the spinner's entry 0 is not a suggestion. Spinner
     * position p therefore maps to index p - 1.
     */
    protected AddressSuggestion[] mAddressSuggestions;
    protected View mView, mAddressContainer, mPhonesContainer, mEditContainer;
    protected TextView mPostcodeButton, mPostcodeNotFoundMessage, mCountryLabel;
    protected Spinner mAddressSpinner;
    protected EditText mAddressNickname, mAddressLine1, mAddressLine2, mCity, mCounty;
    protected Spinner mCountry;
    protected EditText mDeliveryInstructions;
    protected EditText mMobilePhoneNumber, mDaytimePhoneNumber, mEveningPhoneNumber;
    protected FloatLabel mMobilePhoneNumberText, mDaytimePhoneNumberText, mEveningPhoneNumberText, mAddressNicknameText,
            mAddressLine1Text,
            mAddressLine2Text, mCityText, mCountyText;
    protected RadioGroup mPropertyType;
    protected String mExistingAddressNickname;
    protected String mPostcode;
    /**
     * In add mode a true value makes wereFieldsChanged report a change, so save always commits
     * instead of popping.
     */
    protected boolean mPostcodeEnteredManually;
    protected boolean mIsAdding;
    /**
     * Becomes true on the first radio change not made by the text watcher; from then on the
     * watcher no longer picks flat or house.
     */
    protected boolean mPropertyTypeEditedByUser;
    /**
     * Set by the text watcher only while it calls check, so the radio listener can tell its own
     * changes from the user's.
     */
    protected boolean mPropertyTypeEditedProgrammatically;
    /**
     * Copied from the main address's isDefault in the add path of fillContent.
     */
    protected boolean isMainAddress = false;
    /**
     * Checked once in fillContent; while true, fillContent neither starts a suggestion load nor
     * fills the spinner.
     */
    protected boolean mLoadingAddressSuggestions;

    /**
     * Builds add-mode arguments. Optional inputs are stored only when present: mainAddress when
     * non-null, suggestions only when non-empty, nicknames and postcodes when non-null,
     * readinesses only when non-empty.
     */
    public static BaseAddEditAddressFragment getAddAddressFragment(String postcode, boolean manually, Address mainAddress,
                                                                   AddressSuggestion[] suggestions,
                                                                   ArrayList<String> nicknames,
                                                                   ArrayList<String> existingPostcodes,
                                                                   ArrayList<Boolean> readinesses, boolean hidePhoneNumbers,
                                                                   boolean isAddCard, String type, boolean onlyAddAddress) {
        Bundle bundle = new Bundle();
        if (mainAddress != null) {
            bundle.putParcelable(KEY_MAIN_ADDRESS, mainAddress);
        }
        // Stored as an ArrayList because fillContent reads it back with getParcelableArrayList and
        // turns it into an array again.
        if (suggestions != null && suggestions.length > 0) {
            ArrayList<AddressSuggestion> suggestionArrayList = new ArrayList<>(suggestions.length);
            Collections.addAll(suggestionArrayList, suggestions);
            bundle.putParcelableArrayList(KEY_ADDRESS_SUGGESTIONS, suggestionArrayList);
        }
        bundle.putString(KEY_POSTCODE, postcode);
        bundle.putBoolean(KEY_IS_ADDING, true);
        bundle.putBoolean(KEY_POSTCODE_ENTERED_MANUALLY, manually);
        // The concrete subclass is created here; the arguments are attached only after every key
        // has been put.
        BaseAddEditAddressFragment fragment = new SPAddEditAddressFragment();
        bundle.putString(TYPE, type);
        bundle.putBoolean(EXTRA_IS_ADD_CARD, isAddCard);

        if (nicknames != null) {
            bundle.putStringArrayList(KEY_NICKNAMES, nicknames);
        }
        if (existingPostcodes != null) {
            bundle.putStringArrayList(KEY_EXISTING_POSTCODES, existingPostcodes);
        }
        // The Boolean list is unboxed into a primitive array in list order, so [true, false]
        // becomes {true, false} under KEY_READINESS.
        if (readinesses != null && !readinesses.isEmpty()) {
            boolean[] array = new boolean[readinesses.size()];
            int index = 0;
            for (Boolean read : readinesses) {
                array[index++] = read;
            }
            bundle.putBooleanArray(KEY_READINESS, array);
        }
        bundle.putBoolean(KEY_HIDE_PHONE_NUMBERS, hidePhoneNumbers);
        bundle.putBoolean(KEY_ONLY_ADD_ADDRESS, onlyAddAddress);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Edit-mode arguments carry no suggestions, so fillContent calls loadPostcodeAddresses unless
     * a load is already flagged. A null addressToEdit, or a default one, is sent to
     * loadAndEditMainAddress.
     */
    public static BaseAddEditAddressFragment getEditAddressFragment(Address addressToEdit, String postcode, String type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ADDRESS_TO_EDIT, addressToEdit);
        bundle.putString(KEY_POSTCODE, postcode);
        bundle.putBoolean(KEY_IS_ADDING, false);
        BaseAddEditAddressFragment fragment = new SPAddEditAddressFragment();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates default address editor (type is set to ShipTo).
     *
     * @return new address editor.
     */
    public static BaseAddEditAddressFragment getMainAddressEditor(boolean onlyAddAddress) {
        // No postcode or type is stored, so fillContent skips the postcode text, uses ShipTo, and
        // passes a null postcode to loadPostcodeAddresses. With no KEY_ADDRESS_TO_EDIT it goes to
        // loadAndEditMainAddress(null).
        BaseAddEditAddressFragment fragment = new SPAddEditAddressFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_ADDING, false);
        args.putBoolean(KEY_ONLY_ADD_ADDRESS, onlyAddAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setupView must run before fillContent, because fillContent uses every widget field that
     * setupView assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(getLayout(), container, false);
        setupView();
        fillContent();
        return mView;
    }

    /**
     * Gets layout id of the view associated with this address editor.
     *
     * @return layout id of the view associated withthis address editor.
     */
    protected abstract int getLayout();

    /**
     * Initializes associated view.
     * This function is called only one time for each view, during it's creation.
     */
    protected void setupView() {
        // Each FloatLabel is attached to its EditText so that setError and clearError on the label
        // apply to that input.
        mPostcodeNotFoundMessage = (TextView) mView.findViewById(R.id.postcode_not_found_message);
        mPostcodeButton = (TextView) mView.findViewById(R.id.postcode_value);
        mAddressSpinner = (Spinner) ViewUtil.findViewById(mView, R.id.address_spinner);
        mAddressContainer = mView.findViewById(R.id.address_container);
        mEditContainer = mView.findViewById(R.id.edit_container);
        mAddressLine1 = (EditText) mView.findViewById(R.id.address_line1_value);
        mAddressLine1Text = (FloatLabel) mView.findViewById(R.id.address_line1_text);
        mAddressLine1Text.attach(mAddressLine1);
        mAddressLine2 = (EditText) mView.findViewById(R.id.address_line2_value);
        mAddressLine2Text = (FloatLabel) mView.findViewById(R.id.address_line2_text);
        mAddressLine2Text.attach(mAddressLine2);
        mCity = (EditText) mView.findViewById(R.id.town_value);
        mCityText = (FloatLabel) mView.findViewById(R.id.town_text);
        mCityText.attach(mCity);
        mCounty = (EditText) mView.findViewById(R.id.county_value);
        mCountyText = (FloatLabel) mView.findViewById(R.id.county_text);
        mCountyText.attach(mCounty);
        mCountryLabel = (TextView) mView.findViewById(R.id.country_list_label);
        mCountry = (Spinner) mView.findViewById(R.id.country_list);
        mPropertyType = (RadioGroup) mView.findViewById(R.id.property_type_value);
        // Flat is the starting choice; the text watcher added in add mode may switch it to house.
        mPropertyType.check(R.id.radio_flat);
        mAddressNickname = (EditText) mView.findViewById(R.id.address_nickname_value);
        mAddressNicknameText = (FloatLabel) mView.findViewById(R.id.address_nickname_text);
        mAddressNicknameText.attach(mAddressNickname);
        mDeliveryInstructions = (EditText) mView.findViewById(R.id.delivery_instructions_value);
        ((FloatLabel) mView.findViewById(R.id.delivery_instructions_text)).attach(mDeliveryInstructions);
        mPhonesContainer = mView.findViewById(R.id.phones_container);
        mMobilePhoneNumber = (EditText) mView.findViewById(R.id.mobile_value);
        mMobilePhoneNumberText = (FloatLabel) mView.findViewById(R.id.mobile_text);
        mMobilePhoneNumberText.attach(mMobilePhoneNumber);
        mDaytimePhoneNumber = (EditText) mView.findViewById(R.id.daytime_value);
        mDaytimePhoneNumberText = (FloatLabel) mView.findViewById(R.id.daytime_text);
        mDaytimePhoneNumberText.attach(mDaytimePhoneNumber);
        mEveningPhoneNumber = (EditText) mView.findViewById(R.id.evening_number_value);
        mEveningPhoneNumberText = (FloatLabel) mView.findViewById(R.id.evening_number_text);
        mEveningPhoneNumberText.attach(mEveningPhoneNumber);

        // Read again in fillContent; both reads store into the static flag.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOnlyAddAddress = arguments.getBoolean(KEY_ONLY_ADD_ADDRESS, false);
        }

        // The base class wires the save button by its id in this layout.
        setupSaveButton(mView, R.id.save_button);
    }

    /**
     * Static setter; the value stays for later instances until it is replaced, and it only shows
     * if set before fillContent runs.
     */
    public static void setPostcodeNotFoundMessage(String message) {
        BaseAddEditAddressFragment.mPostcodeCheckMessage = message;
    }

    /**
     * Fills associated view with content (does not load data itself).
     * Called from onCreateView after the view has been set up.
     */
    protected void fillContent() {
        // With null arguments nothing is filled and all flags keep their defaults.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOnlyAddAddress = arguments.getBoolean(KEY_ONLY_ADD_ADDRESS);
            mIsAdding = arguments.getBoolean(KEY_IS_ADDING);
            mPostcode = arguments.getString(KEY_POSTCODE);
            mType = arguments.getString(TYPE, AddressBookResponse.Type.ShipTo.toString());
            // The postcode text and the not-found message are touched only when a postcode was
            // passed.
            if (mPostcode != null) {
                mPostcodeEnteredManually = arguments.getBoolean(KEY_POSTCODE_ENTERED_MANUALLY);
                // setPostcodeText leaves the button clickable only when adding, so the isClickable
                // branch below runs in add mode only.
                setPostcodeText(mPostcode, mIsAdding);

                if (mPostcodeCheckMessage == null) {
                    mPostcodeNotFoundMessage.setVisibility(View.GONE);
                } else {
                    mPostcodeNotFoundMessage.setText(mPostcodeCheckMessage);
                    mPostcodeNotFoundMessage.setVisibility(View.VISIBLE);
                }
            }

            // Suggestions from the arguments replace the field only when the list is non-empty;
            // otherwise the field keeps any value it already had.
            ArrayList<AddressSuggestion> suggestions = arguments.getParcelableArrayList(KEY_ADDRESS_SUGGESTIONS);
            if (suggestions != null && !suggestions.isEmpty()) {
                mAddressSuggestions = suggestions.toArray(new AddressSuggestion[suggestions.size()]);
            }

            // With no suggestions, a lookup for the postcode starts with the session's CSRF token.
            // Otherwise the spinner is filled, and its dropdown opens only in add mode.
            if (!mLoadingAddressSuggestions) {
                if (mAddressSuggestions == null) {
                    loadPostcodeAddresses(mPostcode, AsdaBaseCoreConfig.INSTANCE.getAuthentication().getCsrfToken());
                } else {
                    fillAddressSpinner(mIsAdding);
                }
            }

            // A valid postcode hides the country picker. Any other value, such as one from abroad,
            // shows it with the countries list.
            if (SPDataUtilsKt.isValidPostcode(mPostcode)) {
                mCountry.setVisibility(View.GONE);
                mCountryLabel.setVisibility(View.GONE);
            } else {
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.countries_array, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountry.setAdapter(adapter);
                mCountry.setVisibility(View.VISIBLE);
                mCountryLabel.setVisibility(View.VISIBLE);
            }

            if (mIsAdding) {
                if (mPostcodeButton.isClickable()) {
                    // Tapping the postcode opens a postcode dialog. Its callback has three
                    // outcomes: show the no-delivery message, swap to a newly validated postcode,
                    // or show an invalid-postcode error.
                    mPostcodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AsdaBaseCoreConfig.INSTANCE.getAsdaViewHelper()
                                    .showEnterPostCodeDialog(getContext(), null,
                                            getString(R.string.check_postcode_dialog_title),
                                            R.string.check_postcode_button_upper,
                                            new RegisterStateCallback() {

                                                @Override
                                                public void onPostcodeCheckPassed(PostcodeCheckResponse postcodeCheckResponse) {
                                                    // The check may finish after the fragment has left
                                                    // its activity, and getString and getContext need it
                                                    // attached, so such results are dropped.
                                                    if (postcodeCheckResponse != null && isAdded()) {

                                                        if (AsdaBaseCoreConfig.INSTANCE.getAsdaViewHelper()
                                                                .dontDeliver(postcodeCheckResponse)) {
                                                            mPostcodeNotFoundMessage.setVisibility(View.VISIBLE);
                                                            mPostcodeNotFoundMessage
                                                                    .setText(postcodeCheckResponse.postcodeDeliveryMessage);
                                                        } else if (postcodeCheckResponse.checkPostcodeValidation && postcodeCheckResponse.requestedPostcode != null) {
                                                            // Only a postcode different from the current one
                                                            // reloads anything; re-entering the same postcode
                                                            // changes nothing on screen.
                                                            if (!postcodeCheckResponse.requestedPostcode.equals(mPostcode)) {
                                                                setPostcodeText(postcodeCheckResponse.requestedPostcode,
                                                                        mIsAdding);
                                                                // The order matters: suggestions are replaced first,
                                                                // then the spinner is rebuilt from them with its
                                                                // dropdown open, and then the old address fields are
                                                                // cleared.
                                                                mAddressSuggestions = postcodeCheckResponse.addresses;
                                                                fillAddressSpinner(true);
                                                                fillAddingAddress(null);
                                                                mPostcodeNotFoundMessage.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            mPostcodeNotFoundMessage.setVisibility(View.GONE);

                                                            DialogHelper.displayErrorDialog(null,
                                                                    getString(R.string.error_invalid_postcode),
                                                                    getContext(), SCREEN_NAME);
                                                        }
                                                    }
                                                }
                                            });
                        }
                    });

                    // Property-type guessing is set up only in add mode, watching both address
                    // lines.
                    initPropertyTypeIdentifier(mAddressLine1, mAddressLine2);
                    fillAddingAddress(null);

                    // The main address's phone numbers prefill the form. The phone block is hidden
                    // only when the caller asked for it and at least one number is non-empty.
                    Address address = arguments.getParcelable(KEY_MAIN_ADDRESS);
                    if (address != null) {
                        mMobilePhoneNumber.setText(address.mobilePhoneNumber);
                        mDaytimePhoneNumber.setText(address.phoneNumber);
                        mEveningPhoneNumber.setText(address.otherPhoneNumber);
                        if (getArguments().getBoolean(KEY_HIDE_PHONE_NUMBERS) && hasPhoneNumber()) {
                            mPhonesContainer.setVisibility(View.GONE);
                        }
                        isMainAddress = address.isDefault;
                    }
                }
            } else {
                // Edit mode shows the form at once. A null or default address goes to the subclass
                // loader for the main address; any other address is filled directly.
                mEditContainer.setVisibility(View.VISIBLE);

                Address address = arguments.getParcelable(KEY_ADDRESS_TO_EDIT);
                if (address == null || address.isDefault) {
                    loadAndEditMainAddress(address);
                } else {
                    setEditAddressDetails(address);
                }
            }
        }
    }

    /**
     * After the initial setup of the view,
     * retrieve the main address of the user.
     *
     * @param address is the address to be set as main address.
     */
    protected abstract void loadAndEditMainAddress(Address address);

    /**
     * If it is not a default address,
     * fill the view with details according to request.
     *
     * @param address is the requested address to be set.
     */
    protected abstract void setEditAddressDetails(Address address);

    /**
     * Sets property type checker.
     */
    protected void initPropertyTypeIdentifier(EditText... editTexts) {
        // Any radio change outside the watcher's own check calls marks the choice as the user's,
        // and that stops the automatic choice for the life of this listener.
        mPropertyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!mPropertyTypeEditedProgrammatically) {
                    mPropertyTypeEditedByUser = true;
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves the choice alone, so clearing a line does not flip it to
                // house.
                if (mPropertyTypeEditedByUser || TextUtils.isEmpty(s)) {
                    return;
                }
                // RadioGroup.check fires the change listener at once. Without this flag the
                // watcher's own choice would count as the user's and turn the guessing off.
                mPropertyTypeEditedProgrammatically = true;
                if (matchAddressType(s.toString())) {
                    mPropertyType.check(R.id.radio_flat);
                } else {
                    mPropertyType.check(R.id.radio_house);
                }
                mPropertyTypeEditedProgrammatically = false;
            }

            // The lower-cased text is split on word boundaries and whole tokens are compared.
            // "Flat 3, Oak Court" yields the token "flat" and picks flat; "Flatley Road" yields
            // "flatley", matches nothing and picks house. Only the field just edited is checked,
            // so the last edit decides.
            boolean matchAddressType(String s) {
                final String[] addressTypes = new String[]{"apt", "flat", "studio", "unit"};
                for (String text : s.toLowerCase(Locale.UK).split("\\b")) {
                    for (String addressType : addressTypes) {
                        if (addressType.equals(text)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };

        // One watcher instance is shared, so both lines drive the same radio group.
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so only one postcode dialog stays open, and back undoes the whole transaction.
     */
    protected void handleNoMainAddressCase() {
        FragmentTransaction ft = BaseFragment.getASDAFragmentTransaction(getActivity().getSupportFragmentManager());
        Fragment previous = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (previous != null) {
            ft.remove(previous);
        }
        ft.addToBackStack(null);

        CheckPostcodeDialogFragment dialog = SPCheckPostCodeDialogFragment.Companion.newInstance();
        // The result is an array of suggestions. It replaces the current ones only when non-null,
        // and then the spinner is refilled without opening and the fields are cleared. The
        // postcode text is updated in both cases.
        dialog.setPostcodeCheckedListener((postcodeCheckResponse, postcode) -> {
            if (postcodeCheckResponse != null) {
                mAddressSuggestions = postcodeCheckResponse;
                fillAddressSpinner(false);
                fillAddingAddress(null);
            }
            setPostcodeText(postcode, mIsAdding);
        }, SCREEN_NAME);
        dialog.show(ft, "dialog");
    }

    /**
     * Sets postcode text, capitalizes it and makes the postcode button clickable only when adding.
     *
     * @param postcode to be set
     * @param adding   flag specifiiing if postcode is being used while adding address.
     */
    protected void setPostcodeText(String postcode, boolean adding) {
        // postcode must be non-null. The upper-cased value is also stored in mPostcode, so later
        // comparisons see "AB1 2CD" rather than "ab1 2cd".
        postcode = postcode.toUpperCase(Locale.UK);
        mPostcodeButton.setText(getString(R.string.your_postcode_is) + " " + postcode);
        mPostcodeButton.setClickable(adding);
        mPostcode = postcode;
    }

    /**
     * Verifies if user has any type of phone numbers set.
     *
     * @return true if user has at least one phone number set, false otherwise.
     */
    protected boolean hasPhoneNumber() {
        // Each field counts as set when its text is non-empty; whitespace counts as text.
        return !TextUtils.isEmpty(mMobilePhoneNumber.getText()) || !TextUtils.isEmpty(mDaytimePhoneNumber.getText())
                || !TextUtils.isEmpty(mEveningPhoneNumber.getText());
    }

    /**
     * Fill address spinner with available address suggestions.
     *
     * @param openDropdown flag indicating whether drop down of address spinner should be opened.
     */
    protected void fillAddressSpinner(boolean openDropdown) {
        // The adapter is built from the current suggestions, which may be null. When asked to
        // open, a null list only selects entry 0, a non-null list opens the dropdown, and any
        // exception is only logged.
        mAddressSpinner.setAdapter(AsdaBaseCoreConfig.asdaViewHelper.createAddressSpinnerAdapter(getContext(), mAddressSuggestions));
        if (openDropdown) {
            try {
                if (mAddressSuggestions == null) {
                    mAddressSpinner.setSelection(0);
                } else {
                    mAddressSpinner.performClick();
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        // Each call replaces the listener, so it always reads the current mAddressSuggestions and
        // mIsAdding.
        mAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection, including entry 0, reveals the address block and the edit form.
                mAddressContainer.setVisibility(View.VISIBLE);

                if (SPDataUtilsKt.isValidPostcode(mPostcode)) {
                    mCountryLabel.setVisibility(View.GONE);
                    mCountry.setVisibility(View.GONE);
                }
                mEditContainer.setVisibility(View.VISIBLE);
                // Entry 0 is not a suggestion. When adding, it clears the address lines and fills
                // town and county from the first suggestion. An edited address keeps its lines: the
                // spinner selects entry 0 by itself once the suggestions fill it.
                if (position == 0 && mIsAdding) {
                    prepopulateFields();
                } else {
                    // Position 3 becomes index 2. Entry 0 in edit mode becomes -1 and fails the
                    // range check, so the edited address is left as it is.
                    position -= 1;
                    if (position >= 0 && position < mAddressSuggestions.length) {
                        // The nickname is filled before the address, and only when the nickname
                        // field is empty.
                        prepopulateNickname();
                        fillAddingAddress(mAddressSuggestions[position]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Prepopulate some fields based on the first address suggestion.
     */
    protected void prepopulateFields() {
        // Town and county come from the first suggestion only when non-empty, since suggestions
        // for one postcode are used as sharing them. Both address lines are always cleared for the
        // user to type.
        prepopulateNickname();
        if (mAddressSuggestions != null && mAddressSuggestions.length > 0 && mAddressSuggestions[0] != null) {
            AddressSuggestion suggestion = mAddressSuggestions[0];

            if (!TextUtils.isEmpty(suggestion.county)) {
                mCounty.setText(suggestion.county);
                mCountyText.clearError();
            }
            if (!TextUtils.isEmpty(suggestion.town)) {
                mCity.setText(suggestion.town);
                mCityText.clearError();
            }
        }
        mAddressLine1.setText("");
        mAddressLine2.setText("");
    }

    /**
     * Prepopulate nickname field with readable and user friendly nickname.
     * Ensures that nickname is set correctly the first time when editor is opened.
     */
    protected void prepopulateNickname() {
        // Fills only an empty field. An existing nickname wins; otherwise the default nickname is
        // used only when no saved nickname matches it, so a duplicate is never proposed.
        if (TextUtils.isEmpty(mAddressNickname.getText())) {
            if (TextUtils.isEmpty(mExistingAddressNickname)) {
                String defaultNickname = getString(R.string.register_default_address_nickname);
                if (!containsNickname(defaultNickname)) {
                    mAddressNickname.setText(defaultNickname);
                    mAddressNicknameText.clearError();
                }
            } else {
                mAddressNickname.setText(mExistingAddressNickname);
                mAddressNicknameText.clearError();
            }
        }
    }

    /**
     * Checks if the nickname matches one of the existing nicknames (case-insensitive).
     *
     * @param nickname to be checked for duplicte.
     * @return true if the nickname is already in use, false otherwise.
     */
    protected boolean containsNickname(String nickname) {
        // With no arguments, or a missing or empty list, the result is false. "Home" matches a
        // saved "home", because both sides are lower-cased with the UK locale, and null entries
        // are skipped.
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> nicknames = args.getStringArrayList(KEY_NICKNAMES);
            if (nicknames != null && !nicknames.isEmpty()) {
                nickname = nickname.toLowerCase(Locale.UK);
                for (String currNickname : nicknames) {
                    if (currNickname != null && nickname.equals(currNickname.toLowerCase(Locale.UK))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fills address to be added by user.
     * If no address suggestion was selected by user, it clears address fields.
     *
     * @param addressSuggestion which was selected by user.
     */
    protected void fillAddingAddress(AddressSuggestion addressSuggestion) {
        if (addressSuggestion != null && addressSuggestion.county != null && addressSuggestion.town != null
                && addressSuggestion.address != null) {
            mAddressLine1.setText(addressSuggestion.line1);
            mCity.setText(addressSuggestion.town);
            mCounty.setText(addressSuggestion.county);
            if (!TextUtils.isEmpty(addressSuggestion.postcode) && SPDataUtilsKt.isValidPostcode(addressSuggestion.postcode)) {
                mCountryLabel.setVisibility(View.GONE);
                mCountry.setVisibility(View.GONE);
            }
        } else {
            // A null or partial suggestion clears all four address fields and shows the country
            // picker reset to its first entry.
            mAddressLine1.setText(null);
            mAddressLine2.setText(null);
            mCity.setText(null);
            mCounty.setText(null);
            // The adapter is created here only when fillContent did not create one, which is the
            // case when the postcode was valid.
            if (mCountry.getAdapter() == null) {
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                        R.array.countries_array, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountry.setAdapter(adapter);
            }

            mCountryLabel.setVisibility(View.VISIBLE);
            mCountry.setVisibility(View.VISIBLE);
            mCountry.setSelection(0);
        }
    }

    @Override
    public boolean wereFieldsChanged() {
        Bundle arguments = getArguments();

        // Any manually entered postcode in add mode counts as a change, so save always commits.
        if (mIsAdding && mPostcodeEnteredManually) {
            return true;
        }
        Address address = arguments.getParcelable(KEY_ADDRESS_TO_EDIT);
        if (address == null) {
            address = new Address();
        }

        // For the property type, a "home" address counts as unchanged while flat is not checked,
        // and any other type while house is not checked. With the empty Address and the flat
        // default, that part counts as unchanged.
        return !(AsdaBaseUtils.INSTANCE.equals(mAddressLine1.getText(), address.address)
                && AsdaBaseUtils.INSTANCE.equals(mCity.getText(), address.city)
                && AsdaBaseUtils.INSTANCE.equals(mCounty.getText(), address.county)
                && AsdaBaseUtils.INSTANCE.equals(mAddressNickname.getText(), address.nickName)
                && AsdaBaseUtils.INSTANCE.equals(mDeliveryInstructions.getText(), address.deliveryInstructions)
                && AsdaBaseUtils.INSTANCE.equals(mMobilePhoneNumber.getText(), address.mobilePhoneNumber)
                && AsdaBaseUtils.INSTANCE.equals(mDaytimePhoneNumber.getText(), address.phoneNumber)
                && AsdaBaseUtils.INSTANCE.equals(mEveningPhoneNumber.getText(), address.otherPhoneNumber)
                && ("home"
                .equals(address.addressType)
                ? mPropertyType.getCheckedRadioButtonId() != R.id.radio_flat
                : mPropertyType.getCheckedRadioButtonId() != R.id.radio_house));
    }

    /**
     * Unchanged fields pop the screen without any commit or listener call.
     */
    @Override
    protected void onSaveButtonClick() {
        if (wereFieldsChanged()) {
            checkAndCommitAddress(mOnlyAddAddress);
        } else {
            pop();
        }
    }

    /**
     * Executes address commit (add or edit).
     * First checks validity of user input, shows appropriate error if fields not filled correctly.
     * Starts async address add/edit task for valid user input.
     *
     * @param onlyAddAddress true if new address is supposed to be only added,
     *                       false if new address is supposed to be added and set as own address.
     */
    protected abstract void checkAndCommitAddress(boolean onlyAddAddress);

    /**
     * The lines are trimmed and joined with a single space. "1 High St " and " Flat 2" give "1 High
     * St Flat 2".
     */
    protected String formatAddress() {
        // remove trailing spaces
        return (mAddressLine1.getText().toString().trim() + " " + mAddressLine2.getText().toString().trim()).trim();
    }

    /**
     * If address was not successfully added, finds a way to show services error for the add address action,
     *
     * @param result obtained from add call.
     * @return{@code true} if error has been shown, {@code false} otherwise
     */
    protected boolean handleServicesError(AddressBookResponse result) {
        // Only add-address and edit-address error codes are shown on fields; every other error is
        // only logged. The flag is an int combined with OR, so one shown error out of several is
        // enough to return true.
        int errorFound = 0;
        if (result != null && result.errors != null && result.errors.length > 0) {
            for (AsdaResponse.Error error : result.errors) {
                if ("ASDAGWS_ADD_ADDRESS".equals(error.errorCode)
                        || "ASDAGWS_EDIT_ADDRESS".equals(error.errorCode)) {
                    // These service codes never equal the local_ codes, so the field is chosen
                    // from the message text alone.
                    errorFound |= showServicesError(error.errorCode, error.errorMessage) ? 1 : 0;
                } else {
                    Log.w(getInternalTag(), "error " + error.errorCode + " = " + error.errorMessage);
                }
            }
        }
        return (errorFound & 1) != 0;
    }

    /**
     * Shows services error.
     * Using reported error code initialize components with error state.
     *
     * @param errorCode    is the code assigned the certain address errors
     *                     which matches {@link RegistrationInfo.RegistrationError} string values.
     * @param errorMessage is the message which is displayed on the component with error.
     * @return {@code true} if error has been shown, {@code false} otherwise.
     */
    protected boolean showServicesError(String errorCode, String errorMessage) {
        // An empty message shows nothing and returns false. A null code becomes "" so the equals
        // checks below cannot fail on it.
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }
        if (errorCode == null) {
            errorCode = "";
        }
        String errorMessageInLowerCase = errorMessage.toLowerCase(Locale.UK);
        View invalid = null;
        FloatLabel label = null;
        // Local codes are "local_" followed by the error's code. Message checks run in this order,
        // so a message mentioning both "nickname" and "phone number" marks the nickname field.
        if (errorCode.equals("local_" + ERROR_NO_ADDRESS.getCode())) {
            label = mAddressLine1Text;
            invalid = mAddressLine1;
        } else if (errorCode.equals("local_" + ERROR_NO_TOWN_OR_CITY.getCode())) {
            label = mCityText;
            invalid = mCity;
        } else if (errorCode.equals("local_" + ERROR_NO_ADDRESS_NICKNAME.getCode())
                || errorCode.equals("local_" + ERROR_EXISTING_ADDRESS_NICKNAME.getCode())
                || errorMessageInLowerCase.contains("nickname")) {
            label = mAddressNicknameText;
            invalid = mAddressNickname;
        } else if (errorCode.equals("local_" + ERROR_NO_PHONE_NUMBER.getCode())
                || errorMessageInLowerCase.contains("phone number")
                || errorMessageInLowerCase.contains("mobile number")) {
            label = mMobilePhoneNumberText;
            invalid = mMobilePhoneNumber;
        } else if (errorMessageInLowerCase.contains("evening number")) {
            label = mEveningPhoneNumberText;
            invalid = mEveningPhoneNumber;
        } else if (errorMessageInLowerCase.contains("daytime number")) {
            label = mDaytimePhoneNumberText;
            invalid = mDaytimePhoneNumber;
        }

        // Focus is cleared even when no field matches, so the field that had it no longer keeps
        // it.
        View currentFocusView = mView.findFocus();
        if (currentFocusView != null) {
            currentFocusView.clearFocus();
        }
        if (invalid != null) {
            // A hidden field is shown before focus is requested, since a hidden view cannot take
            // focus.
            if (invalid.getVisibility() != View.VISIBLE) {
                invalid.setVisibility(View.VISIBLE);
            }
            if (invalid.isFocusableInTouchMode()) {
                invalid.requestFocus();
            }
        }
        // True is returned only when a matching label received the message and was scrolled into
        // view.
        if (label != null) {
            //If there is any field that needs extra attention, scroll to that field.
            label.setError(errorMessage);
            scrollTo(label);
            return true;
        }
        return false;
    }

    /**
     * Finalize address commit.
     * Dismisses progress dialog.
     * Notifies user of successful operation.
     * Executes onAddressBookChanged callbacks and pops current UI context (ends the transaction).
     *
     * @param mainAddress  which was commited.
     * @param result       address edit or address add response.
     * @param progress     progress dialog which should be dismissed.
     * @param context      operation context.
     */
    protected void finishCommit(Address mainAddress, AddressBookResponse result, ProgressDialog progress, Context context) {
        // Any exception from dismiss is swallowed, so the toast, the listener and pop still run.
        try {
            progress.dismiss();
        } catch (Exception ignore) {
        }
        // The toast text depends on mIsAdding: "added" for a new address, "changes saved" for an
        // edit.
        Toast.makeText(context, mIsAdding ? R.string.address_added : R.string.changes_saved, Toast.LENGTH_SHORT)
                .show();
        if (mAddressBookChangedListener != null) {
            mAddressBookChangedListener.onAddressBookChanged(result, mainAddress);
        }
        pop();
    }

    /**
     * After the base discard handling, the listener gets null for both the result and the address.
     */
    @Override
    public void onDiscardSelected() {
        super.onDiscardSelected();
        if (mAddressBookChangedListener != null) {
            mAddressBookChangedListener.onAddressBookChanged(null, null);
        }
    }

    /**
     * Loads address suggestions for the given postcode.
     *
     * @param shipToPostCode postcode to look up.
     * @param csrfToken      CSRF token of the current session.
     */
    protected abstract void loadPostcodeAddresses(final String shipToPostCode, final String csrfToken);

    /**
     * A null list shows a generic error dialog. Each listed error marks its field, and errors not
     * handled by the switch are ignored.
     */
    protected void showErrors(ArrayList<RegistrationError> errors) {
        if (errors != null) {
            for (RegistrationInfo.RegistrationError e : errors) {
                switch (e) {
                    case ERROR_NO_ADDRESS:
                        // When the address block is hidden, the field is not on screen, so the
                        // form scrolls to it and shows the message as a toast. getCode() is used
                        // as a string resource id there.
                        if (mAddressContainer.getVisibility() == View.VISIBLE) {
                            displayErrorMessage(mAddressLine1, mAddressLine1Text, e.getCode());
                        } else {
                            scrollTo(mAddressLine1Text);
                            Toast.makeText(getContext(), e.getCode(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ERROR_NO_TOWN_OR_CITY:
                        displayErrorMessage(mCity, mCityText, e.getCode());
                        break;
                    case ERROR_NO_PHONE_NUMBER:
                        displayErrorMessage(mMobilePhoneNumber, mMobilePhoneNumberText, e.getCode());
                        break;
                    case ERROR_NO_ADDRESS_NICKNAME:
                    case ERROR_EXISTING_ADDRESS_NICKNAME:
                        displayErrorMessage(mAddressNickname, mAddressNicknameText, e.getCode());
                        break;
                    default:
                        break;
                }
            }
        } else {
            DialogHelper.displayErrorDialog(R.string.oops_error, getContext(), "Add Address");
        }
    }

    /**
     * The label gets the message, the input takes focus, and the form scrolls to the label.
     */
    protected void displayErrorMessage(View input, FloatLabel label, int errorCode) {
        label.setError(errorCode);
        input.requestFocus();
        scrollTo(label);
    }

    protected void scrollTo(FloatLabel label) {
        // mView must be a ScrollView, so getLayout has to inflate one as its root. getTop is
        // measured from the label's parent, and a top below 1 scrolls to the very top.
        int top = label.getTop();
        if (top < 1) {
            ((ScrollView) mView).smoothScrollTo(0, 0);
        } else {
            ((ScrollView) mView).smoothScrollTo(0, top);
        }
    }

    /**
     * Clears the error on each label given; an empty call does nothing.
     */
    protected void clearErrorLabels(FloatLabel... labels) {
        for (FloatLabel label : labels) {
            label.clearError();
        }
    }

    /**
     * The listener may be null; finishCommit and onDiscardSelected both check for null before
     * calling it.
     */
    public void setAddressBookChangedListener(AddressBookChangedListener addressBookChangedListener) {
        mAddressBookChangedListener = addressBookChangedListener;
    }

    /**
     * Notified after a successful commit with the result and the address, or with nulls after a
     * discard.
     */
    protected AddressBookChangedListener mAddressBookChangedListener;

}
