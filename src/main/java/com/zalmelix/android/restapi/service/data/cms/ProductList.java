/*
 * Product-list cartridge that turns its JSON records into ShelfListItem objects. It puts any
 * pending items first and also builds a pipe-joined string of product ids. From each record it
 * reads only the first attribute and the first value of each SKU array.
 */
package com.zalmelix.android.restapi.service.data.cms;

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ProductList extends Content {
    public Record[] records;

    /**
     * The JSON paging keys recsPerPage, lastRecNum and totalNumRecs are bound to these three ints.
     */
    @JsonProperty("recsPerPage")
    public int pageSize;

    @JsonProperty("lastRecNum")
    public int lastRecord;

    @JsonProperty("totalNumRecs")
    public int totalRecords;

    public OnHoldItems mOnHoldItems;
    public boolean mDisableTagClick;
    private List<ShelfListItem> mPendingItems;
    public static final int PREFERRED_CARD_WIDTH_DP = 175;
    public boolean mLoadBanner = true;

    public static class Record {
        public Attribute[] attributes;
        public int numRecords;
    }

    public static class Attribute {
        @JsonProperty("sku.repositoryId")
        public String[] repositoryId;
        @JsonProperty("sku.displayName")
        public String[] displayName;
        @JsonProperty("sku.shelfId")
        public String[] shelfId;
        @JsonProperty("sku.shelfName")
        public String[] shelfName;
        @JsonProperty("sku.avgStarRating")
        public String[] avgStarRating;

    }

    /**
     * The list is copied, so later changes to the caller's list do not reach content(); a null
     * argument makes the ArrayList constructor throw.
     */
    public void setPendingItems(List<ShelfListItem> items){
        mPendingItems = new ArrayList<>(items);
    }

    public void loadBanner(boolean load){
        mLoadBanner = load;
    }

    /**
     * Builds a fresh list on each call: the pending items first, then one item for each record
     * that has attributes. Records with no attributes are skipped. A missing repository id gives
     * an id of "".
     */
    public ArrayList<ShelfListItem> content() {
        ArrayList<ShelfListItem> items = new ArrayList<>();

        if (mPendingItems != null){
            items.addAll(mPendingItems); // pending items come before the records
        }

        if (records != null) {
            for (Record record : records) {
                if (checkArray(record.attributes)) {
                    ShelfListItem item = new ShelfListItem();
                    if (checkArray(record.attributes[0].repositoryId))
                        item.id = record.attributes[0].repositoryId[0];
                    else
                        item.id = "";

                    if (checkArray(record.attributes[0].displayName))
                        item.title = record.attributes[0].displayName[0];

                    if (checkArray(record.attributes[0].shelfId))
                        item.primaryShelf = record.attributes[0].shelfId[0];

                    // The rating is parsed with Float.parseFloat, so "4.5" gives 4.5f and text
                    // that is not a number throws NumberFormatException.
                    if (checkArray(record.attributes[0].avgStarRating) && record.attributes[0].avgStarRating[0] != null) {
                        String rating = record.attributes[0].avgStarRating[0];
                        item.avgStarRating = Float.parseFloat(rating);
                    }
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Takes the first repository id from each record and adds a trailing "|" after each one: ids
     * "a" and "b" give "a|b|", and with no ids or null records the result is "".
     */
    public String getListOfIds(){
        String str = "";
        if (records != null) {
            StringBuilder ids = new StringBuilder();
            for (Record record : records) {
                if (checkArray((record.attributes)) && checkArray(record.attributes[0].repositoryId)) {
                    ids.append(record.attributes[0].repositoryId[0]);
                    ids.append("|");
                }
            }
            if (ids.length() > 0)
                str = ids.toString();
        }

        return str;
    }
    public interface OnHoldItems{
        void onPendingItems(List<ShelfListItem> items);
    }

    /**
     * Stores the callback that receives pending items; passing null clears it.
     */
    public void setOnHoldProduct(OnHoldItems notifier){
        mOnHoldItems = notifier;
    }
}
