/*
 * Shows a full-width banner from a CMS zone and, when the banner is tapped, passes the zone's link
 * to the home manager. The layout inflates its child views when it is built. The caller must then
 * call init to choose the tablet or mobile data, store the link in deepLinkUrl and start the image
 * load. A click reads the stored link, parses it into a type key and an id pair, and passes them
 * to the home manager with the fragment that is held weakly. onUpdate ignores all updates.
 */
package com.zalmelix.android.home.bannerfullwidth.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.model.OnUpdateListener
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.bannerfullwidth.helper.H1BannerViewHelper
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.cms.model.Zone

import java.lang.ref.WeakReference

class H1BannerLayout : LinearLayout, OnUpdateListener<Any>, View.OnClickListener {
    private var deepLinkUrl: String? = null
    /**
     * This is held weakly so the view does not keep the fragment alive, and once the fragment is
     * collected, clicks do nothing.
     */
    private var sourceFragment: WeakReference<Fragment?>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Every constructor calls this, so the card and image views exist before init looks them up by
     * id.
     */
    private fun initView() {
        inflate(context, R.layout.banner_full_width_item, this)
    }

    fun init(zone: Zone, h1BannerViewHelper: H1BannerViewHelper, sourceFragment: Fragment?) {

        // A null fragment is wrapped too, so after init this field is never null, though get() may
        // still return null.
        this.sourceFragment = WeakReference(sourceFragment)

        findViewById<CardView>(R.id.cvH1BannerWrapper).setOnClickListener(this)

        // Only the image URL differs between the two branches, because both helper methods read
        // the link destination from the same config.
        if (AsdaBaseUtils.isTablet(context.applicationContext as Application)) {
            h1BannerViewHelper.getTabletData(zone).apply {
                // A null link keeps the previous deepLinkUrl, so calling init again with a zone
                // that has no link keeps the old target.
                linkDestination?.let { deepLinkUrl = it }
                // With no image URL, no load starts and the image view keeps what it already
                // shows.
                imageUrl?.let {
                    ImageLoader.load(
                        context,
                        findViewById(R.id.ivH1Banner),
                        ImageLoaderRequest.Builder()
                            .path(it)
                            .build()
                    )
                }
            }
        } else {
            h1BannerViewHelper.getMobileData(zone).apply {
                linkDestination?.let { deepLinkUrl = it }
                imageUrl?.let {
                    ImageLoader.load(
                        context,
                        findViewById(R.id.ivH1Banner),
                        ImageLoaderRequest.Builder()
                            .path(it)
                            .build()
                    )
                }
            }
        }
    }

    override fun onUpdate(
        items: List<Any>,
        type: AdapterUpdateType?,
        additionalInfo: Map<String, Any>?
    ) {

    }

    /**
     * A click before init, or with no stored link, does nothing because openDeepLinkUrl ignores
     * null.
     */
    override fun onClick(v: View?) {
        openDeepLinkUrl(deepLinkUrl)
    }

    private fun openDeepLinkUrl(deepLinkUrl: String?) {
        deepLinkUrl?.let {
            val deepLinkUrlParser = DeepLinkUrlParser()
            val deepLinkIdParser = DeepLinkUrlIdParser()

            // Both parsers get the same input; the key becomes the event type, and the pair
            // supplies the id (first) and the isTempoUrl flag (second).
            val urlKey =
                deepLinkUrlParser.parse(DeepLinkUrlParserInputModel(deepLinkUrl, null))
            val urlPair =
                deepLinkIdParser.parse(DeepLinkUrlParserInputModel(deepLinkUrl, null))

            // The cast to Activity holds when the provider built this view, since it only does so
            // for an Activity context; other contexts would throw ClassCastException here.
            sourceFragment?.get()?.let { source ->
                AsdaHomeConfig.homeManager.handleCMSMerchHandlerEvent(
                    activity = context as Activity,
                    fragmentManager = source.parentFragmentManager,
                    sourceFragment = source,
                    type = urlKey,
                    id = urlPair.first,
                    bannerCampaignId = null,
                    isTempoUrl = urlPair.second,
                    url = deepLinkUrl
                )
            }
        }
    }
}
