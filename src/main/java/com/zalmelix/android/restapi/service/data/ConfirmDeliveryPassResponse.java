/*
 * Result of confirming a delivery pass, bound from JSON by Jackson and Parcelable so it can be
 * written to an Android Parcel. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. Sixteen fields travel through the parcel. threeDSTransId,
 * threedsversion, PAResStatus and every inherited field come back at their defaults after
 * unparceling.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ConfirmDeliveryPassResponse extends AsdaResponse implements Parcelable {
    public String basketId;
    public String submittedOrderId;
    public String orderId;

    // true if 3DS authentication has to be performed
    @JsonProperty("3DSAuthRequired")
    public boolean threeDSAuthRequired;

    @JsonProperty("3dsTransId")
    public String threeDSTransId;

    public String threedsversion;
    @JsonProperty("threeds_pay_handle")
    public String threedsPayHandle;
    @JsonProperty("pay_order_threeds_tx_id")
    public String payOrderThreedsTxId;

    //Cybersource specific variables
    @JsonProperty("stepupUrl")
    public String stepupUrl;
    @JsonProperty("stepupjwt")
    public String stepupjwt;
    @JsonProperty("enrolled")
    public String enrolled;

    // Access code variables
    public String acsUrl;
    public String PaReq;
    public String termUrl;
    public String PAResStatus;

    // Extra attributes
    public String promotionDisplayName;
    public String dpPrice;
    public String dpProfileEmail;
    public boolean dpAutoRenew;

    //Free trial errors
    public static final String ERROR_DP_INCOMPLETE = "ASDAGWS_DP_INCOMPDPORD";
    public static final String ERROR_FREETRIAL_NOT_ELIGIBLE = "ASDAGWS_TRIAL_NOT_ELIGIBLE";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 for true and 0 for false, to match the readByte
        // calls. A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeByte(threeDSAuthRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(dpAutoRenew ? (byte) 1 : (byte) 0);
        dest.writeString(acsUrl);
        dest.writeString(termUrl);
        dest.writeString(PaReq);
        dest.writeString(submittedOrderId);
        dest.writeString(promotionDisplayName);
        dest.writeString(dpPrice);
        dest.writeString(dpProfileEmail);
        dest.writeString(orderId);
        dest.writeString(basketId);
        dest.writeString(threedsPayHandle);
        dest.writeString(payOrderThreedsTxId);
        dest.writeString(stepupUrl);
        dest.writeString(stepupjwt);
        dest.writeString(enrolled);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor. This
     * explicit one keeps plain construction and Jackson's default instantiation working.
     */
    public ConfirmDeliveryPassResponse() {
    }

    protected ConfirmDeliveryPassResponse(Parcel in) {
        // Reads in exactly the write order, and any nonzero byte becomes true.
        this.threeDSAuthRequired = in.readByte() != 0;
        this.dpAutoRenew = in.readByte() != 0;
        this.acsUrl = in.readString();
        this.termUrl = in.readString();
        this.PaReq = in.readString();
        this.submittedOrderId = in.readString();
        this.promotionDisplayName = in.readString();
        this.dpPrice = in.readString();
        this.dpProfileEmail = in.readString();
        this.orderId = in.readString();
        this.basketId = in.readString();
        this.threedsPayHandle = in.readString();
        this.payOrderThreedsTxId = in.readString();
        this.stepupUrl = in.readString();
        this.stepupjwt = in.readString();
        this.enrolled = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<ConfirmDeliveryPassResponse> CREATOR = new Creator<ConfirmDeliveryPassResponse>() {
        @Override
        public ConfirmDeliveryPassResponse createFromParcel(Parcel source) {
            return new ConfirmDeliveryPassResponse(source);
        }

        @Override
        public ConfirmDeliveryPassResponse[] newArray(int size) {
            return new ConfirmDeliveryPassResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }
}
