package com.zalmelix.android.products.ui.product.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.base.core.view.QuantityPopupController;
import com.zalmelix.android.base.core.view.ui.ViewExtensionsKt;
import com.zalmelix.android.product.ui.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Holds the quantity choice for a product: whole units, or kilograms in 0.1 steps for "Weighted"
 * items, and builds the selection popup.
 */
public final class AddItemQuantityController {
    public interface Listener {
        void onQuantityChanged();
    }

    private static final String TAG = "ItemQuantityController";
    private static final BigDecimal ZERO_POINT_ONE = new BigDecimal("0.1");
    private final String mQuantitySuffix;
    private Listener mListener;

    @NonNull
    private final BigDecimal mIncreaseDecreaseSteps;
    private BigDecimal mMinQuantity;
    private final BigDecimal mMaxQuantity;
    private BigDecimal mCurrentQuantity = BigDecimal.ZERO;
    @Nullable
    private BigDecimal mQuantityInCart = BigDecimal.ZERO;

    @Nullable
    private BigDecimal mAvgWeightPerUnit = null;
    private final int mScale;

    /**
     * maxQtyAllowed is rounded to the step scale; for "Both" products it is turned into a unit
     * count by dividing by the average weight, e.g. max 5.0 with 0.4 kg each gives 12.
     */
    public AddItemQuantityController(BigDecimal pricePerUnit, String avgWeightPerItem, String productType, float maxQtyAllowed, boolean includeZeroQuantity) {
        mCurrentQuantity = mQuantityInCart;
        mAvgWeightPerUnit = null;

        mQuantitySuffix = getQuantitySuffix(productType);
        if ("Weighted".equals(productType)) {
            mIncreaseDecreaseSteps = ZERO_POINT_ONE;
            mScale = 1;
        } else {
            mIncreaseDecreaseSteps = BigDecimal.ONE;
            mScale = 0;
        }
        BigDecimal maxQuantity = BigDecimal.valueOf(maxQtyAllowed).setScale(mScale, BigDecimal.ROUND_HALF_DOWN);
        // Without zero allowed, the starting quantity is one step: 1 unit or 0.1 kg.
        if (!includeZeroQuantity) {
            mCurrentQuantity = mCurrentQuantity.add(mIncreaseDecreaseSteps);
        }
        mCurrentQuantity = mCurrentQuantity.setScale(mScale, BigDecimal.ROUND_HALF_UP);

        if ("Both".equals(productType) && !TextUtils.isEmpty(avgWeightPerItem)) {
            try {
                mAvgWeightPerUnit = new BigDecimal(avgWeightPerItem);
                BigDecimal pricePerKg = pricePerUnit.multiply(mAvgWeightPerUnit);
                // A zero average weight skips the division so the maximum stays unchanged instead
                // of throwing.
                if (mAvgWeightPerUnit.compareTo(BigDecimal.ZERO) != 0) {
                    maxQuantity = maxQuantity.divide(mAvgWeightPerUnit, BigDecimal.ROUND_DOWN);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error calculating pricePerUnit with currentPricePerUnit: " + pricePerUnit + " and avgWeight: " + avgWeightPerItem);
            }
        }

        mMaxQuantity = maxQuantity;
        setAllowZeroQuantity(includeZeroQuantity);
    }

    @NonNull
    private static String getQuantitySuffix(String productType) {
        if ("Weighted".equals(productType)) {
            return "kg";
        } else {
            return "";
        }
    }

    public void setAllowZeroQuantity(boolean allowZeroQuantity) {
        mMinQuantity = allowZeroQuantity ? BigDecimal.ZERO : mIncreaseDecreaseSteps;
    }

    public static void setAddButtonStyle(View view, boolean hasItemInBag) {
        if (view instanceof ButtonExtraStates) {
            ((ButtonExtraStates) view).setHasItemInCart(hasItemInBag);
        }
    }

    @SuppressLint("InflateParams")
    public void showQtyPopup(Context context, View anchorView, boolean showAllQtys, boolean isReviewPopup) {
        // dismiss any other opened popups:
        QuantityPopupController.Companion.dismissQtyPopup();

        // Popup values start at the minimum and rise by one step up to the maximum inclusive; 24
        // is used when no maximum is set.
        BigDecimal quantity = mMinQuantity == null ? BigDecimal.ZERO : mMinQuantity;
        ArrayList<CharSequence> labels = new ArrayList<>();
        ArrayList<BigDecimal> qtys = new ArrayList<>();
        int preselect = -1;
        if (showAllQtys) {
            BigDecimal maxQuantity = mMaxQuantity == null ? new BigDecimal(24) : mMaxQuantity;
            for (int pos = 0; quantity.compareTo(maxQuantity) <= 0; pos++) {
                labels.add(getQtyLabel(context, quantity, pos > 0));
                qtys.add(quantity);
                // Preselects the first entry equal to the current quantity by compareTo, so 1.0
                // and 1 both match.
                if (preselect < 0 && quantity.compareTo(mCurrentQuantity) == 0) {
                    preselect = pos;
                }
                quantity = quantity.add(mIncreaseDecreaseSteps);
            }
        } else {
            qtys.add(quantity);
            labels.add(getQtyLabel(context, quantity, true));
            qtys.add(mMaxQuantity);
            labels.add(getQtyLabel(context, mMaxQuantity, false));
            preselect = 0;
        }

        // Empty when the minimum already exceeds the maximum; no popup is shown then.
        if (qtys.isEmpty()) {
            return;
        }
        final QuantityPopupController popupController = new QuantityPopupController(context, isReviewPopup, preselect, anchorView, mScale == 0 && mAvgWeightPerUnit == null, labels);
        popupController.setOnItemClickListener(new QuantityPopupController.OnItemClickListener() {
            @Override
            public void onItemClick(ListView listView, QuantityPopupController.QtyPopupAdapter popupAdapter, int position) {
                mCurrentQuantity = qtys.get(position);
                popupController.dismiss();
                if (mListener != null) {
                    mListener.onQuantityChanged();
                }
            }
        });
    }

    @NonNull
    private SpannableStringBuilder getQtyLabel(Context context, @NonNull BigDecimal qty, boolean clear) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(qty.toString());
        // A zero entry gets no unit or weight hint unless clear is true, which the callers pass
        // for all but the first entry.
        if (clear || !ViewExtensionsKt.isZero(qty)) {
            if (!TextUtils.isEmpty(mQuantitySuffix)) {
                builder.append(' ').append(mQuantitySuffix);
            }

            if (mAvgWeightPerUnit != null) {
                int startAppendPos = builder.length();
                // Approximate weight shown for unit items, e.g. 3 × 0.4 gives "(~1.2 …)", drawn at
                // 75 % size.
                String suffix = context.getString(R.string.qty_kg_suffix, qty.multiply(mAvgWeightPerUnit));
                builder.append(" (~").append(suffix).append(")");
                builder.setSpan(new RelativeSizeSpan(0.75f), startAppendPos, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public BigDecimal getCurrentQuantity() {
        return mCurrentQuantity;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isWeighted() {
        return mScale > 0;
    }
}
