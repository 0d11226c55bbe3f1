/*
 * Base fragment for adding or editing an address in the address book. The static factories pack
 * the postcode, suggestions, existing nicknames and flags into a Bundle on a new
 * SPAddEditAddressFragment. onCreateView then binds the views and runs fillContent, which reads
 * those arguments back and sets up either add mode (postcode label, suggestion spinner,
 * property-type guessing) or edit mode. Subclasses supply the layout, the network loads and the
 * commit. The base class handles prefilling, change detection for the save button, and placing
 * local or server errors on the matching field labels. After a commit, finishCommit stores the
 * response in UserAccountDetails, notifies the listener and pops the fragment.
 */
package com.zalmelix.android.app.account.address.view;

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
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalmelix.android.R;
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails;
import com.zalmelix.android.app.account.singleprofile.view.SPCheckPostCodeDialogFragment;
import com.zalmelix.android.app.account.view.CheckPostcodeDialogFragment;
import com.zalmelix.android.app.home.view.RegisterHelper;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.restapi.service.data.RegistrationInfo;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.singleprofile.api.utils.SPDataUtilsKt;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.BaseEditFragment;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Subclasses must supply getLayout, loadPostcodeAddresses, checkAndCommitAddress,
 * setEditAddressDetails and loadAndEditMainAddress. The inflated layout's root must be a
 * ScrollView, because scrollTo casts mView to one.
 */
public abstract class BaseAddEditAddressFragment extends BaseEditFragment {
    /**
     * Bundle key for a boolean array built from the list of booleans passed to
     * getAddAddressFragment; it is only written when that list is non-empty.
     */
    protected static final String KEY_READINESS = "existingReadinesses";
    /**
     * Bundle key for the nicknames already in the address book; containsNickname reads it to avoid
     * prefilling a nickname that is already taken.
     */
    protected static final String KEY_NICKNAMES = "nicknames";
    protected static final String KEY_EXISTING_POSTCODES = "existingPostcodes";
    /**
     * Bundle key for the add-card flag written by getAddAddressFragment.
     */
    protected static final String EXTRA_IS_ADD_CARD = "is_add_card";
    /**
     * Address extracted after postcode check
     */
    protected static final String KEY_ADDRESS_SUGGESTIONS = "addressSuggestions";
    /**
     * Address to edit
     */
    protected static final String KEY_ADDRESS_TO_EDIT = "addressToEdit";
    /**
     * If user is adding address or editing it
     */
    protected static final String KEY_IS_ADDING = "adding";
    /**
     * Bundle key for the active address whose phone numbers and default flag are copied in add
     * mode.
     */
    protected static final String KEY_MAIN_ADDRESS = "activeAddress";
    /**
     * Postcode of the address
     */
    protected static final String KEY_POSTCODE = "postcode";
    /**
     * Bundle key for whether the postcode was typed by the user; in add mode this makes
     * wereFieldsChanged report a change even when every field is blank.
     */
    protected static final String KEY_POSTCODE_ENTERED_MANUALLY = "KEY_POSTCODE_ENTERED_MANUALLY";
    /**
     * When true and the active address supplies at least one phone number, the phone fields are
     * hidden in add mode.
     */
    protected static final String KEY_HIDE_PHONE_NUMBERS = "hidePhoneNumbers";
    /**
     * Bundle key whose value ends up in mOnlyAddAddress and is passed to checkAndCommitAddress on
     * save.
     */
    protected static final String KEY_ONLY_ADD_ADDRESS = "only_add_address";
    /**
     * Bundle key for the address book type; fillContent falls back to ShipTo when it is absent.
     */
    private static final String TYPE = "type";
    private static final String TAG = "BaseAddEditAddressFrag";
    /**
     * Screen name passed to the error dialogs raised while checking postcodes.
     */
    private final static String SCREEN_NAME = "Add Address : Enter Postcode";
    /**
     * Not null if error happened
     */
    private static String mPostcodeCheckMessage;
    /**
     * Static and shared by every instance; setupView and fillContent overwrite it from the
     * arguments of whichever fragment was created most recently.
     */
    private static boolean mOnlyAddAddress;

    /**
     * Overwritten from the TYPE argument in fillContent; the ShipTo default covers the
     * main-address editor, which passes no type.
     */
    protected String mType = AddressBookResponse.Type.ShipTo.toString();
    /**
     * Set from the active address's isDefault flag in add mode; it stays false when no active
     * address is passed.
     */
    protected boolean isMainAddress = false;

    protected EditText mMobilePhoneNumber;
    protected EditText mEveningPhoneNumber;
    protected EditText mDaytimePhoneNumber;
    protected EditText mAddressLine1;
    protected EditText mAddressLine2;
    protected EditText mCity;
    protected EditText mCounty;
    protected EditText mAddressNickname;
    protected EditText mDeliveryInstructions;

