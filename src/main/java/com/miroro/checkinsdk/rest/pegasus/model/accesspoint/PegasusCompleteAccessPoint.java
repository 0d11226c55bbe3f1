/*
 * Extends the basic access point with store settings, fees, limits, flags, dates and work hours,
 * and parcels them after the base fields. The Parcel constructor calls the base constructor first
 * and writeToParcel calls the base writer first, so the base block always comes before this
 * class's block. Each side then reads or writes the same 33 values in the same order. Booleans
 * travel as single bytes and Dates as longs converted through DateUtils, so every read has one
 * matching write of the same type.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

import com.miroro.checkinsdk.commom.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Gets Parcelable from PegasusAccessPoint as well; its own CREATOR below is what rebuilds this
 * subclass, with its fields, from a Parcel.
 */
public class PegasusCompleteAccessPoint extends PegasusAccessPoint implements Parcelable {

    private String accessPointName;
    private String supportedTimezone;
    private String minimumPurchase;
    private String bagFeeType;
    /**
     * Primitive fields like this one hold 0, 0.0 or false until set, and a Parcel always carries a
     * value for them; only the reference fields can be null.
     */
    private double bagFeeValue;
    private String fulfillmentStoreId;
    /**
     * geoCode and defaultWeight are ints and defaultVolume and bagFeeValue are doubles; each one
     * is parceled with the matching readInt/writeInt or readDouble/writeDouble pair.
     */
    private int geoCode;
    private boolean isPilotTraining;
    private double defaultVolume;
    private int defaultWeight;
    private boolean active;
    /**
     * Date fields cross a Parcel as a long built by DateUtils.getMilis and are rebuilt by
     * DateUtils.getDate, so a change to how one side converts must be mirrored in the other.
     */
    private Date startDate;
    private Date endDate;
    private boolean cpEnabledFlag;
    private boolean isTest;
    private Date cpManagedStartDate;
    private String cpManaged;
    private String pickupPointId;
    /**
     * Fields ending in YN are kept as Strings, unlike the boolean flags, and are parceled with
     * writeString, so they can be null.
     */
    private String omsActiveYN;
    private Date omsStartDate;
    private String gopActiveYN;
    private Date gopStartDate;
    private boolean isV2API;
    private boolean isDriveThrough;
    private String accessType;
    /**
     * Explicitly null until set; createStringArrayList and writeStringList carry a null list
     * through a Parcel as null and an empty list as empty.
     */
    private List<String> supportedSlotTypes = null;
    private String acceptsEbtYN;
    private String ebtPayInPerson;
    private String locationMap;
    private boolean allowAgeRestricted;
    private boolean allowAlcohol;
    private boolean allowBagFee;

    /**
     * Nested Parcelable written with writeParcelable as the last value of the block, so it is read
     * last too.
     */
    private WorkHours workHours;

    public PegasusCompleteAccessPoint() {
    }

    protected PegasusCompleteAccessPoint(Parcel in) {
        // Consumes the base fields first; reading this class's fields before this call would pick
        // up the base class's values instead.
        super(in);
        accessPointName = in.readString();
        supportedTimezone = in.readString();
        minimumPurchase = in.readString();
        bagFeeType = in.readString();
        // Each read must use the same primitive type as its write: readDouble here pairs with
        // writeDouble, and swapping to readInt would shift every later value.
        bagFeeValue = in.readDouble();
        fulfillmentStoreId = in.readString();
        geoCode = in.readInt();
        // A boolean comes back as true for any non-zero byte, matching the writeByte of 1 or 0
        // below.
        isPilotTraining = in.readByte() != 0;
        defaultVolume = in.readDouble();
        defaultWeight = in.readInt();
        active = in.readByte() != 0;
        // getDate receives the long that getMilis wrote for the same field, so the start and end
        // dates must keep this position in both methods.
        startDate = DateUtils.getDate(in.readLong());
        endDate = DateUtils.getDate(in.readLong());
        cpEnabledFlag = in.readByte() != 0;
        isTest = in.readByte() != 0;
        cpManagedStartDate = DateUtils.getDate(in.readLong());
        cpManaged = in.readString();
        pickupPointId = in.readString();
        omsActiveYN = in.readString();
        omsStartDate = DateUtils.getDate(in.readLong());
        gopActiveYN = in.readString();
        gopStartDate = DateUtils.getDate(in.readLong());
        // isV2API and isDriveThrough are read as two bytes back to back, mirroring the two
        // writeByte calls after gopStartDate.
        isV2API = in.readByte() != 0;
        isDriveThrough = in.readByte() != 0;
        accessType = in.readString();
        supportedSlotTypes = in.createStringArrayList();
        acceptsEbtYN = in.readString();
        ebtPayInPerson = in.readString();
        locationMap = in.readString();
        allowAgeRestricted = in.readByte() != 0;
        allowAlcohol = in.readByte() != 0;
        allowBagFee = in.readByte() != 0;
        // Read last to match the write order; passing the WorkHours class loader lets the class
        // named in the Parcel be loaded.
        workHours = in.readParcelable(WorkHours.class.getClassLoader());
    }

