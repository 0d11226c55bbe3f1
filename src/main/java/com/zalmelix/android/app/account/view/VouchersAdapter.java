/*
 * Feeds a RecyclerView with a voucher list laid out as a header holding a promotion-code field, a
 * sub-header, one row per voucher and a footer. getItemCount and getItemViewType map adapter
 * positions onto that layout, and onCreateViewHolder inflates the layout for each type.
 * onBindViewHolder fills voucher rows from the array and wires the header's add button to
 * AddVoucherListener. setVouchersResponse swaps the array and rebinds every row.
 */
package com.zalmelix.android.app.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.designlibrary.view.eVoucher.AsdaEVoucherView;
import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType;
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel;
import com.zalmelix.android.restapi.service.data.VouchersResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

class VouchersAdapter extends RecyclerView.Adapter {

    /**
     * These four view types are the only values getItemViewType returns.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SUB_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 3;

    private final Context mContext;

    @Nullable
    private VouchersResponse.Voucher[] mVouchersData;

    private final AddVoucherListener mAddListener;

    private String mScreenName;

    public VouchersAdapter(final Context context,@Nullable final VouchersResponse.Voucher[] data,
                           final AddVoucherListener addListener, String screenName) {
        mContext = context;
        mVouchersData = data;
        mAddListener = addListener;
        mScreenName = screenName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                View header = LayoutInflater.from(mContext).inflate(R.layout.account_voucher_header, parent, false);
                // The header root is tagged under R.id.header with the value true.
                header.setTag(R.id.header, true);
                return new HeaderViewHolder(header);
            }

            case TYPE_SUB_HEADER: {
                View header = LayoutInflater.from(mContext).inflate(R.layout.account_voucher_sub_header, parent, false);
                // The sub-header has no bound data, so an anonymous holder is enough.
                return new RecyclerView.ViewHolder(header) {};
            }

            case TYPE_ITEM:
                // The screen name is handed to the holder for use by its terms link.
                return new VoucherViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.account_voucher_entry, parent, false), mScreenName);

            case TYPE_FOOTER:
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.account_voucher_footer, parent, false)) {};
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);

        switch (type) {
            case TYPE_ITEM:
                if (mVouchersData != null) {
                    // Vouchers start after the header and sub-header, so position 2 maps to index
                    // 0.
                    final VouchersResponse.Voucher voucher = mVouchersData[position - 2];
                    VoucherViewHolder voucherViewHolder = (VoucherViewHolder)holder;
                    voucherViewHolder.voucherExpiry.setText(mContext.getString(R.string.vouchers_expires,
                            voucher.expires));
                    // Voucher art is set only for Gold, Silver or Bronze rules with a discount;
                    // for other rules the art a recycled holder already had is cleared.
                    voucherViewHolder.voucherImage.setVoucherInfo(null);
                    // A missing rule or discount leaves the art cleared by the line above.
                    if (voucher.abcRule != null && voucher.voucherDiscount != null) {
                        switch (voucher.abcRule) {
                            case "Gold":
                                voucherViewHolder.voucherImage.setVoucherInfo(
                                        new EVoucherTypeModel(EVoucherType.Gold, voucher.voucherDiscount));
                                break;
                            case "Silver":
                                voucherViewHolder.voucherImage.setVoucherInfo(
                                        new EVoucherTypeModel(EVoucherType.Silver, voucher.voucherDiscount));
                                break;
                            case "Bronze":
                                voucherViewHolder.voucherImage.setVoucherInfo(
                                        new EVoucherTypeModel(EVoucherType.Bronze, voucher.voucherDiscount));
                                break;
                        }
                    }
                }
                break;

            case TYPE_HEADER:

                final HeaderViewHolder viewHolder = (HeaderViewHolder)holder;
                // Attaching the label and setting the listener happen on every bind of the header.
                viewHolder.promotionCodeText.attach(viewHolder.promotionCode);
                // The listener receives the field and its label rather than the code text. A null
                // listener makes the tap do nothing.
                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (mAddListener != null) {
                            mAddListener.onAddVoucher(viewHolder.promotionCode, viewHolder.promotionCodeText);
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        // With 3 vouchers the count is 6: header, sub-header, positions 2 to 4 for vouchers, and a
        // footer at 5. A null or empty array gives 1, so the sub-header and footer are not shown.
        return mVouchersData != null && mVouchersData.length > 0 ? mVouchersData.length + 3 : 1;
    }

    @Override
    public int getItemViewType(final int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        else if (position == 1) {
            return TYPE_SUB_HEADER;
        }
        else if (position == 2 + (mVouchersData != null ? mVouchersData.length : 0)) {
            return TYPE_FOOTER;
        }
        else {
            return TYPE_ITEM;
        }
    }

    public void setVouchersResponse(@Nullable final VouchersResponse.Voucher[] data) {
        mVouchersData = data;

        // The whole list is refreshed because a new array changes the count and shifts the footer.
        notifyDataSetChanged();
    }

    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        final EditText promotionCode;

        final FloatLabel promotionCodeText;

        final View addButton;

        public HeaderViewHolder(final View itemView) {
            super(itemView);

            promotionCode = (EditText)itemView.findViewById(R.id.promotion_code_value);
            promotionCodeText = (FloatLabel)itemView.findViewById(R.id.promotion_code_text);
            addButton = itemView.findViewById(R.id.add_voucher_button);
        }
    }

    private static final class VoucherViewHolder extends RecyclerView.ViewHolder {

        final AsdaEVoucherView voucherImage;

        final TextView voucherExpiry;

        public VoucherViewHolder(final View view, final String screenName) {
            super(view);

            voucherImage = (AsdaEVoucherView)view.findViewById(R.id.voucher_view);
            voucherExpiry = (TextView)view.findViewById(R.id.voucher_expiry);

            view.findViewById(R.id.voucher_terms).setOnClickListener((v) -> {
                final Context context = v.getContext();
                // The terms URL is read from shared preferences when tapped, not when the holder
                // is created.
                ViewUtil.openWebPage(SharedPreferencesUtil.getTermsAndConditionsUrl(context), context, screenName);
            });
        }
    }

    /**
     * Implemented by the screen hosting the list. It is called with the header's code field and
     * label each time the add button is tapped.
     */
    public interface AddVoucherListener {
        void onAddVoucher(final EditText promotionCodeValue, final FloatLabel promotionCodeText);
    }
}
