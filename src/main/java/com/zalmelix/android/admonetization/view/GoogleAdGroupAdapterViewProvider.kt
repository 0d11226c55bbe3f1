/*
 * Renders Google ad items inside a RecyclerView group adapter. getAdapterItems and getAdapterItem
 * wrap GoogleBannerModel objects, inflateView and getViewHolder build an
 * IabAdBannerDynamicViewHolder, and bindView sends each bind to getBanner. getBanner requests
 * banner configuration off the main thread and then, on the main thread, either loads at once
 * (floating banners) or waits until the item view scrolls into sight through the shared
 * scroll-bounds LiveData. load picks a matching banner result and requests either a native ad
 * through AdLoader or a fixed-size AdManagerAdView. Because this is a singleton, its maps and set
 * are shared by every holder and keyed by item view hashCode.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.helper.GoogleAdHelper
import com.zalmelix.android.admonetization.helper.view.AdBannerViewHelper
import com.zalmelix.android.admonetization.validator.BannerZoneValidator
import com.zalmelix.android.base.core.lifecycleOwner
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * This class is responsible for rendering and handling google ads
 */
object GoogleAdGroupAdapterViewProvider : BaseBannerGroupAdapterViewProvider() {
    const val TAG = "GOOGLE_BANNER_PROVIDER"
    /**
     * Key under which the requested AdSize list is put into the additionalInfo map logged for each
     * ad listener event.
     */
    const val AD_SIZE = "AD_SIZE"

    /**
     * Prefix handed to AdUtils.getIabPageUnitId. The local pageUnitId vals in loadFixedSizeBanner
     * and loadNativeAd shadow this name only after their own declaration, so the name inside their
     * initializers still refers to this constant.
     */
    private const val pageUnitId = "/0000000000/app_ad_unit"


    /**
     * One helper shared by all holders; it classifies banner results (module type, ad type, sizes)
     * and sends impression and click events.
     */
    private val bannerHelper = GoogleAdHelper()

    /**
     * Hash codes of item views that have a scroll observer registered that has not fired yet; it
     * stops repeated binds from stacking observers on one view.
     */
    private val observerAttachedSet = mutableSetOf<Int>()

    /**
     * Overwritten by every native ad delivered, for whichever holder it belongs to.
     */
    private var nativeAd: NativeAd? = null

    /**
     * The native ad currently owned by each item view, so it can be destroyed when a new ad
     * replaces it or when a load fails.
     */
    private val nativeAdByItemView = mutableMapOf<Int, NativeAd>()

    /**
     * Maps an item view hash to the hash of the model last bound to it; getBanner reads and
     * updates it in a single put.
     */
    private val gamRequestByItemView = mutableMapOf<Int, Int>()