    public String getAccessPointName() {
        return accessPointName;
    }

    public void setAccessPointName(String accessPointName) {
        this.accessPointName = accessPointName;
    }

    public String getSupportedTimezone() {
        return supportedTimezone;
    }

    public void setSupportedTimezone(String supportedTimezone) {
        this.supportedTimezone = supportedTimezone;
    }

    public String getMinimumPurchase() {
        return minimumPurchase;
    }

    public void setMinimumPurchase(String minimumPurchase) {
        this.minimumPurchase = minimumPurchase;
    }

    public String getBagFeeType() {
        return bagFeeType;
    }

    public void setBagFeeType(String bagFeeType) {
        this.bagFeeType = bagFeeType;
    }

    public double getBagFeeValue() {
        return bagFeeValue;
    }

    public void setBagFeeValue(double bagFeeValue) {
        this.bagFeeValue = bagFeeValue;
    }

    public String getFulfillmentStoreId() {
        return fulfillmentStoreId;
    }

    public void setFulfillmentStoreId(String fulfillmentStoreId) {
        this.fulfillmentStoreId = fulfillmentStoreId;
    }

    public int getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(int geoCode) {
        this.geoCode = geoCode;
    }

    public boolean isPilotTraining() {
        return isPilotTraining;
    }

    public void setPilotTraining(boolean pilotTraining) {
        isPilotTraining = pilotTraining;
    }

    public double getDefaultVolume() {
        return defaultVolume;
    }

    public void setDefaultVolume(double defaultVolume) {
        this.defaultVolume = defaultVolume;
    }

    public int getDefaultWeight() {
        return defaultWeight;
    }

