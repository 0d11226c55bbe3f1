/*
 * Models a merchandising response that Jackson fills through public fields. It holds banner arrays
 * for different placements, shelf items and catalog product details. Banner implements Event so
 * navigation and tracking code can read its identifiers through one interface, and Parcelable so
 * it can travel between Android components. Parceling writes 19 strings in a fixed order and then
 * two ints, and CREATOR reads them back in that same order. The copy constructor builds an
 * independent Banner with its own Link and tracking map.
 */
package com.zalmelix.android.restapi.service.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.cms.Link;
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Jackson populates these public fields by matching JSON keys to field names, so renaming a field
 * changes which key it reads.
 */
public final class Merchandising extends AsdaResponse {

    public String mediacontent;
    public Banner[] banners;
    public Banner[] department;
    public Banner[] shelf;
    public ShelfItem[] items;

    public List<IroProductDetailsPlp.Items> iroItems;

    @JsonSetter
    public void setSkus(final ShelfItem[] items) {
        this.items = items;
    }

    /**
     * Common accessors shared by clickable content; an implementation returns null for any
     * identifier it does not carry, as Banner does for shelf, quantity, ids, pill URL, event,
     * order and special-offer values.
     */
    public interface Event {

        String getSuperDeptId();

        String getCatId();

        String getDeptId();

        String getAisleId();

        String getItemId();

        String getProductId();

        String getListId();

        String getCampaignId();

        String getSearchQuery();

        String getDisplayName();

        String getType();

        Intent getIntent();

        String getContentId();

        String getHtmlAssociationList();

        String getLinkSaveId();

        String getLinkSaveDescription();

        String getFragmentTag();

        String getTaxonomyId();

        Link getLink();

        String getRecipeId();

        String getShelfId();

        String getQty();

        String getIds();

        String getPillUrl();

        String getEventId();

        String getOrderId();

        String getIsSpecialOffer();
    }

    /**
     * A single banner that can be deserialized from JSON, copied, parceled or serialized. Each of
     * these paths keeps a different subset of the fields.
     */
    public static class Banner implements Parcelable, Event, Serializable {

        public String bannerimage;
        public String type;
        public String catid;
        public String deptid;
        public String aisleid;
        public String itemid;
        public String contentid;
        public String listid;
        public String htmlassocationlist;
        public String displayname;
        public String campaignId;
        public String searchquery;
        public String linksaveid;
        public String linksavedescription;
        public String trackingCode;
        public Intent intent;
        public int bannerLayoutResId;
        /**
         * -1 marks that no default drawable was set; parceling keeps this value because it is
         * written as an int.
         */
        public int bannerDefaultDrawable = -1;
        public String trackingBannerSection = null;
        public String trackingBannerTaxonomyName = null;
        public String trackingBannerTaxonomyLevel = null;
        public String trackingBannerTaxonomyId = null;
        public String pageName = null;
        public String searchTerm = null;
        public String fragmentTag;
        /**
         * Both constructors initialise this to an empty map, so code can add entries without a
         * null check. Parceling does not carry its entries.
         */
        public HashMap<String, String> trackingInformation;
        public ShelfListItem bannerItem;
        public Boolean buttonShopNow;

        /**
         * The JSON key "banner-image" fills this field, while the plain key "bannerimage" fills
         * bannerimage, so the two images can differ.
         */
        @JsonProperty("banner-image")
        public String merchandisingimage;

        @JsonProperty("landing-page-list-id")
        public String landingPageListId;

        @JsonProperty("landing-page-content-id")
        public String landingPageContentId;

        @JsonProperty("product-id")
        public String productid;

        @JsonProperty("product-list-id")
        public String productlistid;

        public String superdeptid;

        public String currentBannerImage;

        public String bannerDisplayType;

        @JsonProperty("taxonomy-id")
        public String taxonomyId;

        public Link link;

        public boolean isBrandAmplifier;

        public boolean isCriteoEnabled;

