/*
 * Shows refund items in a RecyclerView alongside the header and footer positions that the base
 * adapter manages. The constructor keeps only non-null items whose refundFlag is "true" in any
 * letter case. The item count adds these to the base count, and binding translates each adapter
 * position into an index of the kept list. Each row shows the product name as plain text and a
 * single refund message.
 */
package com.zalmelix.android.orders.refund.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.orders.R;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.ViewRefundsResponse;

import java.util.ArrayList;

/**
 * Refund status items adapter.
 */
public final class RefundsStatusAdapter extends HeaderRecyclerViewAdapter {

  /**
   * Item rows use 0, which never collides with the footer's -2 or with the header types, which are
   * all -10 or below.
   */
  private static final int TYPE_ITEM = 0;

  private final Context mContext;
  private final LayoutInflater mInflater;
  private final ArrayList<ViewRefundsResponse.RefundItem> mItems;

  /**
   * items must not be null, since its length is read first. That length is only an upper bound for
   * the size of the kept list.
   */
  public RefundsStatusAdapter(Context context, ViewRefundsResponse.RefundItem[] items) {
    super();

    mContext = context;

    mItems = new ArrayList<>(items.length);

    for (ViewRefundsResponse.RefundItem item : items) {
      // An item with a null refundFlag is dropped, because equalsIgnoreCase(null) is false; a
      // value of "TRUE" is kept.
      if (item != null && "true".equalsIgnoreCase(item.refundFlag)) {
        mItems.add(item);
      }
    }

    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + mItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (isHeaderPosition(position)) {
      // Each header position gets its own type: position 0 gives -10 and position 2 gives -12.
      return 0 - 10 - position;
    } else if (isFooterPosition(position)) {
      return -2;
    } else {
      return TYPE_ITEM;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The base adapter builds holders for the types it knows. A null result means a refund row,
    // which is inflated without attaching because RecyclerView adds it itself.
    RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

    return holder == null ? new RefundStatusViewHolder(mInflater.inflate(
        R.layout.refund_status_list_entry, parent, false)) : holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof RefundStatusViewHolder) {
      // mItems is indexed by the translated position, not by the adapter position.
      int translatedPosition = translatePositionToBase(position);

      RefundStatusViewHolder refundStatusHolder = (RefundStatusViewHolder) holder;

      ViewRefundsResponse.RefundItem refundItem = mItems.get(translatedPosition);

      if (refundItem != null) {
        refundStatusHolder.title.setText(RestUtils.extractPlainText(refundItem.productName));

        // Priority is in progress, then cancelled, then processed. If all three are empty, qty is
        // cleared on this bind.
        if (!TextUtils.isEmpty(refundItem.refundMsgProgress)) {
          refundStatusHolder.qty.setText(refundItem.refundMsgProgress);
        } else if (!TextUtils.isEmpty(refundItem.refundMsgCancelled)) {
          refundStatusHolder.qty.setText(refundItem.refundMsgCancelled);
        } else if (!TextUtils.isEmpty(refundItem.refundMsgProcessed)) {
          refundStatusHolder.qty.setText(refundItem.refundMsgProcessed);
        } else {
          refundStatusHolder.qty.setText("");
        }
      }
    }
  }

  /**
   * The view holder for the list entries
   */
  public static class RefundStatusViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView qty;

    public RefundStatusViewHolder(View itemView) {
      super(itemView);

      title = itemView.findViewById(R.id.shelf_item_title);
      qty = itemView.findViewById(R.id.refund_progress);
    }
  }
}
