/*
 * Supplies the shop's department list to a RecyclerView and sends row clicks to an
 * OnTaxonomyClickListener. setCMSListResponse fills the list: when promotions are shown, synthetic
 * "Special Offers" and "Recipes" entries come first, then the CMS refinements, then a gift-card
 * entry if that flag is on. When a row is bound, its label is compared with those three constants
 * to pick a local icon. Every other row loads a remote image keyed by the refinement's
 * dimensionId.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.base.interfaces.OnTaxonomyClickListener;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.service.data.cms.Properties;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;

public final class DepartmentAdapter extends RecyclerView.Adapter {
    /**
     * Appended to by setCMSListResponse and createGiftCardRefinement; only clearRefinementList
     * empties it.
     */
    private final ArrayList<Refinement> mRefinementList;
    private OnTaxonomyClickListener mListener;
    private final Context mContext;
    /**
     * These labels double as row identifiers: onBindViewHolder compares label text with them to
     * choose each row's image.
     */
    private static final String PROMOTIONS_LIST_ID = "Special Offers";
    private static final String RECIPE_ID = "Recipes";
    private static final String E_GIFT_CARDS = "Gift cards";

    public DepartmentAdapter(Context context) {
        mContext = context;
        mRefinementList = new ArrayList<>();
    }

    /**
     * Does not notify the adapter; the following setCMSListResponse call refreshes the view.
     */
    public void clearRefinementList() {
        mRefinementList.clear();
    }

    /**
     * Adds the entry without notifying; setCMSListResponse calls this just before its own
     * notifyDataSetChanged.
     */
    public void createGiftCardRefinement() {
        Refinement refinement = new Refinement();
        refinement.properties = new Properties();
        refinement.properties.categoryType = "e_gift_cards";
        refinement.label = E_GIFT_CARDS;
        refinement.contentPath = "/base/asdaapp/e_gift_card";
        mRefinementList.add(refinement);
    }

    /**
     * Entries are appended, so calling this twice without clearRefinementList lists them twice.
     * Null refinements add nothing, not even the promotion rows, but the view is still refreshed.
     */
    public void setCMSListResponse(final Refinement [] refinements, final boolean showPromotions) {
        if (refinements != null) {
            if (showPromotions) {
                //Display Promotions
                Refinement refinement = new Refinement();
                refinement.properties = new Properties();
                refinement.properties.categoryType = "special_offers";

                SpannableStringBuilder s = new SpannableStringBuilder(PROMOTIONS_LIST_ID);
                // The red span covers the whole label; toString still returns plain "Special
                // Offers", so the label comparison when binding matches.
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.asda_red)), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                refinement.label = s;
                mRefinementList.add(refinement);
                //Display Recipes
                refinement = new Refinement();
                refinement.contentPath = "/pages/ASDASearch/mobileapp/recipes/collections";
                refinement.properties = new Properties();
                refinement.properties.categoryType = "recipes";
                refinement.label = RECIPE_ID;
                mRefinementList.add(refinement);
            }

            Collections.addAll(mRefinementList, refinements);
            if (FeatureSettings.INSTANCE.isEGiftCardsEnabled(mContext)) {
                createGiftCardRefinement();
            }
        }

        notifyDataSetChanged();
    }

    void setOnTaxonomyClickedListener(OnTaxonomyClickListener listener) { mListener = listener; }

    @Override
    public int getItemCount() { return mRefinementList.size(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shop_department_entry, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Refinement refinement = mRefinementList.get(position);

        ViewUtil.setText(R.id.text, holder.itemView, refinement.label);

        // The listener is read when the row is clicked, so one set after binding still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTaxonomyClicked(refinement);
            }
        });

        ImageView img = holder.itemView.findViewById(R.id.image);
        TextView eNewTag = holder.itemView.findViewById(R.id.text_new);
        // A CMS refinement whose label matches one of these constants also gets that entry's icon.
        if (PROMOTIONS_LIST_ID.equals(refinement.label.toString())) {
            // Visibility and scale type are set on every branch because recycled rows keep the
            // settings of the item they showed before.
            eNewTag.setVisibility(View.GONE);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.INSTANCE.load(mContext, img, new ImageLoaderRequest.Builder().path(R.drawable.flag_multisave).build(), null);
        } else if (RECIPE_ID.equals(refinement.label.toString())) {
            eNewTag.setVisibility(View.GONE);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.INSTANCE.load(mContext, img, new ImageLoaderRequest.Builder().path(R.drawable.ic_bowl).build(), null);
        } else if (E_GIFT_CARDS.equals(refinement.label.toString())) {
            eNewTag.setVisibility(View.VISIBLE);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.INSTANCE.load(mContext, img, new ImageLoaderRequest.Builder().path(R.drawable.ic_egiftcard).build(), null);
        } else {
            eNewTag.setVisibility(View.GONE);
            // CMS rows fill the image view with the remote image, while the synthetic entries
            // centre a local drawable.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.INSTANCE.load(mContext, img, new ImageLoaderRequest.Builder().path(String.format("https://ui.assets.example/dm/android-%s", refinement.dimensionId)).build(), null);

        }
    }
}
