/*
 * Builds the view for an ad banner CMS zone, then asks for sponsored content that may fill, move
 * or replace that view. get validates the zone, copies additionalInfo and adds viewId, sourcePage
 * and floating-banner flags to the copy, gets an adapter from the CMS adapter manager, and picks a
 * container by zone kind: carousel, row list, IAB layout or an inflated horizontal list. It then
 * starts a Criteo call, one per configured sub-banner for RMP banner rows, otherwise one for the
 * zone. Results are handled on the main thread and lead to one of these outcomes: a Google IAB ad
 * is loaded, the container moves into a floating banner, a search brand amplifier list is drawn in
 * place, or an MPU product layout replaces the container in its parent. The mutable map copy is
 * the shared state that every path reads and writes.
 */
package com.zalmelix.android.admonetization.view

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.helper.GoogleAdHelper
import com.zalmelix.android.admonetization.helper.view.AdBannerViewHelper
import com.zalmelix.android.admonetization.validator.BannerZoneValidator
import com.zalmelix.android.admonetization.view.adapter.BannerRowItemHorizontalDecoration
import com.zalmelix.android.admonetization.view.widget.CarouselView
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.ui.dpToPixels
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.recyclerview.AsdaDividerItemDecoration
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Keeps one BannerZoneValidator, used both to accept a zone and to tell its kind.
 */
class AdBannerViewProvider : IViewProvider() {

  private val bannerZoneValidator = BannerZoneValidator()

  /**
   * Forwards the event unchanged to the CMS view manager.
   */
  override fun onEvent(event: Event) {
    AsdaCMSConfig.viewManager.publishEvent(event)
  }

