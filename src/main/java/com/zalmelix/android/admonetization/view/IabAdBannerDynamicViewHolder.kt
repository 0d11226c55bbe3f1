/*
 * Holds the views of one native-ad list item in two parallel sets, each with body text,
 * advertiser, media, call-to-action button, app icon and a NativeAdView container. Every field is
 * looked up once when the holder is created, so binding code can reuse the views without searching
 * the tree again.
 */
package com.zalmelix.android.admonetization.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

class IabAdBannerDynamicViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){

    var adBody: TextView = itemView.findViewById(R.id.ad_body)
    var adAdvertiser: TextView = itemView.findViewById(R.id.ad_advertiser)
    var adMedia: MediaView = itemView.findViewById(R.id.ad_media)
    var adCallToAction: Button = itemView.findViewById(R.id.ad_call_to_action)
    var adAppIcon: ImageView = itemView.findViewById(R.id.ad_app_icon)
    var bannerContainer: NativeAdView = itemView.findViewById(R.id.banner_merchandising_container)

    /**
     * The second set repeats the same six roles under the vertical_ ids, so both arrangements live
     * in the same item view.
     */
    var verticalAdBody: TextView = itemView.findViewById(R.id.vertical_ad_body)
    var verticalAdAdvertiser: TextView = itemView.findViewById(R.id.vertical_ad_advertiser)
    var verticalAdMedia: MediaView = itemView.findViewById(R.id.vertical_ad_media)
    var verticalAdCallToAction: Button = itemView.findViewById(R.id.vertical_ad_call_to_action)
    var verticalAdAppIcon: ImageView = itemView.findViewById(R.id.vertical_ad_app_icon)
    var verticalBannerContainer: NativeAdView = itemView.findViewById(R.id.vertical_banner_merchandising_container)
}
