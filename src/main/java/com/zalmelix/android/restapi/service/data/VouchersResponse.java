package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kotlinx.android.parcel.Parcelize;

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
public final class VouchersResponse extends AsdaResponse {
    /**
     * The list of vouchers associated with the requested customer.
     */
    @Nullable
    public Voucher [] eVouchers;

    /**
     * Models a specific eVoucher (electronic voucher) received as part of a VouchersResponse.
     * See VouchersResponse and its eVouchers field.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class Voucher {
        /**
         * The promotion id associated with the eVoucher.
         */
        public @Nullable String promoId ;

        /**
         * The human-readable representation of the eVoucher.
         */
        public @Nullable String voucherName ;

        /**
         * A code that uniquely represents the eVoucher.
         */
        public @Nullable String voucherCode ;

        /**
         * A (usually numeric) value indicating the discount to be granted by use of the voucher.
         */
        public @Nullable String voucherDiscount ;

        /**
         * The status of the promotion the eVoucher belongs to.
         */
        public @Nullable String abcRule ;

        /**
         * The current status of the eVoucher within its promotion.
         */
        public @Nullable String promoStatus ;

        /**
         * The date on which the eVoucher expires (offer ends).
         */
        public @Nullable String expires ;

        /**
         * Two vouchers are equal when voucherCode and promoStatus match; every other field is
         * ignored.
         */
        @Override
        @SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Voucher voucher = (Voucher) o;

            // Null-aware comparison: two null values count as equal, null against non-null does
            // not.
            if (promoStatus != null ? !promoStatus.equals(voucher.promoStatus) : voucher.promoStatus != null) return false;
            if (voucherCode != null ? !voucherCode.equals(voucher.voucherCode) : voucher.voucherCode != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals so equal vouchers hash alike; a null field
            // contributes 0.
            int result = voucherCode != null ? voucherCode.hashCode() : 0;
            result = 31 * result + (promoStatus != null ? promoStatus.hashCode() : 0);
            return result;
        }
    }
}