    protected FloatLabel mMobilePhoneNumberText;
    protected FloatLabel mEveningPhoneNumberText;
    protected FloatLabel mDaytimePhoneNumberText;
    protected FloatLabel mAddressLine1Text;
    protected FloatLabel mAddressLine2Text;
    protected FloatLabel mCityText;
    protected FloatLabel mCountyText;
    protected FloatLabel mAddressNicknameText;

    protected Spinner mAddressSpinner;
    protected RadioGroup mPropertyType;
    protected Spinner mCountry;

    protected View mAddressContainer;
    protected View mEditContainer;
    protected View mPhonesContainer;
    protected TextView mPostcodeButton;
    protected TextView mPostcodeNotFoundMessage;
    protected TextView mCountryLabel;

    /**
     * Always stored upper-cased once setPostcodeText has run.
     */
    protected String mPostcode;
    protected boolean mIsAdding;
    /**
     * When true, fillContent neither starts a suggestion load nor fills the spinner; this class
     * only reads the flag.
     */
    protected boolean mLoadingAddressSuggestions;
    /**
     * Suggestions for the current postcode; spinner position n (n >= 1) maps to index n - 1, and
     * index 0 supplies the town and county for manual entry.
     */
    protected PostcodeCheckResponse.AddressSuggestion[] mAddressSuggestions;
    /**
     * Set once the user picks a property type; from then on typing in the address lines no longer
     * switches the radio button.
     */
    protected boolean mPropertyTypeEditedByUser;
    /**
     * True only while the text watcher changes the radio button, so the change listener does not
     * count that change as the user's choice.
     */
    protected boolean mPropertyTypeEditedProgrammatically;
    /**
     * When non-empty, prepopulateNickname uses this instead of the default nickname string.
     */
    protected String mExistingAddressNickname;
    /**
     * A cart listener that onDestroy unregisters from CartManager if it has been set.
     */
    protected ICartManager.CartListener mCartListenerAfterAddingAddress;
    protected boolean mPostcodeEnteredManually;
    /**
     * Root of the inflated layout; scrollTo casts it to ScrollView and showServicesError uses it
     * to find the focused view.
     */
    protected View mView;

    protected AddressBookChangedListener mAddressBookChangedListener;

    /**
     * All arguments end up in the Bundle, and null or empty optional ones are left out so that
     * readers see them as absent. Elements of existingReadinesses must be non-null, because each
     * one is unboxed into a boolean.
     */
    public static BaseAddEditAddressFragment getAddAddressFragment(@NonNull final String postcode,
                                                                   final boolean postcodeEnteredManually,
                                                                   final @Nullable AddressBookResponse.Address activeAddress,
                                                                   final @Nullable PostcodeCheckResponse.AddressSuggestion[] addressSuggestions,
                                                                   final @Nullable ArrayList<String> nicknames,
                                                                   final @Nullable ArrayList<String> existingPostcodes,
                                                                   final @Nullable ArrayList<Boolean> existingReadinesses,
                                                                   final boolean hidePhoneNumbers,
                                                                   final boolean isAddCard, final String mType, final boolean onlyAddAddress) {
        Bundle b = new Bundle();

        if (activeAddress != null) {
            b.putParcelable(KEY_MAIN_ADDRESS, activeAddress);
        }

        // An empty suggestion array is left out, just like null, so fillContent starts a fresh
        // load for the postcode instead of showing an empty spinner.
        if (addressSuggestions != null && addressSuggestions.length > 0) {
            ArrayList<PostcodeCheckResponse.AddressSuggestion> addressSuggestionsList = new ArrayList<PostcodeCheckResponse.AddressSuggestion>(addressSuggestions.length);
            Collections.addAll(addressSuggestionsList, addressSuggestions);
            b.putParcelableArrayList(KEY_ADDRESS_SUGGESTIONS, addressSuggestionsList);
        }

        b.putString(KEY_POSTCODE, postcode);
        // Marks add mode; fillContent branches on this flag.
        b.putBoolean(KEY_IS_ADDING, true);
        b.putBoolean(KEY_POSTCODE_ENTERED_MANUALLY, postcodeEnteredManually);
        BaseAddEditAddressFragment f = new SPAddEditAddressFragment();
        b.putString(TYPE, mType);
        b.putBoolean(EXTRA_IS_ADD_CARD, isAddCard);

        if (nicknames != null) {
            b.putStringArrayList(KEY_NICKNAMES, nicknames);
        }

        if (existingPostcodes != null) {
            b.putStringArrayList(KEY_EXISTING_POSTCODES, existingPostcodes);
        }

        // Copies the Boolean list into a primitive array in the same order, for example [true,
        // false] becomes {true, false}.
        if (existingReadinesses != null && !existingReadinesses.isEmpty()) {
            int i = 0;
            boolean[] readinesses = new boolean[existingReadinesses.size()];
            for (Boolean readiness : existingReadinesses) {
                readinesses[i] = readiness;
                i++;
            }
            b.putBooleanArray(KEY_READINESS, readinesses);
        }
        b.putBoolean(KEY_HIDE_PHONE_NUMBERS, hidePhoneNumbers);
        b.putBoolean(KEY_ONLY_ADD_ADDRESS, onlyAddAddress);
        f.setArguments(b);
        return f;
    }

