/*
 * Carries a shopping list's display data between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must keep the same field order: five strings, the item count, then
 * newName. newName is the only field that can change after construction, and it is written with
 * writeValue so that a null survives the round trip.
 */
package com.zalmelix.android.restapi.shoppinglists.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListUIInfo implements Parcelable {

    public final String id;
    public final String name;

    /**
     * Not a constructor argument; createFromParcel fills it after construction.
     */
    public String newName;

    public final String offerCount;
    public final String price;
    public final String productUrl;

    public final int itemsCount;

    public ListUIInfo(final String id, final String name, final String offerCount, final String price, final String productUrl, final int itemsCount) {
        this.id = id;
        this.name = name;
        this.offerCount = offerCount;
        this.price = price;
        this.productUrl = productUrl;
        this.itemsCount = itemsCount;
    }

    public static final Creator<ListUIInfo> CREATOR = new Creator<ListUIInfo>() {
        @Override
        public ListUIInfo createFromParcel(final Parcel source) {
            final ListUIInfo result = new ListUIInfo(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt());

            // Read last because writeToParcel writes it last; readValue gives back null when null
            // was written.
            result.newName = (String)source.readValue(String.class.getClassLoader());
            return result;
        }

        @Override
        public ListUIInfo[] newArray(final int size) {
            return new ListUIInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(offerCount);
        dest.writeString(price);
        dest.writeString(productUrl);
        dest.writeInt(itemsCount);
        dest.writeValue(newName);
    }

    @Override
    public String toString() {
        // newName is left out of this text.
        return "ListUIInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", offerCount='" + offerCount + '\'' +
                ", productUrl='" + productUrl + '\'' +
                ", itemsCount=" + itemsCount +
                '}';
    }
}