    /**
     * Only an IabAdBannerDynamicViewHolder paired with GroupAdapterDataImpl goes on. If the
     * wrapped payload is not a GoogleBannerModel, the bind is dropped without logging; any other
     * holder or data type is logged as an error.
     */
    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        if (viewHolder is IabAdBannerDynamicViewHolder && data is GroupAdapterDataImpl<*>) {
            val model = data.data
            if (model is GoogleBannerModel) {
                getBanner(context, viewHolder, additionalInfo, adapter, position, model)
            }
        } else {
            AsdaBaseCoreConfig.asdaLogger.log(
                error = IAsdaLogger.AsdaError(
                    message = "GoogleAdGroupAdapterViewProvider invoked with viewHolder = ${viewHolder.javaClass.simpleName} and data=${data.javaClass.simpleName} this input is invalid for the google ad to render"
                )
            )
        }
    }

    /**
     * attachToRoot is false so the RecyclerView attaches the view itself.
     */
    override fun inflateView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context)
            .inflate(R.layout.iab_ad_monetization_banner, parentView, false)
    }

    override fun getViewHolder(
        view: View, additionalInfo: MutableMap<String, Any>, width: Int
    ): RecyclerView.ViewHolder {
        return IabAdBannerDynamicViewHolder(view)
    }

    /**
     * The full display width in pixels, whatever attr holds.
     */
    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int {
        return ViewUtil.getDisplayMetrics(adapter.context).widthPixels
    }

    /**
     * Always null; items for this provider come from getAdapterItems instead.
     */
    override fun getItems(attr: Map<String, Any>): List<GroupAdapterDataImpl<Any?>>? {
        return null
    }

    /**
     * All or nothing: one item that is not a GoogleBannerModel makes the whole result null. For
     * example, [model, model] gives two wrappers, [model, "x"] gives null, and an empty list gives
     * an empty list, because any is false on empty input.
     */
    override fun getAdapterItems(items: List<Any>): List<IGroupAdapterData>? {
        return if (items.any { it !is GoogleBannerModel }) {
            null
        } else {
            val models = items.filterIsInstance(GoogleBannerModel::class.java)
            // The wrapper is never null, so this behaves as a plain map.
            models.mapNotNull { dataModel ->
                GroupAdapterDataImpl(this, dataModel)
            }
        }
    }

    /**
     * Drives one bind: it checks whether the view already holds this model, hides both native
     * containers, starts the banner configuration call and chooses between an immediate load and a
     * visibility-triggered load.
     */
    private fun getBanner(
        context: Context,
        holder: IabAdBannerDynamicViewHolder,
        additionalInfo: MutableMap<String, Any>,
        adapter: GroupAdapter,
        position: Int,
        data: GoogleBannerModel,
    ) {
        // Keyed by the item view's hash. A view bound again to an equal model keeps the ad it shows
        // or is loading; any other bind hides the containers and starts a request. Models with
        // colliding hash codes count as equal.
        if (gamRequestByItemView.put(holder.itemView.hashCode(), data.hashCode()) == data.hashCode()) {
            return
        }
        // Both containers stay hidden until a native ad is populated or the scroll-detection step
        // shows them.
        holder.bannerContainer.gone()
        holder.verticalBannerContainer.gone()
        // The call is nullable. When it is null nothing is subscribed and the containers stay
        // hidden, yet the model hash is already recorded, so a later bind of the same model to
        // this view returns early and does not request again.
        val call = AdBannerViewHelper.initiateCriteoCall(
            context,
            "",
            Configs().apply { isCriteoBanner = true },
            additionalInfo,
            adapter,
            position,
            hideOnFailure = false
        )
        call?.let {
            val disposable = CompositeDisposable()
            // The request runs on the io scheduler and its result arrives on the main thread,
            // because everything downstream touches views.
            disposable.add(
                it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { response ->
                        val showAsFixedSize = additionalInfo["is_floating_banner"] as? Boolean
                        if (showAsFixedSize == true) {
                            load(response, data, holder, additionalInfo, adapter, position)
                        } else {
                            attachViewVisibleObserver(
                                context,
                                response,
                                data,
                                holder,
                                additionalInfo,
                                adapter,
                                position
                            )
                        }
                    }
            )
        }
    }

    /**
     * Defers the load until the item view is first seen during scrolling. It temporarily shrinks
     * the view to a 1-pixel visible probe, then restores it just before loading.
     */
    private fun attachViewVisibleObserver(
        context: Context,
        result: CriteoResult?,
        data: GoogleBannerModel,
        holder: IabAdBannerDynamicViewHolder,
        additionalInfo: MutableMap<String, Any>,
        adapter: GroupAdapter,
        position: Int
    ) {
        // A null result means there is nothing to load, and no observer is attached.
        result ?: return
        val itemView = holder.itemView
        // Keyed by the item view's hash. An entry is removed once its observer has fired, so a
        // recycled item view gets a new scroll observer when it is later bound to another model.
        if (observerAttachedSet.contains(itemView.hashCode())) {
            return
        } else {
            observerAttachedSet.add(itemView.hashCode())
            // Posting runs the view changes and the observer registration after the current bind
            // call has returned.
            Handler(Looper.getMainLooper()).post {
                makeViewsVisibleForScrollDetection(holder, itemView)
                var isAdTriggeredForCurrentView = false
                // Loads the ad once, the first time the item view becomes visible while scrolling.
                lateinit var observer: Observer<Rect?>
                // lateinit lets the lambda refer to itself so it can unregister on its first
                // visible hit.
                observer = Observer {
                    it?.let { rect ->
                        if (itemView.getLocalVisibleRect(rect)) {
                            if (!isAdTriggeredForCurrentView) {
                                logToConsole("visible $itemView")
                                // Order matters here. The flag and removeObserver stop further
                                // emissions from triggering, dropping the hash lets a later bind
                                // attach again, and the reset restores WRAP_CONTENT so the loaded
                                // ad lays out at its real height.
                                isAdTriggeredForCurrentView = true
                                removeObserver(observer)
                                observerAttachedSet.remove(itemView.hashCode())
                                resetViewsToDefault(holder, itemView)
                                load(
                                    result,
                                    data,
                                    holder,
                                    additionalInfo,
                                    adapter,
                                    position
                                )
                            } else {
                                logToConsole("View is visible but ad request already triggered  $itemView")
                            }
                        } else {
                            logToConsole("The view is not Visible on the screen while scrolling $itemView")
                        }
                    }
                }
                addObserverToView(
                    context,
                    itemView,
                    observer
                )
            }
        }
    }

    /**
     * Prepares the probe: the item view and both containers are made visible while the view is
     * held at a height of 1 pixel.
     */
    private fun makeViewsVisibleForScrollDetection(
        holder: IabAdBannerDynamicViewHolder,
        viewToCheckBounds: View
    ) {
        viewToCheckBounds.visible()
        //the containers are shown while the view height is kept at 1 so visibility can be detected
        holder.bannerContainer.visible()
        holder.verticalBannerContainer.visible()
        // If the view has no layoutParams, its height is left unchanged.
        viewToCheckBounds.layoutParams?.height = 1
    }

    /**
     * Unregisters from the same shared scroll-bounds LiveData that addObserverToView observes.
     */
    private fun removeObserver(observer: Observer<Rect?>?) {
        observer?.let { AsdaBaseCoreConfig.adManager.getCurrentScrollBoundsLiveData().removeObserver(it) }
    }

    /**
     * Undoes makeViewsVisibleForScrollDetection: both containers are hidden and the height goes
     * back to WRAP_CONTENT.
     */
    private fun resetViewsToDefault(
        holder: IabAdBannerDynamicViewHolder,
        viewToCheckBounds: View
    ) {
        holder.bannerContainer.gone()
        holder.verticalBannerContainer.gone()
        viewToCheckBounds.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * If the context yields no lifecycle owner, no observer is registered. The hash then stays in
     * observerAttachedSet, so later binds of that view return early in attachViewVisibleObserver.
     */
    private fun addObserverToView(
        context: Context,
        viewToCheckBounds: View,
        observer: Observer<Rect?>
    ) {
        context.lifecycleOwner()?.let {
            logToConsole("Attaching $viewToCheckBounds")
            // Tied to the lifecycle owner, so the LiveData drops the observer when that owner is
            // destroyed.
            AsdaBaseCoreConfig.adManager.getCurrentScrollBoundsLiveData().observe(it, observer)
            viewToCheckBounds.post {
                //a dummy scrollTo call that causes no UI change, it triggers the scroll detection for a view already on screen
                viewToCheckBounds.scrollTo(0, 1)
            }
        }
    }

    /**
     * Selects what to request from the banner results. IAB zones need only some Google native
     * entry to exist; other zones need a Google non-native entry whose placement equals the
     * model's.
     */
    private fun load(
        result: CriteoResult, data: GoogleBannerModel, holder: IabAdBannerDynamicViewHolder,
        additionalInfo: MutableMap<String, Any>, adapter: GroupAdapter, position: Int
    ) {
        val googleAd = result.banners
        val isIABZone = BannerZoneValidator().isIab(data.zoneType)
        if (isIABZone) {
            // This only checks that an entry exists. The entry found is not passed on, and the
            // native load always uses the type "native".
            googleAd?.firstOrNull {
                bannerHelper.isModuleTypeGoogle(it) && "native".equals(
                    bannerHelper.getAdType(
                        it
                    ), true
                )
            } ?: return
            loadNativeAd(holder, "native", additionalInfo)
        } else {
            // The ad-type comparison ignores case, so "NATIVE" is excluded as well.
            val bannerResultToLoad = googleAd?.firstOrNull { bannerResult ->
                bannerHelper.isModuleTypeGoogle(bannerResult) && data.placement == bannerResult.placement && !"native".equals(
                    bannerHelper.getAdType(bannerResult), true
                )
            } ?: return
            val adSize = bannerHelper.getAdSizes(bannerResultToLoad)
            // With no sizes, nothing is requested and the item keeps whatever state it has.
            if (adSize.isNullOrEmpty()) {
                return
            }
            loadFixedSizeBanner(
                holder,
                bannerHelper.getAdType(bannerResultToLoad),
                additionalInfo,
                adSize,
                data,
                adapter,
                position,
            )
        }
    }

    /**
     * Replaces the item view's contents with a new AdManagerAdView, wires the listener callbacks
     * to floating-banner handling, tracking and logging, and then loads the ad.
     */
    private fun loadFixedSizeBanner(
        holder: IabAdBannerDynamicViewHolder,
        type: String?,
        additionalInfo: MutableMap<String, Any>,
        adSizes: List<AdSize>,
        data: GoogleBannerModel,
        adapter: GroupAdapter,
        position: Int
    ) {
        val adReqBuilder =
            getAdReqBuilder(
                holder.itemView.context,
                additionalInfo
            )

        val pageUnitId = AdUtils().getIabPageUnitId(type, additionalInfo, pageUnitIdPrefix = pageUnitId)
        // Every size is offered to the ad view; only the first is used for the tracking value.
        val adView = AdManagerAdView(holder.itemView.context).apply {
            setAdSizes(*adSizes.toTypedArray())
            adUnitId = pageUnitId
        }
        holder.itemView.let {
            // If the item view is not a ViewGroup, nothing is added or loaded.
            if (it !is ViewGroup) return
            // Clears everything inside the item view, including any AdManagerAdView added by an
            // earlier load.
            it.removeAllViews()
            it.addView(adView)
            // Taken before the listener is set. Only the first load that sees is_floating_banner
            // without the handled flag gets a holder, because it sets that flag in the same
            // additionalInfo map.
            val floatingBannerHolder = getFloatingViewIfApplicable(additionalInfo)
            // addView has already given adView layout params, so this assignment has a target.
            adView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // "ti" holds the first size as WIDTHxHEIGHT, for example 320x50.
            val trackingMap = hashMapOf(
                "tc" to AdUtils().getPageUnitIdType(type ?: ""),
                "ti" to adSizes.first().asString(),
            )
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The floating holder is attached on success and on failure alike, with the
                    // same 0L argument.
                    floatingBannerHolder?.attachViewToFloatingBanner(
                        it,
                        0L,
                        additionalInfo
                    )
                    bannerHelper.sendBannerImpressionEvent(data.placement, trackingMap, additionalInfo)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    floatingBannerHolder?.attachViewToFloatingBanner(
                        it,
                        0L,
                        additionalInfo
                    )
                    AdUtils().onGoogleAdFailed(
                        adError,
                        adReqBuilder,
                        adapter,
                        data,
                        position,
                        adSizes
                    )
                }

                override fun onAdOpened() {
                    bannerHelper.sendBannerClickEvent(data.placement, trackingMap, additionalInfo)
                    AsdaBaseCoreConfig.asdaLogger.log(
                        additionalInfo = mutableMapOf(
                            AD_SIZE to adSizes, Pair("event_name", "onAdOpened")
                        ),
                        eventName = "GOOGLE_AD_EVENT"
                    )
                }

                override fun onAdClicked() {
                    AsdaBaseCoreConfig.asdaLogger.log(
                        additionalInfo = mutableMapOf(
                            AD_SIZE to adSizes, Pair("event_name", "onAdClicked")
                        ),
                        eventName = "GOOGLE_AD_EVENT"
                    )
                }

                override fun onAdClosed() {
                    AsdaBaseCoreConfig.asdaLogger.log(
                        additionalInfo = mutableMapOf(
                            AD_SIZE to adSizes, Pair("event_name", "onAdClosed")
                        ),
                        eventName = "GOOGLE_AD_EVENT"
                    )
                }
            }
            // The request is built from the same builder that onAdFailedToLoad receives.
            adView.loadAd(adReqBuilder.build())
        }
    }

    /**
     * Returns a new FloatingBannerHolder only once per additionalInfo map. For example,
     * is_floating_banner=true with no handled flag returns a holder and stores true; the next call
     * with the same map returns null.
     */
    private fun getFloatingViewIfApplicable(additionalInfo: MutableMap<String, Any>): FloatingBannerHolder? {
        val isFloatingBanner = additionalInfo["is_floating_banner"] as? Boolean ?: false
        val isFloatingBannerAlreadyHandled =
            additionalInfo["is_floating_banner_handled"] as? Boolean ?: false
        var floatingHolder: FloatingBannerHolder? = null
        if (isFloatingBanner && !isFloatingBannerAlreadyHandled) {
            floatingHolder = FloatingBannerHolder()
            additionalInfo.put(
                "is_floating_banner_handled",
                true
            )
        }
        return floatingHolder
    }

    /**
     * Requests a native ad for the holder. A delivered ad hides both containers and hands over to
     * populateUnifiedNativeAdView, which shows the layout that matches the media.
     */
    private fun loadNativeAd(holder: IabAdBannerDynamicViewHolder, type: String?, additionalInfo: MutableMap<String, Any>) {
        val adReqBuilder = getAdReqBuilder(holder.itemView.context, additionalInfo)

        val pageUnitId = AdUtils().getIabPageUnitId(type, additionalInfo, pageUnitIdPrefix = pageUnitId)
        val builder = AdLoader.Builder(holder.itemView.context, pageUnitId)
        // The ad previously loaded for this holder's item view is destroyed before it is
        // replaced. Ads shown by other holders are kept.
        builder.forNativeAd { unifiedNativeAd ->
            nativeAdByItemView.put(holder.itemView.hashCode(), unifiedNativeAd)?.destroy()
            nativeAd = unifiedNativeAd
            holder.bannerContainer.gone()
            holder.verticalBannerContainer.gone()
            populateUnifiedNativeAdView(unifiedNativeAd, holder)
        }
        val trackingMap = hashMapOf(
            "tc" to AdUtils().getPageUnitIdType(type ?: ""),
            "ti" to "native",
        )
        // Unlike the fixed-size path, these events pass a null placement.
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                holder.bannerContainer.gone()
                holder.verticalBannerContainer.gone()
                // This destroys the native ad last loaded for this holder, whose containers are
                // now hidden.
                nativeAdByItemView.remove(holder.itemView.hashCode())?.destroy()
            }

            override fun onAdOpened() {
                bannerHelper.sendBannerClickEvent(null, trackingMap, additionalInfo)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                bannerHelper.sendBannerImpressionEvent(null, trackingMap, additionalInfo)
            }
        }).build()
        adLoader.loadAd(adReqBuilder.build())
    }

    /**
     * Builds a new request for each load and adds the custom targeting that AdUtils derives from
     * additionalInfo.
     */
    private fun getAdReqBuilder(context: Context, additionalInfo: MutableMap<String, Any>): AdManagerAdRequest.Builder {
        val adRequestBuilder: AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()
        val androidId: String = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
        val md5AndroidId = AdUtils().md5(androidId)
        md5AndroidId.uppercase(Locale.UK)
        setCustomTargetingParams(adRequestBuilder, additionalInfo)
        return adRequestBuilder
    }

    private fun setCustomTargetingParams(
        adRequest: AdManagerAdRequest.Builder, additionalInfo: MutableMap<String, Any>
    ) {
        AdUtils().setCustomTargetingParams(adRequest, additionalInfo)
    }

    /**
     * Populates a [NativeAdView] object with data from a given
     * [NativeAd].
     *
     * @param nativeAd the object containing the ad's assets
     * @param holder  the view holder to be populated
     */
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, holder: IabAdBannerDynamicViewHolder) {
        // Set the media view.
        var bannerContainer = holder.bannerContainer
        // An aspect ratio of exactly 1 chooses the horizontal layout's container and media view.
        // Any other ratio, or no media content, chooses the vertical ones.
        if (nativeAd.mediaContent?.aspectRatio == 1F) {
            mediaViewUpdates(bannerContainer, nativeAd, holder.adMedia, holder)
        } else {
            bannerContainer = holder.verticalBannerContainer
            mediaViewUpdates(bannerContainer, nativeAd, holder.verticalAdMedia, holder)
        }

        // Call the NativeAdView's setNativeAd method to register the
        // NativeAdObject.
        bannerContainer.nativeAd = nativeAd
    }

    private fun mediaViewUpdates(
        adView: NativeAdView,
        nativeAd: NativeAd,
        mediaView: MediaView,
        holder: IabAdBannerDynamicViewHolder,
    ) {
        // Wires the media view into the container. The remaining assets are populated only when
        // the SDK adds an ImageView child to that media view.
        adView.mediaView = mediaView

        // Apply a child change listener to configure the added ImageView
        // and lay out the ad assets.
        adView.mediaView?.setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // The layout is chosen again with the same aspect-ratio test, so the container
                // made visible matches the one populateUnifiedNativeAdView registered.
                if (child is ImageView) {
                    child.adjustViewBounds = true
                    child.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    if (nativeAd.mediaContent?.aspectRatio == 1F) {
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
     * Shows the horizontal container and fills its asset views. A null body, call to action or
     * advertiser makes its view INVISIBLE, which keeps its space; a null icon makes it GONE, which
     * collapses it.
     */
    fun displayHorizontalAlignedAd(nativeAd: NativeAd, holder: IabAdBannerDynamicViewHolder, adView: NativeAdView) {
        holder.bannerContainer.visible()
        // Set other ad assets.
        adView.bodyView = holder.adBody
        adView.callToActionView = holder.adCallToAction
        adView.iconView = holder.adAppIcon
        adView.advertiserView = holder.adAdvertiser

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            // A text assignment happens only when the bound view has the expected widget type;
            // otherwise only visibility changes.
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
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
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
     * Mirrors displayHorizontalAlignedAd for the vertical layout and uses the same null rules.
     */
    fun displayVerticalAlignedAd(nativeAd: NativeAd, holder: IabAdBannerDynamicViewHolder, adView: NativeAdView) {
        holder.verticalBannerContainer.visible()
        // Set other ad assets.
        adView.bodyView = holder.verticalAdBody
        adView.callToActionView = holder.verticalAdCallToAction
        adView.iconView = holder.verticalAdAppIcon
        adView.advertiserView = holder.verticalAdAdvertiser

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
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
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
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
     * The single-item counterpart of getAdapterItems: it returns null for any item that is not a
     * GoogleBannerModel.
     */
    override fun getAdapterItem(item: Any): IGroupAdapterData? {
        return if (item !is GoogleBannerModel) null else GroupAdapterDataImpl(
            this@GoogleAdGroupAdapterViewProvider,
            item
        )
    }

    /**
     * Formats a size as WIDTHxHEIGHT, for example 300x250; it is used as the tracking "ti" value.
     */
    fun AdSize.asString(): String = "${width}x$height"

    private fun logToConsole(message: String) {}
}
