/*
 * Supplies the recycler rows that show a Google native ad for IabAbBannerModel items inside a
 * GroupAdapter. Binding hides both ad containers, may wait for a decision-engine call that must
 * return a Google module banner, then requests a native ad through AdLoader. Each bind stamps the
 * holder with a fresh token in bindTokens, and the asynchronous callbacks compare against it so a
 * recycled holder never receives an ad meant for an earlier position. The ad is kept per holder in
 * holderAds, the previous one is destroyed, and it is shown in the square (horizontal) or the
 * vertical layout depending on its media aspect ratio.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.helper.CriteoBanerHelper
import com.zalmelix.android.admonetization.helper.view.AdBannerViewHelper
import com.zalmelix.android.admonetization.model.IabAbBannerModel
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.cms.model.Configs
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.WeakHashMap

/**
 * Being an object, one instance and its maps are shared by every adapter that uses this provider.
 */
object IabAdBannerGroupAdapterViewProvider : BaseBannerGroupAdapterViewProvider() {

    val TAG: String = "IAB_AD_BANNER"
    /**
     * Passed to getIabPageUnitId together with additionalInfo to pick the ad unit id for each
     * request.
     */
    private var pageUnitId = "/YOUR_NETWORK_CODE/YOUR_AD_UNIT"

    private lateinit var nativeAd: NativeAd
    private val bannerHelper = CriteoBanerHelper()
    /**
     * Keys are held weakly, so an entry goes away once its holder is garbage collected; the value
     * is only an identity token compared with === and carries no data.
     */
    private val bindTokens = WeakHashMap<IabAdBannerDynamicViewHolder, Any>()
    /**
     * The ad each holder currently owns; replacing or removing an entry is where the old ad gets
     * destroyed.
     */
    private val holderAds = WeakHashMap<IabAdBannerDynamicViewHolder, NativeAd>()

    override fun bindView(context: Context, adapter: GroupAdapter, holder: RecyclerView.ViewHolder,
                          data: IGroupAdapterData, additionalInfo: MutableMap<String, Any>,
                          position: Int) {
        // Rows whose holder or data have another type are left untouched.
        if (holder !is IabAdBannerDynamicViewHolder || data !is GroupAdapterDataImpl<*> || data.data !is IabAbBannerModel) return
        // Hiding both containers first keeps a recycled holder from showing the previous
        // position's ad while the new one loads.
        holder.bannerContainer.gone()
        holder.verticalBannerContainer.gone()
        getBanner(context, holder, additionalInfo, adapter, position)
    }

