/*
 * Binds ad banner items into a group adapter's RecyclerView rows and supplies the layouts, view
 * holders, widths and adapter items for them. bindView is the entry point: it loads the banner
 * image or sets up a tappable image flipper, then fills in product details, add-to-cart, alcohol
 * and promo views, and finally hands off to the UI composer for the extra ad call, double-width
 * handling and tracking. Item lists and banner width come straight from the shared
 * AdBannerGroupAdapterUIComposer instance. Visibility is set on every bind, because views are
 * recycled between items. Several setters later in the bind override visibility chosen earlier, so
 * the order of calls matters.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.formatter.AdBannerModelToMerchandisingBannerFormatter
import com.zalmelix.android.admonetization.uicomposer.AdBannerGroupAdapterUIComposer
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IProductTileBehavior
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderCallback
import com.zalmelix.android.imageloader.ImageLoaderListener
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.utils.parseFloat
import java.util.WeakHashMap

/**
 * One instance serves every adapter and row, so the composer and camera-distance cache below are
 * shared across all bindings.
 */
object AdBannerGroupAdapterViewProvider : BaseBannerGroupAdapterViewProvider() {

    /**
     * Each half of the flip, turning out to 90° and back in from 90°, lasts this many
     * milliseconds, so a full flip takes 600 ms.
     */
    private const val flipperAnimationDuration = 300L
    private const val flipperYRotationAngle = 90f
    /**
     * Delay in milliseconds before the flipper pins its height to the measured height of the first
     * loaded image.
     */
    private const val imageResizeDelay = 100L
    private val adBannerGroupAdapterUIComposer = AdBannerGroupAdapterUIComposer()
    /**
     * Keeps each flipper view's original camera distance. Without it, rebinding a recycled view
     * would multiply an already scaled distance again. The weak keys let views that are no longer
     * referenced be collected.
     */
    private val baseCameraDistances = WeakHashMap<View, Float>()

    override fun bindView(
        context: Context,
        adapter: GroupAdapter,
        viewHolder: RecyclerView.ViewHolder,
        data: IGroupAdapterData,
        additionalInfo: MutableMap<String, Any>,
        position: Int
    ) {
        // Rows with another holder type or data wrapper are skipped silently, as are wrappers
        // whose payload is not an AdBannerModel.
        if (viewHolder !is AdBannerDynamicViewHolder || data !is GroupAdapterDataImpl<*>) return
        val adBannerModel = (data.data as? AdBannerModel) ?: return
        // The image is set before any visibility decisions, because the flipper path hides the
        // item group and the static path may also hide it.
        setBannerImage(context, viewHolder, adBannerModel, additionalInfo, adapter)
        val isStaticAdAvailable = AdUtils().isStaticAdAvailable(adBannerModel)
        if (isStaticAdAvailable) {
            // When a static ad exists, a floating banner the composer reports as not yet handled
            // hides the whole row. Otherwise the row and the banner container are shown again,
            // which matters for recycled views.
            if (adBannerGroupAdapterUIComposer.isFloatingBannerAndNotHandled(adBannerModel, additionalInfo)) {
                viewHolder.itemView.gone()
            } else {
                viewHolder.itemView.visible()
                viewHolder.bannerContainer.visible()
            }
        } else {
            // With no static ad, only the banner container is hidden. The item view keeps whatever
            // visibility an earlier bind gave it.
            viewHolder.bannerContainer.gone()
        }

        setUpItemView(context, viewHolder, adBannerModel, additionalInfo, adapter)
        setUpAddToCartButton(context, viewHolder, adBannerModel, adapter, position)
        setUpAlcoholPromo(viewHolder, adBannerModel)
        // This runs after setUpItemView, so when a matching item exists it overrides the promo
        // visibility that setUpItemView set from promoIcon.
        setUpPromoView(viewHolder, adBannerModel)

        // Both keys are optional. A missing or non-String value becomes null and is passed on as
        // is.
        val listingId = additionalInfo["viewId"] as? String
        val sourcePage = additionalInfo["sourcePage"] as? String

        adBannerGroupAdapterUIComposer.apply {
            handleCriteoCallAndDoubleWidthBanner(
                context = context,
                viewId = listingId,
                sourcePage = sourcePage,
                adapter = adapter,
                position = position,
                staticBannerAvailable = isStaticAdAvailable,
                additionalInfo = additionalInfo
            )

            handleTracking(
                context = context,
                viewId = listingId,
                sourcePage = sourcePage,
                adBannerModel = adBannerModel
            )
        }
    }


