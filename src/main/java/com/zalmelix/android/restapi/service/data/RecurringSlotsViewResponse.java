/*
 * Holds recurring-slot details and suggested-slot info that Jackson binds from JSON, and can be
 * passed between Android components as a Parcelable. A static listener list is shared by every
 * instance, so code holding a response can hand it to all registered listeners through broadcast.
 * The parcel holds the details array first and the suggested info second, and the Parcel
 * constructor reads them back in that order.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.service.data.recurringslots.SlotSuggestedInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class RecurringSlotsViewResponse extends AsdaResponse implements Parcelable {
    /**
     * Binds the JSON key spelled exactly reccuringSlotDetails, so changing this string stops the
     * field being filled.
     */
    @JsonProperty("reccuringSlotDetails")
    @Nullable
    public RecurringSlotDetails[] recurringSlotDetails;

    /**
     * Stays null when the JSON has no suggested_slots_info key.
     */
    @JsonProperty("suggested_slots_info")
    @Nullable
    public SlotSuggestedInfo suggestedSlotInfo = null;

    /**
     * Method for adding a recurring slots listener.
     * @param listener for the recurring slots response event.
     */
    @JsonIgnore
    public static void addListener(@NonNull final Listener listener) {
        // There is no duplicate check, so a listener added twice is called twice per broadcast.
        sListeners.add(listener);
    }

    /**
     * Method for removing a recurring slots listener.
     * @param listener for the recurring slots response event.
     */
    @JsonIgnore
    public static void removeListener(@NonNull final Listener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice needs
        // two removals.
        sListeners.remove(listener);
    }

    @JsonIgnore
    public static void broadcast(@NonNull final RecurringSlotsViewResponse response) {
        // Listeners are called in the order they were added. A callback that adds or removes a
        // listener during this loop makes the iterator throw ConcurrentModificationException.
        for (final Listener listener : sListeners) {
            listener.onRecurringSlotsReceived(response);
        }
    }

    /**
     * Static, so a registered listener stays referenced until removeListener is called. Four is
     * only the starting capacity.
     */
    @JsonIgnore
    private static final ArrayList<Listener> sListeners = new ArrayList<>(4);

    //region Parcelable
    public static final Creator<RecurringSlotsViewResponse> CREATOR = new Creator<RecurringSlotsViewResponse>() {
        @Override
        public RecurringSlotsViewResponse createFromParcel(Parcel in) {
            return new RecurringSlotsViewResponse(in);
        }

        @Override
        public RecurringSlotsViewResponse[] newArray(int size) {
            return new RecurringSlotsViewResponse[size];
        }
    };

    /**
     * Lets Jackson create instances with no arguments, alongside the Parcel constructor.
     */
    public RecurringSlotsViewResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. A null array or
        // null info is written as null and read back as null.
        dest.writeTypedArray(recurringSlotDetails, flags);
        dest.writeParcelable(suggestedSlotInfo, flags);
    }

    protected RecurringSlotsViewResponse(Parcel in) {
        recurringSlotDetails = in.createTypedArray(RecurringSlotDetails.CREATOR);
        // Uses the class loader of SlotSuggestedInfo so that its class can be found when
        // unmarshalling.
        suggestedSlotInfo = in.readParcelable(SlotSuggestedInfo.class.getClassLoader());
    }

    public static abstract class Listener {
        public abstract void onRecurringSlotsReceived(@NonNull final RecurringSlotsViewResponse response);
    }

    public static class RecurringSlotDetails implements Parcelable {
        public @Nullable String id ;
        public @Nullable String date ;
        public @Nullable String day ;
        public @Nullable String time ;
        public @Nullable String frequencyInDays;
        public @Nullable String fulfillmentType ;
        public @Nullable String orderByDate ;
        public @Nullable String status ;
        public @Nullable String stopId ;
        public @Nullable String timeSlotISO ;

        public boolean isCancelled() {
            // The constant comes first, so a null status returns false. The match is
            // case-sensitive, so "cancelled" does not count.
            return "CANCELLED".equals(status);
        }

        //region Parcelable
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The ten fields are written in declaration order. The Parcel constructor must read
            // them in exactly this order, or values land in the wrong fields.
            dest.writeString(this.id);
            dest.writeString(this.date);
            dest.writeString(this.day);
            dest.writeString(this.time);
            dest.writeString(this.frequencyInDays);
            dest.writeString(this.fulfillmentType);
            dest.writeString(this.orderByDate);
            dest.writeString(this.status);
            dest.writeString(this.stopId);
            dest.writeString(this.timeSlotISO);
        }

        public RecurringSlotDetails() {
        }

        protected RecurringSlotDetails(Parcel in) {
            this.id = in.readString();
            this.date = in.readString();
            this.day = in.readString();
            this.time = in.readString();
            this.frequencyInDays = in.readString();
            this.fulfillmentType = in.readString();
            this.orderByDate = in.readString();
            this.status = in.readString();
            this.stopId = in.readString();
            this.timeSlotISO = in.readString();
        }

        /**
         * Lets createTypedArray in the outer Parcel constructor rebuild the details array.
         */
        public static final Creator<RecurringSlotDetails> CREATOR = new Creator<RecurringSlotDetails>() {
            @Override
            public RecurringSlotDetails createFromParcel(Parcel source) {
                return new RecurringSlotDetails(source);
            }

            @Override
            public RecurringSlotDetails[] newArray(int size) {
                return new RecurringSlotDetails[size];
            }
        };
        //endregion
    }
}