    /**
     * Edit mode: no only-add flag, nicknames or suggestions are stored, so fillContent loads
     * suggestions for the postcode and containsNickname always returns false.
     */
    public static BaseAddEditAddressFragment getEditAddressFragment(@NonNull final AddressBookResponse.Address addressToEdit,
                                                                    @NonNull final String postcode,
                                                                    @NonNull final String mType) {
        Bundle b = new Bundle();

        b.putParcelable(KEY_ADDRESS_TO_EDIT, addressToEdit);
        b.putString(KEY_POSTCODE, postcode);
        b.putBoolean(KEY_IS_ADDING, false);
        BaseAddEditAddressFragment f = new SPAddEditAddressFragment();
        b.putString(TYPE, mType);
        f.setArguments(b);
        return f;
    }

    /**
     * No postcode and no address are stored, so fillContent skips the postcode label, calls
     * loadPostcodeAddresses with a null postcode (unless a load is flagged as running) and passes
     * null to loadAndEditMainAddress.
     */
    public static BaseAddEditAddressFragment getMainAddressEditor(boolean onlyAddAddress) {
        BaseAddEditAddressFragment fragment = new SPAddEditAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_ADDING, false);
        bundle.putBoolean(KEY_ONLY_ADD_ADDRESS, onlyAddAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupView must run before fillContent, because fillContent writes to the views that
        // setupView looks up.
        mView = inflater.inflate(getLayout(), container, false);
        setupView();
        fillContent();

        return mView;
    }

    protected abstract int getLayout();