    public void setDefaultWeight(int defaultWeight) {
        this.defaultWeight = defaultWeight;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isCpEnabledFlag() {
        return cpEnabledFlag;
    }

    public void setCpEnabledFlag(boolean cpEnabledFlag) {
        this.cpEnabledFlag = cpEnabledFlag;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public Date getCpManagedStartDate() {
        return cpManagedStartDate;
    }

    public void setCpManagedStartDate(Date cpManagedStartDate) {
        this.cpManagedStartDate = cpManagedStartDate;
    }

    public String getCpManaged() {
        return cpManaged;
    }

    public void setCpManaged(String cpManaged) {
        this.cpManaged = cpManaged;
    }

    public String getPickupPointId() {
        return pickupPointId;
    }

    public void setPickupPointId(String pickupPointId) {
        this.pickupPointId = pickupPointId;
    }

    public String getOmsActiveYN() {
        return omsActiveYN;
    }

    public void setOmsActiveYN(String omsActiveYN) {
        this.omsActiveYN = omsActiveYN;
    }

    public Date getOmsStartDate() {
        return omsStartDate;
    }

    public void setOmsStartDate(Date omsStartDate) {
        this.omsStartDate = omsStartDate;
    }

    public String getGopActiveYN() {
        return gopActiveYN;
    }

    public void setGopActiveYN(String gopActiveYN) {
        this.gopActiveYN = gopActiveYN;
    }

    public Date getGopStartDate() {
        return gopStartDate;
    }

    public void setGopStartDate(Date gopStartDate) {
        this.gopStartDate = gopStartDate;
    }

    public boolean isV2API() {
        return isV2API;
    }

    public void setV2API(boolean v2API) {
        isV2API = v2API;
    }

    public boolean isDriveThrough() {
        return isDriveThrough;
    }

    public void setDriveThrough(boolean driveThrough) {
        isDriveThrough = driveThrough;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public List<String> getSupportedSlotTypes() {
        return supportedSlotTypes;
    }

    public void setSupportedSlotTypes(List<String> supportedSlotTypes) {
        this.supportedSlotTypes = supportedSlotTypes;
    }

    public String getAcceptsEbtYN() {
        return acceptsEbtYN;
    }

    public void setAcceptsEbtYN(String acceptsEbtYN) {
        this.acceptsEbtYN = acceptsEbtYN;
    }

    public String getEbtPayInPerson() {
        return ebtPayInPerson;
    }

    public void setEbtPayInPerson(String ebtPayInPerson) {
        this.ebtPayInPerson = ebtPayInPerson;
    }

    public String getLocationMap() {
        return locationMap;
    }

    public void setLocationMap(String locationMap) {
        this.locationMap = locationMap;
    }

    public boolean isAllowAgeRestricted() {
        return allowAgeRestricted;
    }

    public void setAllowAgeRestricted(boolean allowAgeRestricted) {
        this.allowAgeRestricted = allowAgeRestricted;
    }

    public boolean isAllowAlcohol() {
        return allowAlcohol;
    }

    public void setAllowAlcohol(boolean allowAlcohol) {
        this.allowAlcohol = allowAlcohol;
    }

    public boolean isAllowBagFee() {
        return allowBagFee;
    }

    public void setAllowBagFee(boolean allowBagFee) {
        this.allowBagFee = allowBagFee;
    }

    public WorkHours getWorkHours() {
        return workHours;
    }

    public void setWorkHours(WorkHours workHours) {
        this.workHours = workHours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first so the Parcel constructor, which calls super(in) first,
        // reads them back in place.
        super.writeToParcel(dest, flags);
        dest.writeString(accessPointName);
        dest.writeString(supportedTimezone);
        dest.writeString(minimumPurchase);
        dest.writeString(bagFeeType);
        dest.writeDouble(bagFeeValue);
        dest.writeString(fulfillmentStoreId);
        dest.writeInt(geoCode);
        // true is stored as byte 1 and false as byte 0.
        dest.writeByte((byte) (isPilotTraining ? 1 : 0));
        dest.writeDouble(defaultVolume);
        dest.writeInt(defaultWeight);
        dest.writeByte((byte) (active ? 1 : 0));
        // getMilis turns each Date into the long that the constructor hands to getDate; both dates
        // are written in this order.
        dest.writeLong(DateUtils.getMilis(startDate));
        dest.writeLong(DateUtils.getMilis(endDate));
        dest.writeByte((byte) (cpEnabledFlag ? 1 : 0));
        dest.writeByte((byte) (isTest ? 1 : 0));
        dest.writeLong(DateUtils.getMilis(cpManagedStartDate));
        dest.writeString(cpManaged);
        dest.writeString(pickupPointId);
        dest.writeString(omsActiveYN);
        dest.writeLong(DateUtils.getMilis(omsStartDate));
        dest.writeString(gopActiveYN);
        dest.writeLong(DateUtils.getMilis(gopStartDate));
        dest.writeByte((byte) (isV2API ? 1 : 0));
        dest.writeByte((byte) (isDriveThrough ? 1 : 0));
        dest.writeString(accessType);
        // Written after accessType and before acceptsEbtYN, matching the createStringArrayList
        // call between the same two reads in the constructor.
        dest.writeStringList(supportedSlotTypes);
        dest.writeString(acceptsEbtYN);
        dest.writeString(ebtPayInPerson);
        dest.writeString(locationMap);
        dest.writeByte((byte) (allowAgeRestricted ? 1 : 0));
        dest.writeByte((byte) (allowAlcohol ? 1 : 0));
        dest.writeByte((byte) (allowBagFee ? 1 : 0));
        // Last write of the block; any field added to this class must be appended at the same spot
        // here and in the constructor.
        dest.writeParcelable(workHours, flags);
    }

    /**
     * Rebuilds the subclass with both field blocks, whereas PegasusAccessPoint.CREATOR rebuilds
     * only the base block.
     */
    public static final Creator<PegasusCompleteAccessPoint> CREATOR = new Creator<PegasusCompleteAccessPoint>() {
        @Override
        public PegasusCompleteAccessPoint createFromParcel(Parcel source) {
            return new PegasusCompleteAccessPoint(source);
        }

        @Override
        public PegasusCompleteAccessPoint[] newArray(int size) {
            return new PegasusCompleteAccessPoint[size];
        }
    };
}
