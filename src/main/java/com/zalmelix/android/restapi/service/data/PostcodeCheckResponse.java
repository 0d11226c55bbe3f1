/*
 * Parses a postcode lookup response. The "message" key lands in postcodeDeliveryMessage. The
 * "addresses" array is kept as full Address objects in spAddresses and also converted into a
 * same-length array of the older AddressSuggestion type. AddressSuggestion can be parcelled and
 * can also be filled straight from JSON through its own setters.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelix.android.restapi.service.RestUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
public final class PostcodeCheckResponse extends AsdaResponse {
    @Deprecated
    public boolean checkPostcodeValidation;
    @Deprecated
    public int securityStatus;
    @Deprecated
    public int challenge;
    @Deprecated
    public boolean inCollectArea;
    public boolean inDeliveryArea;
    public AddressSuggestion[] addresses;
    public String postcodeDeliveryMessage;
    /**
     * The JSON key is all lower case, so it is bound explicitly.
     */
    @JsonProperty("isdeliverable")
    public boolean isDeliverable;
    @JsonIgnore
    @Deprecated
    public String requestedPostcode;
    @Deprecated
    @JsonProperty("quickregstorerollout")
    public boolean quickRegistrationEnabled;
    @JsonProperty("addresses")
    public AddressBookResponse.Address[] spAddresses;

    @JsonProperty("message")
    public void setMessage(String message) {
        postcodeDeliveryMessage = message;
    }

    /**
     * Each Address becomes an AddressSuggestion at the same index, so addresses and spAddresses
     * always have equal length. A null array sets both to null.
     */
    @JsonProperty("addresses")
    public void setAddresses(AddressBookResponse.Address[] addresses) {
        spAddresses = addresses;
        if (addresses == null) {
            this.addresses = null;
            return;
        }
        this.addresses = new AddressSuggestion[addresses.length];
        int i = 0;
        for (AddressBookResponse.Address address : addresses) {
            this.addresses[i] = new AddressSuggestion();
            // Prefers formattedAddress and falls back to address when the formatted text is null
            // or empty.
            this.addresses[i].address = TextUtils.isEmpty(address.formattedAddress) ? address.address : address.formattedAddress;
            this.addresses[i].town = address.city;
            this.addresses[i].county = address.county;
            this.addresses[i].line1 = address.line1;
            this.addresses[i].country = address.country;
            this.addresses[i].isDefault = address.isDefault;
            this.addresses[i].latitude = address.latitude;
            this.addresses[i].longitude = address.longitude;
            this.addresses[i].postcode = address.postalCode;
            i++;
        }
    }

    @Deprecated
    public static class AddressSuggestion implements Parcelable {
        public String address;
        public String town;
        public String county;
        public String country;
        public String postcode;
        public boolean isDefault;
        public String longitude;
        public String latitude;
        public String line1;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only address, town and county are parcelled, and CREATOR reads those three in the same
         * order, so the other fields come back at their defaults.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.address);
            dest.writeString(this.town);
            dest.writeString(this.county);
        }

        @Override
        public String toString() {
            return RestUtils.concatenateWithComma(address, town, county);
        }

        @JsonProperty("city")
        public void setCity(String city) {
            town = city;
        }

        /**
         * "true" or "y" in any case gives true; null or any other text gives false.
         */
        @JsonProperty("default")
        public void setDefault(String validate) {
            isDefault = "true".equalsIgnoreCase(validate) || "y".equalsIgnoreCase(validate);
        }

        /**
         * JSON "formattedAddress" fills the same address field that setAddresses writes.
         */
        @JsonProperty("formattedAddress")
        public void setFormattedAddress(String address) {
            this.address = address;
        }

        public static final Creator<AddressSuggestion> CREATOR = new Creator<AddressSuggestion>() {
            @Override
            public AddressSuggestion createFromParcel(Parcel source) {
                AddressSuggestion addressSuggestion = new AddressSuggestion();
                addressSuggestion.address = source.readString();
                addressSuggestion.town = source.readString();
                addressSuggestion.county = source.readString();
                return addressSuggestion;
            }

            @Override
            public AddressSuggestion[] newArray(int size) {
                return new AddressSuggestion[size];
            }
        };
    }
}
