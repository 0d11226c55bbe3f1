/*
 * Jackson-mapped CMS node, typed by its "@type" property, that forms a tree through its many
 * Content arrays and can also travel in a Parcel. Subclasses override content() to produce their
 * own payload. The setters for trackingCode and dimensionId keep the first value they are given.
 * Only the fields written in writeToParcel survive parceling; others, such as taxonomyId, itemId
 * and bannerItem, come back at their defaults, and trackingInformation comes back as an empty map.
 */
package com.zalmelix.android.restapi.service.data.cms;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.HashMap;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY)
@JsonSubTypes({
})
@JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
public class Content implements Parcelable {
    @JsonProperty("@type")
    public String type;
    public String name;
    public String title;
    public String renderer;

    // Both constructors create an empty map here, so it is non-null unless something later assigns
    // null.
    public HashMap<String, String> trackingInformation;

    public String trackingCode;

    public String placementKey;

    public String taxonomyId;

    public Content[] contents;
    public Content[] headerContent;
    public Content[] secondaryNav;
    public Content[] mainContent;
    public Content[] rightContent;
    public Content[] footerContent;
    public Content[] facetContents;
    @JsonProperty("refinements")
    public Refinement[] refinements;
    @JsonProperty("Banners")
    public Content[] banners;

    public String dimensionId;

    public ShelfListItem bannerItem;

    public Refinement[] ancestors;
    public Content[] dynamicSlot;
    public String itemId;
    public String bannerDisplayType;
    public String contentDescription;
    public Boolean buttonShopNow;
    public int renderAtPos;
    public int span;
    public int position;
    public boolean isCriteoBanner;

    // The first value wins: setTrackingCode("A") followed by setTrackingCode("B") leaves "A".
    public void setTrackingCode(String trackingCode){
        if(this.trackingCode == null)
            this.trackingCode = trackingCode;
    }

    // Same rule as setTrackingCode: once dimensionId is set, later calls are ignored.
    public void setDimensionId(String id){
        if (this.dimensionId == null)
            this.dimensionId = id;
    }

    /**
     * The cartridge's own payload (banner, product list, navigation items...); each subclass that
     * has one returns it in its own type.
     */
    public Object content() {
        return null;
    }

    // Guard used across these classes before any [0] index, because it rejects both a null array
    // and an empty one.
    static public boolean checkArray(Object[] ref) {
        return (ref != null && ref.length > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes four strings, nine arrays, three strings, dynamicSlot, two ints and a byte. The
    // nested arrays are rebuilt with Content.CREATOR, so subclass elements come back as plain
    // Content with no subclass fields.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.renderer);
        dest.writeTypedArray(this.contents, flags);
        dest.writeTypedArray(this.headerContent, flags);
        dest.writeTypedArray(this.secondaryNav, flags);
        dest.writeTypedArray(this.mainContent, flags);
        dest.writeTypedArray(this.rightContent, flags);
        dest.writeTypedArray(this.footerContent, flags);
        dest.writeTypedArray(this.facetContents, flags);
        dest.writeTypedArray(this.refinements, flags);
        dest.writeTypedArray(this.banners, flags);
        dest.writeString(this.trackingCode);
        dest.writeString(this.placementKey);
        dest.writeString(this.dimensionId);
        dest.writeTypedArray(this.dynamicSlot, flags);
        dest.writeInt(this.renderAtPos);
        dest.writeInt(this.position);
        // The boolean is stored as a byte, 1 or 0, and read back as true for any non-zero value.
        dest.writeByte((byte) (this.isCriteoBanner ? 1 : 0));
    }

    public Content() {
        trackingInformation = new HashMap<>();
    }

    // Mirrors writeToParcel field for field; any change to one method needs the same change at the
    // same position in the other.
    protected Content(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.renderer = in.readString();
        this.contents = in.createTypedArray(Content.CREATOR);
        this.headerContent = in.createTypedArray(Content.CREATOR);
        this.secondaryNav = in.createTypedArray(Content.CREATOR);
        this.mainContent = in.createTypedArray(Content.CREATOR);
        this.rightContent = in.createTypedArray(Content.CREATOR);
        this.footerContent = in.createTypedArray(Content.CREATOR);
        this.facetContents = in.createTypedArray(Content.CREATOR);
        this.refinements = in.createTypedArray(Refinement.CREATOR);
        this.banners = in.createTypedArray(Content.CREATOR);
        this.trackingCode = in.readString();
        this.placementKey = in.readString();
        this.dimensionId = in.readString();
        this.dynamicSlot = in.createTypedArray(Content.CREATOR);
        this.renderAtPos = in.readInt();
        this.position = in.readInt();
        this.isCriteoBanner = in.readByte() != 0;
        // trackingInformation is not in the parcel and this constructor has no initializer for it,
        // so this branch always runs and leaves an empty map.
        if (trackingInformation == null) {
            trackingInformation = new HashMap<>();
        }
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
