/*
 * Holds one refinement read from JSON and turns it into a Merchandising.Banner. content() builds
 * the banner's link from contentPath and, when dimensionId is non-empty, adds a taxonomy id and an
 * N= query string. mapTargetUrlToBannerAction then picks the banner type from the link path. The
 * class is Parcelable, so writeToParcel and the Parcel constructor must handle the same seven
 * fields in the same order.
 */
package com.zalmelix.android.restapi.service.data.cms;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmelix.android.restapi.service.data.Merchandising;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Refinement implements Parcelable {

    @JsonProperty("contentPath")
    public String contentPath;

    /**
     * Bound from the JSON key navigationState, not from a key named after the field.
     */
    @JsonProperty("navigationState")
    public String dimensionId;

    @JsonProperty("label")
    public CharSequence label;

    public int count;

    @JsonProperty("selected")
    public boolean selected;

    @JsonProperty("properties")
    public Properties properties;

    public String category;

    public static final String LINK_TYPE_TOP_OFFERS = "Top Offers";

    public static final String TYPE_TOP_OFFERS = "top_offers";
    public static final String TYPE_SPECIAL_OFFERS = "special_offers";
    public static final String TYPE_AISLE = "aisle";
    public static final String TYPE_SHELF = "shelf";
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_CAT = "cat";

    @Override
    public String toString() {
        return "Refinement{" +
                "contentPath='" + contentPath + '\'' +
                ", dimensionId='" + dimensionId + '\'' +
                ", label=" + label +
                ", properties=" + properties +
                ", count=" + count +
                '}';
    }


    /**
     * Always returns a new Banner with a non-null link. A null contentPath gives a null link path,
     * and then no type is set. Example: dimensionId 42 yields taxonomyId 42 and queryString N=42,
     * while an empty or null dimensionId leaves both unset.
     */
    public Merchandising.Banner content() {

        Merchandising.Banner item = new Merchandising.Banner();
        item.link = new Link();
        item.link.path = contentPath;

        if (!TextUtils.isEmpty(dimensionId)) {
            item.taxonomyId = dimensionId;
            item.link.queryString = "N=" + dimensionId;
        }
        // A null label leaves displayname at the Banner's default; toString drops any spans a
        // styled label carries.
        if (label != null) {
            item.displayname = label.toString();
        }

        mapTargetUrlToBannerAction(item);

        return item;
    }

    // Derives the banner type from the last path segment of the link.
    private void mapTargetUrlToBannerAction(final Merchandising.Banner item) {
        // content() always sets item.link, so from there only a null path skips the mapping and
        // leaves type untouched.
        if ((item.link != null) && (item.link.path != null)) {
            final Uri parse = Uri.parse(item.link.path);
            List<String> parts = parse.getPathSegments();
            // Uri path segments exclude the query and fragment, and a path such as / has none, so
            // type is left unset.
            if (parts.size() > 0) {
                // Example: /shop/groceries/aisle ends in aisle and gives taxonomy-aisle; any last
                // segment not listed here falls through to mobile-event.
                switch (parts.get(parts.size() - 1)) {
                    case "dept":
                        item.type = "taxonomy-department";
                        break;
                    case "cat":
                        item.type = "taxonomy-category";
                        break;
                    case "aisle":
                        item.type = "taxonomy-aisle";
                        break;
                    case "shelf":
                        item.type = "taxonomy-shelf";
                        break;
                    case "list":
                        item.type = "page-product-list";
                        break;
                    case "e_gift_card":
                        item.type = "e_gift_cards";
                        break;
                    case "collections":
                        item.type = "recipes_home";
                        break;
                    default:
                        item.type = "mobile-event";
                        break;
                }
            }
        }
    }

    public Refinement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. label
        // goes through TextUtils so a styled CharSequence keeps its spans, and selected is stored
        // as a single byte.
        dest.writeString(this.contentPath);
        dest.writeString(this.dimensionId);
        TextUtils.writeToParcel(this.label, dest, 0);
        dest.writeParcelable(this.properties, flags);
        dest.writeInt(this.count);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.category);
    }

    protected Refinement(Parcel in) {
        this.contentPath = in.readString();
        this.dimensionId = in.readString();
        // Reads back the CharSequence that TextUtils.writeToParcel wrote, restoring spans where
        // present.
        this.label = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // Uses the Properties class loader so the nested Parcelable can be recreated.
        this.properties = in.readParcelable(Properties.class.getClassLoader());
        this.count = in.readInt();
        this.selected = in.readByte() != 0;
        this.category = in.readString();
    }

    public static final Creator<Refinement> CREATOR = new Creator<Refinement>() {
        @Override
        public Refinement createFromParcel(Parcel source) {
            return new Refinement(source);
        }

        @Override
        public Refinement[] newArray(int size) {
            return new Refinement[size];
        }
    };
}
