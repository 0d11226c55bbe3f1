/*
 * Feeds a RecyclerView of offer categories built from CMS Refinement entries, optionally headed by
 * a locally made "top offers" tile. The tile is marked by a fixed dimensionId, and getItemViewType
 * uses that marker to tell it apart from department entries. Binding sets the label and loads the
 * icon: a bundled drawable for the tile, or a remote image whose path comes from the department's
 * "N" dimension parameter. A click passes the refinement and its view type to the listener that is
 * set at that moment.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.service.data.cms.Properties;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpecialOffersCategoryAdapter extends RecyclerView.Adapter {

    private static final String TAG = "SclOfrsCategoryAdapter";

    public static final int ITEM_ID_SPECIAL_OFFERS = 0;
    public static final int ITEM_ID_DEPARTMENT = 1;
    /**
     * Marker dimensionId given to the synthetic top-offers tile; getItemViewType compares against
     * it to return ITEM_ID_SPECIAL_OFFERS.
     */
    private static final String TOP_OFFERS_LIST_ID = "olololo";

    private final Context mContext;
    /**
     * Replaced in place by setRefinements; positions used in onBindViewHolder and getItemViewType
     * index into this list.
     */
    private List<Refinement> mRefinementList = new CopyOnWriteArrayList<>();
    private OnCategoryClickedListener mListener;
    private final boolean mShowsTopOffersAsTile;

    public interface OnCategoryClickedListener {
        void onCategoryClicked(Refinement departmentCategory, int category);
    }

    public SpecialOffersCategoryAdapter(Context context, boolean showsTopOffersAsTile) {
        this.mContext = context;
        this.mShowsTopOffersAsTile = showsTopOffersAsTile;
    }

    /**
     * Replaces all entries and redraws the whole list; with the tile enabled, every department
     * shifts down by one position.
     */
    public void setRefinements(Refinement[] refinements) {
        mRefinementList.clear();
        if (mShowsTopOffersAsTile) {
            Refinement topOffers = new Refinement();
            topOffers.label = mContext.getString(R.string.top_offers);
            topOffers.dimensionId = TOP_OFFERS_LIST_ID;
            // An empty Properties object is attached to the tile, which has no CMS data of its
            // own.
            topOffers.properties = new Properties();
            mRefinementList.add(topOffers);
        }
        Collections.addAll(mRefinementList, refinements);
        notifyDataSetChanged();
    }

    public void setOnDepartmentClickedListener(OnCategoryClickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mRefinementList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.shop_department_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewUtil.setText(R.id.text, holder.itemView, mRefinementList.get(position).label);
        // The listener is read when the click happens, so one set after binding still receives
        // clicks, and a null listener makes the click do nothing.
        holder.itemView.setOnClickListener(it -> {
            OnCategoryClickedListener listener = mListener;
            if (listener != null) listener.onCategoryClicked(mRefinementList.get(position),
                    holder.getItemViewType());
        });

        final ImageView iconView = holder.itemView.findViewById(R.id.image);
        // The view type is derived from the marker dimensionId, so only the synthetic tile takes
        // this branch.
        if (holder.getItemViewType() == SpecialOffersCategoryAdapter.ITEM_ID_SPECIAL_OFFERS) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.INSTANCE.load(mContext, iconView,
                    new ImageLoaderRequest.Builder().path(R.drawable.icn_offerstop_lg).build(),
                    null);

        } else {
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imagePath = "https://cdn.example/dm/android-%s";
            String departmentId = mRefinementList.get(position).dimensionId;
            // The department's "N" dimension parameter is inserted into the %s of the path
            // template to form the image address.
            String imagePathName = CMSUtils.INSTANCE
                    .getDimensionParameter(departmentId, "N");

            ImageLoader.INSTANCE.load(mContext, iconView, new ImageLoaderRequest.Builder()
                    .path(String.format(imagePath, imagePathName))
                    .build(), null);
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Departments and the tile share one layout; the type only controls which icon is loaded and
     * what is passed on click.
     */
    @Override
    public int getItemViewType(int position) {
        return TOP_OFFERS_LIST_ID.equals(mRefinementList.get(position).dimensionId)
                ? ITEM_ID_SPECIAL_OFFERS
                : ITEM_ID_DEPARTMENT;
    }
}
