/*
 * Captures the extras of a push notification into an immutable Merchandising.Event. The
 * constructor reads each value once from a fixed Bundle key, and every getter returns what was
 * read without change. A key that is absent, or that holds a non-String value, leaves its field
 * null. getProductId, getFragmentTag, getIntent and getLink always return null, so callers must
 * get those values some other way.
 */
package com.zalmelix.android.restapi.service.data;

import android.content.Intent;
import android.os.Bundle;

import com.zalmelix.android.restapi.service.data.cms.Link;

/**
 * All fields are final and set only in the constructor, so an instance never changes after it is
 * built.
 */
public final class PushNotificationEvent implements Merchandising.Event {
    private final String mType;
    private final String mItemid;
    private final String mCampaignId;
    private final String mSuperdeptid;
    private final String mDeptid;
    private final String mAisleid;
    private final String mCatid;
    private final String mDisplayname;
    private final String mListId;
    private final String mContentId;
    private final String mHtmlAssociation;
    private final String mSearchquery;
    private final String mLinksaveId;
    private final String mLinksaveDescription;
    private final String mItemIds;
    private final String mQty;
    private final String mShelfId;
    private final String mIsSpecialOffer;
    private final String mEventId;
    private final String mOrderId;
    private final String mTaxonomyId;
    private final String mRecipeId;
    private final String mPillUrl;

    /**
     * extras must be non-null; each getString call returns null for a missing key rather than
     * throwing.
     */
    public PushNotificationEvent(Bundle extras) {
        mType = extras.getString("push_notification_type");
        mItemid = extras.getString("item_id");
        mCampaignId = extras.getString("campaign_id");
        mSuperdeptid = extras.getString("super_dept_id");
        mDeptid = extras.getString("dept_id");
        mAisleid = extras.getString("aisle_id");
        mCatid = extras.getString("cat_id");
        mDisplayname = extras.getString("display_name");
        mListId = extras.getString("list_id");
        mContentId = extras.getString("content_id");
        mHtmlAssociation = extras.getString("html_association");
        mSearchquery = extras.getString("search_query");
        mLinksaveId = extras.getString("linksave_id");
        mLinksaveDescription = extras.getString("linksave_description");
        // item_ids is kept as one raw string; any splitting into separate ids happens outside this
        // class.
        mItemIds = extras.getString("item_ids");
        mQty = extras.getString("qty");
        mShelfId = extras.getString("shelf_id");
        // The special-offer flag stays a string and is not parsed to a boolean here.
        mIsSpecialOffer = extras.getString("is_specialoffer");
        mEventId = extras.getString("event_id");
        mOrderId = extras.getString("order_id");
        mTaxonomyId = extras.getString("taxonomy_id");
        mRecipeId = extras.getString("recipe_id");
        // The pill URL is read from the "pill_id" key.
        mPillUrl = extras.getString("pill_id");
    }

    @Override
    public String getSuperDeptId() {
        return mSuperdeptid;
    }

    @Override
    public String getCatId() {
        return mCatid;
    }

    @Override
    public String getDeptId() {
        return mDeptid;
    }

    @Override
    public String getAisleId() {
        return mAisleid;
    }

    @Override
    public String getItemId() {
        return mItemid;
    }

    @Override
    public String getCampaignId() {
        return mCampaignId;
    }

    @Override
    public String getSearchQuery() {
        return mSearchquery;
    }

    @Override
    public String getDisplayName() {
        return mDisplayname;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getListId() {
        return mListId;
    }

    @Override
    public String getContentId() {
        return mContentId;
    }

    @Override
    public String getHtmlAssociationList() {
        return mHtmlAssociation;
    }

    @Override
    public String getLinkSaveId() {
        return mLinksaveId;
    }

    @Override
    public String getLinkSaveDescription() {
        return mLinksaveDescription;
    }

    /**
     * Returns the raw item_ids string exactly as it arrived in the extras.
     */
    @Override
    public String getIds() {
        return mItemIds;
    }


   @Override
   public String getQty()
   {
      return mQty;
   }

    @Override
    public String getShelfId() {
        return mShelfId;
    }

    @Override
    public String getIsSpecialOffer() {
        return mIsSpecialOffer;
    }

    @Override
    public String getEventId() {
        return mEventId;
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getTaxonomyId() { return mTaxonomyId; }


    @Override
    public String getRecipeId() { return mRecipeId; }

    @Override
    public String getPillUrl() {
        return mPillUrl;
    }
    /**
     * A push event carries no product id, fragment tag, intent or link, so these four getters
     * return null.
     */
    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getFragmentTag()
    {
        return null;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public Link getLink() {
        return null;
    }
}