  /**
   * Returns null when the zone is null, fails validation, is a "FloatingBanner" on a tablet, or
   * has no configs; otherwise returns the container that the Criteo results later act on.
   */
  override fun get(
    sourceFragment: Fragment?,
    context: Context,
    sourcePage: String?,
    zone: Zone?,
    additionalInfo: Map<String, Any?>
  ): View? {
    val banner = zone?.takeIf { bannerZoneValidator.validate(it) } ?: return null
    if (banner.configs?.bannerType == "FloatingBanner" && AdConfig.isTablet) return null // Floating banners not supported on Tablet
    val configs = banner.configs ?: return null
    // Keys added below go into this copy, which is passed on to the adapter manager and the Criteo
    // calls.
    val additionalInfoClone = additionalInfo.toMutableMap()
    // A missing or null key counts as false.
    val reDesignBannerRowModule =
      (additionalInfo["reDesignBannerRowModule"] as Boolean?).orFalse()
    // Stored in the map and later set as the container tag; sendMultiPackBannerLevelOnViewEvent
    // parses this map entry as a UUID.
    val viewId = AsdaCMSConfig.viewManager.id
    additionalInfoClone["viewId"] = viewId
    additionalInfoClone["sourcePage"] = sourcePage
    // The floating flags are only written when bannerType is non-null; later reads treat a missing
    // flag as false.
    banner.configs?.bannerType?.let {
      additionalInfoClone["is_floating_banner"] =
        AdUtils().isFloatingBanner(it)
      additionalInfoClone["is_floating_banner_handled"] = false
    }

    // The cast is unchecked, and the map can still hold null values such as sourcePage.
    val adapter = AsdaCMSConfig
      .adapterManager
      .get(sourceFragment, context, sourcePage, this, banner, additionalInfoClone as Map<String, Any>)

    val container =
      bannerZoneValidator.run {
        // Branch order matters: the first check that matches decides the container, so a zone that
        // passes isCarousel never reaches isRow.
        when {
          isCarousel(banner) -> CarouselView(context).also {
            it.setAdapter(adapter)
            it.setDuration(4000L)
          }
          isRow(banner) -> RecyclerView(context).also {
            composeRowBanner(adapter, context, it, reDesignBannerRowModule)
          }
          // Returns straight away, so the IAB branch skips both the tag line and the Criteo call;
          // loadIabAd sets the tag itself.
          isIab(banner) -> {
            return LayoutInflater.from(context)
              .inflate(R.layout.ad_banner_provider, null)
              .also {
                loadIabAd(
                  it,
                  context,
                  adapter,
                  viewId,
                  banner,
                  null
                )
              }
          }
          else -> {
            // In this get, only this branch writes IS_MULTI_PACK. makeCriteoCall subscribes to
            // results only when it is true, so DWB zones here get false and their results are not
            // handled.
            additionalInfoClone["IS_MULTI_PACK"] = !isDwb(banner)
            val isFeaturedBrand = isFeaturedBrand(banner)
            LayoutInflater.from(context)
              .inflate(
                if (isFeaturedBrand)
                  R.layout.featured_brand_container
                else
                  R.layout.ad_banner_provider,
                null
              ).also {
                it.findViewById<RecyclerView>(R.id.ad_banner_provider_rv).let { recyclerView ->
                  recyclerView.layoutManager =
                    LinearLayoutManager(
                      context,
                      RecyclerView.HORIZONTAL,
                      false
                    )
                  recyclerView.adapter = adapter
                  // Only featured brand layouts get the padded horizontal divider.
                  if (isFeaturedBrand) {
                    val horizontalDivider =
                      AsdaDividerItemDecoration(
                        context,
                        androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
                        ResourcesCompat.getDrawable(
                          context.resources,
                          R.drawable.horizonatl_divider_with_padding,
                          null
                        )
                      )
                    recyclerView.addItemDecoration(horizontalDivider)
                  }
                }
                val isFloatingBanner =
                  additionalInfoClone["is_floating_banner"] as? Boolean ?: false
                val isFloatingBannerHandled =
                  additionalInfoClone["is_floating_banner_handled"] as? Boolean
                    ?: false
                // Only banners whose isCriteoBanner is exactly false move now; a null value does
                // not count. Criteo floating banners wait for their result in
                // onCriteoResultReceived.
                if (isFloatingBanner &&
                  !isFloatingBannerHandled && configs.isCriteoBanner == false
                ) {
                  moveContainerToFloatingView(it, additionalInfo as MutableMap<String, Any?>, 0L)
                }
              }
          }
        }
      }
    container.tag = viewId
    // For an RMP banner row, one call is made per sub-banner that has configs. The start position
    // comes from banner_row_zone_pos_map keyed by moduleId and defaults to 0. For example, start 3
    // and index 2 give banner position 5. The same map object is passed to every call, and its
    // position keys are overwritten on each pass.
    if (isRMPRowBannerWithBanners(context, banner)) {
      banner.configs?.banners?.forEachIndexed { i, b ->
        b.configs?.let { additionalConfig ->
          val startPosition =
            (additionalInfoClone["banner_row_zone_pos_map"] as? Map<*, *>)?.get(banner.moduleId) as Int?
              ?: 0
          additionalInfoClone["banner_row_start_position"] = startPosition
          additionalInfoClone["banner_row_banner_position"] = startPosition + i
          makeCriteoCall(
            context, sourcePage, additionalInfoClone, adapter, sourceFragment, container,
            Zone(
              name = banner.name,
              moduleId = banner.moduleId,
              type = b.type,
              configs = additionalConfig.toConfigs()
            )
          )
        }
      }
    } else {
      makeCriteoCall(
        context,
        sourcePage,
        additionalInfoClone,
        adapter,
        sourceFragment,
        container,
        banner
      )
    }
    return container
  }

