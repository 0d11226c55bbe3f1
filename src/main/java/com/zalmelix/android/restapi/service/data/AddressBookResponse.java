/*
 * Turns the user's address list from JSON into Address objects using Jackson, accepting the list
 * under either the "addresses" or the "addressBook" name. Under "addresses" the array is stored as
 * given. Under "addressBook" each nickName is unescaped and click-and-collect entries are dropped
 * before the array is stored. Address maps server field names onto its own fields and can be
 * passed through an Android Parcel. It also offers constructors that build an address from a
 * postcode alone, a collection store, an access point or separate form fields, and toString
 * produces the one-line label shown for an address.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Grabs the address book associated with the users account
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class AddressBookResponse extends SPBaseResponse {

    /**
     * The address book for this user.
     * @see Address
     */
    public Address[] addressBook;

    /**
     * Address.toString compares line1 against this label and, on an exact match, returns the label
     * alone instead of a formatted address.
     */
    public static final String ADD_ADDRESS_LABEL = "ADD NEW ADDRESS";

    public static final String DUMMY = "DUMMY";
    public static final String DEFAULT_COUNTRY = "GB";


    /**
     * Unlike setAddressBook, this stores the array as it arrives, with no unescaping or filtering.
     */
    @JsonProperty("addresses")
    public void setAddresses(final Address[] addressBook) {
        this.addressBook = addressBook;
    }

    @JsonProperty("addresses")
    public Address[] getAddresses() {
        return addressBook;
    }

    /**
     * Runs instead of setAddresses only when the payload uses the "addressBook" name. A null array
     * is ignored and the previous value is kept. For example, a nickName of "Mum&#39;s" becomes
     * "Mum's" before filtering. An element that is itself null would throw here.
     */
    @JsonSetter
    public void setAddressBook(final Address[] addressBook) {
        if (addressBook != null) {
            for (Address add : addressBook) {
                if (add.nickName != null) {
                    add.nickName = add.nickName.replace("&#39;", "'");
                }
            }
            this.addressBook = removeClickAndCollect(addressBook);
        }
    }

    /**
     * Keeps only addresses whose nickName is non-null and does not start with "_click"; the match
     * is case-sensitive. With three entries, one named "_clickStore", a new array of two is
     * returned. If nothing is dropped, the same array instance comes back unchanged.
     */
    private Address[] removeClickAndCollect(Address[] addressBook) {
        List<Address> shipAddresses = new ArrayList<Address>(addressBook.length);
        for (final Address address : addressBook) {
            if (address.nickName != null && !address.nickName.startsWith("_click")) {
                shipAddresses.add(address);
            }
        }
        if (shipAddresses.size() < addressBook.length) {
            addressBook = new Address[shipAddresses.size()];
            shipAddresses.toArray(addressBook);
        }
        return addressBook;
    }

    /**
     * What type of address is this?
     */
    public enum Type {
        /**
         * Each constant carries the string sent to and received from the server; the Address
         * constructors copy that string into the type field.
         */
        ShipTo("shipTo"), BillTo("billTo"), ClickAndCollect("_CnC");


        private final String type;

        Type(final String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }
    }

    /**
     * Is this a House address type or a Flat address type
     */
    public enum AddressType {
        /**
         * The strings carried here, "flat" and "home", are what the constructors store in
         * addressType.
         */
        Flat("flat"), House("home");

        private final String addressType;

        AddressType(final String addressType) {
            this.addressType = addressType;
        }

        @Override
        public String toString() {
            return this.addressType;
        }
    }



    /**
     * Describes a delivery address
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
    public static class Address implements Parcelable {

        public String addressId;
        /** The elements of the address and other stuff */
        public String postalCode, line1, line2, line3, city, county, state, addressType, deliveryInstructions, type,country,formattedAddress;
        public String latitude;

        /** Is this the default address for this user? */
        public boolean isDefault;

        // nickName is still read by setAddressBook and removeClickAndCollect, which unescape it
        // and use its "_click" prefix to filter entries.
        @Deprecated
        public String nickName, name, address, phoneNumber, mobilePhoneNumber, otherPhoneNumber;
        public String longitude;
        // Reads fields in exactly the order writeToParcel writes them, with isDefault as a single
        // byte where non-zero means true. Any field added to one method must go at the same
        // position in the other, or every later field is read into the wrong place.
        protected Address(final Parcel in) {
            addressId = in.readString();
            nickName = in.readString();
            name = in.readString();
            address = in.readString();
            county = in.readString();
            addressType = in.readString();
            city = in.readString();
            postalCode = in.readString();
            phoneNumber = in.readString();
            mobilePhoneNumber = in.readString();
            otherPhoneNumber = in.readString();
            deliveryInstructions = in.readString();
            isDefault = in.readByte() != 0;
            latitude = in.readString();
            longitude = in.readString();
            line1 = in.readString();
            line2 = in.readString();
            line3 = in.readString();
            state = in.readString();
            formattedAddress = in.readString();
            country = in.readString();
            type = in.readString();



        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(final Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(final int size) {
                return new Address[size];
            }
        };




        // Accepts "true", "yes" or "y" in any case as true. Any other value, null included, gives
        // false, so "Y" becomes true and "no" becomes false.
        @JsonProperty("default")
        public void setIsDefault(final String value) {
            isDefault = "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value);
        }

        // Writes the flag back as "y" or "n", not as a JSON boolean, whatever form it arrived in.
        @JsonProperty("default")
        public String getDefault() {
            return isDefault ? "y" : "n";
        }

        // Maps the singular JSON name "deliveryInstruction" onto the plural field, for both
        // reading and writing.
        @JsonProperty("deliveryInstruction")
        public void setDeliveryInstructions(final String deliveryInstructions) {
            this.deliveryInstructions = deliveryInstructions;
        }

        @JsonProperty("deliveryInstruction")
        public String getDeliveryInstruction() {
            return deliveryInstructions;
        }

        // There is no matching getter, so a "town" value ends up only in city.
        @JsonProperty("town")
        public void setTown(final String town) {
            this.city = town;
        }

        @JsonProperty("postcode")
        public void setPostCode(final String postCode) {
            this.postalCode = postCode;
        }

        @JsonProperty("postcode")
        public String getPostCode() {
            return postalCode;
        }

        // Used by Jackson and leaves every field null and isDefault false.
        public Address() {

        }

        /**
         * Standard constructor
         */
        public Address(final String postCode, final String line1, final String town, final String country, final String type, final String addressType, final boolean isDefault) {
            this.postalCode = postCode;
            this.line1 = line1;
            this.city = town;
            this.type = type;
            this.country = country;
            this.addressType = addressType;
            this.isDefault = isDefault;
        }

        /**
         * Just create the address
         */
        public Address(final String postCode) {
            // Lets an address be built from a postcode alone. line1 and city are filled with
            // DUMMY, and type, addressType, country and isDefault get fixed defaults of shipTo,
            // flat, GB and true.
            this.postalCode = postCode;
            this.line1 = DUMMY;
            this.city = DUMMY;
            this.country = DEFAULT_COUNTRY;
            this.type = Type.ShipTo.type;
            this.addressType = AddressType.Flat.addressType;
            this.isDefault = true;
        }

        // Copies a store's address lines, city and postcode, and puts its directions into
        // deliveryInstructions. The type is set to the click-and-collect value "_CnC", and
        // isDefault is left false.
        public Address(final CncStoreResponse.CncStore validateAddress) {
            this.postalCode = validateAddress.postalCode;
            this.line1 = validateAddress.addressLine1;
            this.line2 = validateAddress.addressLine2;
            this.city = validateAddress.city;
            this.deliveryInstructions = validateAddress.directions;
            this.type = Type.ClickAndCollect.type;
            this.addressType = AddressType.Flat.addressType;
            this.country = DEFAULT_COUNTRY;
        }

        public Address(final AccessPoint accessPoint) {
            // With no service address, postcode, lines and city stay null, but type, addressType
            // and country are still set below.
            if (accessPoint.getService_address()!=null) {
                this.postalCode = accessPoint.getService_address().getPostcode();
                this.line1 = accessPoint.getService_address().getAddress_line_one();
                this.line2 = accessPoint.getService_address().getAddress_line_two();
                this.city = accessPoint.getService_address().getCity();
            }
            this.type = Type.ClickAndCollect.type;
            this.addressType = AddressType.Flat.addressType;
            this.country = DEFAULT_COUNTRY;
        }


        /**
         * Constructor for creating a custom address
         */
        public Address(final String addressLine1, final String addressLine2, final String addressLine3, final String addressCity, final String addressCounty,final String country, final String addressPostalCode, final String addressTypeKey, final boolean isDefaultAddress, final String addressTypeLabel, final String deliveryInstructions, final String formattedAddress) {
            this.line1 = addressLine1;
            this.line2 = addressLine2;
            this.line3 = addressLine3;
            this.city = addressCity;
            this.state = addressCounty;
            this.country =addressCounty;
            this.postalCode = addressPostalCode;
            this.type = addressTypeKey;
            this.addressType = addressTypeLabel;
            this.isDefault = isDefaultAddress;
            this.deliveryInstructions = deliveryInstructions;
            // A supplied formattedAddress is kept as is. Otherwise it is built from line1, city
            // and postcode, for example "1 High St, Leeds, LS1 1AA".
            if(formattedAddress == null) {
                this.formattedAddress = addressLine1 + ", " + addressCity + ", " + addressPostalCode;
            }else {
                this.formattedAddress = formattedAddress;
            }
            this.country = country;
        }

        @Override
        public String toString() {
            String formattedString = "";
            // The add-new-address entry is shown by its label only, with no commas or spacing
            // added.
            if (Objects.equals(this.line1, ADD_ADDRESS_LABEL)) {
                formattedString = this.line1;
            } else {
                // Each present part gets its own separators. line1 "1 High St", city "Leeds" and
                // postcode "LS1 1AA" give "1 High St, Leeds, LS1 1AA". With a null city this
                // becomes "1 High St, LS1 1AA", and with every part null the result is "".
                if (this.line1 != null) {
                    formattedString += this.line1;
                    formattedString += ",";
                }
                if (this.city != null) {
                    formattedString += " ";
                    formattedString += this.city;
                    formattedString +=",";
                }
                if (this.postalCode != null) {
                    formattedString += " ";
                    formattedString += this.postalCode;

                }
            }

            return formattedString;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // This write order is the contract the Parcel constructor reads back, and it covers
            // every field of Address.
            dest.writeString(addressId);
            dest.writeString(nickName);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(county);
            dest.writeString(addressType);
            dest.writeString(city);
            dest.writeString(postalCode);
            dest.writeString(phoneNumber);
            dest.writeString(mobilePhoneNumber);
            dest.writeString(otherPhoneNumber);
            dest.writeString(deliveryInstructions);
            dest.writeByte((byte) (isDefault ? 1 : 0));
            dest.writeString(latitude);
            dest.writeString(longitude);
            dest.writeString(line1);
            dest.writeString(line2);
            dest.writeString(line3);
            dest.writeString(state);
            dest.writeString(formattedAddress);
            dest.writeString(country);
            dest.writeString(type);

        }
    }
}
