package com.zalmelix.android.app.checkout.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

/**
 * The "add a voucher" row of the checkout vouchers page: a code field, its label (which shows the
 * errors) and the add button, which hands the trimmed code on.
 */
public class AddVoucherController {

    public interface OnAddVoucherListener {
        void onAddVoucher(String voucher);
    }

    private final EditText mCode;
    private final FloatLabel mCodeLabel;
    private final View mAddButton;

    public AddVoucherController(View module, final OnAddVoucherListener listener) {
        mCode = module.findViewById(R.id.promotion_code_value);
        mCodeLabel = module.findViewById(R.id.promotion_code_text);
        mAddButton = module.findViewById(R.id.add_voucher_button);
        mAddButton.setOnClickListener(v -> {
            final String code = mCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                mCodeLabel.setError(R.string.vouchers_empty_code_error);
            } else {
                mCodeLabel.clearError();
                listener.onAddVoucher(code);
            }
        });
    }

    /** The colleague discount code is not a voucher: it opens the colleague discount registration page. */
    public static boolean shouldOpenColleagueDiscountRegistrationPage(@Nullable String code) {
        return code != null && code.equalsIgnoreCase(
                SharedPreferencesUtil.INSTANCE.getColleagueDiscountVoucherCode(AsdaApplication.getInstance()));
    }

    public void setLoading(boolean loading) {
        mCode.setEnabled(!loading);
        mAddButton.setEnabled(!loading);
    }

    public void showError(String message) {
        mCodeLabel.setError(message);
    }

    public void reset() {
        mCode.setText("");
        mCodeLabel.clearError();
        setLoading(false);
    }
}
