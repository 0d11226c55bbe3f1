/*
 * Click action that opens the website URL stored in shared preferences, read with the fragment's
 * application context, which is null without an activity, using the text view's context and a
 * fixed screen tag.
 */
package com.zalmelix.android.cxo.view.fragments

import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

internal class OpenAsdaWebsiteAction(
    private val view: AppCompatTextView,
    private val fragment: OrderSummaryFragment,
) : () -> Unit {
    override fun invoke() {
        ViewUtil.openWebPage(
            SharedPreferencesUtil.getAsdaWebsiteUrl(fragment.activity?.applicationContext),
            view.context,
            "OrderSummaryFragment",
        )
    }
}