    override fun inflateView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context).inflate(R.layout.iab_ad_monetization_banner,
                                                               parentView, false)
    }

    override fun getViewHolder(itemView: View, additionalInfo: MutableMap<String, Any>,
                               width: Int): RecyclerView.ViewHolder {
        return IabAdBannerDynamicViewHolder(itemView)
    }

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        // Always the full display width in pixels; attr is not used.
        return ViewUtil.getDisplayMetrics(adapter.context).widthPixels
    }

    private fun getBanner(context: Context, holder: IabAdBannerDynamicViewHolder,
                          additionalInfo: MutableMap<String, Any>, adapter: GroupAdapter,
                          position: Int) {
        val settings = AdConfig.featureSettingsManager
        // A new token per bind; any callback from an earlier bind of this holder now sees a
        // different token and drops its result.
        val bindToken = Any()
        bindTokens[holder] = bindToken
        // When settings is null or the engine is off, the else branch loads the Google ad
        // directly.
        if (settings != null && settings.isAdsDecisionEngineEnabled(context)) {
            val test = AdBannerViewHelper
            val observable =
                test.initiateCriteoCall(context, "",
                    Configs().apply { isCriteoBanner = true },
                    additionalInfo,adapter, position, false
                                       )
            // If initiateCriteoCall returns null, or the result has no banners, nothing is loaded
            // and both containers stay hidden.
            observable?.let { fetchedObservable ->
                val disposable = CompositeDisposable()
                // The call runs on the IO scheduler and its result is handled on the main thread,
                // where views may be touched.
                disposable.add(
                    fetchedObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { data ->

                            // Load the Google ad only when one of the returned banners is a Google module
                            data.banners?.let { banners ->
                                if (bindTokens[holder] === bindToken && banners.any { bannerHelper.isModuleTypeGoogle(it) }) {
                                    // Example: a holder bound for position 3 is rebound for
                                    // position 7 before the result arrives; bindTokens[holder] no
                                    // longer equals the position-3 token, so no ad is requested
                                    // for it.
                                    loadBanner(context, holder, additionalInfo)
                                }
                            }
                        });

            }
        } else {
            loadBanner(context, holder, additionalInfo)
        }
    }

    internal fun loadBanner(context: Context, holder: IabAdBannerDynamicViewHolder,
                           additionalInfo: MutableMap<String, Any>) {
        val adRequest = AdManagerAdRequest.Builder()
        val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val md5DeviceId = AdUtils().md5(androidID).toUpperCase()
        // Targeting must be applied to the builder before loadAd calls build() below.
        setCustomTargetingParams(adRequest, additionalInfo)

        val adUnitId = AdUtils()
            .getIabPageUnitId(additionalInfo,pageUnitId =  pageUnitId)

        // Captured at request time; when called from getBanner's subscriber it equals the token
        // that was just checked there.
        val loadToken = bindTokens[holder]
        val adLoader = AdLoader.Builder(context, adUnitId).forNativeAd { newAd ->
            if (bindTokens[holder] !== loadToken) {
                // An ad arriving for a rebound holder would never be displayed, so it is destroyed
                // at once.
                newAd.destroy()
                return@forNativeAd
            }
            // put returns the ad previously stored for this holder, which is destroyed as it is
            // replaced.
            holderAds.put(holder, newAd)?.destroy()
            // The previous ad of this row is destroyed above; this reference tracks the last ad
            // loaded.
            nativeAd = newAd
            // Both containers are hidden again; populateUnifiedNativeAdView and its listener
            // reveal only one.
            holder.bannerContainer.gone()
            holder.verticalBannerContainer.gone()
            populateUnifiedNativeAdView(newAd, holder)
        }.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                // Failures of stale loads are ignored so they cannot hide or destroy a newer ad of
                // the rebound holder.
                if (bindTokens[holder] !== loadToken) return
                holder.bannerContainer.gone()
                holder.verticalBannerContainer.gone()
                // A failed load also destroys the ad kept for this row, whose containers are
                // now hidden.
                holderAds.remove(holder)?.destroy()
            }
        }).build()

        // Loading is asynchronous; the forNativeAd and onAdFailedToLoad callbacks write to the
        // holder captured here only if it has not been rebound by then.
        adLoader.loadAd(adRequest.build())
    }

    /**
     * Additional Info for Ads to be added
     */
    private fun setCustomTargetingParams(
        adRequest: AdManagerAdRequest.Builder, additionalInfo: Map<String, Any>
    ) {
        AdUtils().setCustomTargetingParams(adRequest, additionalInfo)
    }

    internal fun populateUnifiedNativeAdView(nativeAd: NativeAd, holder: IabAdBannerDynamicViewHolder) {
        var adView = holder.bannerContainer
        val mediaContent = nativeAd.mediaContent
        // Square media (aspect ratio exactly 1.0) goes to the horizontal layout's container and
        // media view; anything else, including missing media content, goes to the vertical ones.
        // The exact double comparison means a ratio like 0.9999 counts as vertical.
        if (mediaContent != null && mediaContent.aspectRatio.toDouble() == 1.0) {
            mediaViewUpdates(adView, nativeAd, holder.adMedia, holder)
        } else {
            adView = holder.verticalBannerContainer
            mediaViewUpdates(adView, nativeAd, holder.verticalAdMedia, holder)
        }
        // The media view is assigned before setNativeAd registers the ad, so the media renders
        // into the chosen MediaView; the text assets are bound later by the hierarchy listener.
        adView.setNativeAd(nativeAd)
    }

    private fun mediaViewUpdates(
        adView: NativeAdView,
        nativeAd: NativeAd,
        mediaView: MediaView,
        holder: IabAdBannerDynamicViewHolder
    ) {
        // A ViewGroup keeps a single hierarchy listener, so this replaces the one set on an
        // earlier bind and always refers to this bind's ad and container.
        adView.mediaView = mediaView
        adView.mediaView?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // Only an ImageView child reveals the container and binds the text assets; a child
                // of any other type leaves the container hidden.
                if (child is ImageView) {
                    child.adjustViewBounds = true
                    // With adjustViewBounds, CENTER_INSIDE scales the image down to fit without
                    // cropping it.
                    child.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    val mediaContent = nativeAd.mediaContent
                    // The same exact square test as in populateUnifiedNativeAdView, so the layout
                    // filled here matches the container chosen there.
                    if (mediaContent != null && mediaContent.aspectRatio
                            .toDouble() == 1.0
                    ) {
                        displayHorizontalAlignedAd(nativeAd, holder, adView)
                    } else {
                        displayVerticalAlignedAd(nativeAd, holder, adView)
                    }
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
    }

    /**
     * Reveals the square layout, registers its asset views with adView, then fills each one from
     * the ad.
     */
    internal fun displayHorizontalAlignedAd(
        nativeAd: NativeAd,
        holder: IabAdBannerDynamicViewHolder,
        adView: NativeAdView
    ) {
        holder.bannerContainer.visible()
        adView.bodyView = holder.adBody
        adView.callToActionView = holder.adCallToAction
        adView.iconView = holder.adAppIcon
        adView.advertiserView = holder.adAdvertiser
        // A missing body, call to action or advertiser becomes INVISIBLE and keeps its space,
        // while a missing icon becomes GONE and collapses.
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            // The type check guards the cast; a view of another type is made visible but left
            // unfilled.
            if (adView.bodyView is TextView) {
                (adView.bodyView as TextView).text = nativeAd.body
            }
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            if (adView.callToActionView is Button) {
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
        }
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            adView.iconView?.visibility = View.VISIBLE
            if (adView.iconView is ImageView) {
                (adView.iconView as ImageView)
                    .setImageDrawable(nativeAd.icon?.drawable)
            }
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            adView.advertiserView?.visibility = View.VISIBLE
            if (adView.advertiserView is TextView) {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
            }
        }
    }

    /**
     * The vertical-layout counterpart of displayHorizontalAlignedAd, with the same visibility and
     * type-check rules applied to the vertical views.
     */
    internal fun displayVerticalAlignedAd(
        nativeAd: NativeAd,
        holder: IabAdBannerDynamicViewHolder,
        adView: NativeAdView
    ) {
        holder.verticalBannerContainer.visible()
        adView.bodyView = holder.verticalAdBody
        adView.callToActionView = holder.verticalAdCallToAction
        adView.iconView = holder.verticalAdAppIcon
        adView.advertiserView = holder.verticalAdAdvertiser
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            if (adView.bodyView is TextView) {
                (adView.bodyView as TextView).text = nativeAd.body
            }
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            if (adView.callToActionView is Button) {
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
        }
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            adView.iconView?.visibility = View.VISIBLE
            if (adView.iconView is ImageView) {
                (adView.iconView as ImageView)
                    .setImageDrawable(nativeAd.icon?.drawable)
            }
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            adView.advertiserView?.visibility = View.VISIBLE
            if (adView.advertiserView is TextView) {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
            }
        }
    }

    /**
     * Returns null: this provider builds no item list of its own, and rows reach it only through
     * getAdapterItem.
     */
    override fun getAdapterItems(items: List<Any>): MutableList<IGroupAdapterData>? {
        return null;
    }

    override fun getItems(attr: Map<String, Any>): MutableList<GroupAdapterDataImpl<Any>>? {
        return null;
    }

    /**
     * Wraps an IabAbBannerModel with this provider so the adapter routes the row here; any other
     * item, such as a String, yields null.
     */
    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        return (item as? IabAbBannerModel)?.let {
            GroupAdapterDataImpl(this, it)
        } ?: return null
    }
}
