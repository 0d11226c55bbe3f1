/*
 * Jackson serializes this class through its getters, and each @JsonProperty gives the snake_case
 * key. NON_EMPTY drops null values and empty strings from the body, and ignoreUnknown lets a read
 * skip extra keys. The class is also Parcelable: writeToParcel and the Parcel constructor move the
 * five fields in one fixed order, which CREATOR relies on to rebuild an instance.
 */
package com.zalmelix.android.slots.subscription.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "data" of a purchase (or card check) pre-processing call: the plan, the user, the card and the CSRF token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PurchasePreProcessingRequestData implements Parcelable {
    private String token;
    private String planId;
    private String userId;
    /**
     * Boxed so that "unknown" can be null, and NON_EMPTY then omits the key instead of sending
     * false.
     */
    private Boolean freeTrialEligible;
    private String cardId;

    public PurchasePreProcessingRequestData() {
    }

    /**
     * Reads in the same order that writeToParcel writes: token, planId, userId, freeTrialEligible,
     * cardId. Changing one order without the other shifts every later value into the wrong field.
     */
    protected PurchasePreProcessingRequestData(Parcel in) {
        token = in.readString();
        planId = in.readString();
        userId = in.readString();
        // readValue restores a null Boolean as null. A primitive boolean read could not carry that
        // case.
        freeTrialEligible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cardId = in.readString();
    }

    @JsonProperty("token")
    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    /**
     * For example, planId is sent as "plan_id". The setters carry no annotation and share the
     * property through the getter's name.
     */
    @JsonProperty("plan_id")
    public String getPlanId() { return planId; }

    public void setPlanId(String planId) { this.planId = planId; }

    @JsonProperty("user_id")
    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    @JsonProperty("free_trial_eligible")
    public Boolean getFreeTrialEligible() { return freeTrialEligible; }

    public void setFreeTrialEligible(Boolean freeTrialEligible) { this.freeTrialEligible = freeTrialEligible; }

    @JsonProperty("card_id")
    public String getCardId() { return cardId; }

    public void setCardId(String cardId) { this.cardId = cardId; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(planId);
        dest.writeString(userId);
        // writeValue tags the value's type, so null and both Boolean states survive the round
        // trip.
        dest.writeValue(freeTrialEligible);
        dest.writeString(cardId);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The Parcelable machinery looks up this static field to rebuild instances from a Parcel.
     */
    public static final Creator<PurchasePreProcessingRequestData> CREATOR = new Creator<PurchasePreProcessingRequestData>() {
        @Override
        public PurchasePreProcessingRequestData createFromParcel(Parcel in) { return new PurchasePreProcessingRequestData(in); }

        @Override
        public PurchasePreProcessingRequestData[] newArray(int size) { return new PurchasePreProcessingRequestData[size]; }
    };
}
