/*
 * Holds the quantity a shopper is choosing for one product and the trolley values derived from it.
 * The constructor fixes the step (0.1 for "Weighted" items, 1 otherwise), the decimal scale, the
 * minimum and the maximum. showQtyPopup lists the allowed quantities, stores the tapped one as the
 * current quantity and tells the listener. The update methods feed in the quantity already in the
 * trolley. The static helpers turn a quantity into the trolley call's string, compute a
 * two-decimal cost and build trolley lines in the legacy and checkout (CXO) forms.
 */
package com.zalmelix.android.base.core.view.ui;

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

import com.zalmelix.android.base.core.R;
import com.zalmelix.android.base.core.view.QuantityPopupController;
import com.zalmelix.android.base.interfaces.IQuantityController;
import com.zalmelix.android.products.ui.product.view.ButtonExtraStates;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.ProductDetails;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class ItemQuantityController implements IQuantityController {

    private static final String TAG = "ItemQuantityController";
    /**
     * Built from a string so it is exactly one tenth; a BigDecimal made from the double 0.1 would
     * not be.
     */
    private static final BigDecimal ZERO_POINT_ONE = new BigDecimal("0.1");
    private static final String WEIGHTED = "Weighted";
    private static final String BOTH = "Both";
    /**
     * "kg" for weighted items, otherwise empty; getQtyLabel appends it after the number.
     */
    private final String mQuantitySuffix;
    private final String mProductType;
    private IQuantityController.Listener mListener;

    @NonNull
    private final BigDecimal mIncreaseDecreaseSteps;
    private BigDecimal mMinQuantity;
    private final BigDecimal mMaxQuantity;
    /**
     * The quantity the popup preselects and getItemQtyForCartAdd sends.
     */
    private BigDecimal mCurrentQuantity = BigDecimal.ZERO;
    @Nullable
    private BigDecimal mQuantityInCart = BigDecimal.ZERO;

    /**
     * Set only for "Both" items with a parseable average weight; it turns the unit count into an
     * approximate weight in the labels.
     */
    @Nullable
    private BigDecimal mAvgWeightPerUnit = null;
    /**
     * 1 for weighted items and 0 otherwise; every quantity taken in is rounded to this scale.
     */
    private final int mScale;

    public ItemQuantityController(BigDecimal pricePerUnit, String avgWeightPerItem, String productType, float maxQtyAllowed, boolean includeZeroQuantity) {
        // mQuantityInCart is still zero here, so the quantity starts at zero, or at one step when
        // zero is not allowed.
        mCurrentQuantity = mQuantityInCart;
        mAvgWeightPerUnit = null;

        mProductType = productType;
        mQuantitySuffix = getQuantitySuffix(productType);
        if ("Weighted".equals(productType)) {
            mIncreaseDecreaseSteps = ZERO_POINT_ONE;
            mScale = 1;
        } else {
            mIncreaseDecreaseSteps = BigDecimal.ONE;
            mScale = 0;
        }
        // The float limit is rounded to the item's scale, e.g. 2.5f becomes 2 for a unit item
        // (HALF_DOWN) and 2.5 for a weighted one.
        BigDecimal maxQuantity = BigDecimal.valueOf(maxQtyAllowed).setScale(mScale, BigDecimal.ROUND_HALF_DOWN);
        if (!includeZeroQuantity) {
            mCurrentQuantity = mCurrentQuantity.add(mIncreaseDecreaseSteps);
        }
        mCurrentQuantity = mCurrentQuantity.setScale(mScale, BigDecimal.ROUND_HALF_UP);

        // For "Both" items the limit is read as a weight and turned into a unit count. With a
        // limit of 5 and an average weight of "0.3", 5 / 0.3 keeps the dividend's scale of 0 and
        // rounds down to 16.
        if ("Both".equals(productType) && !TextUtils.isEmpty(avgWeightPerItem)) {
            try {
                mAvgWeightPerUnit = new BigDecimal(avgWeightPerItem);
                BigDecimal pricePerKg = pricePerUnit.multiply(mAvgWeightPerUnit);
                // A zero average weight leaves the limit as it is, because dividing by zero would
                // throw.
                if (mAvgWeightPerUnit.compareTo(BigDecimal.ZERO) != 0) {
                    maxQuantity = maxQuantity.divide(mAvgWeightPerUnit, BigDecimal.ROUND_DOWN);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error calculating pricePerUnit with currentPricePerUnit: " + pricePerUnit + " and avgWeight: " + avgWeightPerItem);
            }
        }

        mMaxQuantity = maxQuantity;
        // Must run last in the constructor, because the minimum depends on the step chosen above.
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
        // The minimum is zero only when the caller allows a zero choice; otherwise it is one step
        // (1 or 0.1).
        mMinQuantity = allowZeroQuantity ? BigDecimal.ZERO : mIncreaseDecreaseSteps;
    }

    public static void setAddButtonStyle(View view, boolean hasItemInBag) {
        if (view instanceof ButtonExtraStates) {
            ((ButtonExtraStates) view).setHasItemInCart(hasItemInBag);
        }
    }

    public void showQtyPopup(Context context, View anchorView, boolean showAllQtys) {
        showQtyPopup(context, anchorView, showAllQtys, false);
    }

    @SuppressLint("InflateParams")
    public void showQtyPopup(Context context, View anchorView, boolean showAllQtys, boolean isReviewPopup) {
        // dismiss any other opened popups:
        QuantityPopupController.Companion.dismissQtyPopup();

        BigDecimal quantity = mMinQuantity == null ? BigDecimal.ZERO : mMinQuantity;
        ArrayList<CharSequence> labels = new ArrayList<>();
        ArrayList<BigDecimal> qtys = new ArrayList<>();
        int preselect = -1;
        if (showAllQtys) {
            BigDecimal maxQuantity = mMaxQuantity == null ? new BigDecimal(24) : mMaxQuantity;
            for (int pos = 0; quantity.compareTo(maxQuantity) <= 0; pos++) {
                labels.add(getQtyLabel(context, quantity, pos > 0));
                qtys.add(quantity);
                // compareTo ignores scale, so a current quantity of 1.0 matches the row 1. The
                // first match wins, and preselect stays -1 when none matches.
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

        // A minimum above the maximum leaves the list empty, and then no popup is shown.
        if (qtys.isEmpty()) {
            return;
        }
        // The flag is true only for plain unit items: scale 0 and no average weight.
        final QuantityPopupController popupController = new QuantityPopupController(context, isReviewPopup, preselect, anchorView, mScale == 0 && mAvgWeightPerUnit == null, labels);
        popupController.setOnItemClickListener(new QuantityPopupController.OnItemClickListener() {
            @Override
            public void onItemClick(ListView listView, QuantityPopupController.QtyPopupAdapter popupAdapter, int position) {
                // qtys and labels are filled in the same order, so the tapped row's position picks
                // its quantity.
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
        // The first row (clear false) stays a bare number when it is zero; every other row gets
        // the "kg" suffix and, for "Both" items, the approximate weight.
        if (clear || !ViewExtensionsKt.isZero(qty)) {
            if (!TextUtils.isEmpty(mQuantitySuffix)) {
                builder.append(' ').append(mQuantitySuffix);
            }

            if (mAvgWeightPerUnit != null) {
                int startAppendPos = builder.length();
                // For a "Both" item, quantity 3 with an average weight of 0.4 appends " (~" +
                // qty_kg_suffix formatted with 1.2 + ")". That tail is drawn at 75% size.
                String suffix = context.getString(R.string.qty_kg_suffix, qty.multiply(mAvgWeightPerUnit));
                builder.append(" (~").append(suffix).append(")");
                builder.setSpan(new RelativeSizeSpan(0.75f), startAppendPos, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public BigDecimal getIncreaseDecreaseSteps() {
        return mIncreaseDecreaseSteps;
    }

    @NonNull
    @Override
    public BigDecimal getCurrentQuantity() {
        return mCurrentQuantity;
    }

    @Override
    public void setListener(@Nullable IQuantityController.Listener listener) {
        mListener = listener;
    }

    @Nullable
    public IQuantityController.Listener getListener() {
        return mListener;
    }

    public boolean isWeighted() {
        // Only "Weighted" items get a scale above zero.
        return mScale > 0;
    }

    /** Takes the quantity the item has in the trolley; the popup then starts at it. */
    public void update(@Nullable Cart.CartItem cartItem) {
        setQuantityInCart(cartItem == null ? null : cartItem.getItemQty());
    }

    public void update(@Nullable com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItem) {
        // The Double is rounded to the item's scale by setQuantityInCart, so 2.0 becomes 2 for a
        // unit item.
        setQuantityInCart(cartItem == null || cartItem.getQuantity() == null ? null : BigDecimal.valueOf(cartItem.getQuantity()));
    }

    public void update(@Nullable ProductDetails.Item item) {
        setQuantityInCart(item == null ? null : parseQuantity(item.qtyInCart));
    }

    private void setQuantityInCart(@Nullable BigDecimal quantity) {
        // A weighted trolley quantity of 1.25 becomes 1.3 (HALF_UP). Only a positive trolley
        // quantity replaces the current one, so an item removed from the trolley keeps the last
        // chosen quantity.
        mQuantityInCart = quantity == null ? BigDecimal.ZERO : quantity.setScale(mScale, BigDecimal.ROUND_HALF_UP);
        if (mQuantityInCart.signum() > 0) {
            mCurrentQuantity = mQuantityInCart;
        }
    }

    /** True when the item is in the trolley already, so a choice changes its quantity. */
    public boolean isInEditMode() {
        return mQuantityInCart != null && mQuantityInCart.signum() > 0;
    }

    public void setCurrentQty(@Nullable BigDecimal quantity) {
        if (quantity != null) {
            // A null argument leaves the current quantity unchanged.
            mCurrentQuantity = quantity.setScale(mScale, BigDecimal.ROUND_HALF_UP);
        }
    }

    /** The chosen quantity as the trolley call takes it, e.g. "2" or "1.5:kg". */
    @NonNull
    public String getItemQtyForCartAdd() {
        // toPlainString keeps a value such as 10 from being written in exponent form.
        return addQtySuffix(mCurrentQuantity.toPlainString(), mProductType);
    }

    /** Weighted quantities are sent in kilograms: "1.5" becomes "1.5:kg"; others stay as they are. */
    @NonNull
    public static String addQtySuffix(String quantity, @Nullable String productType) {
        return WEIGHTED.equalsIgnoreCase(productType) ? quantity + ":kg" : String.valueOf(quantity);
    }

    /**
     * The cost of [quantity]: the price times the quantity (units, or kilograms for weighted items).
     * For items sold by the unit but priced by weight ("Both") the price is per kilogram, so it is
     * also multiplied by the average weight of a unit. The result has two decimals, e.g. "3.00".
     */
    @NonNull
    public static String calcCost(@Nullable BigDecimal price, @Nullable String avgWeight, @Nullable String productType,
                                  @Nullable String quantity) {
        // A quantity such as "1.5:kg" is read as 1.5. A missing price, or an empty or non-numeric
        // quantity, gives "0.00".
        BigDecimal qty = parseQuantity(quantity);
        if (price == null || qty == null) {
            return BigDecimal.ZERO.setScale(2).toPlainString();
        }
        BigDecimal cost = price.multiply(qty);
        // Example: price 1.50, quantity "2", type "Both" and average weight "0.4" give 1.50 × 2 ×
        // 0.4 = 1.200, returned as "1.20". Without a parseable weight the cost is just price ×
        // quantity.
        BigDecimal weight = BOTH.equalsIgnoreCase(productType) ? parseQuantity(avgWeight) : null;
        if (weight != null) {
            cost = cost.multiply(weight);
        }
        return cost.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Nullable
    private static BigDecimal parseQuantity(@Nullable String quantity) {
        if (TextUtils.isEmpty(quantity)) {
            return null;
        }
        // Drops a ":kg" tail written by addQtySuffix and trims spaces before parsing. Text that
        // still does not parse gives null instead of an exception.
        int suffix = quantity.indexOf(':');
        try {
            return new BigDecimal((suffix >= 0 ? quantity.substring(0, suffix) : quantity).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The trolley line for [quantity] of a shelf item. */
    @NonNull
    public static Cart.CartItem createCartItem(Context context, @NonNull ShelfListItem item, String quantity) {
        // The cost is computed from the shelf item's pricePerUnit, with its pricePerWt passed to
        // calcCost as the product type.
        return new Cart.CartItem.CartItemBuilder()
                .setId(item.id)
                .setCin(item.cin)
                .setName(item.title)
                .setDesc(item.title)
                .setImageURL(item.imageURL)
                .setDeptName(item.deptName)
                .setDept(item.deptId)
                .setPrice(item.priceToDisplay)
                .setPricePerWt(item.pricePerWt)
                .setPricePerUOM(item.pricePerUOM)
                .setAvgWeight(item.avgWeight)
                .setMaxQty(item.maxQty)
                .setQuantityString(quantity)
                .setCost(calcCost(item.pricePerUnit, item.avgWeight, item.pricePerWt, quantity))
                .build();
    }

    @NonNull
    public static Cart.CartItem createCartItem(@NonNull ProductDetails.Item item, String quantity) {
        // The product-details price is a display string; RestUtils.poundStringToBigDecimal
        // converts it before calcCost.
        return new Cart.CartItem.CartItemBuilder()
                .setId(item.id)
                .setName(item.name)
                .setDesc(item.name)
                .setDeptName(item.deptName)
                .setPrice(item.price)
                .setPricePerWt(item.pricePerWt)
                .setPricePerUOM(item.pricePerUOM)
                .setAvgWeight(item.avgWeight)
                .setMaxQty(String.valueOf(item.maxQty))
                .setQuantityString(quantity)
                .setCost(calcCost(RestUtils.poundStringToBigDecimal(item.price), item.avgWeight, item.pricePerWt, quantity))
                .build();
    }

    /** The same line in the form of the checkout (CXO) trolley. */
    @NonNull
    public static com.zalmelix.android.restapi.service.data.cart.Cart.CartItems createCXOCartItem(
            Context context, @NonNull ShelfListItem item, String quantity) {
        return cxoCartItem(item.id, item.title, item.pricePerUnit,
                calcCost(item.pricePerUnit, item.avgWeight, item.pricePerWt, quantity), quantity, item.substitutionOption);
    }

    @NonNull
    public static com.zalmelix.android.restapi.service.data.cart.Cart.CartItems createCXOCartItem(
            @NonNull ProductDetails.Item item, String quantity) {
        // The converted price serves as both the unit price and the basis of the cost; the
        // substitution option is always false for this form.
        BigDecimal price = RestUtils.poundStringToBigDecimal(item.price);
        return cxoCartItem(item.id, item.name, price, calcCost(price, item.avgWeight, item.pricePerWt, quantity),
                quantity, false);
    }

    private static com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cxoCartItem(
            String id, String name, @Nullable BigDecimal unitPrice, String cost, String quantity, boolean substitution) {
        BigDecimal qty = parseQuantity(quantity);
        // The two-decimal cost string is parsed back to a Double ("1.20" becomes 1.2). A missing
        // price or an unparsable quantity becomes null instead of failing.
        return CXOCartItemFactory.cxoCartItem(id, name, unitPrice == null ? null : unitPrice.doubleValue(),
                Double.valueOf(cost), qty == null ? null : qty.doubleValue(), substitution);
    }
}
