/*
 * Collects registration, quick-registration or add-address form input, validates it according to
 * the type fixed at construction, and flattens it into name/value request parameters. Callers fill
 * fields through the setters (spinners for title, business type and suggested address), then call
 * verify() or verifyAddressOnly(). Only a successful check rebuilds parameterValuesMap, which
 * getParameterNames(), getParameterValues() and getApiMethod() then read. verify() stops at the
 * first failing check and stores it for getError(), while verifyAddressOnly() gathers every
 * failure for getErrors(). The nickname check can adopt an existing address nickname, which turns
 * an add into an edit request.
 */
package com.zalmelix.android.restapi.service.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.zalmelix.android.service.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RegistrationInfo {
    public static final int TYPE_REGISTER_USER      = 0;
    public static final int TYPE_ADD_ADDRESS        = 1;
    public static final int TYPE_QUICK_REGISTER_USER = 2;
    /**
     * Chosen once in the constructor from the three TYPE_ constants; it decides which checks
     * verify() runs, which parameters are sent and which API method name is returned.
     */
    private final int registrationInfoType;

    /**
     * Each constant carries a string resource id, so the message text is resolved against a
     * Context only when it is shown.
     */
    public enum RegistrationError {
        ERROR_NO_TITLE(R.string.register_ERROR_NO_TITLE),
        ERROR_NO_FIRST_NAME(R.string.register_ERROR_NO_FIRST_NAME),
        ERROR_NO_LAST_NAME(R.string.register_ERROR_NO_LAST_NAME),
        ERROR_NO_BUSINESS_TYPE(R.string.register_ERROR_NO_BUSINESS_TYPE),
        ERROR_NO_BUSINESS_TRADING_NAME(R.string.register_ERROR_NO_BUSINESS_TRADING_NAME),
        ERROR_NO_JOB_TITLE(R.string.register_ERROR_NO_JOB_TITLE),
        ERROR_NO_ADDRESS_SELECTED(R.string.register_ERROR_NO_ADDRESS_SELECTED),
        ERROR_NO_ADDRESS(R.string.register_ERROR_NO_ADDRESS),
        ERROR_NO_TOWN_OR_CITY(R.string.register_ERROR_NO_TOWN_OR_CITY),
        ERROR_NO_ADDRESS_NICKNAME(R.string.register_ERROR_NO_ADDRESS_NICKNAME),
        ERROR_EXISTING_ADDRESS_NICKNAME(R.string.register_ERROR_EXISTING_ADDRESS_NICKNAME),
        ERROR_NO_PHONE_NUMBER(R.string.register_ERROR_NO_PHONE_NUMBER),
        ERROR_NO_EMAIL(R.string.register_ERROR_NO_EMAIL),
        ERROR_NO_PASSWORD(R.string.register_ERROR_NO_PASSWORD),
        ERROR_PASSWORDS_DO_NOT_MATCH(R.string.register_ERROR_PASSWORDS_DO_NOT_MATCH),
        ERROR_TERMS_AND_CONDITIONS(R.string.register_ERROR_TERMS_AND_CONDITIONS),
        ERROR_AGE_LIMIT(R.string.register_ERROR_AGE_LIMIT);

        private final int mResId;

        RegistrationError(int resId) {
            mResId = resId;
        }

        public String getDescription(Context context) {
            return context.getString(mResId);
        }

        /**
         * Returns the resource id itself, so the code is the same value that getDescription
         * resolves.
         */
        public int getCode() {
            return mResId;
        }
    }

    public String lastName;
    public String title;
    public String firstName;
    public String businessType;
    public String businessTradingName;
    public String jobTitle;
    public boolean isBusiness;
    /**
     * False means the address comes from the suggestion spinner; the address, town and county
     * setters switch it to true when given a non-null value, and setSuggestedAddress switches it
     * back, so whichever was called last wins.
     */
    public boolean isCustomAddress = false;
    public String address;
    public String addressType;
    /**
     * Built by createParametersAndValues after a successful check and null until then, which makes
     * the parameter getters return empty arrays.
     */
    public Map<String, String> parameterValuesMap;
    public String townOrCity;
    public String county;
    public String addressNickname;
    public String deliveryInstruction;
    public String mobileNumber;
    public String dayPhoneNumber;
    public String eveningPhoneNumber;
    public String email;
    public String password;
    public String confirmPassword;
    /**
     * Defaults to opting in; sent as "true" or "false" only for the two user registration types.
     */
    public boolean spamMe = true;
    public boolean termsAndConditions;
    public boolean ageLimit;
    public String postcode;

    public String token;

    public Spinner titleSpinner;
    public Spinner businessTypeSpinner;
    public Spinner addressSpinner;
    public String existingAddressNickname;
    /**
     * Parallel lists read together by hasDuplicateNickname: entry i of each describes the same
     * saved address, so the postcode and ready lists must be at least as long as the nickname
     * list.
     */
    public List<String>   existingAddressNicknames;
    public List<String>   existingAddressPostcodes;
    public List<Boolean>  existingAddressReadyToUse;

    /**
     * Holds the suggestions behind addressSpinner, whose position 0 has no entry here.
     */
    public PostcodeCheckResponse.AddressSuggestion[] addressSuggestionsBackingArray;
    /**
     * The first failing check from verify() or hasDuplicateNickname().
     */
    private RegistrationError mError;
    /**
     * Replaced by a fresh list on each verifyAddressOnly call.
     */
    private ArrayList<RegistrationError> mErrors;

    public RegistrationInfo(int type) {
        registrationInfoType = type;

        // Default address type, sent as addresstype unless setAddressType replaces it.
        addressType = "home";
    }

    public void setTitle(Spinner titleSpinner) {
        this.titleSpinner = titleSpinner;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setIsBussiness(boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    public void setBusinessType(Spinner businessTypeSpinner) {
        this.businessTypeSpinner = businessTypeSpinner;
    }

    public void setBusinessTradingName(String businessTradingName) {
        this.businessTradingName = businessTradingName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }



    /**
     * Choosing from suggestions resets isCustomAddress; the selected entry is only read later, in
     * verify().
     */
    public void setSuggestedAddress(Spinner addressSpinner, PostcodeCheckResponse.AddressSuggestion[] addressArray) {
        isCustomAddress = false;

        this.addressSpinner = addressSpinner;
        addressSuggestionsBackingArray = addressArray;
    }

    /**
     * A null argument leaves the flag as it was, so clearing the field with null does not switch
     * back to suggestions.
     */
    public void setAddress(String address) {
        this.address = address;
        if (address != null) {
            isCustomAddress = true;
        }
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setTownOrCity(String townOrCity) {
        this.townOrCity = townOrCity;
        if (townOrCity != null) {
            isCustomAddress = true;
        }
    }

    public void setCounty(String county) {
        this.county = county;
        if (county != null) {
            isCustomAddress = true;
        }
    }

    public void setExistingAddressNicknames(List<String> nicknames, List<String> postcodes, List<Boolean> readyToUse) {
        existingAddressNicknames  = nicknames;
        existingAddressPostcodes  = postcodes;
        existingAddressReadyToUse = readyToUse;
    }

    public void setAddressNickname(String addressNickname) {
        // Trimmed so a nickname of only spaces becomes empty and fails the
        // ERROR_NO_ADDRESS_NICKNAME check; the trimmed value is also what hasDuplicateNickname
        // compares.
        this.addressNickname = addressNickname == null ? null : addressNickname.trim();
    }

    public void setExistingAddressNickname(String existingAddressNickname) {
        this.existingAddressNickname = existingAddressNickname == null ? null : existingAddressNickname.trim();
    }

    public void setDeliveryInstructions(String deliveryInstruction) {
        this.deliveryInstruction = deliveryInstruction == null ? null : deliveryInstruction.trim();
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setDayNumber(String dayPhoneNumber) {
        this.dayPhoneNumber = dayPhoneNumber;
    }

    public void setEveningNumber(String eveningPhoneNumber) {
        this.eveningPhoneNumber = eveningPhoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setSpamMe(boolean spamMe) {
        this.spamMe = spamMe;
    }

    public void setTermsAndConditions(boolean termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setAgeLimit(boolean ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setPostCode(String postcode) {
        this.postcode = postcode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RegistrationError getError() {
        return mError;
    }

    public ArrayList<RegistrationError> getErrors() {
        return mErrors;
    }

    /**
     * True only when all three numbers are empty, so any one of mobile, day or evening phone meets
     * the phone requirement.
     */
    private boolean hasNoMobileNumber() {
        return TextUtils.isEmpty(mobileNumber)    &&
               TextUtils.isEmpty(dayPhoneNumber)  &&
               TextUtils.isEmpty(eveningPhoneNumber);
    }

    /**
     * Runs the checks in a fixed order and returns false at the first failure, leaving it in
     * mError; a register form missing both last name and email reports ERROR_NO_LAST_NAME. It also
     * fills title, businessType and, for suggested addresses, address, town and county from the
     * spinners, and builds the parameter map only when every check passes.
     */
    public boolean verify() {

        if (registrationInfoType == TYPE_REGISTER_USER) {

            if (titleSpinner == null || titleSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                mError = RegistrationError.ERROR_NO_TITLE;
                return false;
            }
            // The title is read from the spinner only here, so the spinner must be set before
            // verify() and its selected item must be a String for the cast to succeed.
            title = (String)titleSpinner.getSelectedItem();

            if (TextUtils.isEmpty(firstName)) {
                mError = RegistrationError.ERROR_NO_FIRST_NAME;
                return false;
            }

            if (TextUtils.isEmpty(lastName)) {
                mError = RegistrationError.ERROR_NO_LAST_NAME;
                return false;
            }
        }

        if (TextUtils.isEmpty(email)) {
            mError = RegistrationError.ERROR_NO_EMAIL;
            return false;
        }

        // Business type is required for both user types, but trading name and job title only for
        // full registration.
        if ((registrationInfoType == TYPE_REGISTER_USER || registrationInfoType == TYPE_QUICK_REGISTER_USER) && isBusiness) {
            if (businessTypeSpinner == null || businessTypeSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                mError = RegistrationError.ERROR_NO_BUSINESS_TYPE;
                return false;
            }

            businessType = (String) businessTypeSpinner.getSelectedItem();


            if (registrationInfoType == TYPE_REGISTER_USER && TextUtils.isEmpty(businessTradingName)) {
                mError = RegistrationError.ERROR_NO_BUSINESS_TRADING_NAME;
                return false;
            }

            if (registrationInfoType == TYPE_REGISTER_USER && TextUtils.isEmpty(jobTitle)) {
                mError = RegistrationError.ERROR_NO_JOB_TITLE;
                return false;
            }
        }

        if (registrationInfoType == TYPE_REGISTER_USER || registrationInfoType == TYPE_QUICK_REGISTER_USER) {
            if (TextUtils.isEmpty(password)) {
                mError = RegistrationError.ERROR_NO_PASSWORD;
                return false;
            }

            // password is known to be non-empty here, so a null confirmPassword simply fails this
            // comparison.
            if (!password.equals(confirmPassword)) {
                mError = RegistrationError.ERROR_PASSWORDS_DO_NOT_MATCH;
                return false;
            }
        }

        // Address and phone checks apply to full registration and add-address; quick registration
        // skips them.
        if (registrationInfoType == TYPE_REGISTER_USER || registrationInfoType == TYPE_ADD_ADDRESS) {

            if (!isCustomAddress) {

                // Rejects a missing spinner, no selection, and the placeholder at position 0.
                if (addressSpinner == null || addressSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION
                        || addressSpinner.getSelectedItemPosition() == 0) {
                    mError = RegistrationError.ERROR_NO_ADDRESS_SELECTED;
                    return false;
                }

                if (addressSuggestionsBackingArray == null) {
                    mError = RegistrationError.ERROR_NO_ADDRESS_SELECTED;
                    return false;
                }

                // Spinner position 0 is not backed by the array, so the position is shifted down
                // by one (position 3 reads element 2). Position 0 is rejected above as no
                // address selected.
                PostcodeCheckResponse.AddressSuggestion selectedAddressSuggestion = addressSuggestionsBackingArray[addressSpinner.getSelectedItemPosition() - 1];

                address     = selectedAddressSuggestion.address;
                townOrCity  = selectedAddressSuggestion.town;
                county      = selectedAddressSuggestion.county;
            } else {
                if (TextUtils.isEmpty(address)) {
                    mError = RegistrationError.ERROR_NO_ADDRESS;
                    return false;
                }

                if (TextUtils.isEmpty(townOrCity)) {
                    mError = RegistrationError.ERROR_NO_TOWN_OR_CITY;
                    return false;
                }
            }

            if (TextUtils.isEmpty(addressNickname)) {
                mError = RegistrationError.ERROR_NO_ADDRESS_NICKNAME;
                return false;
            }

            // hasDuplicateNickname sets mError itself when it returns true; when it finds a
            // reusable nickname it sets existingAddressNickname instead.
            if (hasDuplicateNickname()) {
                return false;
            }

            if (hasNoMobileNumber()) {
                mError = RegistrationError.ERROR_NO_PHONE_NUMBER;
                return false;
            }
        }

        if (registrationInfoType == TYPE_REGISTER_USER || registrationInfoType == TYPE_QUICK_REGISTER_USER) {
            if (!termsAndConditions) {
                mError = RegistrationError.ERROR_TERMS_AND_CONDITIONS;
                return false;
            }

            if (!ageLimit) {
                mError = RegistrationError.ERROR_AGE_LIMIT;
                return false;
            }
        }

        // Only reached when every check passed, so the map is built from validated data.
        createParametersAndValues();

        return true;
    }

    /**
     * Compares nicknames case-insensitively and stops at the first match. A match conflicts if its
     * postcode differs or it is already ready to use; otherwise its stored spelling is adopted.
     * Example: saved "Home" at "XY1 2ZZ", not ready, and the user types "home" with postcode
     * "xy12zz": the postcodes match, so existingAddressNickname becomes "Home" and the request
     * becomes an edit.
     */
    boolean hasDuplicateNickname() {
        if (existingAddressNicknames == null ||
                existingAddressPostcodes == null ||
                existingAddressReadyToUse == null) {
            return false;
        } else {
            int index = -1;
            // A null nickname is compared as "" so no null is dereferenced; null saved names are
            // skipped in the loop.
            String checkNickname = addressNickname == null ? "" : addressNickname.toLowerCase(Locale.UK);
            for (int i = 0; i < existingAddressNicknames.size(); i++) {
                String nickname = existingAddressNicknames.get(i);
                if (nickname != null && checkNickname.equals(nickname.toLowerCase(Locale.UK))) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                // The postcode and ready flag are read at the matched index, so the three lists
                // must line up.
                if (!samePostcode(existingAddressPostcodes.get(index), postcode) || existingAddressReadyToUse.get(index)) {
                    mError = RegistrationError.ERROR_EXISTING_ADDRESS_NICKNAME;
                    return true;
                } else {
                    existingAddressNickname = existingAddressNicknames.get(index);
                }
            }

            return false;
        }
    }

    /**
     * Unlike verify(), runs every check and collects all failures. With noSelection true it checks
     * only address and town and returns without building parameters.
     */
    public boolean verifyAddressOnly(boolean noSelection) {
        boolean hasErrors = false;

        mErrors = new ArrayList<>();

        if (TextUtils.isEmpty(address)) {
            mErrors.add(RegistrationError.ERROR_NO_ADDRESS);
            hasErrors = true;
        }

        if (TextUtils.isEmpty(townOrCity)) {
            mErrors.add(RegistrationError.ERROR_NO_TOWN_OR_CITY);
            hasErrors = true;
        }

        if (noSelection) {
            return !hasErrors;
        }

        if (TextUtils.isEmpty(addressNickname)) {
            mErrors.add(RegistrationError.ERROR_NO_ADDRESS_NICKNAME);
            hasErrors = true;
        }

        // Adds the nickname error to mErrors as well as the mError the check has set.
        if (hasDuplicateNickname()) {
            mErrors.add(RegistrationError.ERROR_EXISTING_ADDRESS_NICKNAME);
            hasErrors = true;
        }

        if (hasNoMobileNumber()) {
            mErrors.add(RegistrationError.ERROR_NO_PHONE_NUMBER);
            hasErrors = true;
        }

        if (!hasErrors) {
            createParametersAndValues();
        }

        return !hasErrors;
    }

    /**
     * Empty or null on either side counts as different. Spaces are removed and case is ignored, so
     * "XY1 2ZZ" and "xy12zz" match.
     */
    boolean samePostcode(String postcodeOne, String postcodeTwo) {
        if (TextUtils.isEmpty(postcodeOne) || TextUtils.isEmpty(postcodeTwo)) {
            return false;
        }

        String comparisonPostcodeOne = postcodeOne.replace(" ", "");
        String comparisonPostcodeTwo = postcodeTwo.replace(" ", "");

        return comparisonPostcodeOne.toLowerCase(Locale.UK).equals(comparisonPostcodeTwo.toLowerCase(Locale.UK));
    }

    private void createParametersAndValues() {

        // Starts from an empty map on each call, so parameters from an earlier success do not
        // linger.
        parameterValuesMap = new HashMap<String, String>();

        if (registrationInfoType == TYPE_REGISTER_USER) {
            addParameter("title",           title);
            addParameter("customuserprefix", "false");
            addParameter("firstname",       firstName);
            addParameter("lastname",        lastName);
        }

        addParameter("address",             address);
        addParameter("townorcity",          townOrCity);
        addParameter("county",              county);
        addParameter("addresstype",         addressType);

        // With no adopted nickname the typed one names a new address; otherwise the stored
        // nickname identifies the address and newaddressnickname renames it only when the typed
        // text differs.
        if (TextUtils.isEmpty(existingAddressNickname)) {
            addParameter("addressnickname",         addressNickname);
            addParameter("customaddressentered",    isCustomAddress ? "true" : "false");
        } else {
            addParameter("addressnickname",                     existingAddressNickname);
            if (!existingAddressNickname.equals(addressNickname)) {
                addParameter("newaddressnickname",              addressNickname);
            }
        }
        addParameter("deliveryinstruction", deliveryInstruction);
        addParameter("mobilenumber",        mobileNumber);
        addParameter("dayphonenumber",      dayPhoneNumber);
        addParameter("evephonenumber",      eveningPhoneNumber);
        addParameter("email",               email);

        if (registrationInfoType == TYPE_REGISTER_USER || registrationInfoType == TYPE_QUICK_REGISTER_USER) {
            addParameter("confirmemail", email);
            addParameter("password",        password);
            addParameter("confirmpassword", confirmPassword);
            addParameter("customertype",    isBusiness ? "business" : "home");

            addParameter("businesstype",        businessType);
            addParameter("businesstradingname", businessTradingName);
            addParameter("jobtitle",            jobTitle);
            addParameter("asdaoffer",           spamMe ? "true" : "false");
            addParameter("termsandconditions",  String.valueOf(termsAndConditions));
            addParameter("agelimit",            String.valueOf(ageLimit));
        }

        if (registrationInfoType == TYPE_ADD_ADDRESS) {
            addParameter("token", token);
        }

        // Quick registration never validates a nickname, so "Home" is supplied when none was
        // added.
        if (registrationInfoType == TYPE_QUICK_REGISTER_USER) {
            if (parameterValuesMap.get("addressnickname") == null) {
                addParameter("addressnickname", "Home");
            }
        }
    }


    /**
     * Null or empty values are left out, so the request omits the key rather than sending it
     * blank.
     */
    private void addParameter(String name, String value) {

        if (!TextUtils.isEmpty(value) && parameterValuesMap != null) {
            parameterValuesMap.put(name, value);
        }
    }

    /**
     * Names come out in the HashMap's key-set iteration order, which has no fixed meaning.
     */
    public String[] getParameterNames() {
        if (parameterValuesMap == null) {
            return new String[0];
        }
        String[] keySet = new String[parameterValuesMap.size()];
        parameterValuesMap.keySet().toArray(keySet);
        return keySet;
    }

    /**
     * Values follow the same key-set order as getParameterNames, so the two arrays pair up by
     * index as long as the map is not rebuilt between the calls.
     */
    public String[] getParameterValues() {
        if (parameterValuesMap == null) {
            return new String[0];
        }

        int i = 0;
        String[] values = new String[parameterValuesMap.size()];

        for (String key : parameterValuesMap.keySet()) {
            values[i++] = parameterValuesMap.get(key);
        }

        return values;
    }

    /**
     * Add-address becomes editaddress once existingAddressNickname is set, either through its
     * setter or by the nickname check during verification.
     */
    public String getApiMethod() {
        switch (registrationInfoType) {
            case TYPE_REGISTER_USER:
                return "register";
            case TYPE_ADD_ADDRESS:
                return TextUtils.isEmpty(existingAddressNickname) ?
                        "addaddress" : "editaddress";
            case TYPE_QUICK_REGISTER_USER:
                return "quickregister";
        }

        // Reached only for a type outside the three constants.
        throw new RuntimeException("Unknown registration type");
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