    /**
     * Looks up every field, attaches each FloatLabel to its EditText and sets the property type to
     * flat. The radio listener is attached later, so this default is not counted as a choice by
     * the user.
     */
    protected void setupView() {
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
        mPropertyType.check(R.id.radio_flat);

        mAddressNickname = (EditText) mView.findViewById(R.id.address_nickname_value);
        mAddressNicknameText = (FloatLabel) mView.findViewById(R.id.address_nickname_text);
        mAddressNicknameText.attach(mAddressNickname);

        mDeliveryInstructions = (EditText) mView.findViewById(R.id.delivery_instructions_value);

        FloatLabel deliveryInstsText = (FloatLabel) mView.findViewById(R.id.delivery_instructions_text);
        deliveryInstsText.attach(mDeliveryInstructions);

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

        // Reads the only-add flag early, before the save button is set up; fillContent reads the
        // same key again.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOnlyAddAddress = bundle.getBoolean(KEY_ONLY_ADD_ADDRESS, false);
        }
        setupSaveButton(mView);
    }

    public static void setPostcodeNotFoundMessage(String postcodeCheckMessage) {
        mPostcodeCheckMessage = postcodeCheckMessage;
    }

    abstract protected void loadPostcodeAddresses(String postcode, String authToken);

    /**
     * validate input data and commit address
     */
    abstract protected void checkAndCommitAddress(boolean dontASDALoginAfterAddingAddress);


    /**
     * Reads the arguments and runs the postcode, suggestion, country and mode set-up steps in
     * order; nothing happens if there are no arguments.
     */
    protected void fillContent() {
        final Bundle bundle = getArguments();

        if (bundle != null) {
            mOnlyAddAddress = bundle.getBoolean(KEY_ONLY_ADD_ADDRESS);
            mIsAdding = bundle.getBoolean(KEY_IS_ADDING);
            mPostcode = bundle.getString(KEY_POSTCODE);
            mType = bundle.getString(TYPE, AddressBookResponse.Type.ShipTo.toString());

            // The postcode label and the error message are only set up when a postcode was passed,
            // so the main-address editor keeps the layout's defaults.
            if (mPostcode != null) {
                mPostcodeEnteredManually = bundle.getBoolean(KEY_POSTCODE_ENTERED_MANUALLY);

                setPostcodeText(mPostcode, mIsAdding);
                if (mPostcodeCheckMessage == null) {
                    mPostcodeNotFoundMessage.setVisibility(View.GONE);
                } else {
                    mPostcodeNotFoundMessage.setText(mPostcodeCheckMessage);
                    mPostcodeNotFoundMessage.setVisibility(View.VISIBLE);
                }
            }

            // Suggestions from the arguments only replace mAddressSuggestions when the list is
            // non-empty.
            ArrayList<PostcodeCheckResponse.AddressSuggestion> addresses = bundle.getParcelableArrayList(KEY_ADDRESS_SUGGESTIONS);
            if (addresses != null && !addresses.isEmpty()) {
                mAddressSuggestions = addresses.toArray(new PostcodeCheckResponse.AddressSuggestion[addresses.size()]);
            }
            if (!mLoadingAddressSuggestions) {
                if (mAddressSuggestions == null) {
                    // With no suggestions, the subclass fetches them for the postcode using the
                    // current CSRF token.
                    loadPostcodeAddresses(mPostcode, Authentication.getInstance().getCsrfToken());
                } else {
                    fillAddressSpinner(mIsAdding);
                }
            }

            // A valid postcode hides the country picker. Otherwise the picker is filled from the
            // countries resource and shown.
            if (SPDataUtilsKt.isValidPostcode(mPostcode)) {
                mCountry.setVisibility(View.GONE);
                mCountryLabel.setVisibility(View.GONE);
            } else {
                ArrayAdapter<CharSequence> countriesAdapter = ArrayAdapter.createFromResource(
                        getContext(), R.array.countries_array, android.R.layout.simple_spinner_item);
                countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountry.setAdapter(countriesAdapter);
                mCountry.setVisibility(View.VISIBLE);
                mCountryLabel.setVisibility(View.VISIBLE);
            }
            if (mIsAdding) {
                // setPostcodeText makes the button clickable in add mode, so the change-postcode
                // listener, the property-type watcher and the phone prefill all depend on that
                // call having run above.
                if (mPostcodeButton.isClickable()) {
                    mPostcodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            RegisterHelper.showEnterPostCodeDialog(getContext(), null, getString(R.string.check_postcode_dialog_title), R.string.check_postcode_button_upper, new RegisterHelper.RegisterStateCallback() {

                                @Override
                                public void onPostcodeCheckPassed(PostcodeCheckResponse postcodeResponse) {
                                    if (postcodeResponse != null && isAdded()) {
                                        // A postcode that is not delivered to shows the server's
                                        // delivery message and leaves the current suggestions and
                                        // fields as they are.
                                        if (RegisterHelper.dontDeliver(postcodeResponse)) {
                                            mPostcodeNotFoundMessage.setVisibility(View.VISIBLE);
                                            mPostcodeNotFoundMessage.setText(postcodeResponse.postcodeDeliveryMessage);
                                        } else {
                                            if (postcodeResponse.checkPostcodeValidation && postcodeResponse.requestedPostcode != null) {
                                                // Only a postcode different from the current one
                                                // reloads the spinner, opens its dropdown and clears
                                                // the address fields; re-entering the same postcode
                                                // just leaves things as they are.
                                                if (!mPostcode.equals(postcodeResponse.requestedPostcode)) {
                                                    setPostcodeText(postcodeResponse.requestedPostcode, mIsAdding);
                                                    mAddressSuggestions = postcodeResponse.addresses;
                                                    fillAddressSpinner(true);
                                                    fillAddingAddress(null);
                                                    mPostcodeNotFoundMessage.setVisibility(View.GONE);
                                                }
                                            } else {
                                                // An unvalidated postcode, or one with no requested
                                                // postcode, hides the message and shows the
                                                // invalid-postcode dialog instead.
                                                mPostcodeNotFoundMessage.setVisibility(View.GONE);
                                                DialogHelper.displayErrorDialog(null, getString(R.string.error_invalid_postcode), getContext(), SCREEN_NAME);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                    initPropertyTypeIdentifier(mAddressLine1, mAddressLine2);
                    // Clearing the fields also shows the country picker and selects its first
                    // entry, even when the valid-postcode check above hid it. Picking a spinner
                    // item hides the picker again for a valid postcode.
                    fillAddingAddress(null);

                    AddressBookResponse.Address adActiveAddress = bundle.getParcelable(KEY_MAIN_ADDRESS);
                    if (adActiveAddress != null) {
                        mMobilePhoneNumber.setText(adActiveAddress.mobilePhoneNumber);
                        mDaytimePhoneNumber.setText(adActiveAddress.phoneNumber);
                        mEveningPhoneNumber.setText(adActiveAddress.otherPhoneNumber);
                        // The phone block is hidden only when the caller asked for it and at least
                        // one copied number is non-empty, so the user can still enter a number
                        // when none is on file.
                        if (getArguments().getBoolean(KEY_HIDE_PHONE_NUMBERS) && hasPhoneNumber()) {
                            mPhonesContainer.setVisibility(View.GONE);
                        }
                        isMainAddress = adActiveAddress.isDefault;
                    }
                }
            } else {
                // A null or default address goes through the subclass's main-address load; any
                // other address is shown directly.
                mEditContainer.setVisibility(View.VISIBLE);
                AddressBookResponse.Address addressToEdit = bundle.getParcelable(KEY_ADDRESS_TO_EDIT);
                if (addressToEdit == null || addressToEdit.isDefault) {
                    loadAndEditMainAddress(addressToEdit);
                } else {
                    setEditAddressDetails(addressToEdit);
                }
            }
        }
    }

    abstract protected void setEditAddressDetails(@NonNull AddressBookResponse.Address addressToEdit);

    /**
     * Init property type: when user type one of keywords - house type should be changed
     */
    protected void initPropertyTypeIdentifier(EditText... texts) {
        // Any change made while the programmatic flag is clear counts as the user's choice and
        // turns off automatic guessing.
        mPropertyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!mPropertyTypeEditedProgrammatically) {
                    mPropertyTypeEditedByUser = true;
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {

            // Splits on word boundaries after lower-casing, so whole words only match. For
            // example, "Flat 3, Rose Court" yields "flat" and matches, while "12 Flatford Rd"
            // yields "flatford" and does not.
            boolean matchAddressType(String text) {
                String[] wordsToSearch = {"apt", "flat", "studio", "unit"};
                String[] words = text.toLowerCase(Locale.UK).split("\\b");
                for (String wordToSearch : wordsToSearch) {
                    for (String word : words) {
                        if (wordToSearch.equals(word)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mPropertyTypeEditedByUser && !TextUtils.isEmpty(s)) {
                    mPropertyTypeEditedProgrammatically = true;
                    if (matchAddressType(s.toString())) {
                        mPropertyType.check(R.id.radio_flat);
                    } else {
                        mPropertyType.check(R.id.radio_house);
                    }
                    mPropertyTypeEditedProgrammatically = false;
                }
            }
        };

        // One watcher is shared by all the given fields, so whichever field changed last decides
        // the guess.
        for (EditText text : texts) {
            text.addTextChangedListener(watcher);
        }
    }

    /**
     * Removes any fragment already tagged "dialog", puts the postcode dialog on the back stack and
     * shows it. When the dialog reports back, non-null suggestions refill the spinner without
     * opening it and clear the fields. The postcode label is updated whether or not suggestions
     * came back.
     */
    protected void handleNoMainAddressCase() {
        FragmentTransaction ft = BaseFragment.getASDAFragmentTransaction(getActivity().getSupportFragmentManager());
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        final CheckPostcodeDialogFragment dialogFragment = SPCheckPostCodeDialogFragment.Companion.newInstance();
        dialogFragment.setPostcodeCheckedListener((suggestions, postcode) -> {
            if (suggestions != null) {
                mAddressSuggestions = suggestions;
                fillAddressSpinner(false);
                fillAddingAddress(null);
            }
            setPostcodeText(postcode, mIsAdding);
        }, SCREEN_NAME);

        dialogFragment.show(ft, "dialog");

    }

    /**
     * Upper-cases with the UK locale, so "ab1 2cd" is shown and stored as "AB1 2CD".
     */
    protected void setPostcodeText(@NonNull String postcode, boolean isAdding) {
        String p = postcode.toUpperCase(Locale.UK);

        mPostcodeButton.setText(getString(R.string.your_postcode_is) + " " + p);
        // The button is clickable only when adding, so fillContent attaches the change-postcode
        // listener in add mode only.
        mPostcodeButton.setClickable(isAdding);


        // Storing the upper-cased form means later comparisons in the postcode dialog callback use
        // this form.
        mPostcode = p;

    }

    /**
     * True if any one of the three numbers is non-empty.
     */
    protected boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(mMobilePhoneNumber.getText()) ||
                !TextUtils.isEmpty(mDaytimePhoneNumber.getText()) ||
                !TextUtils.isEmpty(mEveningPhoneNumber.getText());
    }

    /**
     * The adapter's first item stands for manual entry, and later items follow the suggestion
     * array. A new adapter and a new listener replace the old ones each time this is called.
     */
    protected void fillAddressSpinner(boolean openDropdown) {
        mAddressSpinner.setAdapter(RegisterHelper.createAddressSpinnerAdapter(getContext(), mAddressSuggestions));

        // With no suggestions the spinner just selects its first item. Otherwise performClick
        // opens the dropdown, and any failure to do so is only logged.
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

        mAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection reveals the address and edit sections, and a valid current
                // postcode keeps the country picker hidden.
                mAddressContainer.setVisibility(View.VISIBLE);
                if (SPDataUtilsKt.isValidPostcode(mPostcode)) {
                    mCountryLabel.setVisibility(View.GONE);
                    mCountry.setVisibility(View.GONE);
                }
                mEditContainer.setVisibility(View.VISIBLE);
                if (position == 0) {
                    prepopulateFields();
                } else {
                    // Converts the spinner position to a suggestion index. For example, position 3
                    // selects mAddressSuggestions[2], and an index outside the array is ignored.
                    position -= 1;
                    if (position >= 0 && position < mAddressSuggestions.length) {
                        prepopulateNickname();
                        fillAddingAddress(mAddressSuggestions[position]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * For manual entry, keeps town and county from the first suggestion when it has them, because
     * suggestions share the postcode, and blanks both address lines.
     */
    protected void prepopulateFields() {
        prepopulateNickname();
        // Fill in the same county and the same city as for the 1st address
        if (mAddressSuggestions != null && mAddressSuggestions.length > 0) {
            PostcodeCheckResponse.AddressSuggestion firstSuggestion = mAddressSuggestions[0];
            if (firstSuggestion != null) {
                if (!TextUtils.isEmpty(firstSuggestion.county)) {
                    mCounty.setText(firstSuggestion.county);
                    mCountyText.clearError();
                }

                if (!TextUtils.isEmpty(firstSuggestion.town)) {
                    mCity.setText(firstSuggestion.town);
                    mCityText.clearError();
                }
            }
        }

        mAddressLine1.setText("");
        mAddressLine2.setText("");
    }

    /**
     * Sets the nickname only when the field is empty. A stored nickname wins over the default, and
     * the default is left out if the address book already has it, in which case the field stays
     * empty.
     */
    protected void prepopulateNickname() {
        // If nickname field already filled, do not prefill it again - because
        // user could already alter it
        if (TextUtils.isEmpty(mAddressNickname.getText())) {
            // Nickname - if none exists yet, use the default one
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
     * check if nickname already is in active address book
     *
     * @return true if in active address book exists address with referred nickname, otherwise false
     */
    protected boolean containsNickname(String nickName) {
        boolean result = false;

        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> existingNicknames = args.getStringArrayList(KEY_NICKNAMES);

            if (existingNicknames != null && !existingNicknames.isEmpty()) {
                final String lowerNickName = nickName.toLowerCase(Locale.UK);
                for (String existingNickname : existingNicknames) {
                    if ((existingNickname != null) && (lowerNickName.equals(existingNickname.toLowerCase(Locale.UK)))) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    protected void fillAddingAddress(@Nullable PostcodeCheckResponse.AddressSuggestion address) {
        if (address != null && address.county != null && address.town != null && address.address != null) {
            mAddressLine1.setText(address.line1);
            mCity.setText(address.town);
            mCounty.setText(address.county);
            if (!TextUtils.isEmpty(address.postcode) && (SPDataUtilsKt.isValidPostcode(address.postcode))) {
                mCountryLabel.setVisibility(View.GONE);
                mCountry.setVisibility(View.GONE);
            }
        } else {
            mAddressLine1.setText(null);
            mAddressLine2.setText(null);
            mCity.setText(null);
            mCounty.setText(null);

            SpinnerAdapter adapter = mCountry.getAdapter();
            if (adapter == null) {
                ArrayAdapter<CharSequence> countriesAdapter = ArrayAdapter.createFromResource(
                        getContext(), R.array.countries_array, android.R.layout.simple_spinner_item);
                countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountry.setAdapter(countriesAdapter);
            }
            mCountryLabel.setVisibility(View.VISIBLE);
            mCountry.setVisibility(View.VISIBLE);
            mCountry.setSelection(0);
        }
    }

    @Override
    public boolean wereFieldsChanged() {
        Bundle bundle = getArguments();

        // Adding with a postcode the user typed always counts as a change, so save always commits.
        if (mIsAdding && mPostcodeEnteredManually) {
            return true;
        } else {
            // Without an address to edit, the fields are compared with an empty Address. In add
            // mode, blank fields with the flat default therefore count as unchanged.
            AddressBookResponse.Address ad = bundle.getParcelable(KEY_ADDRESS_TO_EDIT);
            if (ad == null) {
                ad = new AddressBookResponse.Address();
            }
            return !(Utils.INSTANCE.equals(mAddressLine1.getText(), ad.address) &&
                    Utils.INSTANCE.equals(mCity.getText(), ad.city) &&
                    Utils.INSTANCE.equals(mCounty.getText(), ad.county) &&
                    Utils.INSTANCE.equals(mAddressNickname.getText(), ad.nickName) &&
                    Utils.INSTANCE.equals(mDeliveryInstructions.getText(), ad.deliveryInstructions) &&
                    Utils.INSTANCE.equals(mMobilePhoneNumber.getText(), ad.mobilePhoneNumber) &&
                    Utils.INSTANCE.equals(mDaytimePhoneNumber.getText(), ad.phoneNumber) &&
                    Utils.INSTANCE.equals(mEveningPhoneNumber.getText(), ad.otherPhoneNumber) &&
                    (("home".equals(ad.addressType)) ?
                            mPropertyType.getCheckedRadioButtonId() != R.id.radio_flat :
                            mPropertyType.getCheckedRadioButtonId() != R.id.radio_house));
        }
    }

    /**
     * Commits through the subclass only when something changed, passing the only-add flag;
     * otherwise it just leaves the screen.
     */
    @Override
    protected void onSaveButtonClick() {
        if (wereFieldsChanged()) {
            checkAndCommitAddress(mOnlyAddAddress);
        } else {
            pop();
        }
    }

    protected String formatAddress() {
        // The two lines are trimmed and joined with a single space; for example "1 High St" and
        // "Flat 2" give "1 High St Flat 2".
        return (mAddressLine1.getText().toString().trim() + " " + mAddressLine2.getText().toString().trim()).trim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the cart listener only when a subclass set one.
        if (mCartListenerAfterAddingAddress != null) {
            CartManager.get(getContext()).removeCartListener(mCartListenerAfterAddingAddress);
        }
    }

    /**
     * Only the add-address and edit-address gateway codes are shown on a field; the others are
     * logged. Returns true if at least one error was placed on a label. For example, if the first
     * of two errors is shown and the second is not, the bitwise OR keeps 1 and the result is true.
     * A null response or no errors gives false.
     */
    protected boolean handleServicesError(AddressBookResponse addressBookResponse) {
        int result = 0;
        // Manage errors
        if (addressBookResponse != null && addressBookResponse.errors != null && addressBookResponse.errors.length > 0) {
            for (AsdaResponse.Error error : addressBookResponse.errors) {
                if ("ASDAGWS_ADD_ADDRESS".equals(error.errorCode) || "ASDAGWS_EDIT_ADDRESS".equals(error.errorCode)) {
                    result |= showServicesError(error.errorCode, error.errorMessage) ? 1 : 0;
                } else {
                    Log.w(getInternalTag(), "error " + error.errorCode + " = " + error.errorMessage);
                }
            }
        }
        return ((result & 1) != 0);
    }

    /**
     * Matches local codes, which carry a "local_" prefix, or keywords in the lower-cased message.
     * The first matching branch wins, so "Invalid evening phone number" goes to the mobile field
     * because "phone number" is tested before "evening number". An empty message returns false
     * without touching focus.
     */
    protected boolean showServicesError(String errorCode, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }
        final String code = (errorCode != null) ? errorCode : "";
        final String message = errorMessage.toLowerCase(Locale.UK);
        FloatLabel label = null;
        EditText field = null;

        if (code.equals("local_" + RegistrationInfo.RegistrationError.ERROR_NO_ADDRESS.getCode())) {
            label = mAddressLine1Text;
            field = mAddressLine1;
        } else if (code.equals("local_" + RegistrationInfo.RegistrationError.ERROR_NO_TOWN_OR_CITY.getCode())) {
            label = mCityText;
            field = mCity;
        } else if (code.equals("local_" + RegistrationInfo.RegistrationError.ERROR_NO_ADDRESS_NICKNAME.getCode()) ||
                code.equals("local_" + RegistrationInfo.RegistrationError.ERROR_EXISTING_ADDRESS_NICKNAME.getCode())
                || message.contains("nickname")) {
            label = mAddressNicknameText;
            field = mAddressNickname;
        } else if (code.equals("local_" + RegistrationInfo.RegistrationError.ERROR_NO_PHONE_NUMBER.getCode()) ||
                message.contains("phone number") || message.contains("mobile number")) {
            label = mMobilePhoneNumberText;
            field = mMobilePhoneNumber;
        } else if (message.contains("evening number")) {
            label = mEveningPhoneNumberText;
            field = mEveningPhoneNumber;
        } else if (message.contains("daytime number")) {
            label = mDaytimePhoneNumberText;
            field = mDaytimePhoneNumber;
        }

        // Existing focus is cleared before the match is used, even when no field matches.
        View focusedView = mView.findFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }

        if (field != null) {
            // The target field is made visible and then focused only if it can take focus in touch
            // mode.
            if (field.getVisibility() != View.VISIBLE) {
                field.setVisibility(View.VISIBLE);
            }
            if (field.isFocusableInTouchMode()) {
                field.requestFocus();
            }
        }

        // Returns true only when a label matched; that label gets the raw message, not the
        // lower-cased one.
        if (label != null) {
            label.setError(errorMessage);
            scrollTo(label);
            return true;
        }
        return false;
    }

    /**
     * A failure to dismiss the dialog is ignored, so the response is still stored, the toast
     * shown, the listener told and the fragment popped.
     */
    protected void finishCommit(AddressBookResponse.Address newAddress, AddressBookResponse addressBookResponse, ProgressDialog progress, Context context) {
        try {
            progress.dismiss();
        } catch (Exception e) {
            // no matter - activity is dead
        }

        final UserAccountDetails uad = UserAccountDetails.getInstance();
        // The stored response is the shared copy that other screens read through
        // UserAccountDetails.getInstance().
        uad.setAddressBookResponse(addressBookResponse);
        Toast.makeText(context, (mIsAdding ? R.string.address_added : R.string.changes_saved), Toast.LENGTH_SHORT).show();

        if (mAddressBookChangedListener != null) {
            mAddressBookChangedListener.onAddressBookChanged(addressBookResponse, newAddress);
        }

        pop();
    }

    @Override
    public void onDiscardSelected() {
        super.onDiscardSelected();
        if (mAddressBookChangedListener != null) {
            mAddressBookChangedListener.onAddressBookChanged(null, null);
        }
    }

    abstract protected void loadAndEditMainAddress(AddressBookResponse.Address addressToEdit);

    /**
     * A null list shows the generic error dialog. Each known error sets its field's error and then
     * scrolls, so the last error in the list decides focus and scroll position. Enum values not
     * listed here are ignored.
     */
    protected void showErrors(ArrayList<RegistrationInfo.RegistrationError> errors) {
        if (errors != null) {
            for (RegistrationInfo.RegistrationError error : errors) {
                switch (error) {
                    case ERROR_NO_PHONE_NUMBER:
                        displayErrorMessage(mMobilePhoneNumber, mMobilePhoneNumberText, error.getCode());
                        break;
                    case ERROR_NO_ADDRESS:
                        // When the address section is hidden, the form scrolls to the address
                        // label and shows a toast, because the field cannot take focus.
                        if (mAddressContainer.getVisibility() == View.VISIBLE) {
                            displayErrorMessage(mAddressLine1, mAddressLine1Text, error.getCode());
                        } else {
                            scrollTo(mAddressLine1Text);
                            Toast.makeText(getContext(), error.getCode(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ERROR_NO_TOWN_OR_CITY:
                        displayErrorMessage(mCity, mCityText, error.getCode());
                        break;
                    case ERROR_EXISTING_ADDRESS_NICKNAME:
                    case ERROR_NO_ADDRESS_NICKNAME:
                        displayErrorMessage(mAddressNickname, mAddressNicknameText, error.getCode());
                        break;
                }
            }
        } else {
            DialogHelper.displayErrorDialog(R.string.oops_error, getContext(), "Add Address");
        }
    }

    /**
     * Sets the error on the label before focusing and scrolling, so the user sees the message at
     * the label's position.
     */
    protected void displayErrorMessage(View field, FloatLabel fieldLabel, int errorMessage) {
        fieldLabel.setError(errorMessage);
        field.requestFocus();
        scrollTo(fieldLabel);
    }

    /**
     * Scroll to top of referred element
     *
     * @param floatLabel - FloatLabel which is parent of field
     */
    protected void scrollTo(FloatLabel floatLabel) {
        // getTop is measured from the label's parent view; any value below 1 scrolls to the very
        // top.
        int top = floatLabel.getTop();
        if (top < 1) {
            ((ScrollView) mView).smoothScrollTo(0, 0);
        } else {
            ((ScrollView) mView).smoothScrollTo(0, top);
        }
    }

    /**
     * clear error labels
     *
     * @param floatLabels - labels which should be cleared from error
     */
    protected void clearErrorLabels(FloatLabel... floatLabels) {
        // Clears each label in the order given; with no labels passed nothing happens.
        for (FloatLabel floatLabel : floatLabels) {
            floatLabel.clearError();
        }
    }

    /**
     * Called with the new response and address after a commit, or with two nulls after a discard.
     */
    public interface AddressBookChangedListener {
        void onAddressBookChanged(@Nullable AddressBookResponse addressBookResponse, @Nullable AddressBookResponse.Address address);

    }

    /**
     * Holds a single listener; each call replaces the previous one, and null turns notifications
     * off.
     */
    public void setAddressBookChangedListener(AddressBookChangedListener listener) {
        mAddressBookChangedListener = listener;
    }
}
