/*
 * Parcelable response that carries one self-service refund record: an order id, a delivery date
 * and an array of refund items, where each item carries product fields, refund status messages and
 * two arrays of value and message options. Writing puts the superclass state first, then the
 * nested SelfService, which writes its items, and each RefundItem in turn writes its strings and
 * then its option arrays. Every Parcel constructor reads back in exactly the order its
 * writeToParcel wrote, because a Parcel is positional, so a field added to one side must be added
 * at the same position on the other.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class ViewRefundsResponse extends com.zalmelix.android.restapi.service.data.AsdaResponse implements Parcelable {

    /**
     * Android uses this creator to rebuild a response from a Parcel; it hands the Parcel to the
     * protected constructor below.
     */
    public static final Creator<ViewRefundsResponse> CREATOR = new Creator<ViewRefundsResponse>() {

        @Override

        public ViewRefundsResponse createFromParcel(Parcel in) {

            return new ViewRefundsResponse(in);

        }


        @Override

        public ViewRefundsResponse[] newArray(int size) {

            return new ViewRefundsResponse[size];

        }

    };

    /**
     * May be null; writeParcelable and readParcelable carry a null marker, so a null value comes
     * back as null.
     */
    public SelfService selfservice;


    public ViewRefundsResponse() {
    }


    /**
     * Superclass fields come first through super(in), so they must also be written first in
     * writeToParcel.
     */
    protected ViewRefundsResponse(Parcel in) {

        super(in);

        // The class loader lets the Parcel find the SelfService creator when it rebuilds the
        // nested object.
        selfservice = in.readParcelable(SelfService.class.getClassLoader());

    }


    @Override

    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        // Must stay after the superclass write so that it lines up with the read order in the
        // constructor.
        dest.writeParcelable(this.selfservice, flags);

    }


    @Override

    public int describeContents() {

        return 0;

    }


    /**
     * Order-level part of the response; the parcel order is items, deliveryDate, orderId, which
     * differs from the order the fields are declared in.
     */
    public static class SelfService implements Parcelable {

        public String orderId;

        public String deliveryDate;

        public RefundItem[] items;

        public static final Creator<SelfService> CREATOR = new Creator<SelfService>() {

            @Override

            public SelfService createFromParcel(Parcel in) {

                return new SelfService(in);

            }


            @Override

            public SelfService[] newArray(int size) {

                return new SelfService[size];

            }

        };


        public SelfService() {
        }


        /**
         * Reads items, then deliveryDate, then orderId, which mirrors writeToParcel below and not
         * the field declaration order.
         */
        protected SelfService(Parcel in) {

            // A null array written by writeTypedArray comes back as null, not as an empty array.
            items = in.createTypedArray(RefundItem.CREATOR);

            deliveryDate = in.readString();

            orderId = in.readString();

        }


        @Override

        public void writeToParcel(Parcel dest, int flags) {

            dest.writeTypedArray(items, flags);

            dest.writeString(deliveryDate);

            dest.writeString(orderId);

        }


        @Override

        public int describeContents() {

            return 0;

        }

    }


    /**
     * One refundable line; quantity, weight and the refund flag are kept as raw strings, so
     * nothing is parsed or checked here.
     */
    public static class RefundItem implements Parcelable {

        public String productCode;

        public String productName;

        public String commerceItemId;

        public String itemId;

        public String imageUrl;

        public String uom;

        public String weight;

        public String quantity;


        public String refundFlag;

        public String refundMsgProgress;

        public String refundMsgCancelled;

        public String refundMsgProcessed;

        public String qtyToRefundProcessed;


        public RefundOption[] refundMsgReasonsArray;

        public RefundOption[] qtyToRefundArray;


        public static final Creator<RefundItem> CREATOR = new Creator<RefundItem>() {

            @Override

            public RefundItem createFromParcel(Parcel in) {

                return new RefundItem(in);

            }


            @Override

            public RefundItem[] newArray(int size) {

                return new RefundItem[size];

            }

        };


        public RefundItem() {
        }


        /**
         * Reads thirteen strings and then the two option arrays, the same sequence writeToParcel
         * uses; swapping any two reads would shift every later value.
         */
        protected RefundItem(Parcel in) {

            productCode = in.readString();

            productName = in.readString();

            commerceItemId = in.readString();

            itemId = in.readString();

            imageUrl = in.readString();

            uom = in.readString();

            weight = in.readString();

            quantity = in.readString();

            refundFlag = in.readString();

            refundMsgProgress = in.readString();

            refundMsgCancelled = in.readString();

            refundMsgProcessed = in.readString();

            qtyToRefundProcessed = in.readString();

            refundMsgReasonsArray = in.createTypedArray(RefundOption.CREATOR);

            qtyToRefundArray = in.createTypedArray(RefundOption.CREATOR);

        }


        /**
         * The order here must stay in step with the Parcel constructor above.
         */
        @Override

        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(productCode);

            dest.writeString(productName);

            dest.writeString(commerceItemId);

            dest.writeString(itemId);

            dest.writeString(imageUrl);

            dest.writeString(uom);

            dest.writeString(weight);

            dest.writeString(quantity);

            dest.writeString(refundFlag);

            dest.writeString(refundMsgProgress);

            dest.writeString(refundMsgCancelled);

            dest.writeString(refundMsgProcessed);

            dest.writeString(qtyToRefundProcessed);

            dest.writeTypedArray(refundMsgReasonsArray, flags);

            dest.writeTypedArray(qtyToRefundArray, flags);

        }


        @Override

        public int describeContents() {

            return 0;

        }

    }


    /**
     * Value and message pair; RefundItem uses it both for its reason list and for its quantity
     * list.
     */
    public static class RefundOption implements Parcelable {

        public String optionValue;

        public String optionMessage;


        public static final Creator<RefundOption> CREATOR = new Creator<RefundOption>() {

            @Override

            public RefundOption createFromParcel(Parcel in) {

                return new RefundOption(in);

            }


            @Override

            public RefundOption[] newArray(int size) {

                return new RefundOption[size];

            }

        };


        /**
         * Builds an option directly, without JSON or a Parcel.
         */
        public RefundOption(String optionValue, String optionMessage) {

            this.optionValue = optionValue;

            this.optionMessage = optionMessage;

        }


        public RefundOption() {
        }


        protected RefundOption(Parcel in) {

            optionValue = in.readString();

            optionMessage = in.readString();

        }


        @Override

        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(optionValue);

            dest.writeString(optionMessage);

        }


        @Override

        public int describeContents() {

            return 0;

        }

    }

}
