/*
 * Handles the shop click by asking the fragment switcher to show the fragment keyed "shop". When
 * no switcher was given, the click does nothing.
 */
package com.zalmelix.android.app.model;

import android.view.View;

import androidx.annotation.Nullable;

import com.zalmelix.android.app.view.AsdaFragmentSwitcher;

public class OrderShopModel {
    @Nullable
    private AsdaFragmentSwitcher mFragmentSwitcher;

    public OrderShopModel(AsdaFragmentSwitcher fragmentSwitcher) {
        mFragmentSwitcher = fragmentSwitcher;
    }

    public void onClickShop(View view) {
        if (mFragmentSwitcher != null) {
            mFragmentSwitcher.switchToFragment("shop");
        }
    }
}
