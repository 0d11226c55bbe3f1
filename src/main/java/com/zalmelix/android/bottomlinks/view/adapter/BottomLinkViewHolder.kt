/*
 * Binds one bottom-link row by showing the model's title and icon and installing a click handler
 * that routes on the model's navigation type. Help and terms rows open a web page through ViewUtil
 * with the homepage screen name. The settings row goes to the account manager held in
 * AsdaBottomLinksConfig. Any other type leaves the click with no effect.
 */
package com.zalmelix.android.bottomlinks.view.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.bottomlinks.AsdaBottomLinksConfig
import com.zalmelix.android.bottomlinks.R
import com.zalmelix.android.bottomlinks.constants.BottomNavType
import com.zalmelix.android.bottomlinks.model.BottomNavigationModel
import com.zalmelix.android.bottomlinks.model.BottomNavigationViewInfoModel
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

private const val HELP_URL = "https://help.shop.example/"
private const val SCREEN_NAME = "homepage"

class BottomLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun onBind(
        context: Context,
        viewInfoModel: BottomNavigationViewInfoModel,
        viewProvider: IViewProvider,
        data: BottomNavigationModel
    ) {
        itemView.findViewById<TextView>(R.id.txt_header).text = data.title
        itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(data.iconResourceId)
        // A new listener is set on every bind, so a recycled row always acts on the item it was
        // last bound to.
        itemView.setOnClickListener {
            when (val bottomNavigationType = data.bottomNavigationType) {
                BottomNavType.NAV_HELP -> ViewUtil.openWebPage(HELP_URL,
                    context, SCREEN_NAME)
                // The terms URL is read from preferences when the row is clicked, not when it is
                // bound, so the stored value at click time is used.
                BottomNavType.NAV_TNC -> ViewUtil.openWebPage(SharedPreferencesUtil.getTermsAndConditionsUrl(context),
                    context, SCREEN_NAME)
                // accountManager is nullable; when it is null the safe call skips and the click
                // does nothing.
                BottomNavType.NAV_SETTING -> AsdaBottomLinksConfig.accountManager?.navigateToSettings(context, itemView, "homepage")
                else -> {}
            }
        }
    }
}
