/*
 * Holds the saved payment cards returned by the REST service. Jackson maps their JSON onto Java
 * fields, and the object moves between Android components as a Parcelable. The outer response
 * writes its parent's state first, then the card array, then the enrollment flag. Each
 * PaymentCards writes its fields in a fixed order that its Parcel constructor reads back in
 * exactly that order. Several PaymentCards JSON setters fill two fields at once, a current one and
 * a deprecated twin, and the getters prefer the current field, falling back to the twin when it is
 * empty.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * Unknown JSON keys and any "stability" key are skipped on parsing, and null fields are left out
 * when serialising.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentDetailsResponse extends SPBaseResponse implements Parcelable {
    /**
     * Filled from the JSON key "paymentCards" through setCreditCards and stays null when that key
     * is absent; a null array survives a parcel round trip as null.
     */
    public PaymentCards[] cards;
    public boolean isPPEnrollEnabled;

    /**
     * The JSON key differs from the field name, so it is bound through this setter.
     */
    @JsonProperty("paymentCards")
    public void setCreditCards(PaymentCards[] cards) {
        this.cards = cards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's state must come first, because the Parcel constructor calls super(in)
        // before reading cards and the flag; changing the order on one side only would misalign
        // every later read.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.cards, flags);
        // The flag travels as one byte, 1 for true and 0 for false, and is read back as any
        // non-zero byte meaning true.
        dest.writeByte((byte) (this.isPPEnrollEnabled ? 1 : 0));
    }

    /**
     * Needed so Jackson can create an empty instance before its setters and fields are filled.
     */
    public PaymentDetailsResponse() {
    }

    /**
     * Mirrors writeToParcel: parent state, then the typed card array through PaymentCards.CREATOR,
     * then the flag byte.
     */
    protected PaymentDetailsResponse(Parcel in) {
        super(in);
        this.cards = in.createTypedArray(PaymentCards.CREATOR);
        this.isPPEnrollEnabled = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild single instances and arrays of this type from a Parcel.
     */
    public static final Creator<PaymentDetailsResponse> CREATOR = new Creator<PaymentDetailsResponse>() {
        @Override
        public PaymentDetailsResponse createFromParcel(Parcel source) {
            return new PaymentDetailsResponse(source);
        }

        @Override
        public PaymentDetailsResponse[] newArray(int size) {
            return new PaymentDetailsResponse[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class PaymentCards implements Parcelable {
        public String cardId;
        public String card;
        public String nameOnCard;
        public String expiryDate;
        public String cardBrand;
        /**
         * create stores "y" or "n" here, while the parsed "mainCard" key goes through setMainCard
         * into isMainCard.
         */
        public String mainCard;
        public String cardHolderName;
        public String cardNickName;
        public String billingAddressId;
        public int expiryMonth;
        public int expiryYear;
        public String cardNick;
        public int startMonth;
        public int startYear;
        public String issueNumber;
        public String keyId;
        public AddressBookResponse.Address address;
        public String phaseId;
        public String cardNumber;
        public String integrityCheck;
        public String encryptedCvv;
        /**
         * Read through getNickName, which returns a brand-plus-number label when both parts exist
         * and only otherwise falls back to this value.
         */
        @Deprecated
        public String nickName;
        public boolean deleted;
        public String phase;
        public String paymentToken;
        // fields from giftCardResponse
        @JsonProperty("gift_cards")
        public GiftCardResponse.GiftCard[] giftCards;

        public String orderCardNickName;
        public CreditCardsListResponse.CreditCardType type;
        public String last4Digits;
        public String dfReferenceId;

        public String ppEncryptedCC;
        public String ppEncryptedCvv;
        public String ppIntegrityCheck;
        /**
         * True when the JSON "mainCard" text is "y" or "true" in any case.
         */
        public boolean isMainCard;
        public boolean isDefault;

        @Deprecated
        public String creditCardNumber;
        @Deprecated
        public String mCreditCardType;
        @Deprecated
        public String expirationDate;
        @Deprecated
        public String startDateMonthYear;
        /**
         * setExpired writes this and isExpired together, so after parsing the two always match.
         */
        public boolean expired;
        @Deprecated
        public boolean aboutToExpire;
        @Deprecated
        public boolean isExpired;
        @Deprecated
        public boolean associatedToOrder;
        @Deprecated
        public BillingAddress billingAddress;
        @Deprecated
        public String paymentMessage;

        public String jwt;

        public int viewType;
        /**
         * No constructor here creates these flags except the Parcel one, so they can be null on a
         * freshly built card.
         */
        public ObservableBoolean isChecked;
        public ObservableBoolean isCVVChecked;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write sequence is the wire format. The Parcel constructor reads every field in this
         * same sequence, so adding, removing or moving a field needs the identical change there.
         * Booleans go as single bytes and nested objects as parcelables.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cardId);
            dest.writeString(this.card);
            dest.writeString(this.nameOnCard);
            dest.writeString(this.expiryDate);
            dest.writeString(this.cardBrand);
            dest.writeString(this.mainCard);
            dest.writeByte((byte) (this.isMainCard ? 1 : 0));
            dest.writeString(this.cardNumber);
            dest.writeString(this.cardHolderName);
            dest.writeString(this.cardNickName);
            dest.writeString(this.billingAddressId);
            dest.writeInt(this.expiryMonth);
            dest.writeInt(this.expiryYear);
            dest.writeString(this.cardNick);
            dest.writeInt(this.startMonth);
            dest.writeInt(this.startYear);
            dest.writeString(this.issueNumber);
            dest.writeString(this.ppEncryptedCC);
            dest.writeString(this.ppEncryptedCvv);
            dest.writeString(this.ppIntegrityCheck);
            dest.writeString(this.keyId);
            dest.writeString(this.phase);
            dest.writeByte((byte) (this.isDefault ? 1 : 0));
            dest.writeString(this.last4Digits);
            // writeParcelable records the object's class as well, which is why the reader passes a
            // class loader to find it again.
            dest.writeParcelable(this.address, flags);
            dest.writeString(this.phaseId);
            dest.writeString(this.integrityCheck);
            dest.writeString(this.encryptedCvv);
            dest.writeByte((byte) (this.deleted ? 1 : 0));
            dest.writeString(this.paymentToken);
            dest.writeString(this.nickName);
            dest.writeString(this.orderCardNickName);
            dest.writeString(this.creditCardNumber);
            dest.writeString(this.mCreditCardType);
            dest.writeString(this.expirationDate);
            dest.writeString(this.startDateMonthYear);
            dest.writeByte((byte) (this.expired ? 1 : 0));
            dest.writeByte((byte) (this.aboutToExpire ? 1 : 0));
            dest.writeByte((byte) (this.associatedToOrder ? 1 : 0));
            dest.writeParcelable(this.billingAddress, flags);
            dest.writeByte((byte) (this.isExpired ? 1 : 0));
            dest.writeString(this.paymentMessage);
            dest.writeString(this.jwt);
            dest.writeString(dfReferenceId);
            // A null gift-card array is written as null and comes back null through the guarded
            // copy in the Parcel constructor.
            dest.writeParcelableArray(giftCards, flags);
            dest.writeInt(viewType);
            dest.writeParcelable(this.isChecked, flags);
            dest.writeParcelable(this.isCVVChecked, flags);
        }

        /**
         * Builds a card from entered values. The boolean is kept only as text in mainCard, so true
         * gives "y" and false gives "n".
         */
        public static PaymentCards create(String cardBrand, String cardNumber, String cardHolderName,
                                          String billingAddressId, int expiryMonth, int expiryYear,
                                          String cardNick, boolean isMainCard) {
            PaymentCards cards = new PaymentCards();
            cards.cardBrand = cardBrand;
            cards.cardNumber = cardNumber;
            cards.cardHolderName = cardHolderName;
            cards.billingAddressId = billingAddressId;
            cards.expiryMonth = expiryMonth;
            cards.expiryYear = expiryYear;
            cards.cardNick = cardNick;
            cards.mainCard = isMainCard ? "y" : "n";
            return cards;
        }

        /**
         * viewType is set to 0 explicitly; every other field keeps its Java default of null, 0 or
         * false.
         */
        public PaymentCards () {
            viewType = 0;
        }

        protected PaymentCards(Parcel in) {
            this.cardId = in.readString();
            this.card = in.readString();
            this.nameOnCard = in.readString();
            this.expiryDate = in.readString();
            this.cardBrand = in.readString();
            this.mainCard = in.readString();
            this.isMainCard = in.readByte() != 0;
            this.cardNumber = in.readString();
            this.cardHolderName = in.readString();
            this.cardNickName = in.readString();
            this.billingAddressId = in.readString();
            this.expiryMonth = in.readInt();
            this.expiryYear = in.readInt();
            this.cardNick = in.readString();
            this.startMonth = in.readInt();
            this.startYear = in.readInt();
            this.issueNumber = in.readString();
            this.ppEncryptedCC = in.readString();
            this.ppEncryptedCvv = in.readString();
            this.ppIntegrityCheck = in.readString();
            this.keyId = in.readString();
            this.phase = in.readString();
            this.isDefault = in.readByte() != 0;
            this.last4Digits = in.readString();
            // Each nested read names its class's loader so the parcel can instantiate the class it
            // recorded on write.
            this.address = in.readParcelable(AddressBookResponse.Address.class.getClassLoader());
            this.phaseId = in.readString();
            this.integrityCheck = in.readString();
            this.encryptedCvv = in.readString();
            this.deleted = in.readByte() != 0;
            this.paymentToken = in.readString();
            this.nickName = in.readString();
            this.orderCardNickName = in.readString();
            this.creditCardNumber = in.readString();
            this.mCreditCardType = in.readString();
            this.expirationDate = in.readString();
            this.startDateMonthYear = in.readString();
            this.expired = in.readByte() != 0;
            this.aboutToExpire = in.readByte() != 0;
            this.associatedToOrder = in.readByte() != 0;
            this.billingAddress = in.readParcelable(BillingAddress.class.getClassLoader());
            this.isExpired = in.readByte() != 0;
            this.paymentMessage = in.readString();
            this.jwt = in.readString();
            this.dfReferenceId = in.readString();
            // readParcelableArray returns a plain Parcelable[], so copy into the typed array
            Parcelable[] giftCardParcelables = in.readParcelableArray(GiftCardResponse.GiftCard.class.getClassLoader());
            // When the array was written as null, the copy is skipped and giftCards stays null.
            if (giftCardParcelables != null) {
                this.giftCards = new GiftCardResponse.GiftCard[giftCardParcelables.length];
                // arraycopy checks each element's type at runtime, so any entry that is not a
                // GiftCard throws ArrayStoreException.
                System.arraycopy(giftCardParcelables, 0, this.giftCards, 0, giftCardParcelables.length);
            }
            this.viewType = in.readInt();
            this.isChecked = in.readParcelable(ObservableBoolean.class.getClassLoader());
            this.isCVVChecked = in.readParcelable(ObservableBoolean.class.getClassLoader());

        }

        /**
         * JSON "expired" sets both booleans, so code reading either one sees the same value.
         */
        @JsonProperty("expired")
        public void setExpired(boolean isExpired) {
            this.isExpired = isExpired;
            this.expired = isExpired;
        }

        /**
         * Fills expiryDate and its deprecated twin expirationDate with the same text.
         */
        @JsonProperty("expiryDate")
        public void setExpiryDate(String s) {
            expiryDate = s;
            expirationDate = s;
        }

        /**
         * Case-insensitive: "Y", "y", "true" or "TRUE" give true, while null, "n" or any other
         * text gives false. mainCard itself is left untouched.
         */
        @JsonProperty("mainCard")
        public void setMainCard(String s) {
            isMainCard = "y".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s);
        }

        /**
         * Same rule as setMainCard: "y" or "true" in any case gives true, and null or anything
         * else gives false.
         */
        @JsonProperty("deleted")
        public void setDeleted(String deleted) {
            this.deleted = "y".equalsIgnoreCase(deleted) || "true".equalsIgnoreCase(deleted);
        }

        /**
         * Null or empty values are ignored, so an earlier non-empty nickname survives. The
         * "orderNickName" and "cardNickName" setters feed the same field, so whichever non-empty
         * value is parsed last wins.
         */
        @JsonProperty("nickName")
        public void setNickName(String nickName) {
            if(!TextUtils.isEmpty(nickName)) {
                this.nickName = nickName;
            }
        }

        /**
         * The number comes from card, or creditCardNumber when card is empty, and the brand comes
         * from getCreditCardType. With brand "Gold" and number "1234" it returns "Gold 1234". If
         * either part is empty it returns nickName, which may be null.
         */
        @JsonGetter("nickName")
        @JsonProperty("nickName")
        public String getNickName() {
            final String creditCardType = getCreditCardType();
            final String cardNumber = !TextUtils.isEmpty(card) ? card : creditCardNumber;

            if(!TextUtils.isEmpty(creditCardType) && !TextUtils.isEmpty(cardNumber)) {
                return creditCardType + " " + cardNumber;
            }

            return nickName;
        }

        @JsonProperty("orderNickName")
        public void setOrderNickName(String nickName) {
            if(!TextUtils.isEmpty(nickName)) {
                this.nickName = nickName;
            }
        }

        @JsonProperty("cardNickName")
        public void setCardNickName(String nickName) {
            if(!TextUtils.isEmpty(nickName)) {
                this.nickName = nickName;
            }
        }

        /**
         * A non-empty value fills both creditCardNumber and card. An empty or null one copies an
         * existing card into creditCardNumber, so the two names stay in step; otherwise nothing
         * changes.
         */
        @JsonSetter("creditCardNumber")
        public void setCreditCardNumber(String creditCardNumber) {
            if (!TextUtils.isEmpty(creditCardNumber)) {
                this.creditCardNumber = creditCardNumber;
                this.card = creditCardNumber;
            } else if (!TextUtils.isEmpty(card)) {
                this.creditCardNumber = card;
            }
        }

        /**
         * Prefers card, matching the fallback that getNickName uses for the number.
         */
        @JsonGetter("creditCardNumber")
        public String getCreditCardNumber() {
            return !TextUtils.isEmpty(card) ? card : creditCardNumber;
        }

        /**
         * A non-empty type fills both mCreditCardType and cardBrand, as setCardBrand does.
         */
        @JsonSetter("creditCardType")
        public void setCreditCardType(String creditCardType) {
            if (!TextUtils.isEmpty(creditCardType)) {
                this.mCreditCardType = creditCardType;
                this.cardBrand = creditCardType;
            } else if (!TextUtils.isEmpty(card)) {
                this.mCreditCardType = cardBrand;
            }
        }

        /**
         * An empty or null value changes nothing here.
         */
        @JsonSetter("cardBrand")
        public void setCardBrand(String creditCardType) {
            if (!TextUtils.isEmpty(creditCardType)) {
                this.mCreditCardType = creditCardType;
                this.cardBrand = creditCardType;
            }
        }

        /**
         * Returns cardBrand when it is set and otherwise the deprecated mCreditCardType;
         * getNickName builds its label from this.
         */
        @JsonGetter("creditCardType")
        public String getCreditCardType() {
            return !TextUtils.isEmpty(cardBrand) ? cardBrand : mCreditCardType;
        }

        public static final Creator<PaymentCards> CREATOR = new Creator<PaymentCards>() {
            @Override
            public PaymentCards createFromParcel(Parcel source) {
                return new PaymentCards(source);
            }

            @Override
            public PaymentCards[] newArray(int size) {
                return new PaymentCards[size];
            }
        };
    }

    /**
     * An address parcelled as fourteen strings in declaration order, with null fields omitted from
     * JSON. CREATOR reads them back in the same order onto a no-argument instance.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class BillingAddress implements Parcelable {
        public String middleName;
        public String lastName;
        public String state;
        public String address2;
        public String mobilePhoneNumber;
        public String country;
        public String city;
        public String otherPhoneNumber;
        public String postalCode;
        public String faxNumber;
        public String phoneNumber;
        public String nickName;
        public String address;
        public String firstName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.middleName);
            dest.writeString(this.lastName);
            dest.writeString(this.state);
            dest.writeString(this.address2);
            dest.writeString(this.mobilePhoneNumber);
            dest.writeString(this.country);
            dest.writeString(this.city);
            dest.writeString(this.otherPhoneNumber);
            dest.writeString(this.postalCode);
            dest.writeString(this.faxNumber);
            dest.writeString(this.phoneNumber);
            dest.writeString(this.nickName);
            dest.writeString(this.address);
            dest.writeString(this.firstName);
        }

        /**
         * Joins address, city and postcode with single spaces and skips nulls. For example, "1
         * High St", "Leeds" and "LS1" give "1 High St Leeds LS1", and all three null give "".
         */
        @Override
        public String toString() {
            String addressText = "";
            if (address != null) {
                addressText += address;
            }
            if (city != null) {
                addressText += " " + city;
            }
            if (postalCode != null) {
                addressText += " " + postalCode;
            }
            return addressText;
        }

        public static final Creator<BillingAddress> CREATOR = new Creator<BillingAddress>() {
            @Override
            public BillingAddress createFromParcel(Parcel source) {
                BillingAddress billingAddress = new BillingAddress();
                billingAddress.middleName = source.readString();
                billingAddress.lastName = source.readString();
                billingAddress.state = source.readString();
                billingAddress.address2 = source.readString();
                billingAddress.mobilePhoneNumber = source.readString();
                billingAddress.country = source.readString();
                billingAddress.city = source.readString();
                billingAddress.otherPhoneNumber = source.readString();
                billingAddress.postalCode = source.readString();
                billingAddress.faxNumber = source.readString();
                billingAddress.phoneNumber = source.readString();
                billingAddress.nickName = source.readString();
                billingAddress.address = source.readString();
                billingAddress.firstName = source.readString();
                return billingAddress;
            }

            @Override
            public BillingAddress[] newArray(int size) {
                return new BillingAddress[size];
            }
        };
    }
}
