/*
 * Base shop fragment that holds an injected shop context, a taxonomy path, a banner campaign id
 * and a flag for building a Google API client, and keeps all but the atomic taxonomy across state
 * saves. The constructor injects the shop context, and onAttach stores the context that restore,
 * search and result handling all use, so those need the fragment to be attached first. A search
 * request pushes a search results fragment whose taxonomy ends in exactly one "search" segment. An
 * activity result that carries add-to-cart data starts an add-to-cart call behind a dialog, and on
 * success it switches to the cart fragment.
 */
package com.zalmelix.android.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.recipes.RecipeUtils;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.utils.Utils;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public abstract class AbstractShopFragment extends AlternativeItemsFragment implements Searchable {

    /**
     * Set by the constructor's inject call, so it is ready before any lifecycle method, including
     * isShoppingList.
     */
    @Inject
    protected ShopContext mShopContext;
    protected boolean mUsePlayClient;
    protected GoogleApiClient mGoogleApiClient; // Client used to interact with Google APIs.
    protected String mBannerCampaignId;
    /**
     * Null until onAttach runs; loadBundleData, onSearchRequested and onActivityResult all read
     * it.
     */
    protected Context mContext;

    private String mTaxonomy;
    /**
     * Unlike mTaxonomy, this is not written to the saved bundle, so after recreation it holds only
     * what setAtomicTaxonomy sets again.
     */
    private String mAtomicTaxonomy;
    protected static final String EXTRA_USE_PLAY_CLIENT = "extra_use_play_client";
    private static final String EXTRA_BANNER_CAMPAIGN_ID = "extra_banner_campaign_id";
    private static final String EXTRA_TAXONOMY = "extra_taxonomy";

    public AbstractShopFragment() {
        AsdaApplication.getComponent().inject(this);
    }

    protected boolean isShoppingList() {
        return mShopContext.isShoppingList();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Does nothing beyond the superclass when savedBundle is null. A missing flag key reads as
     * false, which leaves mGoogleApiClient null. A set flag builds a new App Indexing client,
     * which is not connected here.
     */
    @Override
    protected void loadBundleData(Bundle savedBundle) {
        super.loadBundleData(savedBundle);
        if (savedBundle != null) {
            mUsePlayClient = savedBundle.getBoolean(EXTRA_USE_PLAY_CLIENT, false);
            if (mUsePlayClient) {
                mGoogleApiClient =
                        new GoogleApiClient.Builder(mContext).addApi(AppIndex.API).build();
            } else {
                mGoogleApiClient = null;
            }
            // The current field value is the default, so a value set before restore is kept when
            // the key is absent.
            mBannerCampaignId = savedBundle.getString(EXTRA_BANNER_CAMPAIGN_ID, mBannerCampaignId);
            mTaxonomy = savedBundle.getString(EXTRA_TAXONOMY, mTaxonomy);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putBoolean(EXTRA_USE_PLAY_CLIENT, mUsePlayClient);
        out.putString(EXTRA_BANNER_CAMPAIGN_ID, mBannerCampaignId);
        out.putString(EXTRA_TAXONOMY, mTaxonomy);
        // Called after this class adds its own three keys, so the size it checks includes them.
        Utils.informAboutTooLargePayload(out, "AbstractShopFragment");
    }

    public void setCampaignId(String campaignId) {
        mBannerCampaignId = campaignId;
    }

    public String getTaxonomy() {
        return mTaxonomy;
    }

    /**
     * Returns the trimmed text after the last colon, for example "shop:fruit: search" gives
     * "search". With no colon, lastIndexOf gives -1, so the whole string is trimmed; a null
     * taxonomy gives "".
     */
    String getEndOfTaxonomy() {
        if (mTaxonomy != null) {
            int idx = mTaxonomy.lastIndexOf(':') + 1;
            return mTaxonomy.substring(idx).trim();
        } else {
            return "";
        }
    }

    public void setTaxonomy(String taxonomy) {
        mTaxonomy = taxonomy;
    }

    public String getAtomicTaxonomy() {
        return mAtomicTaxonomy;
    }

    public void setAtomicTaxonomy(String atomicTaxonomy) {
        mAtomicTaxonomy = atomicTaxonomy;
    }

    @Override
    public void onSearchRequested(AsdaSearchData searchData) {
        ShelfRecipesTabbedFragment f =
                ShelfRecipesTabbedFragment.newInstance(searchData, false, false);
        f.setHeaderText(mContext.getString(R.string.search_title, searchData.getSearchText()));

        // Appends "search" only when the last segment is not already "search", so repeated
        // searches from a results screen do not stack the segment.
        String _taxonomy = "search".equals(getEndOfTaxonomy()) ? getTaxonomy()
                : AsdaAnalyticsEvent.Companion.concatStringArgs(getTaxonomy(), "search");
        f.setTaxonomy(_taxonomy);
        // A barcode scan search uses the scan header text, and any other search uses the same
        // search title as the fragment header.
        push(f, searchData.isBarcodeScanSearch() ? mContext.getString(R.string.scan_barcode_shelf_header_text)
                : mContext.getString(R.string.search_title, searchData.getSearchText()));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must be 7, and -1 is Activity.RESULT_OK; the result must also carry a
        // "bypass_data" extra.
        if (requestCode == 7 && resultCode == -1
            && data != null && data.hasExtra("bypass_data")) {
            Bundle addToCartData = data.getBundleExtra("bypass_data");
            if (addToCartData == null) {
                return;
            }

            final String productIds = addToCartData.getString("ids");
            final String quantities = addToCartData.getString("qtys");
            // Both the id list and the quantity list must be non-empty, or nothing is shown or
            // sent.
            if (TextUtils.isEmpty(productIds) || TextUtils.isEmpty(quantities)) {
                return;
            }

            final Dialog tmpDialog = DialogFactory.createDialog(0, null,
                    mContext);
            // A failure to show the dialog is ignored so that the add-to-cart request still goes
            // ahead.
            try {
                tmpDialog.show();
            } catch (Exception ignored) {
            }

            // A local container for this one request; each callback clears it, which releases the
            // subscription after its single result.
            final CompositeDisposable disposables = new CompositeDisposable();
            Single<Boolean> inProgress = RecipesManager.Companion.getInstance().addToCart(productIds, quantities,
                    RecipeUtils.Companion.getUom(null), null);
            // With a null Single nothing subscribes, so the dialog shown above is dismissed at once.
            if (inProgress != null) {
                // The emitted Boolean is not inspected, so any success dismisses the dialog and
                // switches to the cart. The switch happens only when the context is an
                // AsdaActivity with a non-null fragment switcher.
                disposables.add(inProgress.subscribe(aBoolean -> {
                    try {
                        tmpDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    //switch fragment to cart
                    if (mContext instanceof AsdaActivity) {
                        AsdaFragmentSwitcher sw = ((AsdaActivity) mContext).getFragmentSwitcher();
                        if (sw != null) {
                            sw.switchToFragment("cart");
                        }
                    }

                    disposables.clear();
                }, throwable -> {
                    try {
                        tmpDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    disposables.clear();
                }));
            } else {
                try {
                    tmpDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