    /**
     * The alcohol icon and the disclaimer are always shown or hidden together, based only on the
     * composer's applicability check.
     */
    private fun setUpAlcoholPromo(viewHolder: AdBannerDynamicViewHolder, adBannerModel: AdBannerModel) {
        val context = viewHolder.promoIconAlcohol.context
        if (adBannerGroupAdapterUIComposer.run { isAlcoholPromoApplicable(context, adBannerModel) }) {
            viewHolder.promoIconAlcohol.visible()
            viewHolder.bwsItemDisclaimer.visible()
        } else {
            viewHolder.promoIconAlcohol.gone()
            viewHolder.bwsItemDisclaimer.gone()
        }

    }

    /**
     * The alternative layout is used only when the parent carries the banner tag key with the
     * Boolean value true. Any other value, including a missing tag, gives the default layout.
     */
    override fun inflateView(parentView: ViewGroup): View {
        return if (parentView.getTag(com.zalmelix.android.base.core.R.string.rd_banner_tag_key) != null && (parentView.getTag(com.zalmelix.android.base.core.R.string.rd_banner_tag_key) == true)) {
            LayoutInflater.from(parentView.context).inflate(R.layout.rd_ad_mon_banner_card, parentView, false)
        } else {
            LayoutInflater.from(parentView.context).inflate(R.layout.ad_monetization_banner_card, parentView, false)
        }
    }

     /**
      * A width of -1 means the layout's own width is kept. Any other value overwrites the inflated
      * layout params before the holder wraps the view.
      */
     override fun getViewHolder(view: View, additionalInfo: MutableMap<String, Any>, width: Int): RecyclerView.ViewHolder {
        if (width != -1) {
            view.layoutParams.width = width
        }
        return AdBannerDynamicViewHolder(view)
    }

    /**
     * The item, width and adapter-item lookups below all delegate unchanged to the shared
     * composer.
     */
    override fun getItems(attr: Map<String, Any>): List<IGroupAdapterData>? = adBannerGroupAdapterUIComposer.getItems(attr)

    override fun getWidth(adapter: GroupAdapter, attr: Map<String, Any>): Int =
        adBannerGroupAdapterUIComposer.getBannerWidth(attr)

     override fun  getAdapterItems(items: List<Any>): List<IGroupAdapterData>? = adBannerGroupAdapterUIComposer.getAdapterItems(items)

    override fun  getAdapterItem(item: Any): IGroupAdapterData? = adBannerGroupAdapterUIComposer.getAdapterItem(item)