        public boolean isAdFlipper;
        public int renderAtPos;
        public String recipeId;

        //Banner Analytics
        public String lineItemId = null;
        public String bannerTypeForAnalytics = null;

        //fallback banner source
        public String fallbackBannerSource = null;

        public String getSuperDeptId() {
            return superdeptid;
        }

        public String getCatId() {
            return catid;
        }

        public String getDeptId() {
            return deptid;
        }

        public String getAisleId() {
            return aisleid;
        }

        public String getItemId() {
            return itemid;
        }

        /**
         * Banner has no shelf identifier of its own, so this always returns null.
         */
        public String getShelfId() {
            return null;
        }

        public String getProductId() {
            return productid;
        }

        public String getListId() {
            return listid;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public String getSearchQuery() {
            return searchquery;
        }

        public String getDisplayName() {
            return displayname;
        }

        public String getType() {
            return type;
        }

        public Intent getIntent() {
            return intent;
        }

        public String getContentId() {
            return contentid;
        }

        public String getHtmlAssociationList() {
            return htmlassocationlist;
        }

        public String getLinkSaveId() {
            return linksaveid;
        }

        public String getLinkSaveDescription() {
            return linksavedescription;
        }

        public String getFragmentTag() {
            return fragmentTag;
        }

        /**
         * Returns the first non-null of productid, productlistid and listid, and otherwise an
         * empty string, so callers never get null. For example, productid null, productlistid "p1"
         * and listid "l1" gives "p1".
         */
        public String getBannerId() {
            if (productid != null) return productid;
            if (productlistid != null) return productlistid;
            if (listid != null) return listid;
            return "";
        }

        public String getTaxonomyId() {
            return taxonomyId;
        }

        public Link getLink() {
            return link;
        }

        public String getTrackingCode() {
            return trackingCode;
        }

        public String getRecipeId() {
            return recipeId;
        }

        /**
         * These Event accessors have no backing field on a banner and always return null.
         */
        @Override
        public String getQty() {
            return null;
        }

        @Override
        public String getIds() {
            return null;
        }

        @Override
        public String getPillUrl() {
            return null;
        }

        @Override
        public String getEventId() {
            return null;
        }

        @Override
        public String getOrderId() {
            return null;
        }

        @Override
        public String getIsSpecialOffer() {
            return null;
        }

        /**
         * Explicitly copy fields
         */
        public Banner(Banner sourceBanner) {
            // Fields not assigned below, such as images, products, addToCart, cta,
            // fullTemplateType, isBrandAmplifier, isAdFlipper, renderAtPos, pageName, searchTerm
            // and the trackingBanner fields, keep their defaults in the copy.
            this.bannerItem = sourceBanner.bannerItem;
            this.buttonShopNow = sourceBanner.buttonShopNow;
            this.bannerimage = sourceBanner.bannerimage;
            this.currentBannerImage = sourceBanner.currentBannerImage;
            this.landingPageContentId = sourceBanner.landingPageContentId;
            this.landingPageListId = sourceBanner.landingPageListId;
            this.bannerDisplayType = sourceBanner.bannerDisplayType;
            // A fresh Link is always created, even when the source has none, so the copy's link is
            // never null. Copying path, linkName, linkType and queryString one by one means later
            // edits to the copy's link leave the source's Link untouched.
            Link link = new Link();
            if (sourceBanner.link != null) {
                link.path = sourceBanner.link.path;
                link.linkName = sourceBanner.link.linkName;
                link.linkType = sourceBanner.link.linkType;
                link.queryString = sourceBanner.link.queryString;
            }
            this.link = link;
            this.productid = sourceBanner.productid;
            this.productlistid = sourceBanner.productlistid;
            this.recipeId = sourceBanner.recipeId;
            this.superdeptid = sourceBanner.superdeptid;
            this.taxonomyId = sourceBanner.taxonomyId;
            this.type = sourceBanner.type;
            this.catid = sourceBanner.catid;
            this.deptid = sourceBanner.deptid;
            this.aisleid = sourceBanner.aisleid;
            this.itemid = sourceBanner.itemid;
            this.contentid = sourceBanner.contentid;
            this.listid = sourceBanner.listid;
            this.displayname = sourceBanner.displayname;
            this.htmlassocationlist = sourceBanner.htmlassocationlist;
            this.campaignId = sourceBanner.campaignId;
            this.searchquery = sourceBanner.searchquery;
            this.linksaveid = sourceBanner.linksaveid;
            this.linksavedescription = sourceBanner.linksavedescription;
            this.trackingCode = sourceBanner.trackingCode;
            this.placementKey = sourceBanner.placementKey;
            this.contentDescription = sourceBanner.contentDescription;
            this.fragmentTag = sourceBanner.fragmentTag;
            // The copy starts with no intent, whatever the source held.
            this.intent = null;
            this.bannerLayoutResId = sourceBanner.bannerLayoutResId;
            this.bannerDefaultDrawable = sourceBanner.bannerDefaultDrawable;
            this.merchandisingimage = sourceBanner.merchandisingimage;
            this.bannerimage = sourceBanner.bannerimage;
            // The copy gets its own map, so tracking entries added to it do not appear in the
            // source. putAll needs a non-null source map; both constructors provide one unless a
            // caller has set the field to null.
            this.trackingInformation = new HashMap<>();
            this.trackingInformation.putAll(sourceBanner.trackingInformation);
            this.isCriteoEnabled = sourceBanner.isCriteoEnabled;
            this.lineItemId = sourceBanner.lineItemId;
            this.bannerTypeForAnalytics = sourceBanner.bannerTypeForAnalytics;
            this.fallbackBannerSource = sourceBanner.fallbackBannerSource;
        }

        /**
         * Jackson and CREATOR both create banners through this constructor, so the tracking map
         * exists before any field is filled.
         */
        public Banner() {
            trackingInformation = new HashMap<>();
        }

        /**
         * The copy constructor copies placementKey and contentDescription, but the fields below
         * them are not copied, written to toString or parceled.
         */
        public String placementKey;
        public String contentDescription;
        public List<String> images;
        public Boolean addToCart;
        @JsonProperty("products")
        public List<FavouritesBffModel.BannerProduct> products;
        public String cta;
        public String fullTemplateType;

        @Override
        public String toString() {
            // The result lists only the identifier, tracking, intent, layout and Criteo fields.
            // Link, product ids, images and the tracking map are left out, so the string is a
            // partial view for logging.
            final String SEPARATOR = ", ";

            StringBuilder result = new StringBuilder();
            result.append("Banner{");
            result.append("bannerimage='").append(bannerimage).append('\'');
            result.append(SEPARATOR);
            result.append("type='").append(type).append('\'');
            result.append(SEPARATOR);
            result.append("catid='").append(catid).append('\'');
            result.append(SEPARATOR);
            result.append("deptid='").append(deptid).append('\'');
            result.append(SEPARATOR);
            result.append("aisleid='").append(aisleid).append('\'');
            result.append(SEPARATOR);
            result.append("itemid='").append(itemid).append('\'');
            result.append(SEPARATOR);
            result.append("listid='").append(listid).append('\'');
            result.append(SEPARATOR);
            result.append("contentid='").append(contentid).append('\'');
            result.append(SEPARATOR);
            result.append("htmlassocationlist='").append(htmlassocationlist).append('\'');
            result.append(SEPARATOR);
            result.append("displayname='").append(displayname).append('\'');
            result.append(SEPARATOR);
            result.append("campaignId='").append(campaignId).append('\'');
            result.append(SEPARATOR);
            result.append("searchquery='").append(searchquery).append('\'');
            result.append(SEPARATOR);
            result.append("linksaveid='").append(linksaveid).append('\'');
            result.append(SEPARATOR);
            result.append("taxonomyId='").append(taxonomyId).append('\'');
            result.append(SEPARATOR);
            result.append("linksavedescription='").append(linksavedescription).append('\'');
            result.append(SEPARATOR);
            result.append("trackingCode='").append(trackingCode).append('\'');
            result.append(SEPARATOR);
            result.append("intent=").append(intent);
            result.append(SEPARATOR);
            result.append("bannerImageResId=").append(bannerLayoutResId);
            result.append(SEPARATOR);
            result.append("bannerDefaultDrawable=").append(bannerDefaultDrawable);
            result.append(SEPARATOR);
            result.append("fragmentTag=").append(fragmentTag);
            result.append(SEPARATOR);
            result.append("isCriteoEnabled=").append(isCriteoEnabled);
            result.append('}');

            return result.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The position of each string here is the contract with createFromParcel, which reads
            // them back by index. A new field must be added at the same position in both places,
            // or every later field shifts. Only these 19 strings and the two ints below survive
            // parceling; link, productid, productlistid, superdeptid, taxonomyId, recipeId,
            // placementKey, the boolean flags and the tracking map are dropped.
            String[] data = new String[]{
                    bannerimage,
                    type,
                    catid,
                    deptid,
                    aisleid,
                    itemid,
                    contentid,
                    listid,
                    htmlassocationlist,
                    displayname,
                    campaignId,
                    searchquery,
                    linksaveid,
                    linksavedescription,
                    trackingCode,
                    fragmentTag,
                    lineItemId,
                    bannerTypeForAnalytics,
                    fallbackBannerSource
            };

            // writeStringArray keeps null entries, so absent fields come back as null rather than
            // empty strings.
            dest.writeStringArray(data);
            // The intent is never written. A non-null intent only produces an error log, and the
            // rest of the banner is still written.
            if (intent != null) {
                Log.e("Merch", "it isn't possible to write this banner!");
            }

            // The ints follow the string array and must be read back in this order: layout id
            // first, then default drawable.
            dest.writeInt(bannerLayoutResId);
            dest.writeInt(bannerDefaultDrawable);
        }

        public static final Creator<Banner> CREATOR = new Creator<Banner>() {

            @Override
            public Banner createFromParcel(final Parcel source) {
                // The array is assumed to hold at least 19 entries in writeToParcel order; a
                // shorter array would throw ArrayIndexOutOfBoundsException at the first missing
                // index.
                final String[] data = source.createStringArray();
                final Banner banner = new Banner();
                // index advances once per assignment, so the order of the lines below must match
                // the order of the writer's array exactly.
                int index = 0;
                banner.bannerimage = data[index++];
                banner.type = data[index++];
                banner.catid = data[index++];
                banner.deptid = data[index++];
                banner.aisleid = data[index++];
                banner.itemid = data[index++];
                banner.contentid = data[index++];
                banner.listid = data[index++];
                banner.htmlassocationlist = data[index++];
                banner.displayname = data[index++];
                banner.campaignId = data[index++];
                banner.searchquery = data[index++];
                banner.linksaveid = data[index++];
                banner.linksavedescription = data[index++];
                banner.trackingCode = data[index++];
                banner.fragmentTag = data[index++];
                banner.lineItemId = data[index++];
                banner.bannerTypeForAnalytics = data[index++];
                banner.fallbackBannerSource = data[index++];
                // Nothing about the intent was written, so a banner read from a parcel never has
                // one.
                banner.intent = null;

                // These reads must come after the string array, matching the order in which
                // writeToParcel wrote them.
                banner.bannerLayoutResId = source.readInt();
                banner.bannerDefaultDrawable = source.readInt();
                // The tracking entries were not parceled, so the restored banner starts with an
                // empty map, as the default constructor already provides.
                banner.trackingInformation = new HashMap<>();

                return banner;
            }

            @Override
            public Banner[] newArray(final int size) {
                // Android uses this to size arrays of banners read from a parcel. The slots start
                // as null until filled.
                return new Banner[size];
            }
        };
    }

}
