/*
 * Holds a slot-grid reply for home delivery or click and collect, and accepts either a flat field
 * layout or a newer status-plus-payload layout. For the newer layout, Jackson calls setStatus and
 * setPayload. setPayload copies the days from the already built Payload, derives deliveryOption
 * and the slot type from the first day, and drops that day when all its slots are unavailable.
 * Each Slot works out its availabilityType and free flag while its own fields are read, so those
 * values are ready when setPayload inspects them. DeliveryAddress and CncStoreAddress add Parcel
 * support and, for stores, identity by store id.
 */
package com.zalmelix.android.restapi.service.data;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.restapi.app.cnc.model.data.CasprConfiguration;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.service.R;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class SlotResponse extends AsdaResponse {

    /**
     * Set to "true" by setPayload whenever a non-null payload arrives; otherwise only JSON sets
     * it.
     */
    public String cncSupported;
    public String deliveryOption;
    public DeliveryAddress deliveryAddress;
    public String actualSlotType;
    public String slotType;
    public String slotSpan;
    public SlotHeader[] slotHeader;
    public String gridSlotDateIso;
    public String gridStartDate;
    /**
     * Set to true only by setStatus, when it sees "OK" or "BAD_REQUEST".
     */
    public boolean isV2Response;
    public String availableSlotTypes;

    /**
     * Translates the newer textual status into the numeric code fields: "OK" gives "0" and 0, and
     * "BAD_REQUEST" gives "400" and 400. Any other status, null included, changes nothing and
     * leaves isV2Response as it was.
     */
    @Override
    @JsonProperty("status")
    public void setStatus(String status) {
        if ("OK".equals(status)) {
            this.statusCode = "0";
            this.statusCodeNumber = 0;
            this.isV2Response = true;
        } else if ("BAD_REQUEST".equals(status)) {
            this.statusCode = "400";
            this.statusCodeNumber = Integer.parseInt(this.statusCode);
            this.isV2Response = true;
        }
    }

    /**
     * Jackson has fully built the Payload, including every Slot's setters, before this runs. A
     * null payload is ignored and all fields stay untouched.
     */
    @JsonProperty("payload")
    public void setPayload(Payload payload) {
        if (payload != null) {
            this.slotHeader = payload.slotDays;
            this.gridStartDate = payload.startDate;
            this.cncSupported = "true";
            this.availableSlotTypes = payload.supportedSlotTypes;

            if (this.slotHeader != null){
                if (this.slotHeader.length > 0 && this.slotHeader[0] !=null) {
                    if (this.slotHeader[0].fulfillmentType != null) {
                        // Maps the first day's fulfilment type to a delivery option key. "POPUP"
                        // and "INSTORE_PICKUP" both mean collection; other values leave
                        // deliveryOption as it was.
                        switch (this.slotHeader[0].fulfillmentType) {
                            case "DELIVERY":
                                this.deliveryOption = "homedelivery";
                                break;
                            case "POPUP":
                            case "INSTORE_PICKUP":
                                this.deliveryOption = "clickandcollect";
                                break;
                            default:
                                // No action
                        }
                    } //fulfillmentType
                    if (this.slotHeader[0].slots != null) {
                        SlotHeader.Slot[] slots = this.slotHeader[0].slots;
                        // Counts only slots marked unavailable. Full or booked slots are not
                        // counted, so a day made entirely of full slots is kept.
                        int slotsEmpty = 0;
                        for (SlotHeader.Slot slot: slots) {
                            // This relies on each slot's availabilityType having been set during
                            // deserialisation. A day with no slots is never dropped, because
                            // slotsEmpty must be above 0.
                            if (slot.availabilityType == SlotHeader.Slot.AVAIL_TYPE_UNAVAILABLE)
                                slotsEmpty++;
                        }
                        // Drop the first day when none of its slots is available
                        if (slotsEmpty > 0 && slotsEmpty == this.slotHeader[0].slots.length) {
                            // The removed day's ISO date is saved in gridSlotDateIso before the
                            // drop. For example, a grid of 7 days whose first day has 3 slots, all
                            // unavailable, becomes 6 days starting at the old second day. A
                            // one-day grid becomes an empty array, which the next check allows
                            // for.
                            this.gridSlotDateIso = this.slotHeader[0].slotDateISO;
                            SlotHeader[] slotDaysTmp = new SlotHeader[this.slotHeader.length - 1];
                            System.arraycopy(this.slotHeader, 1, slotDaysTmp, 0, this.slotHeader.length - 1);
                            this.slotHeader = slotDaysTmp;
                        }

                        // The slot type comes from the first slot of whichever day is now first,
                        // so after a drop it reflects the second day of the original grid. Any
                        // null or empty link in this chain leaves both type fields unset.
                        if (this.slotHeader.length > 0 && this.slotHeader[0] != null && this.slotHeader[0].slots != null && this.slotHeader[0].slots.length > 0 && this.slotHeader[0].slots[0] != null && !TextUtils.isEmpty(this.slotHeader[0].slots[0].type)) {
                            this.actualSlotType = this.slotHeader[0].slots[0].type;
                            this.slotType = this.slotHeader[0].slots[0].type;
                        }
                    }
                } // slotHeader array size > 0
            } // slotHeader != null
            // When the server lists supported slot types but no slot supplied a type, both type
            // fields become empty strings rather than staying null.
            if (!TextUtils.isEmpty(this.availableSlotTypes) && TextUtils.isEmpty(this.actualSlotType)) {
                this.actualSlotType = "";
                this.slotType = "";
            }
        }
    }
    /**
     * dayString must not be used as day name, since it may be "Tomorrow" or "Today"
     */
    public static class SlotHeader {

        public String slotDate;
        public String dayString;
        public Slot[] slots;
        public String fulfillStoreId;
        public String accessPointId;
        public String slotDateISO;
        public String dispenseStoreId;
        public String fulfillmentType;

        /**
         * Keeps the raw date and builds dayString from it. A string containing "-" is treated as
         * yyyy-MM-dd and is also copied to slotDateISO; anything else is parsed as dd/MM/yyyy, and
         * slotDateISO is left as it was. Parsing and output both use the UK time zone and locale.
         */
        public void setSlotDate(String slotDate) {
            this.slotDate = slotDate;
            dayString = slotDate;
            SimpleDateFormat inputFormat;
            if (!TextUtils.isEmpty(slotDate) && slotDate.contains("-")){
                // ISO format, yyyy-MM-dd
                slotDateISO = slotDate;
                inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
            } else {
                // format is dd/MM/yyyy
                inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
            }
            inputFormat.setTimeZone(RestUtils.UK.TIME_ZONE);
            SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, d MMM", Locale.UK);
            outputFormat.setTimeZone(RestUtils.UK.TIME_ZONE);

            try {
                Date date = inputFormat.parse(slotDate);
                dayString = outputFormat.format(date);
                long msec = System.currentTimeMillis();
                // Only dates less than three days ahead of now are checked for Today or Tomorrow.
                // The check formats the current time, and the time one day later, with the same
                // input pattern and compares the text, so a slotDate written with missing leading
                // zeros never matches.
                if (date.getTime() < msec + 3 * AlarmManager.INTERVAL_DAY  ) {
                    if (inputFormat.format(msec).equals(slotDate))
                        dayString = TODAY;
                    else if (inputFormat.format(msec + AlarmManager.INTERVAL_DAY).equals(slotDate))
                        dayString = TOMORROW;
                }
            } catch (ParseException e) {
                // On a parse failure, dayString keeps the raw slotDate.
                Log.w("SlotResponse", e);
            }
        }

        private static final String TODAY = "Today";
        private static final String TOMORROW = "Tomorrow";

        /**
         * One bookable time slot. Two setters feed availabilityType: the older lower-case
         * availability strings go straight to setAvailability, while the newer upper-case status
         * goes through setStatus, which first translates it to an older string.
         */
        public static class Slot {

            /**
             * Older availability strings; "XXX" is the one that maps to AVAIL_TYPE_UNAVAILABLE.
             */
            static final String XXX = "XXX";
            static final String BOOKED = "booked";
            static final String AVAILABLE = "available";
            static final String FREE = "free";
            static final String FULL = "full";

            /**
             * Newer status values. The three V2_FREE_VALUE strings are the zero-price forms "£0",
             * "£0.0" and "£0.00", which make an available slot free.
             */
            static final String V2_AVAILABLE = "AVAILABLE";
            static final String V2_FULL = "FULL";
            static final String V2_BOOKED = "BOOKED";
            static final String V2_UNAVAILABLE = "UNAVAILABLE";
            static final String V2_FREE_VALUE1 = "\u00a30";
            static final String V2_FREE_VALUE2 = "\u00a30.0";
            static final String V2_FREE_VALUE3 = "\u00a30.00";

            /**
             * UNKNOWN is 0, the int default, so a slot whose availability was never set reads as
             * unknown.
             */
            public static final int AVAIL_TYPE_UNKNOWN = 0;
            public static final int AVAIL_TYPE_AVAILABLE = 1;
            public static final int AVAIL_TYPE_UNAVAILABLE = 2;
            public static final int AVAIL_TYPE_FULL = 3;
            public static final int AVAIL_TYPE_BOOKED = 4;

            public String availability;
            /**
             * Derived in setAvailability; setPayload counts AVAIL_TYPE_UNAVAILABLE entries to
             * decide whether to drop a day.
             */
            public int availabilityType;

            public String slotId;

            public String stopId;

            public String shiftId;

            public String priority;

            /**
             * Slot price with '£' symbol, for display to user.
             */
            public String cost;

            public String time;

            /**
             * Slot price without '£' symbol
             */
            public String rawSlotPrice;

            /**
             * setAvailability sets this to true for the "free" string; nothing in this class sets
             * it back to false.
             */
            public boolean free;

            /**
             * SLA in minutes
             */
            @JsonProperty("slaInMins")
            public int sla;

            /**
             * Pick completion SLA
             */
            @JsonProperty("pickCompleteSla")
            public int pickSla;

            public String startDateTime;

            public String endDateTime;

            public boolean slotDiscountedByDP;

            public String type;

            /**
             * Stores the raw string and derives availabilityType from it. "free" also counts as
             * available and sets free. A non-null string that matches no case leaves
             * availabilityType at its previous value.
             */
            public void setAvailability(String availability) {
                this.availability = availability;
                if (availability == null) {
                    availabilityType = AVAIL_TYPE_UNKNOWN;
                } else {
                    switch (availability) {
                        case BOOKED:
                            availabilityType = AVAIL_TYPE_BOOKED;
                            break;
                        case FULL:
                            availabilityType = AVAIL_TYPE_FULL;
                            break;
                        case AVAILABLE:
                            availabilityType = AVAIL_TYPE_AVAILABLE;
                            break;
                        case FREE:
                            availabilityType = AVAIL_TYPE_AVAILABLE;
                            free = true;
                            break;
                        case XXX:
                            availabilityType = AVAIL_TYPE_UNAVAILABLE;
                            break;
                    }
                }
            }

            /**
             * Translates a newer status into an older string and passes it to setAvailability.
             * Unknown statuses become null, and so AVAIL_TYPE_UNKNOWN.
             */
            public void setStatus(String status) {
                if (status == null) {
                    setAvailability(null);
                } else {
                    switch (status) {
                        case V2_AVAILABLE:
                            // Relies on cost having been set before the status, through
                            // setSlotPrice or the cost field. Otherwise cost is null here, and a
                            // zero-price slot is recorded as available but not free.
                            if (V2_FREE_VALUE1.equalsIgnoreCase(cost) || V2_FREE_VALUE2.equalsIgnoreCase(cost) || V2_FREE_VALUE3.equalsIgnoreCase(cost)) {
                                setAvailability(FREE);
                            } else {
                                setAvailability(AVAILABLE);
                            }
                            break;
                        case V2_FULL:
                            setAvailability(FULL);
                            break;
                        case V2_UNAVAILABLE:
                            setAvailability(XXX);
                            break;
                        case V2_BOOKED:
                            setAvailability(BOOKED);
                            break;
                        default:
                            setAvailability(null);
                            break;
                    }
                }
            }

            /**
             * cost gains the pound sign through RestUtils.addPoundIfNecessary, while rawSlotPrice
             * loses it. For example, "£1.50" gives a rawSlotPrice of "1.50", and null gives null.
             */
            public void setSlotPrice(String slotPrice) {
                cost = RestUtils.addPoundIfNecessary(slotPrice);
                rawSlotPrice = slotPrice != null ? slotPrice.replace("\u00a3", "") : null;
            }

            /**
             * A free slot shows the localised free string from resources whatever its cost;
             * otherwise this returns cost, or an empty string when no cost is set.
             */
            public String getCostStr(Context context) {
                String costStr;
                if (free) {
                    costStr = context.getString(R.string.free_first_upper);
                } else {
                    costStr = cost != null ? cost : "";
                }
                return costStr;
            }

            /**
             * The start and end setters together build "start - end" in either call order. For
             * example, setEndTime("10:00") then setStartTime("09:00") gives "09:00 - 10:00";
             * calling only one of them leaves just that time.
             */
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(this.time)) {
                    this.time = startTime;
                } else {
                    this.time = startTime + " - " + this.time;
                }
            }

            /**
             * Appends after any time already set, mirroring setStartTime.
             */
            public void setEndTime(String endTime) {
                if (TextUtils.isEmpty(this.time)) {
                    this.time = endTime;
                } else {
                    this.time = this.time + " - " + endTime;
                }
            }
        }
    }

    /**
     * Body of the newer layout; setPayload reads its fields directly.
     */
    public static class Payload {

        public SlotHeader[] slotDays;
        public String startDate;
        public String endDate;
        public String supportedSlotTypes;

        /**
         * Accepts the slot types as a JSON array or as a single string. For an array, only a
         * string first element is kept, so ["X","Y"] gives "X". An empty array, a non-string first
         * element or any other type leaves the field unchanged.
         */
        @JsonProperty("supportedSlotTypes")
        public void setSupportedSlotTypes(Object supportedSlotTypes) {
            if (supportedSlotTypes instanceof ArrayList &&
                    ((ArrayList<?>) supportedSlotTypes).size() > 0 &&
                    ((ArrayList<?>) supportedSlotTypes).get(0) instanceof String) {
                this.supportedSlotTypes = (String) ((ArrayList<?>) supportedSlotTypes).get(0);
            } else if (supportedSlotTypes instanceof String) {
                this.supportedSlotTypes = (String) supportedSlotTypes;
            }
        }
    }

    /**
     * Delivery address that implements Android's Parcelable so it can be passed through a Parcel.
     */
    public static class DeliveryAddress implements Parcelable {

        public String address;
        public String address2;
        public String mobilePhoneNumber;
        public String otherPhoneNumber;
        public String phoneNumber;
        public String faxNumber;
        public String postalCode;
        public String city;
        public String county;
        public String state;
        public String country;
        public String latitude;
        public String longitude;
        public String firstName;
        public String middleName;
        public String lastName;
        public String cncSupported;

        /**
         * Lower-case JSON keys map to the camel-case fields here and on storeId.
         */
        @JsonProperty("casprconfig")
        public CasprConfiguration casprConfiguration;
        @JsonProperty("storeid")
        public String storeId;
        /**
         * Either JSON key fills nickName.
         */
        @JsonAlias({"nickName", "addressNickName"})
        public String nickName;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes seventeen strings in a fixed order; casprConfiguration, storeId and cncSupported
         * are not written. The Parcel constructor must read them in the same order, so any new
         * field has to be added to both at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.address);
            dest.writeString(this.address2);
            dest.writeString(this.mobilePhoneNumber);
            dest.writeString(this.otherPhoneNumber);
            dest.writeString(this.phoneNumber);
            dest.writeString(this.faxNumber);
            dest.writeString(this.postalCode);
            dest.writeString(this.city);
            dest.writeString(this.county);
            dest.writeString(this.state);
            dest.writeString(this.country);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.firstName);
            dest.writeString(this.middleName);
            dest.writeString(this.lastName);
            dest.writeString(this.nickName);
        }

        public DeliveryAddress() {
        }

        /**
         * Reads back in writeToParcel's order; a mismatch would shift every later field.
         */
        protected DeliveryAddress(Parcel in) {
            this.address = in.readString();
            this.address2 = in.readString();
            this.mobilePhoneNumber = in.readString();
            this.otherPhoneNumber = in.readString();
            this.phoneNumber = in.readString();
            this.faxNumber = in.readString();
            this.postalCode = in.readString();
            this.city = in.readString();
            this.county = in.readString();
            this.state = in.readString();
            this.country = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.firstName = in.readString();
            this.middleName = in.readString();
            this.lastName = in.readString();
            this.nickName = in.readString();
        }

        /**
         * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
         */
        public static final Creator<DeliveryAddress> CREATOR = new Creator<DeliveryAddress>() {
            @Override
            public DeliveryAddress createFromParcel(Parcel source) {
                return new DeliveryAddress(source);
            }

            @Override
            public DeliveryAddress[] newArray(int size) {
                return new DeliveryAddress[size];
            }
        };
    }

    /**
     * Click and collect store address, identified by its store id.
     */
    public static class CncStoreAddress implements Parcelable {

        public String storename;
        public String storeid;
        public String postalCode;
        public String city;
        public String addressLine1;
        public String addressLine2;
        public String phoneNumber;
        public String directions;
        public String longitude;
        public String latitude;
        public String country;
        @JsonProperty("casprconfig")
        public CasprConfiguration casprConfiguration;
        public String fulfillmentType;

        public CncStoreAddress() {
        }

        /**
         * A null or empty fulfillmentType is replaced by one derived from the configuration
         * through SlotRequestKt.getFulfillmentTypeFromConfig.
         */
        public CncStoreAddress(String storename, String storeid, String postalCode, String city, String addressLine1,
                               String addressLine2, String phoneNumber, CasprConfiguration casprConfig, String fulfillmentType) {
            this.storename = storename;
            this.storeid = storeid;
            this.postalCode = postalCode;
            this.city = city;
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;
            this.phoneNumber = phoneNumber;
            this.casprConfiguration = casprConfig;
            this.fulfillmentType = TextUtils.isEmpty(fulfillmentType) ? SlotRequestKt.getFulfillmentTypeFromConfig(casprConfig) : fulfillmentType;
        }

        /**
         * Equal when the store ids match, two null ids included. The getClass comparison means an
         * instance of a subclass never equals a plain CncStoreAddress.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CncStoreAddress other = (CncStoreAddress) obj;
            return this.storeid == null ? other.storeid == null : this.storeid.equals(other.storeid);
        }

        /**
         * Returns 469 plus the id's hash, so a null id hashes to 469, consistent with equals.
         */
        @Override
        public int hashCode() {
            return 469 + (this.storeid != null ? this.storeid.hashCode() : 0);
        }

        /**
         * Returns an empty string when storeid is empty, whatever else is set. Otherwise it joins
         * the non-empty name, address lines, city and postcode with ", ".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(this.storeid)) {
                if (!TextUtils.isEmpty(this.storename)) {
                    sb.append(this.storename);
                }

                if (!TextUtils.isEmpty(this.addressLine1)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }

                    sb.append(this.addressLine1);
                }

                if (!TextUtils.isEmpty(this.addressLine2)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }

                    sb.append(this.addressLine2);
                }

                if (!TextUtils.isEmpty(this.city)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }

                    sb.append(this.city);
                }

                // The postcode is skipped when the text built so far already contains it, for
                // example when addressLine2 already ends with it.
                if (!TextUtils.isEmpty(this.postalCode)) {
                    if (!sb.toString().contains(this.postalCode)) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }

                        sb.append(this.postalCode);
                    }
                }
            }

            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eight strings. Coordinates, country, configuration and fulfilment type are not
         * carried through a Parcel, and the constructor's read order must stay in step with this
         * write order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.storename);
            dest.writeString(this.storeid);
            dest.writeString(this.postalCode);
            dest.writeString(this.city);
            dest.writeString(this.addressLine1);
            dest.writeString(this.addressLine2);
            dest.writeString(this.phoneNumber);
            dest.writeString(this.directions);
        }

        /**
         * Reads the eight strings in writeToParcel's order; every other field stays null.
         */
        protected CncStoreAddress(Parcel in) {
            this.storename = in.readString();
            this.storeid = in.readString();
            this.postalCode = in.readString();
            this.city = in.readString();
            this.addressLine1 = in.readString();
            this.addressLine2 = in.readString();
            this.phoneNumber = in.readString();
            this.directions = in.readString();
        }

        public static final Parcelable.Creator<CncStoreAddress> CREATOR = new Parcelable.Creator<CncStoreAddress>() {
            @Override
            public CncStoreAddress createFromParcel(Parcel source) {
                return new CncStoreAddress(source);
            }

            @Override
            public CncStoreAddress[] newArray(int size) {
                return new CncStoreAddress[size];
            }
        };
    }
}