    private fun setBannerImage(
        context: Context,
        holder: AdBannerDynamicViewHolder,
        adBannerModel: AdBannerModel,
        additionalInfo: Map<String, Any?>,
        adapter: GroupAdapter
    ) {
        // Flipper banners take a separate path and return early, so none of the static or
        // small-image setup below runs for them.
        if (adBannerModel.isAdFlipper) {
            setUpAdFlipper(context, adBannerModel, holder, additionalInfo, adapter)
            return
        }
        val imageURL = AdUtils().cleanUrl(adBannerModel.bannerImageURL.orEmpty())
        val imageFullView = holder.imageFullView
        // In full-image mode the product detail group is hidden and the full image stands alone.
        // Otherwise the small image is shown beside the detail group and the full image is hidden.
        if (adBannerGroupAdapterUIComposer.shouldShowStaticFullImage(adBannerModel)) {
            imageFullView.visibility = View.VISIBLE
            ImageLoader.load(
                context = context,
                imageView = imageFullView,
                imageLoaderRequest = ImageLoaderRequest.Builder().fit(true).path(imageURL).build(),
                callback = null
            )
            holder.itemViewGroup.visibility = View.GONE
            imageFullView.contentDescription = adBannerModel.altText
            styleForFavPage(context, imageFullView, additionalInfo)

        } else {
            ImageLoader.load(
                context = context,
                imageView = holder.smallImage,
                imageLoaderRequest = ImageLoaderRequest.Builder().fit(true).noFade(true).path(imageURL).build(),
                callback = null
            )
            holder.smallImage.visible()
            imageFullView.gone()
            holder.itemViewGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Applies only when additionalInfo holds Boolean true under "is_favs". The image is then
     * fitted centrally inside a fixed height from the dp_285 dimension.
     */
    private fun styleForFavPage(
        context: Context,
        fullImageView: AppCompatImageView,
        additionalInfo: Map<String, Any?>
    ) {
        if (additionalInfo["is_favs"] != true) return
        fullImageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        fullImageView.layoutParams.height = context.resources.getDimension(R.dimen.dp_285).toInt()
    }

    /**
     * Shared by the flipper's image changes. It cleans the URL, loads without fade, and replaces
     * the content description only when one is given, so a null description leaves the previous
     * one in place.
     */
    private fun loadImage(
        context: Context,
        imageView: ImageView,
        url: String,
        contentDescription: String? = null,
        callback: ImageLoaderCallback? = null
    ) {
        val imageURL = AdUtils().cleanUrl(url)
        ImageLoader.load(
            context = context,
            imageView = imageView,
            imageLoaderRequest = ImageLoaderRequest.Builder().fit(true).noFade(true).path(imageURL).build(),
            callback = callback
        )

        contentDescription?.let { imageView.contentDescription = it }
    }

    /**
     * The current image index is stored in the full image view's tag. Each tap advances it with a
     * 3D flip of the banner container, and a tap on the last image opens the banner and rewinds to
     * the first image.
     */
    private fun setUpAdFlipper(
        context: Context,
        adBannerModel: AdBannerModel,
        holder: AdBannerDynamicViewHolder,
        additionalInfo: Map<String, Any?>,
        adapter: GroupAdapter
    ) {
        val imageFullView = holder.imageFullView
        imageFullView.visible()
        holder.smallImage.gone()

        val images = adBannerModel.images
        // With no images, the method returns after showing the full view and hiding the small
        // image. No click listener is set, and the item group keeps its visibility.
        if (images.isNullOrEmpty()) return
        loadImage(
            context = context,
            imageView = imageFullView,
            url = adBannerModel.images?.get(0).orEmpty(),
            contentDescription = adBannerModel.altText,
            callback = ImageLoaderCallback(object : ImageLoaderListener {
                override fun onSuccess() {
                    // After a successful load, the height is pinned to the measured height so that
                    // later images of other sizes do not resize the banner. The post delay lets
                    // layout finish before measuring.
                    imageFullView.postDelayed({
                        imageFullView.layoutParams.height = imageFullView.measuredHeight
                    }, imageResizeDelay)
                }

                override fun onError() {}
            })
        )

        // The view tag holds the index of the image currently shown
        imageFullView.tag = 0
        // The camera distance is scaled by 1.5 times the screen density applied to the cached
        // original distance. At density 2, a base of 1280 becomes 3 × 1280 = 3840, which softens
        // the perspective of the rotation.
        imageFullView.cameraDistance =
            (context.resources.displayMetrics.density + context.resources.displayMetrics.density / 2) *
                baseCameraDistances.getOrPut(imageFullView) { imageFullView.cameraDistance }
        imageFullView.setOnClickListener {
            val tag = imageFullView.tag as? Int ?: 0
            it.requestFocus()

            // With 3 images, taps move the tag 0→1→2. A tap at tag 2, which equals size − 1, fires
            // the banner click. With a single image, the first tap already matches size − 1 and
            // goes straight to the click.
            when (tag) {
                adBannerModel.images?.size.orZero() - 1 -> {
                    // The click fires first. The first image is restored after 1000 ms, while the
                    // tag resets at once, so the next tap starts from index 0.
                    onAdBannerClick(adBannerModel, additionalInfo, adapter)
                    it.postDelayed({
                        loadImage(
                            context = context,
                            imageView = imageFullView,
                            url = adBannerModel.images?.get(0).orEmpty(),
                            contentDescription = adBannerModel.altText
                        )
                    }, 1000)
                    imageFullView.tag = 0
                }

                else -> {
                    val index = tag
                    // The flip turns the container to −90° so it faces edge-on, then swaps the
                    // image at the end of that animation.
                    holder.bannerContainer.animate().withLayer().rotationY(-flipperYRotationAngle)
                        .setDuration(flipperAnimationDuration).withEndAction {
                            val nextIndex = index + 1
                            imageFullView.tag = nextIndex
                            loadImage(
                                context = context,
                                imageView = imageFullView,
                                url = adBannerModel.images?.get(nextIndex).orEmpty(),
                                contentDescription = adBannerModel.altText2
                            )
                            // Jumping to +90° and animating back to 0° makes the new image appear
                            // to come round from the other side. The second half is started from
                            // the end action so the halves never overlap.
                            holder.bannerContainer.rotationY = flipperYRotationAngle
                            holder.bannerContainer.animate()
                                .withLayer()
                                .rotationY(0f)
                                .setDuration(flipperAnimationDuration)
                                .start()
                        }.start()
                }
            }

        }
        holder.itemViewGroup.gone()

    }

    /**
     * On success the icon is shown, and when a description exists a tap passes it to the product
     * manager's iconography listener along with the sticker text view. On failure the icon is
     * hidden.
     */
    private fun getImageLoaderCallback(
        imageView: ImageView,
        textView: AppCompatTextView,
        description: String?,
    ) = ImageLoaderCallback(object : ImageLoaderListener {
        override fun onSuccess() {
            imageView.visibility = View.VISIBLE
            if (description.isNullOrEmpty()) return
            imageView.setOnClickListener(
                AdConfig.productManager.getOnIconographyIconClickListener(
                    description, textView, WeakHashMap()
                )
            )
        }

        override fun onError() {
            imageView.visibility = View.GONE
        }
    })

    private fun setUpPromoView(holder: AdBannerDynamicViewHolder, banner: AdBannerModel) {
        // This needs an iro item whose itemId exactly matches productId, and the match is
        // case-sensitive. Without one the method returns before touching promoView, leaving the
        // visibility from setUpItemView.
        val item = banner.iroItems?.firstOrNull { it.itemId == banner.productId } ?: return
        // The promo view starts hidden, so only the promo info parsed below can make it visible
        // again.
        holder.promoView.gone()
        val context = holder.promoIcon.context
        // The BWS flag is read from the first iro item in the list, not from the matched item.
        val isBws = banner.iroItems?.firstOrNull()?.item?.extendedItemInfo?.isBws == true
        if (!isBws && AdUtils().isDynamicElementOnStaticAdApplicable(context, banner)) {
            val frozenRoundelID = AdUtils().getFrozenRoundelId(item.item?.icons)
            if (frozenRoundelID != null) {
                // Only the icon returned synchronously is used. The passed callback does nothing,
                // so when the result is null no icon is loaded on this bind.
                val iconographyIcon = AdConfig.productManager.getIconographyResponse(
                    context,
                    frozenRoundelID,
                    object : Callback<Iconography>() {
                        override fun onFinished(result: Iconography?) {}
                    },
                    false,
                    AdConfig.asdaService
                )
                if (iconographyIcon != null) {
                    holder.promoIcon.contentDescription = iconographyIcon.description
                    ImageLoader.load(
                        context = context,
                        imageView = holder.promoIcon,
                        imageLoaderRequest = ImageLoaderRequest.Builder()
                            .path(iconographyIcon.imageUrl)
                            .width(context.resources.getDimensionPixelSize(R.dimen.dp_32))
                            .height(context.resources.getDimensionPixelSize(R.dimen.dp_32)).build(),
                        callback = getImageLoaderCallback(
                            holder.promoIcon,
                            holder.stickerTextView,
                            iconographyIcon.description
                        )
                    )
                }
            }
        }
        // Promo info is applied only when every parsed entry is a PromoTypeInfoModel. Each entry
        // that is not of the rewards type shows the view and overwrites its info, so the last such
        // entry wins.
        AdConfig.productManager.parseProductPromoInfo(item)?.let { list ->
            val areListOfPromoTypeInfoModel = list.all { it is PromoTypeInfoModel }
            if (areListOfPromoTypeInfoModel) {
                list.filterIsInstance<PromoTypeInfoModel>().forEach { promoTypeInfo ->
                    if (promoTypeInfo.promoType != PromoType.ASDA_REWARDS) {
                        holder.promoView.visibility = View.VISIBLE
                        holder.promoView.setPromoTypeInfo(promoTypeInfo)
                    }
                }
            }
        }
    }

    private fun setUpItemView(
        context: Context,
        holder: AdBannerDynamicViewHolder,
        adBannerModel: AdBannerModel,
        additionalInfo: Map<String, Any?>,
        adapter: GroupAdapter
    ) {
        // The container click is wired before the early return, so static ads without dynamic
        // elements stay tappable even though none of their detail views are filled.
        holder.bannerContainer.setSafeOnClickListener {
            onAdBannerClick(adBannerModel, additionalInfo, adapter)
        }
        if (AdUtils().isStaticAd(adBannerModel.templateType) && !AdUtils().isDynamicElementOnStaticAdApplicable(
                context,
                adBannerModel
            )
        ) return
        // Static ads use the static shop-now button as their call to action, and dynamic ads use
        // the item button.
        val cta = if (AdUtils().isStaticAd(adBannerModel.templateType)) holder.shopNowButtonStatic else holder.itemButton
        holder.description.text = adBannerModel.productName
        setupItemPrice(adBannerModel, holder.itemPrice, holder.currencyView, holder.itemPriceDecimals)
        // The deposit icon appears when the feature is enabled and the item is flagged. The
        // deposit text is shown only when a deposit price string exists, so the icon can appear
        // without an amount.
        if (AsdaBaseCoreConfig.featureSettingManager.isSDRSEnabled(context) && adBannerModel.isSdrsItem == true) {
            holder.ivBannerSdrsIcon.visible()
            holder.tvBannerSdrsDepositPrice.apply {
                if (!adBannerModel.sdrsDepositPrice.isNullOrEmpty()) {
                    visible()
                    text = context.getString(
                        R.string.sdrs_admon_deposit_amount,
                        adBannerModel.sdrsDepositPrice
                    )
                } else gone()
            }
        } else {
            holder.ivBannerSdrsIcon.gone()
            holder.tvBannerSdrsDepositPrice.gone()
        }
        // A missing or unparsable average weight counts as 0, so it is treated as absent in the
        // unit rules below.
        val avgWeight = adBannerModel.avgWeight?.toFloatOrNull() ?: 0f

        // If quantity is empty and the weight is positive, the weight is shown. If quantity is
        // present and the weight is zero or less, the quantity is shown. Otherwise, when both are
        // non-null, they are combined, so "500g" and "0.5" go through the ad_banner_item_unit
        // format. In any other case the unit text is left unchanged.
        when {
            adBannerModel.quantity.isNullOrEmpty() && avgWeight > 0f -> holder.itemUnit.text = adBannerModel.avgWeight
            !adBannerModel.quantity.isNullOrEmpty() && avgWeight <= 0f -> holder.itemUnit.text = adBannerModel.quantity
            adBannerModel.quantity != null && adBannerModel.avgWeight != null -> {
                holder.itemUnit.text = context.getString(
                    R.string.ad_banner_item_unit,
                    adBannerModel.quantity,
                    adBannerModel.avgWeight
                )
            }
        }
        setupItemWasPrice(context, adBannerModel, holder.priceSupplementInfo)
        if (!adBannerModel.promoIcon.isNullOrEmpty()) {
            holder.promoView.visibility = View.VISIBLE
        }
        setUpShopNowButton(adBannerModel, cta, context, additionalInfo, adapter)
    }

    /**
     * The first character of the price is dropped as the currency symbol. "£2.50" becomes "2.50",
     * which shows "2" as the whole part and "50" as the decimals. The currency view is hidden when
     * nothing remains.
     */
    private fun setupItemPrice(
        adBannerModel: AdBannerModel,
        itemPrice: TextView,
        currencyView: View,
        itemPriceDecimals: TextView
    ) {
        val stringWithoutCurrency = adBannerModel.price?.drop(1)
        itemPrice.text = stringWithoutCurrency?.substringBefore(".")
        if (stringWithoutCurrency.isNullOrEmpty())
            currencyView.gone()
         else
            currencyView.visible()

        itemPriceDecimals.text = stringWithoutCurrency?.substringAfterLast(".")

    }

    /**
     * The view is shown for any non-empty was price, but its text is set only when the formatted
     * price with symbol is non-empty. The strikethrough flag is added to the existing paint flags.
     */
    private fun setupItemWasPrice(context: Context, adBannerModel: AdBannerModel, priceSupplementInfo: TextView) {

        adBannerModel.wasPrice?.apply {
            if (!isNullOrEmpty()) {
                priceSupplementInfo.visibility = View.VISIBLE
                (AdUtils().getPriceWithSymbol(context, adBannerModel.wasPrice))?.let {
                    if (!it.isNullOrEmpty()) {
                        priceSupplementInfo.text =
                            context.getString(R.string.dp_was, it)
                    }
                }

                priceSupplementInfo.paintFlags =
                    priceSupplementInfo.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

    /**
     * The button is labelled, wired to the banner click and shown only when shopNowbutton is true.
     * Otherwise its text, listener and visibility are left unchanged.
     */
    private fun setUpShopNowButton(
        adBannerModel: AdBannerModel,
        cta: Button,
        context: Context,
        additionalInfo: Map<String, Any?>,
        adapter: GroupAdapter
    ) {
        if (adBannerModel.shopNowbutton == true) {
            cta.text = context.getString(R.string.shop_now_btn)
            cta.setSafeOnClickListener {
                onAdBannerClick(adBannerModel, additionalInfo, adapter)
            }
            cta.visible()
        }
    }

    private fun setUpAddToCartButton(
        context: Context,
        holder: AdBannerDynamicViewHolder,
        adBannerModel: AdBannerModel,
        adapter: GroupAdapter,
        position: Int
    ) {
        // Unlike setUpPromoView, this matches productId to itemId ignoring case.
        val item = adBannerModel.iroItems?.firstOrNull { (adBannerModel.productId?.equals(it.itemId, ignoreCase = true)) == true }

        // Nothing is wired unless the banner allows add to cart, the adapter implements
        // IProductTileBehavior and a matching item exists.
        if (adBannerModel.addToCart == true && adapter is IProductTileBehavior) {
            item?.let {
                holder.progressBar?.apply {
                    adapter.updateProgressBarVisibility(this, position)
                }
                val quantity = adapter.getQuantityControllerViewInfoModel(false, 1)
                val buttonText = AdConfig.productManager.getQuantityText(
                    context,
                    item,
                    quantity,
                    adapter.isAvailable(item.inventory?.availabilityInfo)
                )
                holder.itemButton.text = buttonText

                // When the button shows a quantity rather than the "add" label, the description is
                // the quantity prefix plus that text. Otherwise it is "add" followed by the item
                // name.
                if (!context.getString(R.string.add).equals(buttonText, ignoreCase = true))
                    holder.itemButton.contentDescription =
                        context.getString(R.string.ally_quantity_btn) + holder.itemButton.text
                else
                    holder.itemButton.contentDescription = "${context.getString(R.string.add)} ${item.item?.name.orEmpty()}"

                holder.itemButton.setOnClickListener {
                    // The ad click URL, if present, is sent before the trolley action, and the
                    // adapter records this position either way.
                    adBannerModel.clickURL?.let {
                        AdConfig.asdaService.sendClickEvent(it)
                    }
                    adapter.setAddToTrolleyPosition(position)
                    // Logged-out users change the trolley through the product manager, with a
                    // quantity worked out by ItemQuantityController from the item's price, weight,
                    // sales unit and max quantity. Logged-in users go through the adapter's
                    // addItemToCart.
                    if (!AdConfig.authentication.isLoggedIn()) {
                        val price = RestUtils.poundStringToBigDecimal(item.price?.priceInfo?.price)
                        val avgWeight = item.price?.priceInfo?.avgWeight?.toString() ?: ""
                        val unit = item.price?.priceInfo?.salesUnit
                        val maxQuantity = item.inventory?.availabilityInfo?.maxQuantity?.toString().orEmpty().parseFloat(0.01f, 99f)
                        val itemQuantityController = ItemQuantityController(price, avgWeight, unit, maxQuantity, false)

                        AdConfig.productManager.onTrolleyModify(
                            context, "ShelfList",
                            item.itemId,
                            itemQuantityController.getItemQtyForCartAdd(), adapter.getViewId()
                        )
                    } else {
                        val merchandisingBannerModel = AdBannerModelToMerchandisingBannerFormatter().format(adBannerModel)
                        // The formatted merchandising model is stored on the button tag before the
                        // holder is passed to addItemToCart.
                        holder.itemButton.tag = merchandisingBannerModel
                        adapter.addItemToCart(item, holder, position)
                    }

                }
            }

        }
    }


}
