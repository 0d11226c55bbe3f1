/*
 * Holds the server's answer to a delivery-slot booking on top of the shared status and error
 * fields of AsdaResponse. It adds the booked slot times, date, postcode and delivery option, along
 * with recipe lists the server names in snake_case. It also carries recurring-slot options that
 * can be passed through a Parcel. Setting statusMessage also sets isV2Response.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes;
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response for the booking slot action of a user.
 */
public final class BookSlotResponse extends AsdaResponse {


    /**
     * An error code to compare against the codes held in errors, for example through hasErrorCode,
     * which matches by exact equality.
     */
    public static final String ERROR_CODE_BOOK_SLOT = "ASDAGWS_BOOKSLOT";

    public PriceChange[] messages;

    public RecurringSlotInfo recurringSlot;


    /**
     * either the slot they already have or the slot they have just tried to book
     */
    public String deliveryStartTime;

    /**
     * either the slot they already have or the slot they have just tried to book
     */
    public String deliveryEndTime;

    public String slotDate;

    public String postCode;

    /**
     * The time they have booked the slot to
     */
    public String bookedUntilTime;

    /**
     * The type of delivery option, eg Standard Delivery, Same Day Delivery.
     */
    public String deliveryOption;


    /** Set when the status message mentions a reservation */
    public boolean isV2Response;

    /**
     * The snake_case JSON names are mapped onto camelCase fields here.
     */
    @JsonProperty("impacted_recipes")
    public ImpactedRecipes[] impactedRecipes;

    @JsonProperty("unavailable_recipes")
    public UnavailableRecipes[] unavailableRecipes;

    @JsonProperty("statusMessage")
    public void setStatusMessage(final String statusMessage) {
        this.statusMessage = statusMessage;
        // The match is case-sensitive: "Slot reserved" sets the flag, but "Reserved" does not. The
        // flag is only ever set to true here and is never cleared.
        if(!TextUtils.isEmpty(statusMessage) && statusMessage.contains("reserve")) {
            isV2Response = true;
        }
    }


    public static class RecurringSlotInfo implements Parcelable {

        public String allowNewRecurringSlot;
        public Frequency[] availableFrequencies;

        public RecurringSlotInfo() {
        }

        /**
         * Reads the frequency array with Frequency.CREATOR, mirroring writeTypedArray in
         * writeToParcel. The two must stay in the same order with the same element type.
         */
        protected RecurringSlotInfo(final Parcel in) {
            allowNewRecurringSlot = in.readString();
            availableFrequencies = in.createTypedArray(Frequency.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(allowNewRecurringSlot);
            dest.writeTypedArray(availableFrequencies, flags);
        }

        public static final Creator<RecurringSlotInfo> CREATOR = new Creator<RecurringSlotInfo>() {
            @Override
            public RecurringSlotInfo createFromParcel(final Parcel in) {
                return new RecurringSlotInfo(in);
            }

            @Override
            public RecurringSlotInfo[] newArray(final int size) {
                return new RecurringSlotInfo[size];
            }
        };

        /**
         * One recurring-slot frequency option, parcelled as its single string.
         */
        public static class Frequency implements Parcelable {
            public String frequency;


            public Frequency() {
            }

            protected Frequency(final Parcel in) {
                frequency = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(final Parcel dest, final int flags) {
                dest.writeString(frequency);
            }

            public static final Creator<Frequency> CREATOR = new Creator<Frequency>() {
                @Override
                public Frequency createFromParcel(final Parcel in) {
                    return new Frequency(in);
                }

                @Override
                public Frequency[] newArray(final int size) {
                    return new Frequency[size];
                }
            };
        }
    }
}
