/*
 * Jackson binds a customer profile into this class: scalar profile fields, addresses,
 * delivery-pass details and a recurring slot. Two custom setters accept store group ids and
 * segments either as plain strings or as a list of objects, and they flatten the object values
 * into a String array. getName picks a display name from the first non-empty of two name fields.
 */
package com.zalmelix.android.restapi.service.data;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drops the "stability" key, and any key with no matching field or setter, instead of failing the
 * parse.
 */
@JsonIgnoreProperties(value = "stability", ignoreUnknown = true)
public class UserViewResponse extends AsdaResponse {

    public String title;
    public String firstName;
    public String middleName;
    public String lastName;
    public String securityStatus;
    public String custType;
    public String bizTradingName;
    public String deliveryOption;

    public String storeId;
    public String postCode;
    public String userLoggedInStatus;
    public Address[] address;
    public Detail details;
    public String basketId;
    public String profileId;
    public String singleProfileId;
    public String email;
    /**
     * Defaults to true, so a payload without migrated_dp_user leaves the user treated as migrated.
     */
    @JsonProperty("migrated_dp_user")
    public boolean isDpUserMigrated = true;

    public boolean hasActiveRecSlot;
    public String emailFormat;
    public CustomNutritionFilterResponse.Filter[] filterList;
    public DeliveryPassInfo deliveryPass;
    public int numOfOrders;

    public String[] storeGroupIds;
    public String[] segments;

    /**
     * Jackson passes an untyped JSON array as an ArrayList whose elements are Strings or Maps, and
     * the first element alone picks the branch. Strings are copied as they are. For maps, every
     * value of every map is appended in map order, so [{"id":"A"},{"id":"B"}] becomes ["A","B"]. A
     * value that is not a list, or an empty list, leaves storeGroupIds untouched. A first element
     * of any other type yields an empty array.
     */
    @JsonProperty("storeGroupIds")
    public void setGroupIds(Object groups) {
        if (groups instanceof ArrayList<?>) {
            ArrayList<?> ids = (ArrayList<?>) groups;
            if (ids.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                if (ids.get(0) instanceof String) {
                    list.addAll((ArrayList<String>) ids);
                } else if (ids.get(0) instanceof HashMap) {
                    for (HashMap groupsMap : (ArrayList<HashMap>) ids) {
                        list.addAll(groupsMap.values());
                    }
                }
                storeGroupIds = new String[list.size()];
                storeGroupIds = list.toArray(storeGroupIds);
            }
        }
    }

    /**
     * Same conversion as setGroupIds, but the result goes into segments.
     */
    @JsonProperty("segments")
    public void setSegments(Object segments) {
        if (segments instanceof ArrayList<?>) {
            ArrayList<?> segmentList = (ArrayList<?>) segments;
            if (segmentList.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                if (segmentList.get(0) instanceof String) {
                    list.addAll((ArrayList<String>) segmentList);
                } else if (segmentList.get(0) instanceof HashMap) {
                    for (HashMap groupsMap : (ArrayList<HashMap>) segmentList) {
                        list.addAll(groupsMap.values());
                    }
                }
                this.segments = new String[list.size()];
                this.segments = list.toArray(this.segments);
            }
        }
    }

    /**
     * Returns firstName if it is non-empty, else bizTradingName if that is non-empty, else "", so
     * callers never receive null.
     */
    public String getName() {
        if (!TextUtils.isEmpty(firstName)) {
            return firstName;
        } else if (!TextUtils.isEmpty(bizTradingName)) {
            return bizTradingName;
        }
        return "";
    }

    /**
     * Bound from the "recurringSlot" key.
     */
    @JsonProperty("recurringSlot")
    public BookSlotResponse.RecurringSlotInfo recurringSlotInfo;

    public static class Detail {
        /**
         * The field is package-private, but the annotation lets Jackson fill it from
         * "Description".
         */
        @JsonProperty("Description")
        String description;
    }

    @JsonProperty("iamUserId")
    public String iAmUserId;

    public static class Address {
        public String phoneNumber;
        public String mobile;
        public String otherPhone;
    }

    public static class DeliveryPassInfo {
        public boolean isFreeTrialEligible;
        public String freeTrialSkus;
        public DeliveryPass[] activeDPPromotionsInProfile;
        public boolean isRecurringSlotAvailable;
        public PromotionalOffers[] promotionalOffers;
    }

    public static class PromotionalOffers {

        public String sku;
        public String name;
        public String originalPrice;
        public String promoPrice;
        public String promoEndDate;

    }


}