  /**
   * Returns with nothing done when the zone has no configs. With a null source no lifecycle
   * observer is added, so the subscription is not disposed on destroy.
   */
  private fun makeCriteoCall(
    context: Context,
    pageName: String?,
    additionalInfoClone: MutableMap<String, Any?>,
    adapter: RecyclerView.Adapter<*>?,
    source: Fragment?,
    container: View,
    banner: Zone
  ) {
    val configs = banner.configs ?: return
    val disposable = CompositeDisposable()
    // On ON_DESTROY the pending subscription is disposed and the observer removes itself, so a
    // result cannot reach views of a destroyed fragment.
    source?.lifecycle?.addObserver(object : LifecycleEventObserver {
      override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
          disposable.dispose()
          owner.lifecycle.removeObserver(this)
        }
      }
    })
    // The helper is always called. The returned stream is subscribed to only when IS_MULTI_PACK is
    // true; otherwise takeIf yields null and the chain stops.
    AdBannerViewHelper.initiateCriteoCall(
      context, pageName, configs, additionalInfoClone, adapter, 0, false
    )?.takeIf {
      additionalInfoClone["IS_MULTI_PACK"] == true
    }?.subscribeOn(Schedulers.io())
      ?.observeOn(AndroidSchedulers.mainThread())
      ?.subscribe {
        onCriteoResultReceived(source, container, banner, it, additionalInfoClone, pageName, configs)
        // After the first result, clear disposes the subscription while the composite stays
        // reusable.
        disposable.clear()
      }
      ?.let {
        disposable.add(it)
      }
  }

  /**
   * Sets up the layout's list horizontally with the given adapter and tags the container. It then
   * asks the helper for a Google IAB ad using the placement key, the zone type and the model. The
   * model is null when called from get and is the Criteo model when called from renderGoogleAd.
   * The layout must contain ad_banner_provider_rv.
   */
  private fun loadIabAd(
    container: View,
    context: Context,
    adapter: RecyclerView.Adapter<*>?,
    viewId: String?,
    banner: Zone,
    adBannerModel: AdBannerModel?
  ) {
    container.findViewById<RecyclerView>(R.id.ad_banner_provider_rv).let {
      it.layoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      it.adapter = adapter
    }
    container.tag = viewId

    val configs = banner.configs
    AdBannerViewHelper.initiateGoogleIABAd(
      adapter,
      null,
      configs?.placementKey,
      adBannerModel,
      banner.type,
    )
  }

  /**
   * True only when RMP migration is enabled, the zone is a banner row, and it lists at least one
   * sub-banner.
   */
  private fun isRMPRowBannerWithBanners(context: Context, banner: Zone) =
    AsdaCMSConfig.featureSettingsManager.isRMPMigrationEnabled(context) &&
      banner.type == ZoneType.BANNER_ROW.value && !banner.configs?.banners.isNullOrEmpty()

  /**
   * On a tablet the row scrolls horizontally. Home rows get a background, no margins, and a
   * 2-column grid in portrait. Other rows get 16dp margins on the start, top and bottom. Elsewhere
   * the row is a vertical list that cannot scroll itself, so the enclosing page does the
   * scrolling.
   */
  private fun composeRowBanner(
    adapter: RecyclerView.Adapter<*>?,
    context: Context,
    it: RecyclerView,
    isBannerRowModuleForHome: Boolean
  ) {
    // These params are replaced in the tablet branch below.
    it.layoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    it.adapter = adapter

    (context.applicationContext as? Application)?.let { app ->
      if (AsdaBaseUtils.isTablet(app)) {
        if (isBannerRowModuleForHome) {
          it.setBackgroundColor(ContextCompat.getColor(context, R.color.banner_bg_color))
        }
        val layoutParam = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val padding = 16f.dpToPixels(context)
        if (isBannerRowModuleForHome) {
          layoutParam.setMargins(0, 0, 0, 0)
        } else {
          layoutParam.setMargins(padding, padding, 0, padding)
        }
        it.addItemDecoration(BannerRowItemHorizontalDecoration(padding, app, isBannerRowModuleForHome))
        it.layoutParams = layoutParam
        it.layoutManager = if (isBannerRowModuleForHome && AsdaBaseUtils.isTabletInPortrait(app)) GridLayoutManager(context,
          2) else LinearLayoutManager(
          context,
          androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
          false
        )
        // Returns so the phone layout manager below does not replace the tablet one.
        return
      }
    }
    it.layoutManager =
      object : LinearLayoutManager(context) {
        override fun canScrollVertically() = false
      }
  }

  /**
   * Only a RecyclerView is moved. The handled flag is set in the given map before attaching, so
   * later checks of that same map skip the move. A new FloatingBannerHolder is created on each
   * call.
   */
  private fun moveContainerToFloatingView(
    it: View,
    moduleDataMap: MutableMap<String, Any?>,
    delayInMilis: Long
  ) {
    if (it is RecyclerView) {
      moduleDataMap["is_floating_banner_handled"] = true
      FloatingBannerHolder().attachViewToFloatingBanner(
        it,
        delayInMilis,
        moduleDataMap
      )
    }
  }

  private fun onCriteoResultReceived(
    source: Fragment?,
    container: View,
    banner: Zone,
    result: CriteoResult,
    additionalInfoClone: MutableMap<String, Any?>,
    pageName: String?,
    configs: Configs
  ) {
    // A Google banner matches only when its module type is Google and its placement equals this
    // zone's placementKey; the first match wins.
    val googleAdBanner = result.banners?.find {
      GoogleAdHelper().isModuleTypeGoogle(it) &&
        configs.placementKey == it.placement
    }
    if (googleAdBanner != null) {
      renderGoogleAd(
        container, banner, additionalInfoClone, result.adBannerModel
      )
    } else {
      val isFloatingBanner =
        additionalInfoClone["is_floating_banner"] as? Boolean ?: false
      val isFloatingBannerHandled =
        additionalInfoClone["is_floating_banner_handled"] as? Boolean
          ?: false
      if (isFloatingBanner && !isFloatingBannerHandled) {
        moveContainerToFloatingView(container, additionalInfoClone, 0L)
      }
      val context = source?.context
      // The MPU swap needs a non-DWB zone, at least 2 products and at least 2 iroItems, an
      // attached fragment context and a result that did not fail. For example, 3 products with 1
      // iroItem leaves the container as it is.
      if (!bannerZoneValidator.isDwb(banner) &&
        result.adBannerModel?.products?.size.orZero() >= 2 &&
        result.adBannerModel?.iroItems?.size.orZero() >= 2 &&
        context != null && !result.failed
      ) {
        // Brand amplifier ads are drawn into the existing container instead of being swapped; the
        // return skips the multi-pack on-view event.
        if (result.adBannerModel?.isBrandAmplifierAd == true) {
          renderSearchBrandAmplifierAds(source, container, banner, result, additionalInfoClone, pageName)
          AdBannerViewHelper.sendSBAAnalyticsEvent(result, additionalInfoClone)
          return
        }
        // A container that is detached, or whose parent is not a ViewGroup, is left unchanged.
        val parentViewGroup = container.parent ?: return
        if(parentViewGroup !is ViewGroup) return
        val index = parentViewGroup.indexOfChild(container)
        // The container is removed and the MPU view is added at the same index, so the banner
        // keeps its place among its siblings.
        parentViewGroup.removeViewAt(index)
        val returnedView = LayoutInflater.from(context)
          .inflate(R.layout.mpu_ad_banner, null)
        returnedView.findViewById<AppCompatImageView>(R.id.mpu_img)
          ?.visible()
        // The posted block runs later from the message queue, after addView and the on-view event
        // below have already run.
        returnedView.findViewById<AppCompatImageView>(R.id.mpu_img)?.post {
          returnedView.findViewById<RecyclerView>(R.id.ad_banner_provider_rv)
            .also {
              it.apply {
                layoutManager =
                  LinearLayoutManager(
                    context,
                    androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
                    false
                  )
              }
            }.apply {
              // Tile width comes from the product manager and travels to getProductAdapter with
              // the page name.
              val boxWidth =
                AdConfig.productManager.getHorizontalTileWidth(
                  context,
                )
              val productAdapter = getProductAdapter(
                context,
                source,
                returnedView,
                banner,
                result,
                additionalInfoClone, pageName to boxWidth
              )
              // If no adapter is built, the list is left with no adapter and no divider.
              productAdapter?.let {
                returnedView.findViewById<RecyclerView>(R.id.ad_banner_provider_rv).adapter =
                  productAdapter
                val horizontalDivider =
                  AsdaDividerItemDecoration(
                    context,
                    androidx.recyclerview.widget.RecyclerView.HORIZONTAL
                  )
                returnedView.findViewById<RecyclerView>(R.id.ad_banner_provider_rv).addItemDecoration(horizontalDivider)
              }
            }
          returnedView.findViewById<ImageView>(R.id.mpu_img).run {
              val imageLoaderRequest =
                ImageLoaderRequest.Builder().apply {
                  // A null image URL becomes an empty string before cleaning.
                  path(AdUtils().cleanUrl(result.adBannerModel?.bannerImageURL.orEmpty()))
                }.build()
              ImageLoader.load(context, this, imageLoaderRequest)
            }
        }
        parentViewGroup.addView(returnedView, index)
        sendMultiPackBannerLevelOnViewEvent(pageName, result.adBannerModel, additionalInfoClone)

      }
    }
  }

  /**
   * Nothing is sent when the model is null. A missing or malformed viewId becomes a null UUID, but
   * the beacon is still sent.
   */
  private fun sendMultiPackBannerLevelOnViewEvent(
    pageName: String?,
    adBannerModel: AdBannerModel?,
    moduleDataMap: MutableMap<String, Any?>
  ) {
    adBannerModel?.let { adBannerModel ->
      val viewId =
        (moduleDataMap["viewId"] as? String)?.let {
          return@let try {
            UUID.fromString(it)
          } catch (e: Exception) {
            null
          }
        }
      AdTrackingServiceQuery().sendRMPBannerOnView(
        adBannerModel.onViewPlacementBeacon,
        pageName,
        viewId,
        null
      )
    }
  }

  /**
   * Clears the list's child views, then reuses its current adapter for the IAB load. A missing
   * viewId key is passed on as the string "null".
   */
  private fun renderGoogleAd(
    container: View,
    banner: Zone,
    additionalInfoClone: MutableMap<String, Any?>,
    adBannerModel: AdBannerModel?
  ) {
    container.findViewById<RecyclerView>(R.id.ad_banner_provider_rv).removeAllViews()
    val context = container.context
    loadIabAd(
      container,
      context,
      container.findViewById<RecyclerView>(R.id.ad_banner_provider_rv).adapter,
      additionalInfoClone["viewId"].toString(),
      banner,
      adBannerModel
    )
  }

  /**
   * Sets the out-of-stock, width, tile background and margin keys before getProductAdapter, so the
   * map handed to the tile adapter carries them. The extra rows and the adapter assignment only
   * happen when the adapter is a GroupAdapter.
   */
  private fun renderSearchBrandAmplifierAds(
    source: Fragment?,
    container: View,
    banner: Zone,
    result: CriteoResult,
    additionalInfoClone: MutableMap<String, Any?>,
    pageName: String?
  ) {
    val utils = AdUtils()
    val context = container.context ?: return
    additionalInfoClone["EXCLUDE_OUT_OF_STOCK"] = true
    val boxWidth = utils.getSbaBannerWidth(context)

    additionalInfoClone["bannerWidth"] = boxWidth
    additionalInfoClone["TILE_BACKGROUND"] = R.drawable.rounded_rectangle
    additionalInfoClone["TILE_MARGIN"] = utils.getSbaMargin(context)

    val adapter = getProductAdapter(context, source, container, banner, result, additionalInfoClone, pageName to boxWidth)
    (adapter as? GroupAdapter)?.let { groupAdapter ->
      // add dividers
      val horizontalDivider =
        AsdaDividerItemDecoration(
          context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
          ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.horizonatl_divider_with_padding,
            null
          )
        )

      container.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ad_banner_provider_rv)
        .addItemDecoration(horizontalDivider)

      // set Header
      result.adBannerModel?.apply {

        // The banner header is prepended ahead of the product tiles.
        SbaBannerGroupAdapterViewProvider.getAdapterItems(listOf(this))
          ?.let { adapterItems ->
            groupAdapter.onUpdate(adapterItems, AdapterUpdateType.PREPEND())
          }

        // A copy of the model is flagged as shop-the-brand and appended as the last row, so the
        // original model keeps its flag.
        val sbaShopTheBrand = this.copy()
        sbaShopTheBrand.sbaShopTheBrand = true
        SbaShopTheBrandGroupAdapterViewProvider.getAdapterItems(listOf(sbaShopTheBrand))
          ?.let { adapterItems ->
            groupAdapter.onUpdate(adapterItems, AdapterUpdateType.APPEND())
          }
      }

      container.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ad_banner_provider_rv)
        ?.setBackgroundColor(
          ResourcesCompat.getColor(
            context.resources,
            android.R.color.white,
            null
          )
        )
      // The adapter is attached only after its header and footer items have been added.
      container.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ad_banner_provider_rv)
        ?.adapter =
        adapter
    }
  }

  /**
   * Returns null when the container has no ad_banner_provider_rv. fillProductAdapterConfig writes
   * into the map before the product manager builds the tile adapter from it, so the call order
   * matters.
   */
  private fun getProductAdapter(
    context: Context,
    source: Fragment?,
    container: View,
    banner: Zone,
    result: CriteoResult,
    additionalInfoClone: MutableMap<String, Any?>,
    pageDetails: Pair<String?, Int>
  ): androidx.recyclerview.widget.RecyclerView.Adapter<*>? {
    val pageName = pageDetails.first
    val boxWidth = pageDetails.second
    return container.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ad_banner_provider_rv)
      ?.run {
        val utils = AdUtils()
        val products = utils.getProductsForAdapter(result)
        utils.fillProductAdapterConfig(
          additionalInfoClone, banner, pageName, result.adBannerModel
        )
        AdConfig.productManager.getProductTileGroupAdapter(
          source,
          context,
          boxWidth,
          products,
          additionalInfoClone as MutableMap<String, Any>
        )
      }
  }
}
