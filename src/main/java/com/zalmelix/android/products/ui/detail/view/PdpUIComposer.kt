/*
 * Builds the product detail screen's views from one product record. build clears the container and
 * stores the view model, provider, extra info, item and preview flag in fields. It then appends
 * the top section (title, image, price and link-save header), an optional deposit-scheme section
 * and an optional rewards block. Unless the split setting is on, it also appends description,
 * alcohol, ingredients, nutrition, other info, manufacturer, bundle, product code, disclaimer and
 * review sections; buildPDPDescription appends that same detail list on its own. Taps on
 * favourite, rating, promo and add-to-cart report through the stored provider or product manager,
 * so the fields build sets must exist before any listener fires. Two observers tied to the source
 * fragment's lifecycle add the item to cart again after login or reload the page when the cart
 * quantity changes.
 */
package com.zalmelix.android.products.ui.detail.view

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.data.LoginEvent
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.ISO8601TimeStampDecoder
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.QuantityPopupController
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.AdaptiveGridLayout
import com.zalmelix.android.products.ui.product.view.ButtonExtraStates
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.getFont
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.core.view.utils.toPixels
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.interfaces.IUserReviewUtilsManager
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.designlibrary.utils.visible
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.designlibrary.view.promo.AsdaPromoView
import com.zalmelix.android.designlibrary.view.sdrs.AsdaSDRSView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.calculator.PdpWeightCalculator
import com.zalmelix.android.products.ui.detail.model.PDPViewInfoModel
import com.zalmelix.android.products.ui.detail.model.ReviewRequestModel
import com.zalmelix.android.products.ui.detail.repository.GetReviewRepository
import com.zalmelix.android.products.ui.detail.repository.ProductAssetRepository
import com.zalmelix.android.products.ui.detail.view.adapter.PdpBundleItemsAdapter
import com.zalmelix.android.products.ui.detail.view.adapter.PdpImagePagerAdapter
import com.zalmelix.android.products.ui.disclaimer.view.NewProductDisclaimerFragment
import com.zalmelix.android.products.ui.product.formatter.PersonalisedSampleItemAnalyticsInfoFormatter
import com.zalmelix.android.products.ui.product.formatter.PriceFormatter
import com.zalmelix.android.products.ui.product.formatter.PromotionInfoFormatter
import com.zalmelix.android.products.ui.product.helper.ProductHelper
import com.zalmelix.android.products.ui.product.model.PromoViewInfoModel
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.products.ui.utils.PDPUtils
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.restapi.app.product.model.QuantityControllerViewInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.catalog.toPlpItems
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.parseFloat

import java.lang.ref.WeakReference
import java.math.BigDecimal

import me.relex.circleindicator.CircleIndicator

/**
 * Per-page state lives in fields, so calling build again overwrites the view model, provider,
 * extra info, item and preview flag that earlier listeners also read.
 */
class PdpUIComposer : PDPComposer {

    /**
     * Set only when the dynamic image container setting is on. getImageUrl uses its imageUrl when
     * mImageUrl is blank.
     */
    private var dynamicImageSectionContainer: PDPDynamicImageContainer? = null
    /**
     * Read by the cart observer in build: while true, a change in cart quantity does not reload
     * the page. This class only reads it; its value is set from outside.
     */
    internal var isAddToCartManual = false
    /**
     * Copied from additionalInfo["isMobileAppPreview"] in build. When true, the favourite,
     * link-save and add-to-cart click handlers return at once. A missing or non-Boolean entry
     * leaves the previous value.
     */
    private var isMappPreview = false
    /**
     * Assigned in build. Any method that reads it before then, such as quantity model builders or
     * event senders, throws UninitializedPropertyAccessException.
     */
    internal lateinit var pdpViewInfoModel: PDPViewInfoModel
    /**
     * Receives rating and link-save events and the reload() call from the cart observer. Assigned
     * in build.
     */
    internal lateinit var pdpViewProvider: PDPViewProvider
    /**
     * Null until build creates it, so shouldHidePriceIfComingSoon resolves to false through
     * orFalse for any earlier price composition.
     */
    private var priceFormatter: PriceFormatter? = null
    /**
     * Extra input from build. It is read for the preview flag and for the analytics keys
     * searchTerm, previousModule, isHampers and M10N_SECTION when quantity is applied.
     */
    internal lateinit var additionalInfo: Map<String, Any>
    /**
     * Filled from the review response under PDPViewProvider.pdpItemId. It stays null when no
     * reviews load or any link of that lookup chain is missing.
     */
    private var reviewStatistics: ReviewsResponse.Includes.Product.ReviewStatistics? = null
    private val pdpWeightCalculator = PdpWeightCalculator()
    private val availabilityInfoValidator = AvailabilityInfoValidator()
    /**
     * Used by composeLinkSaveSection; setUpPromotionInfo creates its own local formatter instead.
     */
    private val promotionInfoFormatter = PromotionInfoFormatter()

    /**
     * Cart quantity snapshot taken in build. The cart observer compares the current cart quantity
     * to it with compareTo, so 1 and 1.00 count as equal.
     */
    private var quantity: BigDecimal = BigDecimal.ZERO

    /**
     * Item from the latest build. onLoggedInEvent adds it to cart after login.
     */
    private lateinit var iroProductDetailsPdpItem: IroProductDetailsPdp.Items

    /**
     * Screen position of the review section, starting at [0, 0]. composePDPReviewStatsSection
     * replaces it after layout, and rating-click events send it.
     */
    private var viewLocationArray = intArrayOf(0, 0)

    /**
     * Shared instance for the review-visibility and super-star checks. Several other methods
     * create a new ProductUtils on every call.
     */
    private var productUtils = ProductUtils()

    /**
     * Fills the inflated top layout in a fixed order: title, image, price, then link-save header.
     * If the root is not a LinearLayout, none of the parts is filled, but the bare view is still
     * returned.
     */
    override fun composePDPTopSection(sourceFragment: Fragment?, context: Context, item: IroProductDetailsPdp.Items): View {
        val pdpTopSection = getViewFromLayout(context, R.layout.pdp_top)
        if (pdpTopSection is LinearLayout) {
            composePDPTitleSection(context, item, pdpTopSection)
            composeDynamicPDPImageSection(context, item, pdpTopSection)
            composePDPPriceSection(sourceFragment, context, item, pdpTopSection)
            composeLinkSaveSection(sourceFragment, pdpTopSection, item)
        }
        return pdpTopSection
    }

    override fun composePDPTitleSection(context: Context, item: IroProductDetailsPdp.Items, container: ViewGroup) {
        // A null name leaves the layout's default title text in place.
        item.item?.name?.let {
            container.findViewById<TextView>(R.id.product_details_title).text = it
        }

        // Runs before the clothing check, so every product type gets the favourite switch wired.
        setUpFavoritesAndShoppingList(context, container, item)

        // Clothing hides the weight and was-price rows. Its review label shows only when the
        // clothing ratings setting is on and the product is not a bundle.
        item.item?.let { pdpItem ->
            if (isClothingProduct(pdpItem)) {
                container.findViewById<TextView>(R.id.product_details_weight_info)?.gone()
                container.findViewById<TextView>(R.id.product_details_was_price)?.gone()
                if (!AsdaProductsConfig.featureSettingsManager.isRatingReviewsForClothing(context)
                    || item.isBundle
                ) {
                    container.findViewById<TextView>(R.id.total_reviews_count_label)?.gone()
                } else {
                    setupOverallRatingLabel(container, item.item?.ratingReview?.avgStarRating, item.item?.ratingReview?.totalReviewCount, item)
                }
            } else {
                // Non-clothing products get a weight line built from weight, price per unit of
                // measure and the bundled item count, which is 0 when there is no list. Bundles
                // still get the weight line but never the review label.
                val totalWeightInfo = pdpWeightCalculator.getWeightInfo(context, item.item?.extendedItemInfo?.weight, item.price?.priceInfo?.pricePerUom, item.item?.bundledItems?.size ?: 0)
                populateWeightInfo(container, totalWeightInfo, item)
                if (!item.isBundle)
                    setupOverallRatingLabel(container, item.item?.ratingReview?.avgStarRating, item.item?.ratingReview?.totalReviewCount, item)
                else
                    container.findViewById<TextView>(R.id.total_reviews_count_label)?.gone()
            }
        }

    }

    /**
     * The favourite switch shows only for logged-in users. INVISIBLE rather than GONE keeps its
     * space when logged out. Its selected state mirrors the current favourite status.
     */
    private fun setUpFavoritesAndShoppingList(context: Context, viewGroup: ViewGroup, item: IroProductDetailsPdp.Items) {
        viewGroup.findViewById<ImageButton>(R.id.favorite_switch).visibility = if (AsdaProductsConfig.authentication.isLoggedIn()) View.VISIBLE else View.INVISIBLE
        viewGroup.findViewById<ImageButton>(R.id.favorite_switch).isSelected = AsdaProductsConfig.favouritesManager.isFavorite(item.itemId)
        // The click lambda holds the context weakly, so the listener does not keep it alive; a
        // cleared reference makes the tap do nothing.
        val contextRef = WeakReference(context)
        viewGroup.findViewById<ImageButton>(R.id.favorite_switch).setOnClickListener {

            if (isMappPreview) return@setOnClickListener

            val ctx = contextRef.get() ?: return@setOnClickListener
            val subscriptionDialog = AlertDialog.Builder(ctx)
            // The dialog rows come from an adapter built with the current favourite status. The
            // when below maps positions 0, 1 and 2 to toggling the favourite, opening the shopping
            // list and dismissing.
            subscriptionDialog.setAdapter(ViewUtil.createArrayAdapterforFavAndList(ctx, AsdaProductsConfig.favouritesManager.isFavorite(item.itemId)))
            { dialog, which ->
                when (which) {

                    0 -> {
                        AsdaProductsConfig.favouritesManager.toggleFavoriteStatus(
                            item.itemId,
                            item.item?.taxonomyInfo?.deptId,
                            item.item?.taxonomyInfo?.deptName,
                            FavouritesUpdateCallback(ctx, this)
                        )
                        // Runs the setup again right after the toggle request, so the switch reads
                        // the favourite status afresh and a new click listener replaces this one.
                        setUpFavoritesAndShoppingList(ctx, viewGroup, item)
                        // The same buttonTap event with the addFavourite and product details
                        // values is sent whether the toggle adds or removes the favourite.
                        AsdaProductsConfig.tracker.trackEvent(AsdaAnalyticsEvent("buttonTap")
                            .putString("buttonName", addFavourite)
                            .putString("location", productDetails)
                        )
                    }

                    1 -> {
                        AsdaProductsConfig.shoppingListManager.launchShoppingList(ctx, item, pdpViewInfoModel.specialOffersTagIsClickable)
                    }

                    2 -> {
                        // A failure to dismiss is logged and swallowed, so the row tap never
                        // throws.
                        try {
                            dialog.dismiss()
                        } catch (exception: Exception) {
                            Log.e("error", exception.toString())
                        }
                    }

                }
            }
            subscriptionDialog.create().show()
        }
    }

    /**
     * A price counted as near zero for this sample type hides both the was-price and weight rows
     * and stops here. Otherwise both rows are made visible, then each is filled or hidden below.
     */
    private fun populateWeightInfo(view: View, sb: StringBuilder, item: IroProductDetailsPdp.Items) {
        if (ProductUtils().checkIfItemPriceIsNearToZero(
                item.price?.priceInfo?.salePrice,
                item.price?.priceInfo?.price,
                item.price?.isOnSale, item.item?.samplePromoType))
        {
            view.findViewById<TextView>(R.id.product_details_was_price).visibility = View.GONE
            view.findViewById<TextView>(R.id.product_details_weight_info).visibility = View.GONE
            return
        }
        view.findViewById<TextView>(R.id.product_details_was_price).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.product_details_weight_info).visibility = View.VISIBLE

        // An empty builder means no weight text was produced, so the row is hidden instead of left
        // blank.
        if (sb.isNotEmpty()) {
            view.findViewById<TextView>(R.id.product_details_weight_info).text = sb.toString()
        } else {
            view.findViewById<TextView>(R.id.product_details_weight_info).gone()
        }

        // Only the first promotion's rollback was-price is used, and only for items that are not
        // brand-powered discounts and are sold by a unit other than Each, compared
        // case-insensitively. Example: salesUnit "KG" sets the text, while "each" or null leaves
        // the row as it was.
        val promotionInfo = item.promotionInfo
        if (!promotionInfo.isNullOrEmpty() && !AsdaProductsConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)) {
            val wasPrice = promotionInfo[0].rollback?.wasPrice
            val salesUnit = item.price?.priceInfo?.salesUnit
            if (salesUnit != null && salesUnit.lowercase() != EACH.lowercase()) {
                wasPrice?.let {
                    view.findViewById<TextView>(R.id.product_details_was_price).text =
                        PdpPriceHelper().getWasPriceText(wasPrice)
                }
            }
        }
    }

    /**
     * Anchors the review label with a ConstraintSet cloned from the title section, then fills its
     * text, star image, description and click. The constraint is applied before the count check,
     * so it takes effect even when the label ends up hidden.
     */
    private fun setupOverallRatingLabel(view: View, rating: Float?, reviewsCount: Int?, item: IroProductDetailsPdp.Items) {
        val res = view.context.resources
        val pdpTitleSection = view.findViewById<ConstraintLayout>(R.id.pdpTitleSection)
        val constraintSet = ConstraintSet()
        constraintSet.clone(pdpTitleSection)
        // Clothing with ratings enabled pins the label to the parent's start. Every other case
        // pins it to the parent's end.
        if (isClothingProduct(item.item)) {
            if (AsdaProductsConfig.featureSettingsManager.isRatingReviewsForClothing(view.context)) {
                constraintSet.connect(
                    view.findViewById<TextView>(R.id.total_reviews_count_label).id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    0
                )
            } else {
                constraintSet.connect(
                    view.findViewById<TextView>(R.id.total_reviews_count_label).id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0
                )
            }
        } else {
            constraintSet.connect(
                view.findViewById<TextView>(R.id.total_reviews_count_label).id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0
            )
        }
        constraintSet.applyTo(pdpTitleSection)
        // A null count leaves the label as inflated. A count of zero or below hides it and
        // returns.
        reviewsCount?.let {
            if (it <= 0) {
                view.findViewById<TextView>(R.id.total_reviews_count_label).gone()
                return
            }
            val rankingLabel = view.findViewById<TextView>(R.id.total_reviews_count_label)
            rankingLabel.visibility = View.VISIBLE
            // The count picks the plural form and is also the format argument: 1 selects the
            // singular string and 12 the plural.
            rankingLabel.text = res.getQuantityString(R.plurals.total_reviews, it, it)
            // The star image is a bitmap from the review utils manager, wrapped as the label's
            // left drawable. A null rating leaves no drawable.
            rating?.let { _rating ->
                val userReviewUtilsManager: IUserReviewUtilsManager = AsdaProductsConfig.userReviewUtilsManager
                val ctx = rankingLabel.context
                val bitmap = userReviewUtilsManager.getImageForPrimaryRating(ctx, _rating)
                val drawable: Drawable = BitmapDrawable(res, bitmap)
                rankingLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            // The spoken description formats the rating with two decimals, so 4.5 becomes "4.50",
            // and adds the review count.
            rankingLabel.contentDescription = rankingLabel
                .context.getString(R.string.ally_rating_pdp_title, String.format("%.02f", rating), it.toString())
            // A tap sends RATING_CLICK with the stored screen location under rattingLocation.
            // Until the review section has laid out, that location is still [0, 0].
            rankingLabel.setOnClickListener {
                pdpViewProvider.onEvent(
                    Event(
                        pdpViewInfoModel.viewId,
                        pdpViewInfoModel.sourcePage,
                        EventType.RATING_CLICK,
                        mutableMapOf("rattingLocation" to viewLocationArray)
                    )
                )
            }
        }
    }

    /**
     * With the dynamic setting on, a new container is added to main_image_container. Clothing
     * renders at the container's default size; other products render at 280 dp square, converted
     * to pixels. Otherwise the static image layout goes into the same slot first, so the lookups
     * in composePDPImageSection can find its views.
     */
    override fun composeDynamicPDPImageSection(context: Context, items: IroProductDetailsPdp.Items, container: ViewGroup) {
        if(AsdaBaseCoreConfig.featureSettingManager.isDynamicPDPImageContainerEnabled(context))
        {
            dynamicImageSectionContainer = PDPDynamicImageContainer(context)
            container.findViewById<LinearLayout>(R.id.main_image_container)?.addView(dynamicImageSectionContainer)
            if(isClothingProduct(items.item)) {
                dynamicImageSectionContainer?.renderView(items)
            } else {
                dynamicImageSectionContainer?.renderView(items, 280.toPixels(context), 280.toPixels(context))
            }
        } else {
            container.findViewById<LinearLayout>(R.id.main_image_container)?.addView(getViewFromLayout(context, R.layout.pdp_image_section))
            composePDPImageSection(context, items, container)
        }
    }

    /**
     * Holds the first URL of a loaded image list; getImageUrl reads it.
     */
    private var mImageUrl: String = ""
    /**
     * When the item has an image id, hides the single image, shows the gallery container and
     * requests the URL list. With no id, only the error image is shown.
     */
    fun composePDPImageSection(context: Context, items: IroProductDetailsPdp.Items, container: ViewGroup) {
        val imageInfo = items.item?.images?.scene7Id

        if (imageInfo != null) {
            container.findViewById<ImageView>(R.id.product_image).gone()
            container.findViewById<View>(R.id.dmt_container).visible()

            val productAssetRepository =
                ProductAssetRepository(SchedulerProvider())
            // State 1 shows the loading view. State 2 hides it and, when there is data, loads the
            // first URL into product_image and gives the whole list to the pager and indicator.
            // Any other state hides the loader, pager and indicator and shows the error image.
            productAssetRepository.response.observeForever { response ->
                when (response.currentState) {
                    1 -> {
                        container.findViewById<LinearLayout>(R.id.loading_page).visible()
                    }

                    2 -> {
                        container.findViewById<LinearLayout>(R.id.loading_page).gone()
                        response.data?.let { imageList ->

                            if (imageList.isNotEmpty()) {
                                // Only the first URL becomes the main image and the value of
                                // getImageUrl. An empty list still gets an empty pager.
                                mImageUrl = imageList[0]
                                container.findViewById<ImageView>(R.id.product_image).visible()
                                ImageLoader.load(context, container.findViewById<ImageView>(R.id.product_image),
                                    ImageLoaderRequest.Builder()
                                        .path(mImageUrl)
                                        .errorRes(R.drawable.icn_nophoto_lg)
                                        .build()
                                )
                            }

                            val viewPager = container.findViewById<ViewPager>(R.id.viewpager)
                            viewPager.adapter = PdpImagePagerAdapter(imageList, context)
                            viewPager.visibility = View.VISIBLE
                            container.findViewById<CircleIndicator>(R.id.indicator).visibility = View.VISIBLE
                            container.findViewById<CircleIndicator>(R.id.indicator).setViewPager(
                                container.findViewById<ViewPager>(R.id.viewpager)
                            )
                        }
                    }

                    else -> {
                        container.findViewById<LinearLayout>(R.id.loading_page).gone()
                        container.findViewById<CircleIndicator>(R.id.indicator).gone()
                        container.findViewById<ViewPager>(R.id.viewpager).gone()
                        showErrorImage(context, container.findViewById(R.id.error_image_view))
                    }
                }
            }
            // The requested size is read from the gallery container at this moment. Before layout
            // its size is 0, so the default size is used; see getImageWidth.
            productAssetRepository.execute(
                imageInfo,
                items.item?.images?.scene7Host!!,
                getImageWidth(container.findViewById(R.id.dmt_container)),
                getImageHeight(container.findViewById(R.id.dmt_container))
            )
        } else {
            showErrorImage(context, container.findViewById(R.id.error_image_view))
        }
    }

    /**
     * Shows the no-photo drawable. Used both when there is no image id and when the load ends in
     * an error state.
     */
    private fun showErrorImage(context: Context, imageView: ImageView) {
        imageView.visibility = View.VISIBLE
        imageView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.icn_nophoto_lg
            )
        )
    }

    /**
     * Fills the price, was-price, promo, add-to-cart, FTO cut-off, size guide and deposit rows.
     * One LayoutParams object is created here and may be assigned to the overlay or to the price
     * view, so every view that receives it shares its margins.
     */
    override fun composePDPPriceSection(sourceFragment: Fragment?, context: Context, item: IroProductDetailsPdp.Items, container: ViewGroup) {
        val customLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Phones and 7-inch tablets centre the price and lay out the buttons in a row. 10-inch
        // tablets align to the start, stack the buttons and give the unavailable overlay a right
        // margin of 8. Other sizes keep the layout's own values.
        if(context.applicationContext is Application) {
            val application = context.applicationContext as Application
            when (AsdaBaseUtils.getDeviceSizeType(application)) {
                AsdaBaseUtils.DeviceType.Phone,
                AsdaBaseUtils.DeviceType.SevenInchTablet -> {
                    container.findViewById<LinearLayout>(R.id.pdp_price_container)
                        .gravity = Gravity.CENTER
                    container.findViewById<LinearLayout>(R.id.buttons_container)
                        .orientation = LinearLayout.HORIZONTAL
                    container.findViewById<LinearLayout>(R.id.llPDPPriceSection)
                        .gravity = Gravity.CENTER
                }

                AsdaBaseUtils.DeviceType.TenInchTablet -> {
                    container.findViewById<LinearLayout>(R.id.pdp_price_container)
                        .gravity = Gravity.START
                    container.findViewById<LinearLayout>(R.id.buttons_container)
                        .orientation = LinearLayout.VERTICAL
                    container.findViewById<LinearLayout>(R.id.llPDPPriceSection)
                        .gravity = Gravity.START or Gravity.TOP
                    customLayoutParams.setMargins(0, 0, 8, 0)
                    container.findViewById<TextView>(R.id.unavailable_label_overlay)
                        .layoutParams = customLayoutParams
                }
                else -> {}
            }
        }
        // A near-zero price hides the price and was-price rows, unless the item is a free sample
        // or brand-powered discount; those still go through the full branch below.
        if (ProductUtils().checkIfItemPriceIsNearToZero(
                item.price?.priceInfo?.salePrice,
                item.price?.priceInfo?.price,
                item.price?.isOnSale,
                item.item?.samplePromoType) &&
            !AsdaProductsConfig.productManager.isFreeSampleOrBrandPoweredDiscountItem(item.samplePromoType))
        {
            container.findViewById<TextView>(R.id.price).gone()
            container.findViewById<TextView>(R.id.was_price).gone()
        }
        else {
            // Before build, priceFormatter is null and this check is false. When it asks to hide,
            // the price view is hidden here, and handleWasPriceVisibility hides the related rows
            // at the end.
            if (priceFormatter?.shouldHidePriceIfComingSoon(item.toPlpItems()).orFalse()) {
                getPriceView(container).gone()
            }
            container.findViewById<TextView>(R.id.was_price).visible()
            item.price?.priceInfo?.price?.let {
                // Free samples show the literal FREE instead of the price string.
                container.findViewById<TextView>(R.id.price).text = if (item.isFreeSample) "FREE" else it
            }

            // Unavailable items get a grey price and a disabled button. setUpAddToCart runs later
            // and may enable the button again, so its rules decide the final state.
            if (!ItemAvailabilityHelper().isAvailable(item)) {
                container.findViewById<TextView>(R.id.price)
                    .setTextColor(ContextCompat.getColor(context, R.color.disabled_price))
                container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                    .isEnabled = false
            }

            // Deposit items, with the deposit setting on, show the deposit icon and divider. All
            // other items hide the icon and get the iconography row instead.
            if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(context) &&
                item.price?.isSDRSItem.orFalse()) {
                container.findViewById<AsdaSDRSView>(R.id.ivSdrsIcon).visible()
                container.findViewById<View>(R.id.promo_icons_divider).visible()
            } else {
                container.findViewById<AsdaSDRSView>(R.id.ivSdrsIcon).gone()
                IconographyHelper().help(
                    item,
                    context,
                    container.findViewById<AdaptiveGridLayout>(R.id.promo_icons),
                    container
                )
            }

            setUpPromotionInfo(sourceFragment, container, item)

            // Three-way was-price choice. A null promotion list hides it. A non-empty list on an
            // item that is not a brand-powered discount shows the first rollback was-price if
            // there is one. Everything else hides it. Each hide also applies the phone margins to
            // the price.
            if (item.promotionInfo == null) {
                container.findViewById<TextView>(R.id.was_price).gone()
                setDynamicMargins(context, customLayoutParams, 0, 26, 8, 0, container.findViewById<TextView>(R.id.price))
            } else if (!item.promotionInfo.isNullOrEmpty() && !AsdaProductsConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)) {
                val wasPrice = item.promotionInfo?.get(0)?.rollback?.wasPrice
                if (item.promotionInfo?.get(0)?.rollback != null && wasPrice != null) {
                    container.findViewById<TextView>(R.id.was_price).text = PdpPriceHelper().getWasPriceText(wasPrice)
                    container.findViewById<TextView>(R.id.was_price).visible()
                } else {
                    container.findViewById<TextView>(R.id.was_price).gone()
                    setDynamicMargins(context, customLayoutParams, 0, 26, 8, 0, container.findViewById<TextView>(R.id.price))
                }
            } else {
                container.findViewById<TextView>(R.id.was_price).gone()
                setDynamicMargins(context, customLayoutParams, 0, 26, 8, 0, container.findViewById<TextView>(R.id.price))
            }

            // Any unit other than Each hides the main was-price. For such units,
            // populateWeightInfo writes the was-price into the per-unit row instead.
            val salesUnit = item.price?.priceInfo?.salesUnit
            if (salesUnit != null && salesUnit.lowercase() != EACH.lowercase()) {
                container.findViewById<TextView>(R.id.was_price).gone()
                setDynamicMargins(context, customLayoutParams, 0, 26, 8, 0, container.findViewById<TextView>(R.id.price))
            }
            val isOnSale = item.price?.isOnSale ?: false
            val promoType = item.promotionInfo?.firstOrNull()?.basePromotion?.itemPromoType
            // A "price drop" promo, ignoring case, or an on-sale flag switches the shown price to
            // the sale price. When salePrice is null, the price already shown stays.
            if ("price drop".equals(promoType, true) || isOnSale) {
                val salePrice = item.price?.priceInfo?.salePrice
                container.findViewById<TextView>(R.id.price).text = if (item.isFreeSample) "FREE" else salePrice?.toString() ?: container.findViewById<TextView>(R.id.price).text

                // For items that are not brand-powered discounts, the regular price becomes
                // was-price text. The unit is the part of pricePerUom after the first '/':
                // "£1.20/kg" gives index 5 and unit "kg", so the per-unit row reads the was text
                // followed by "/kg". With no '/', the unit is null.
                if (!AsdaProductsConfig.productManager.isBrandPoweredDiscountItem(item.samplePromoType)) {
                    val priceText = PdpPriceHelper().getWasPriceText(item.price?.priceInfo?.price.toString())
                    val pricePerUomSeperatedIndex = item.price?.priceInfo?.pricePerUom?.indexOf('/')
                    val pricePerUom = if (pricePerUomSeperatedIndex != null && pricePerUomSeperatedIndex != -1){
                        item.price?.priceInfo?.pricePerUom?.substring(pricePerUomSeperatedIndex + 1)
                    } else {
                        null
                    }
                    // A null salesUnit compares as unequal to each, so it takes the per-unit
                    // branch. Only an Each unit moves the was text to the main was-price view.
                    if (item.price?.priceInfo?.salesUnit?.lowercase() != EACH.lowercase()) {
                        container.findViewById<TextView>(R.id.product_details_was_price).text =
                            priceText.append("/").append(pricePerUom)
                    } else {
                        container.findViewById<TextView>(R.id.product_details_was_price).gone()
                        container.findViewById<TextView>(R.id.was_price).visible()
                        container.findViewById<TextView>(R.id.was_price).text = priceText
                    }
                }
            }

            // Bundles show the bundle price in the was-price view when there is one and hide the
            // view otherwise. Bundles always get the phone margins.
            if (item.isBundle) {
                val bundlePrice = item.price?.bundleDiscountInfo?.bundlePrice
                bundlePrice?.let {
                    container.findViewById<TextView>(R.id.was_price).visible()
                    container.findViewById<TextView>(R.id.was_price).text = PdpPriceHelper().getWasPriceText(bundlePrice)
                } ?: kotlin.run {
                    container.findViewById<TextView>(R.id.was_price).gone()
                }
                setDynamicMargins(context, customLayoutParams, 0, 26, 8, 0, container.findViewById<TextView>(R.id.price))
            }
        }

        // Order matters: add-to-cart setup enables or disables the button, then the cut-off check
        // may disable it again, so the cut-off wins.
        setUpAddToCart(sourceFragment, context, item, container)
        checkAndSetFTOAmendCutOff(item, context, container)

        // Clothing shows the size guide, the stored clothing return message and its divider. The
        // size-guide click handler holds the context weakly.
        if (isClothingProduct(item.item)) {
            container.findViewById<TextView>(R.id.sizeGuide).visible()
            container.findViewById<TextView>(R.id.return_text).text =
                SharedPreferencesUtil.getClothingReturnMessage(context)
            container.findViewById<View>(R.id.return_divider).visible()
            container.findViewById<TextView>(R.id.return_text).visible()
            val contextRef = WeakReference<Context>(context)
            val sizeGuideClick = SizeGuideClickHandler(contextRef, item)
            container.findViewById<TextView>(R.id.sizeGuide).setSafeOnClickListener { sizeGuideClick(it) }
        } else {
            container.findViewById<TextView>(R.id.sizeGuide).gone()
            container.findViewById<View>(R.id.return_divider).gone()
            container.findViewById<TextView>(R.id.return_text).gone()
        }

        // The deposit amount appears only when a deposit price string is present. The
        // exclude-deposit label shows for every deposit item while the setting is on.
        if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(context) && item.price?.isSDRSItem.orFalse()) {
            if (!item.price?.priceInfo?.sdrsDepositPrice.isNullOrEmpty()) {
                container.findViewById<TextView>(R.id.tvDepositPrice).visible()
                container.findViewById<TextView>(R.id.tvDepositPrice).text =
                    context.getString(R.string.sdrs_deposit_amount, item.price?.priceInfo?.sdrsDepositPrice)
            }
            container.findViewById<TextView>(R.id.tvExcludeDepositLabel).visible()
        } else {
            container.findViewById<TextView>(R.id.tvDepositPrice).gone()
            container.findViewById<TextView>(R.id.tvExcludeDepositLabel).gone()
        }

        // Must stay last. Earlier steps make the was-price and weight rows visible, and this hides
        // them whenever the price view ended up GONE.
        handleWasPriceVisibility(container)
    }

    private fun getPriceView(container: ViewGroup): TextView {
        return container.findViewById(R.id.price)
    }

    private fun handleWasPriceVisibility(container: ViewGroup) {
        // hide the was price and weight info when the price is hidden
        if (container.findViewById<TextView>(R.id.price)?.visibility == View.GONE) {
            container.findViewById<TextView>(R.id.was_price)?.gone()
            container.findViewById<TextView>(R.id.product_details_weight_info)?.gone()
            container.findViewById<TextView>(R.id.product_details_was_price)?.gone()
        }
    }

    /**
     * Applies the given margins to the price view only on phones and 7-inch tablets; the values go
     * to setMargins as given. On other sizes the price view keeps its current params.
     */
    private fun setDynamicMargins(
        context: Context,
        customLayoutParams: LinearLayout.LayoutParams,
        dpLeft: Int,
        dpTop: Int,
        dpRight: Int,
        dpBottom: Int,
        priceView: TextView,
    ) {
       if (context.applicationContext is Application) {
            val application = context.applicationContext as Application
            if (AsdaBaseUtils.getDeviceSizeType(application) == AsdaBaseUtils.DeviceType.Phone ||
                AsdaBaseUtils.getDeviceSizeType(application) == AsdaBaseUtils.DeviceType.SevenInchTablet
            ) {
                customLayoutParams.setMargins(dpLeft, dpTop, dpRight, dpBottom)
                priceView.layoutParams = customLayoutParams
            }
        }
    }

    /**
     * Bundles get a bundle tag, plus a discount sticker when the bundle counts as discounted.
     * Other items hide both views first, then show either the free-sample or
     * brand-powered-discount pair or the formatted promotions.
     */
    private fun setUpPromotionInfo(fragment: Fragment?, container: ViewGroup, item: IroProductDetailsPdp.Items) {
        val promotionInfoFormatter = PromotionInfoFormatter()
        val promotionList = promotionInfoFormatter
            .format(PromoViewInfoModel(item.promotionInfo, item.price, item.isBundle))
        //apply gravity for the device size
        if(container.context.applicationContext is Application) {
            val application = container.context.applicationContext as Application
            when (AsdaBaseUtils.getDeviceSizeType(application)) {
                AsdaBaseUtils.DeviceType.Phone, AsdaBaseUtils.DeviceType.SevenInchTablet -> {
                    container.findViewById<AsdaPromoView>(R.id.promotion_tag)
                        .gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }

                AsdaBaseUtils.DeviceType.TenInchTablet -> {
                    container.findViewById<AsdaPromoView>(R.id.promotion_tag)
                        .gravity = Gravity.START
                }
                else -> {}
            }
        }
        if(item.isBundle) {
            // The sticker shows DISCOUNTED_BUNDLE carrying the bundle discount value from the
            // price info.
            if (ProductUtils().isDiscountedBundleProduct(container.context, item.toPlpItems())) {
                container.findViewById<AsdaPromoView>(R.id.meat_sticker).apply {
                    visible()
                    setPromoTypeInfo(
                        PromoTypeInfoModel(
                            PromoType.DISCOUNTED_BUNDLE,
                            null,
                            item.price?.bundleDiscountInfo?.bundleDiscount
                        )
                    )
                }
            }
            val bundleViewModel = PromoTypeInfoModel(PromoType.BUNDLE, null)
            container.findViewById<AsdaPromoView>(R.id.promotion_tag).apply {
                visible()
                setPromoTypeInfo(bundleViewModel)
            }
        } else {

            container.findViewById<AsdaPromoView>(R.id.promotion_tag)?.gone()
            container.findViewById<AsdaPromoView>(R.id.meat_sticker)?.gone()

            // For free samples and brand-powered discounts, the tag shows the free-sample text or
            // bpdDescription. The sticker becomes an info button whose tap opens the matching
            // terms through the parent fragment manager. The fragment is held weakly, so a cleared
            // reference makes the tap do nothing.
            if (AsdaProductsConfig.productManager.isFreeSampleOrBrandPoweredDiscountItem(item.samplePromoType)) {
                val freeSampleModel: PromoTypeInfoModel
                val infoPopupModel: PromoTypeInfoModel
                if (AsdaProductsConfig.productManager.isFreeSampleItem(item.samplePromoType)) {
                    infoPopupModel = PromoTypeInfoModel(PromoType.FREE_SAMPLE_INFO, null, container.context.getString(R.string.info))
                    freeSampleModel = PromoTypeInfoModel(PromoType.FREE_SAMPLE, null, container.context.getString(R.string.free_sample))
                } else {
                    infoPopupModel = PromoTypeInfoModel(PromoType.BPD_INFO, null, container.context.getString(R.string.info))
                    freeSampleModel = PromoTypeInfoModel(PromoType.BPD, null, item.bpdDescription)
                }
                container.findViewById<AsdaPromoView>(R.id.promotion_tag).apply {
                    visible()
                    setPromoTypeInfo(freeSampleModel)
                }
                container.findViewById<AsdaPromoView>(R.id.meat_sticker).apply {
                    visible()
                    setPromoTypeInfo(infoPopupModel)
                }
                val fragmentRef = WeakReference<Fragment?>(fragment)
                container.findViewById<AsdaPromoView>(R.id.meat_sticker).setOnClickListener {
                    val myFragment = fragmentRef.get()
                    if (myFragment != null) {
                        val fragmentManager = myFragment.parentFragmentManager
                        if (fragmentManager != null) {
                            if (infoPopupModel.promoType == PromoType.FREE_SAMPLE_INFO) {
                                AsdaProductsConfig.productManager.showPersonalisedSamplesTnC(fragmentManager)
                            } else {
                                AsdaProductsConfig.productManager.showBrandPoweredDiscountTnC(fragmentManager)
                            }
                        }
                    }
                }

            } else {
                // Each LINK_SAVE promo sets the sticker and its click, and each other promo except
                // rewards overwrites the tag. With promos [LINK_SAVE, A, B], the sticker shows the
                // link-save and the tag ends on B. Rewards promos are left to
                // composeAsdaRewardsComponent.
                for (promoItem in promotionList) { // Composing all the promo item
                    if (promoItem.promoType == PromoType.LINK_SAVE) {
                        container.findViewById<AsdaPromoView>(R.id.meat_sticker).visible()
                        container.findViewById<AsdaPromoView>(R.id.meat_sticker)
                            .apply {
                                setPromoTypeInfo(promoItem)
                                setOnClickListener {
                                    if (isMappPreview) return@setOnClickListener

                                    // A link-save tap sends a CLICK event carrying the promo id,
                                    // its description and the tag linkSave. Preview mode blocks
                                    // the event.
                                    pdpViewProvider.onEvent(
                                        Event(
                                            pdpViewInfoModel.viewId,
                                            pdpViewInfoModel.sourcePage,
                                            EventType.CLICK,
                                            mutableMapOf<String, Any?>(
                                                "eventValue" to promoItem.id,
                                                "description" to promoItem.description,
                                                "tag" to "linkSave"
                                            ) as Map<String, Any>
                                        )
                                    )
                                }
                            }
                    } else {
                        if (promoItem.promoType != PromoType.ASDA_REWARDS) {
                            container.findViewById<AsdaPromoView>(R.id.promotion_tag).visible()
                            container.findViewById<AsdaPromoView>(R.id.promotion_tag)
                                .setPromoTypeInfo(promoItem)
                        }
                    }
                }
            }
        }
    }

    /**
     * When the FTO setting is on and the cart manager reports the amend cut-off as passed for this
     * item id, the add button is greyed and disabled and the FTO message shows. On tablets the
     * message aligns to the start with 18 dp left and 10 dp bottom margins.
     */
    private fun checkAndSetFTOAmendCutOff(item: IroProductDetailsPdp.Items, context: Context, container: ViewGroup) {
        val featureSettingManager = AsdaBaseCoreConfig.featureSettingManager
        if (featureSettingManager.isFoodToOrderEnabled(context)
            && AsdaProductsConfig.cxoCartManager.isAmendCutOffTimePassed(item.itemId.orEmpty())) {
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart).apply {
            setTextColor(ContextCompat.getColor(context, R.color.fto_button_text_color_disabled))
            isEnabled = false
            backgroundTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(context.resources, R.color.fto_button_color_disabled, null)
            )
        }
            if(AsdaBaseUtils.isTablet(AsdaBaseCoreConfig.application)) {
                container.findViewById<LinearLayout>(R.id.layoutFtoMessage).apply{
                    gravity = Gravity.START
                }
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(ViewUtil.dpToPixels(18, context),0, 0, ViewUtil.dpToPixels(10, context))
                container.findViewById<LinearLayout>(R.id.layoutFtoMessage).layoutParams = lp
            }
            container.findViewById<LinearLayout>(R.id.layoutFtoMessage).visible()
        }
    }

    /**
     * Only one free sample may be in the cart. Example: if the cart holds sample A and this is
     * sample B, the button is disabled. An empty id, or the same id, enables it. Items that are
     * not free samples always take the enable path.
     */
    private fun setUpAddToCart(fragment: Fragment?, context: Context, item: IroProductDetailsPdp.Items, container: ViewGroup) {
        if (item.isFreeSample) {
            val freeSampleItemId = AsdaCMSConfig.productManager.getFreeSampleIdFromCart() ?: ""
            if (freeSampleItemId.isNotEmpty() && freeSampleItemId != item.itemId) {
                disableAddButton(context, container)
            } else {
                displayAndAddListenerToAdd(fragment, context, item, container)
            }
        } else {
            displayAndAddListenerToAdd(fragment, context, item, container)
        }
    }

    /**
     * Enables and styles the button, sets its visibility and text, and handles alternatives, then
     * attaches the add-to-cart click. The click holds the context weakly and does nothing in
     * preview mode.
     */
    private fun displayAndAddListenerToAdd(fragment: Fragment?, context: Context, item: IroProductDetailsPdp.Items, container: ViewGroup) {
        enableAddButton(context, container, item)
        displayAddCartButton(context, item, container)
        displayAlternatives(fragment, context, item, container)

        val contextRef = WeakReference<Context>(context)
        container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
            .setOnClickListener {
                if (isMappPreview) return@setOnClickListener

                contextRef.get()?.let { ctx ->
                    onClickAddToCart(container, ctx, item)
                }
            }
    }

    /**
     * Dark green text is set first so that setUpFTOButton can override the text color and tint for
     * FTO products.
     */
    private fun enableAddButton(context: Context, container: ViewGroup, item: IroProductDetailsPdp.Items) {
        container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
            .apply {
                isEnabled = true
                setTextColor(ContextCompat.getColor(context, R.color.asda_dark_green))
                setUpFTOButton(context, container, item.item)
            }
    }

    private fun setUpFTOButton(context: Context, container: ViewGroup, item: IroProductDetailsPlp.Item?) {
        if (isFTOProduct(context, item)) {
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart).apply {
                backgroundTintList = ColorStateList.valueOf(
                    ResourcesCompat.getColor(context.resources, R.color.fto_button_color, null)
                )
                setTextColor(ContextCompat.getColor(context, R.color.fto_button_text_color))
            }
        }
    }

    /**
     * True only when the FTO setting is on and the product manager recognises the skuId. A null
     * item passes an empty id.
     */
    private fun isFTOProduct(context: Context, item: IroProductDetailsPlp.Item?): Boolean {
        return AsdaProductsConfig.featureSettingsManager.isFoodToOrderEnabled(context) &&
                AsdaProductsConfig.productManager.isFTOProduct(
                    item?.skuId.orEmpty()
                )
    }

    /**
     * Used for the blocked free-sample case. Resets the text to the plain add label, greys it and
     * disables the button.
     */
    private fun disableAddButton(context: Context, container: ViewGroup) {
        container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
            .apply {
                text = context.getString(R.string.add)
                setTextColor(ContextCompat.getColor(context, R.color.gray_cc))
                isEnabled = false
            }
    }

    /**
     * A near-zero price shows the unavailable text on a grey background. Unavailable items show
     * text by availability code: 2 gives the unavailable string, 3 out of stock, and other codes
     * keep the layout text. They may also get the alternatives button. Available items with code 1
     * get a coming-soon label; all others hide the overlay.
     */
    private fun displayAlternatives(fragment: Fragment?, context: Context, item: IroProductDetailsPdp.Items, container: ViewGroup) {
        val availibilityText = availabilityInfoValidator.getAvailability(item.inventory?.availabilityInfo)

        if (ProductUtils().checkIfItemPriceIsNearToZero(
                item.price?.priceInfo?.salePrice,
                item.price?.priceInfo?.price,
                item.price?.isOnSale, item.item?.samplePromoType
            )) {
            container.findViewById<TextView>(R.id.unavailable_label_overlay).apply {
                visible()
                text = context.getString(R.string.product_shelf_item_unavailable)
                setBackgroundResource(R.drawable.round_light_grey)
                contentDescription = item.item?.name.orEmpty() +
                        context.getString(R.string.product_shelf_item_unavailable)
            }
        } else {
            if (availabilityInfoValidator.isUnavailable(item.inventory?.availabilityInfo)) {
                container.findViewById<TextView>(R.id.unavailable_label_overlay).visible()
                when (availibilityText) {
                    2 -> {
                        container.findViewById<TextView>(R.id.unavailable_label_overlay).text =
                            context.getString(R.string.product_shelf_item_unavailable)
                        container.findViewById<TextView>(R.id.unavailable_label_overlay).contentDescription =
                            item.item?.name.orEmpty() + context.getString(R.string.product_shelf_item_unavailable)
                    }
                    3 -> {
                        container.findViewById<TextView>(R.id.unavailable_label_overlay).text =
                            context.getString(R.string.out_of_stock)
                        container.findViewById<TextView>(R.id.unavailable_label_overlay).contentDescription =
                            item.item?.name.orEmpty() + context.getString(R.string.out_of_stock)
                    }
                    else -> {}
                }
                if (ProductHelper().showAlternative(item)) {
                    handleAlternates(fragment, container, item)

                } else {
                    container.findViewById<AppCompatButton>(R.id.shop_alternatives)?.apply {
                        gone()
                    }
                }
            } else {
                if (availibilityText == 1) {
                    container.findViewById<TextView>(R.id.unavailable_label_overlay).visible()
                    container.findViewById<TextView>(R.id.unavailable_label_overlay).text =
                        ProductUtils().getItemComingSoonText(item.inventory, context)
                    container.findViewById<TextView>(R.id.unavailable_label_overlay).contentDescription =
                        item.item?.name.orEmpty() + ProductUtils().getItemComingSoonText(
                            item.inventory, context
                        )
                    // The coming-soon label uses a gold background and FTO text color for FTO
                    // products, and a blue background with white text otherwise.
                    if (isFTOProduct(context, item.item)) {
                        container.findViewById<TextView>(R.id.unavailable_label_overlay)
                            .setBackgroundResource(R.drawable.round_golden_products)
                        container.findViewById<TextView>(R.id.unavailable_label_overlay)
                            .setTextColor(ContextCompat.getColor(context, R.color.fto_button_text_color))
                    } else {
                        container.findViewById<TextView>(R.id.unavailable_label_overlay)
                            .setBackgroundResource(R.drawable.round_blue)
                        container.findViewById<TextView>(R.id.unavailable_label_overlay)
                            .setTextColor(Color.WHITE)
                    }

                } else {
                    container.findViewById<TextView>(R.id.unavailable_label_overlay).gone()
                }
            }
        }
    }

    /**
     * Shows the alternatives button and attaches a safe click handler that holds the fragment
     * weakly.
     */
    private fun handleAlternates(fragment: Fragment?, container: ViewGroup, item: IroProductDetailsPdp.Items) {
        val myRef = WeakReference<Fragment?>(fragment)
        container.findViewById<AppCompatButton>(R.id.shop_alternatives)?.apply {
            visible()
            val alternatesClick = AlternatesClickHandler(item, myRef)
            setSafeOnClickListener { alternatesClick(it) }
        }
    }

    // show the add button only for priced, available items and set its quantity text
    private fun displayAddCartButton(context: Context, item: IroProductDetailsPdp.Items, container: ViewGroup) {

        // Visibility rule: a near-zero price hides the button, an available item whose
        // availability code is not 1 shows it, and every other case hides it.
        val availibilityText = availabilityInfoValidator.getAvailability(item.inventory?.availabilityInfo)
        if (ProductUtils().checkIfItemPriceIsNearToZero(
                item.price?.priceInfo?.salePrice,
                item.price?.priceInfo?.price, item.price?.isOnSale,
                item.item?.samplePromoType
            )) {
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                .apply {
                    visibility = View.GONE
                }
        }
        else if (!availabilityInfoValidator.isUnavailable(item.inventory?.availabilityInfo) &&
            availibilityText != 1) {
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                .apply {
                    visibility = View.VISIBLE
                }
        } else {
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                .apply {
                    visibility = View.GONE
                }
        }

        // The quantity model takes the page's icon, offer-tag, shopping-list and mode values, with
        // fixed false and 1. addItemToCart builds the same values again.
        val quantityViewInfoModel = QuantityControllerViewInfoModel(
            pdpViewInfoModel.isBigIcon,
            pdpViewInfoModel.specialOffersTagIsClickable,
            pdpViewInfoModel.isShoppingList,
            false,
            pdpViewInfoModel.mode,
            1
        )
        // A title other than the add label, compared ignoring case, replaces the button text and
        // is read out after the quantity prefix. When the title is the add label, the text stays
        // and the description becomes add plus the product name.
        AsdaProductsConfig.productManager.getQuantityText(
            context,
            item,
            quantityViewInfoModel,
            availabilityInfoValidator.isAvailable(item.inventory?.availabilityInfo)).let { title ->
            if (!context.getString(R.string.add).equals(title, true)) {
                container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                    .apply {
                        text = title
                        contentDescription =
                            context.getString(R.string.ally_quantity_btn) + container.findViewById<ButtonExtraStates>(
                                R.id.add_button_cart
                            ).text

                    }
            } else {
                container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                    .apply {
                        contentDescription = context.getString(R.string.add) + " " + item.item?.name.orEmpty()
                    }
            }

        }
    }

    /**
     * Logged-out users go to onTrolleyModify with a quantity built from price, average weight,
     * sales unit and max quantity; missing values become empty text, and the max quantity is
     * parsed with bounds 0.01 and 99. Logged-in users may see the one-time deposit dialog, and
     * then the item is added directly.
     */
    private fun onClickAddToCart(container: ViewGroup, context: Context, item: IroProductDetailsPdp.Items) {
        if (!AsdaProductsConfig.authentication.isLoggedIn()) {
            val priceInfo = RestUtils.poundStringToBigDecimal(item.price?.priceInfo?.price)
            val avgWeight = (item.price?.priceInfo?.avgWeight?.toString() ?: "")
            val salesUnit = item.price?.priceInfo?.salesUnit
            val maxQuantity =
                (item.inventory?.availabilityInfo?.maxQuantity?.toString() ?: "").parseFloat(0.01F, 99F)
            // Assigns the lateinit field. This logged-out path is the only place in the class that
            // writes it.
            itemQuantityController = ItemQuantityController(
                priceInfo,
                avgWeight,
                salesUnit,
                maxQuantity,
                false)

            AsdaProductsConfig.productManager.onTrolleyModify(
                context,
                "ShelfList",
                item.itemId,
                itemQuantityController.getItemQtyForCartAdd(),
                pdpViewInfoModel.sourcePage
            )

        } else {
            showSdrsDialog(context, item)
            addItemToCart(container, context, item)
        }
    }

    /**
     * The one-time flag is stored before the activity check. A context that is not an
     * AppCompatActivity therefore uses up the dialog without showing it.
     */
    private fun showSdrsDialog(context: Context, item: IroProductDetailsPdp.Items) {
        if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(context)
            && item.price?.isSDRSItem.orFalse()
            && !SharedPreferencesUtil.getOneTimeSdrsModalValue(context)) {
            SharedPreferencesUtil.setOneTimeSdrsModalForATC(context, true)
            if (context is AppCompatActivity) {
                SDRSInfoDialog.newInstance().showIfSafe(context.supportFragmentManager, context)
            }
        }
    }

    /**
     * Closes any open quantity popup first. Then it either applies the quantity at once or, when
     * the model is valid for a controller, updates the button text and waits for the controller's
     * listener. The banner event is sent in both cases.
     */
    private fun addItemToCart(container: ViewGroup, context: Context, item: IroProductDetailsPdp.Items) {
        clearAddItemBarIfShowing()
        val quantityViewInfoModel = QuantityControllerViewInfoModel(
            pdpViewInfoModel.isBigIcon,
            pdpViewInfoModel.specialOffersTagIsClickable,
            pdpViewInfoModel.isShoppingList,
            false,
            pdpViewInfoModel.mode,
            1
        )
        val quantityController = AsdaProductsConfig.productManager.getItemQuantityController(
            context,
            item,
            quantityViewInfoModel,
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
        )
        if (!quantityViewInfoModel.isValidForQuantityController) {
            applySelectedQuantity(context, additionalInfo, quantityController, item, container)
        } else {
            val quantityText = AsdaProductsConfig.productManager.getQuantityText(
                context,
                item,
                quantityViewInfoModel,
                availabilityInfoValidator.isAvailable(item.inventory?.availabilityInfo))
            if (!quantityText.isNullOrEmpty()) {
                container.findViewById<ButtonExtraStates>(R.id.add_button_cart).text = quantityText
            }
            container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                .contentDescription = context.getString(R.string.ally_quantity_btn) + container.findViewById<ButtonExtraStates>(
                R.id.add_button_cart
            ).text
            val contextRef = WeakReference<Context>(context)
            // The listener receives this composer, the controller, the item and the container. The
            // context is held weakly.
            quantityController.setListener(
                AddItemToCartQuantityListener(contextRef, this, quantityController, item, container)
            )
        }
        AsdaProductsConfig.adBannerManager.bannerAbpEvent(
            pdpViewInfoModel.categoryMerchandising,
            ShelfListItem.buildShelfObjectPdp(
                item,
                pdpViewInfoModel.specialOffersTagIsClickable
            )
        )
    }

    /**
     * Needs at least 2 characters in the raw or the formatted ingredients. A single "." with no
     * formatted text returns null. After that check, parts win, then tagged ingredients, then
     * plain text.
     */
    override fun composePDPIngredientsSection(context: Context, item: IroProductDetailsPdp.Items): View? {
        if ((item.itemEnrichment?.enrichmentInfo?.ingredients?.length.orZero() >= 2)
            || (item.itemEnrichment?.enrichmentInfo?.ingredientsFormatted?.length.orZero() >= 2)
        ) {
            if (item.itemEnrichment?.enrichmentInfo?.part?.size.orZero() > 0) {
                return createSimpleSectionIngredients(
                    context,
                    context.getString(R.string.ingredients_section_title),
                    IngredientsHelper().buildParts(
                        context,
                        item.itemEnrichment?.enrichmentInfo?.part!!,
                        item.itemEnrichment?.enrichmentInfo?.taggableInformation?.content.orEmpty()
                    )
                )
            } else if (item.itemEnrichment?.enrichmentInfo?.ingrediantsTags != null) {
                // Precondition of this branch: taggableIngredients must be present whenever
                // ingrediantsTags is, because both are force-unwrapped.
                return createSimpleSectionIngredients(
                    context = context,
                    headerText = context.getString(R.string.ingredients_section_title),
                    body = IngredientsHelper().getSpannableString(
                        context,
                        item.itemEnrichment?.enrichmentInfo?.ingrediantsTags!!,
                        item.itemEnrichment?.enrichmentInfo?.taggableIngredients!!,
                        item.itemEnrichment?.enrichmentInfo?.taggableInformation?.content.orEmpty()
                    )
                )
            } else {
                // This branch uses ingredientsFormatted, or the raw ingredients text when only
                // the raw ingredients field passed the length check.
                return createSimpleSectionIngredients(
                    context,
                    context.getString(R.string.ingredients_section_title),
                    item.itemEnrichment?.enrichmentInfo?.ingredientsFormatted
                        ?: item.itemEnrichment?.enrichmentInfo?.ingredients.orEmpty()
                )
            }
        }
        return null
    }

    /**
     * Inflates the colour table layout and lets NutritionalColorHelper fill it in place.
     */
    override fun composePDPNutritionColorTable(context: Context, data: IroProductDetailsEnrichment.FrontOfPackGda): View {
        return getViewFromLayout(
            context,
            R.layout.pdp_nutritional_color_table
        ).also {
            NutritionalColorHelper().populateNutritionTable(it, data)
        }
    }

    /**
     * title is a string resource id, so the same builder serves both the alcohol data and the
     * nutritional values tables.
     */
    override fun composePDPValuesTable(context: Context, title: Int, nutritionalValues: IroProductDetailsEnrichment.NutritionalValues): View {
        val nutritionalTable = getViewFromLayout(context, R.layout.pdp_generic_section)

        nutritionalTable
            .findViewById<TextView>(R.id.section_header)
            .text = context.getString(title)

        NutritionalValuesHelper().setNutritionalValueRows(
            nutritionalTable.findViewById<TextView>(R.id.section_header),
            nutritionalTable.findViewById<RelativeLayout>(R.id.container),
            nutritionalValues
        )

        return nutritionalTable
    }

    /**
     * Returns null when the helper's returned id equals the header's id, which this code reads as
     * no rows added under the header. Items with no enrichment info still return the section with
     * only its header.
     */
    override fun composePDPOtherInfoSection(context: Context, item: IroProductDetailsPdp.Items): View? {
        val otherInfoSection = getViewFromLayout(context, R.layout.pdp_generic_section)
        otherInfoSection.findViewById<TextView>(R.id.section_header).text =
            context.getString(R.string.other_information)

        item.itemEnrichment?.enrichmentInfo?.let {
            val addAllInfoReturn = OtherInfoHelper().addAllInfo(
                otherInfoSection.findViewById<RelativeLayout>(R.id.container),
                otherInfoSection.findViewById<TextView>(R.id.section_header).paddingLeft,
                otherInfoSection.findViewById<RelativeLayout>(R.id.container).paddingTop,
                otherInfoSection.findViewById<TextView>(R.id.section_header).id,
                it
            )
            if (addAllInfoReturn == otherInfoSection.findViewById<TextView>(R.id.section_header).id) {
                return null
            }
        }

        return otherInfoSection
    }

    /**
     * Uses the same rule as the other-info section: a returned id equal to the header id drops the
     * section, and missing enrichment info keeps the bare header section.
     */
    override fun composePDPManufacturerSection(context: Context, item: IroProductDetailsPdp.Items): View? {
        val manufacturerSection = getViewFromLayout(context, R.layout.pdp_generic_section)
        manufacturerSection.findViewById<TextView>(R.id.section_header)?.text =
            context.getString(R.string.manufacturer_section_title)

        item.itemEnrichment?.enrichmentInfo?.let {
            val addManufacturerDetailsReturn = ManufacturerAddressViewHelper().addManufacturerDetails(
                manufacturerSection.findViewById<RelativeLayout>(R.id.container),
                it,
                manufacturerSection.findViewById<TextView>(R.id.section_header).id,
                manufacturerSection.findViewById<TextView>(R.id.section_header).paddingLeft,
                manufacturerSection.findViewById<RelativeLayout>(R.id.container).paddingTop
            )
            if (addManufacturerDetailsReturn == manufacturerSection.findViewById<TextView>(R.id.section_header).id) {
                return null
            }
        }

        return manufacturerSection
    }

    /**
     * The adapter is set only when both the item's bundled list and the price's bundled list are
     * non-null. Empty price info becomes a new empty list, and a null promotion list becomes an
     * empty one.
     */
    override fun composePDPBundledItemsSection(context: Context, item: IroProductDetailsPdp.Items, bundleItemClick: (fragment: String?) -> Unit): View {
        val bundledItems = getViewFromLayout(context, R.layout.pdp_bundled_items)
        bundledItems.findViewById<TextView>(R.id.section_header).text =
            context.getString(R.string.bundle_section_subheader)
        item.item?.bundledItems?.let { bundledItemsList ->
            item.price?.bundledItems?.let { bundledItemsPriceInfo ->
                val bundleItems = bundledItemsList ?: ArrayList()
                val bundleItemsPriceInfo = if (bundledItemsPriceInfo.isNullOrEmpty().not())
                    bundledItemsPriceInfo
                else
                    ArrayList()
                val promoInfo = item.promotionInfo ?: ArrayList()
                bundledItems.findViewById<RecyclerView>(R.id.rvBundleItems).adapter =
                    PdpBundleItemsAdapter(bundleItems, bundleItemsPriceInfo, promoInfo, item, BundledItemClick(item, bundleItemClick))
            }
        }
        return bundledItems
    }

    /**
     * A tap pushes the disclaimer fragment only when the weakly held fragment is still alive and
     * is a BaseFragment.
     */
    override fun composePDPDisclaimerSection(sourceFragment: Fragment?, context: Context): View {
        val fragmentRef = WeakReference<Fragment?>(sourceFragment)
        return getViewFromLayout(context, R.layout.pdp_disclaimer_section).also {
            it.setOnClickListener {
                fragmentRef.get()?.let { myFragment ->
                    if (myFragment is BaseFragment) {
                        myFragment.push(NewProductDisclaimerFragment.newInstance())
                    }
                }
            }
        }
    }

    /**
     * With a positive review count, adds a loading row, fetches one page of reviews for
     * PDPViewProvider.pdpItemId, and swaps the loading row for reviews or a no-reviews view. With
     * a count of zero, shows the no-reviews view at once. A null ratingReview leaves only the
     * header.
     */
    override fun composePDPReviewStatsSection(context: Context, item: IroProductDetailsPdp.Items): View {
        val productReviewStatsView = getViewFromLayout(context, R.layout.pdp_reviews)
        productReviewStatsView.findViewById<TextView>(R.id.reviewsHeader).text =
            context.getString(R.string.section_reviews)

        // Posting waits until the section is laid out, so getLocationOnScreen gives a real
        // position for later rating-click events.
        productReviewStatsView.findViewById<LinearLayout>(R.id.pdpReviewSection).post {
            productReviewStatsView.findViewById<LinearLayout>(R.id.pdpReviewSection).also {
                viewLocationArray = getScreenLocation(it)
            }
        }

        val reviewsHelper = ReviewsHelper()

        val writeReviewAction = WriteReviewClickHandler(context, item, this)

        item.item?.ratingReview?.apply {
            if (totalReviewCount > 0) {
                val getReviewRepository = GetReviewRepository(SchedulerProvider())
                getReviewRepository.response.observeForever { response ->
                    when (response.currentState) {
                        // State 1 adds the loading row at index 0. State 2 and every other state
                        // remove index 0, so they rely on that row being first in the container.
                        1 -> {
                            productReviewStatsView.findViewById<LinearLayout>(R.id.reviewsContainer)
                                .addView(getViewFromLayout(context, R.layout.loading_reviews_entry))
                        }

                        2 -> {
                            productReviewStatsView.findViewById<LinearLayout>(R.id.reviewsContainer)
                                .removeViewAt(0)
                            reviewsHelper.paintReviews(
                                response.currentData,
                                item,
                                context,
                                productReviewStatsView.findViewById<LinearLayout>(R.id.reviewsContainer),
                                ReviewStatisticsClickHandler(context, item, this@PdpUIComposer),
                                writeReviewAction
                            )
                            // Stored for later use. It is null when the response, Includes,
                            // Products map, item key or statistics is missing.
                            reviewStatistics = response.currentData?.Includes
                                ?.Products?.get(PDPViewProvider.pdpItemId)
                                ?.ReviewStatistics
                        }

                        else -> {
                            productReviewStatsView.findViewById<LinearLayout>(R.id.reviewsContainer)
                                .removeViewAt(0)
                            reviewsHelper.showNoReviews(true,
                                                        context,
                                                        productReviewStatsView.findViewById<LinearLayout>(R.id.reviewsContainer),
                                                        writeReviewAction)
                        }
                    }
                }
                getReviewRepository.execute(ReviewRequestModel(
                    true,
                    PDPViewProvider.pdpItemId,
                    0,
                    0,
                    0,
                    1
                ))
            } else {
                reviewsHelper.showNoReviews(false, context, productReviewStatsView.findViewById<LinearLayout>(R.id.reviewsContainer), writeReviewAction)
            }
        }
        return productReviewStatsView
    }

    private fun getScreenLocation(view: View): IntArray {
        val location = intArrayOf(0,0)
        view.getLocationOnScreen(location)
        return location
    }

    /**
     * Uses the container's width unless it is 0 (not laid out) or larger than the maximum
     * dimension constant. Widths of 0 or 3000 give 735; a width of 1080 stays 1080.
     */
    private fun getImageWidth(container: View): Int {
        return if (container.width != 0 && container.width <= SCENE7_MAX_DIMENSION) container.width else DEFAULT_DMT_IMAGE_SIZE
    }

    /**
     * Same rule applied to the height.
     */
    private fun getImageHeight(container: View): Int {
        return if (container.height != 0 && container.height <= SCENE7_MAX_DIMENSION) container.height else DEFAULT_DMT_IMAGE_SIZE
    }

    /**
     * Prefers the gallery's first URL. When that is blank, it uses the dynamic container's URL, or
     * empty text if that container was never created.
     */
    internal fun getImageUrl(): String {
        return mImageUrl.ifBlank { dynamicImageSectionContainer?.imageUrl.orEmpty() }
    }

    override fun composePDPDescriptionSection(context: Context, items: IroProductDetailsPdp.Items, container: ViewGroup) {
        items.item?.let {
            PDPProductDescriptionHelper().addProductDescription(container, context, it)
        }
    }

    /**
     * The product code section shows the cin under the product code header.
     */
    private fun composePDPProductCodeSection(context: Context, description: String): View {
        return createSimpleProductSection(context, context.getString(R.string.product_code), description)
    }

    /**
     * body.toString() drops any spans, so this section shows plain text;
     * createSimpleSectionIngredients keeps them.
     */
    private fun createSimpleProductSection(context: Context, headerText: String, body: CharSequence): View {
        return getViewFromLayout(context, R.layout.pdp_generic_section).apply {
            this.findViewById<TextView>(R.id.section_header).text = headerText
            val textPadding = this.findViewById<TextView>(R.id.section_header).paddingLeft
            val textView = TextView(context).apply {
                text = body.toString()
                setTextColor(Color.BLACK)
                setPadding(textPadding, 0, textPadding, 0)
            }
            val spacing = ViewUtil.dpToPixels(1, context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat())
            textView.setLineSpacing(spacing.toFloat(), 1F)
            this.findViewById<RelativeLayout>(R.id.container).addView(textView)
        }
    }

    /**
     * Keeps spans through the SPANNABLE buffer and turns web, email and map text into tappable
     * links through LinkMovementMethod.
     */
    private fun createSimpleSectionIngredients(context: Context, headerText: String, body: CharSequence): View {
        return getViewFromLayout(context, R.layout.pdp_generic_section).apply {
            this.findViewById<TextView>(R.id.section_header).text = headerText
            val textPadding = this.findViewById<TextView>(R.id.section_header).paddingLeft
            val textView = TextView(context).apply {
                setText(body, TextView.BufferType.SPANNABLE)
                setTextColor(Color.BLACK)
                autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES
                movementMethod = LinkMovementMethod.getInstance()
                setPadding(textPadding, 0, textPadding, 0)
            }
            val spacing = ViewUtil.dpToPixels(1, context)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat())
            textView.setLineSpacing(spacing.toFloat(), 1F)
            this.findViewById<RelativeLayout>(R.id.container).addView(textView)
        }
    }

    /**
     * Entry point. The fields must be stored before composing, because section listeners and cart
     * methods read the lateinit fields.
     */
    override fun build(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pDPViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPViewProvider,
        bundleItemClick: (singleItem: String?) -> Unit
    ): View {

        // Clearing first lets a repeated build replace the page instead of stacking a second copy
        // under it.
        container.removeAllViews()
        priceFormatter = PriceFormatter(context)
        this.additionalInfo = additionalInfo
        this.pdpViewInfoModel = pDPViewInfoModel
        this.pdpViewProvider = viewProvider
        (additionalInfo["isMobileAppPreview"] as? Boolean)?.let { mApp ->
            isMappPreview = mApp
        }
        // The tag lets the login observer find this container again inside the fragment's view.
        container.tag = pdpViewInfoModel.viewId
        initEventListener(sourceFragment, pdpViewInfoModel.viewId)
        this.iroProductDetailsPdpItem = item

        // The top section always comes first. The deposit-scheme and rewards sections follow only
        // when their composers return a view.
        container.addView(composePDPTopSection(sourceFragment, context, item))
        composeSDRSDepositScheme(context, item)?.let {
            container.addView(it)
        }
        composeAsdaRewardsComponent(context, item)?.let {
            container.addView(it)
        }

        val featureSettingManager = AsdaBaseCoreConfig.featureSettingManager
        // With the split setting off, the full detail list is added here in this order.
        // buildPDPDescription adds the same list on its own.
        if (!featureSettingManager.isPDPSplitEnabled(context)) {
            composePDPDescriptionSection(context, item, container)

            item.itemEnrichment?.enrichmentInfo?.generalAlcoholData?.let {
                if ((it.values?.size.orZero()) > 0) {
                    container.addView(composePDPValuesTable(context, R.string.general_alcohol_data, it))
                }
            }


            composePDPIngredientsSection(context, item)?.let {
                container.addView(it)
            }

            item.itemEnrichment?.enrichmentInfo?.frontOfPackGda?.let {
                if ((!it.footers.isNullOrEmpty()) || (!it.headers.isNullOrEmpty())) {
                    container.addView(composePDPNutritionColorTable(context, it))
                }
            }

            item.itemEnrichment?.enrichmentInfo?.nutritionalValues?.let {
                if ((it.values?.size.orZero()) > 0) {
                    container.addView(composePDPValuesTable(context, R.string.nutritional_values, it))
                }
            }

            composePDPOtherInfoSection(context, item)?.let {
                container.addView(it)
            }
            composePDPManufacturerSection(context, item)?.let {
                container.addView(it)
            }

            if (!item.item?.bundledItems.isNullOrEmpty()) {
                container.addView(composePDPBundledItemsSection(context, item, bundleItemClick))
            }

            item.item?.cin?.let {
                if (it.length > 0) {
                    container.addView(composePDPProductCodeSection(context, it))
                }
            }

            composePDPDisclaimerSection(sourceFragment, context).let {
                container.addView(it)
            }

            if (productUtils.canShowReviewSectionOnPdp(item.toPlpItems(),
                    context)
            ) {
                container.addView(composePDPReviewStatsSection(context, item))
            }
        }

        // Without a fragment there is no lifecycle owner, so no cart observer is added. The
        // quantity is snapshotted now, and each cart update that differs from the snapshot reloads
        // the page unless isAddToCartManual is set. Example: snapshot 0 and a cart now holding 2
        // cause a reload.
        sourceFragment?.let {
            updateQuantity(context, item)
            AsdaProductsConfig.cxoCartManager.updateCartLiveData.observe(sourceFragment) {
                val quantityInCart = getQuantityInCart(context, item)
                if (!quantity.compareTo(quantityInCart).equals(0) && !isAddToCartManual) {
                    pdpViewProvider.reload()
                }
            }
        }
        return container
    }

    /**
     * Adds the same detail sections as the non-split branch of build. It does not store the view
     * model, provider, extra info or item, so those fields keep whatever the last build set.
     */
    override fun buildPDPDescription(
        sourceFragment: Fragment?,
        context: Context,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup,
        pDPViewInfoModel: PDPViewInfoModel,
        additionalInfo: Map<String, Any>,
        viewProvider: PDPDescriptionViewProvider,
        bundleItemClick: (singleItem: String?) -> Unit
    ): View {
        container.removeAllViews()
        composePDPDescriptionSection(context, item, container)

        item.itemEnrichment?.enrichmentInfo?.generalAlcoholData?.let {
            if ((it.values?.size.orZero()) > 0) {
                container.addView(composePDPValuesTable(context, R.string.general_alcohol_data, it))
            }
        }
        composePDPIngredientsSection(context, item)?.let {
            container.addView(it)
        }
        item.itemEnrichment?.enrichmentInfo?.frontOfPackGda?.let {
            if ((it.footers.isNullOrEmpty().not()) || (it.headers.isNullOrEmpty().not())) {
                container.addView(composePDPNutritionColorTable(context, it))
            }
        }
        item.itemEnrichment?.enrichmentInfo?.nutritionalValues?.let {
            if ((it.values?.size.orZero()) > 0) {
                container.addView(composePDPValuesTable(context, R.string.nutritional_values, it))
            }
        }
        composePDPOtherInfoSection(context, item)?.let {
            container.addView(it)
        }
        composePDPManufacturerSection(context, item)?.let {
            container.addView(it)
        }

        val bundleList = item.item?.bundledItems
        if (bundleList.isNullOrEmpty().not()) {
            container.addView(composePDPBundledItemsSection(context, item, bundleItemClick))
        }

        item.item?.cin?.let {
            if (it.length > 0) {
                container.addView(composePDPProductCodeSection(context, it))
            }
        }
        composePDPDisclaimerSection(sourceFragment, context).let {
            container.addView(it)
        }
        if (productUtils.canShowReviewSectionOnPdp(item.toPlpItems(), context)) {
            container.addView(composePDPReviewStatsSection(context, item))
        }
        return container
    }

    /**
     * A null item, or a null clothing flag, counts as not clothing.
     */
    private fun isClothingProduct(item: IroProductDetailsPlp.Item?): Boolean {
        return item?.isClothingProduct==true
    }
    /**
     * Validates the requested change through the product manager. If the change differs from the
     * new total, it shows progress in place of the button and applies the change through the shop
     * context with analytics and a callback.
     */
    internal fun applySelectedQuantity(
        context: Context,
        additionalInfo: Map<String, Any>,
        itemQuantityController: IQuantityController,
        item: IroProductDetailsPdp.Items,
        container: ViewGroup
    ) {

        clearAddItemBarIfShowing()

        val (qtyChange: BigDecimal, newQty: BigDecimal) = AsdaProductsConfig.productManager.validateQuantity(
            context,
            item,
            pdpViewInfoModel.specialOffersTagIsClickable,
            pdpViewInfoModel.isBigIcon,
            pdpViewInfoModel.mode,
            AsdaProductsConfig.shopContext(),
            itemQuantityController)
        // Equal values end the call with nothing applied. compareTo ignores scale, so 1 and 1.00
        // match.
        if (newQty.compareTo(qtyChange) == 0) {
            return
        } else {
            // Compares the string form, so only a zero of scale 0 skips the description update. A
            // value of 0.00 prints "0.00" and still updates it.
            if (newQty.toString() != "0") {
                container.findViewById<ButtonExtraStates>(R.id.add_button_cart)
                    .contentDescription = context.getString(R.string.ally_quantity_btn) + container.findViewById<ButtonExtraStates>(
                    R.id.add_button_cart
                ).text
            }
            showProgressOnCartAdd(container)
            val shelfListItem = ShelfListItem.buildShelfObjectPdp(item, pdpViewInfoModel.specialOffersTagIsClickable)
            // The cart item gets newQty as a plain string: 1.5 stays "1.5", and 1E+1 becomes "10".
            val item1 = ItemQuantityController.createCartItem(context, shelfListItem, newQty.toPlainString())
            val appliedQuantityCallback = QuantityAppliedCallback(
                context, this, item1.name, pdpViewInfoModel.screenName,
                container.findViewById(R.id.product_image),
                R.id.product_image
            )
            // The source is the banner campaign id unless that id is null, empty, or unknown in
            // any letter case, such as "Unknown". In those cases category merchandising is used.
            val source = if (!pdpViewInfoModel.bannerCampaignId.isNullOrEmpty() &&
                !"unknown".equals(pdpViewInfoModel.bannerCampaignId, true)) {
                    pdpViewInfoModel.bannerCampaignId
                } else
                    pdpViewInfoModel.categoryMerchandising
            // A missing or non-Boolean isHampers entry gives null.
            val isHampers = additionalInfo["isHampers"] as? Boolean
            val cartAnalyticsInfo = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                .setSearchTerm(getInfo(additionalInfo, "searchTerm"))
                .setPreviousSearchModule(getInfo(additionalInfo, "previousModule"))
                .setIsFavoriteItem(AsdaProductsConfig.favouritesManager.isFavorite(item.itemId))
                .setCin(item.item?.cin)
                .setIsHampers(isHampers)
                .setIsFreeSampleItem(item.isFreeSample)
                .build()

            // Free samples get extra analytics keys. The extras map is created if absent, and
            // every non-null value from the formatter is copied in; null values are skipped.
            if (item.isFreeSample) {
                if (null == cartAnalyticsInfo.extras) {
                    cartAnalyticsInfo.extras = LinkedHashMap()
                }
                val extras = cartAnalyticsInfo.extras
                extras?.let {
                    val freeSamplesAdditionalInfoMapFormatter = PersonalisedSampleItemAnalyticsInfoFormatter()
                    val freeSamplesAdditionalInfoMap: Map<String, Any?> =
                        freeSamplesAdditionalInfoMapFormatter.format(additionalInfo["M10N_SECTION"]?.toString(),
                                                                     item.isFreeSample,
                                                                     source)

                    for (aKey in freeSamplesAdditionalInfoMap.keys) {
                        freeSamplesAdditionalInfoMap[aKey]?.let { extras[aKey] = it }
                    }
                }
            }
            // Hands both the change and the new total to the shop context, together with the
            // banner id, analytics, callback and source.
            AsdaProductsConfig.shopContext().applyQuantityChange (
                context,
                qtyChange,
                newQty,
                item1,
                null,
                shelfListItem,
                cartAnalyticsInfo ,
                pdpViewInfoModel.bannerCampaignId,
                appliedQuantityCallback,
                source,
                null
                )
        }
    }

    /**
     * Null when the map is null, the key is absent, or the value is not a String.
     */
    private fun getInfo(additionalInfo: Map<String, Any>?, key: String): String? {
        return additionalInfo?.get(key) as? String
    }

    /**
     * Stores the current cart quantity as the snapshot; a null result becomes zero.
     */
    private fun updateQuantity(context: Context, item: IroProductDetailsPdp.Items) {
        quantity = AsdaProductsConfig.productManager.getQuantityInCart(
            context, item, pdpViewInfoModel.specialOffersTagIsClickable, pdpViewInfoModel.mode,
            AsdaProductsConfig.shopContext()
        ) ?: BigDecimal.ZERO
    }

    /**
     * Same lookup as updateQuantity, but it returns the fresh value without storing it.
     */
    private fun getQuantityInCart(context: Context, item: IroProductDetailsPdp.Items): BigDecimal {
        return AsdaProductsConfig.productManager.getQuantityInCart(
            context, item, pdpViewInfoModel.specialOffersTagIsClickable, pdpViewInfoModel.mode,
            AsdaProductsConfig.shopContext()
        ) ?: BigDecimal.ZERO
    }

    /**
     * Swaps the add button for the progress indicator. Nothing in this class swaps them back.
     */
    private fun showProgressOnCartAdd(container: ViewGroup) {
        container.findViewById<ProgressBar>(R.id.progress_indicator).visible()
        container.findViewById<ButtonExtraStates>(R.id.add_button_cart).gone()
    }

    /**
     * Dismisses any open quantity popup. The callers here ignore the returned Boolean.
     */
    private fun clearAddItemBarIfShowing(): Boolean = QuantityPopupController.dismissQtyPopup()

    private lateinit var itemQuantityController: ItemQuantityController

    /**
     * Bundles get no link-save header. For other items, the first formatted promotion supplies
     * link_save_id (empty when its id is null), product_id and cartUpdate; with no promotions the
     * data map stays empty. The CMS view for the link-save header zone replaces the container's
     * children only when a view is returned.
     */
    private fun composeLinkSaveSection(
        fragment: Fragment?,
        view: LinearLayout,
        item: IroProductDetailsPdp.Items
    ) {
        if (item.isBundle) return
        val promoItemList = promotionInfoFormatter
            .format(PromoViewInfoModel(item.promotionInfo, item.price, item.isBundle))

        val additionalData = mutableMapOf<String, Any?>().apply {
            if (promoItemList.isNotEmpty()) {
                promoItemList.firstOrNull()?.let {
                    this["link_save_id"] = it.id ?: ""
                    this["product_id"] = item.itemId
                    this["cartUpdate"] = true
                }
            }
        }

        (ViewUtil.findViewById(
            view,
            R.id.pdp_linksave_info_container
        ) as LinearLayout?)?.let { linkSaveParentView ->

            val linkSaveRootView = AsdaCMSConfig.viewManager.get(
                fragment,
                view.context,
                "app_productDetailsPage",
                listOf(
                    Zone(
                        type = ZoneType.LINKSAVE_HEADER.value
                    )
                ), additionalData
            )

            linkSaveRootView?.let { linkSaveView ->
                linkSaveParentView.removeAllViews()
                linkSaveParentView.addView(linkSaveView)
            }
        }
    }

    /**
     * Observes login events with the fragment as lifecycle owner. On LOGGED_IN it looks up the
     * view tagged with this build's view id, shows progress and adds the stored item to cart. A
     * missing view, or one that is not a ViewGroup, is skipped.
     */
    private fun initEventListener(fragment: Fragment?, tag: String?) {
        fragment?.let {
            LoginEvent.loginEventLiveData.observe(it) { eventType ->
                if (eventType == com.zalmelix.android.base.interfaces.EventType.LOGGED_IN) {
                    it.view?.findViewWithTag<View>(tag)?.let { viewForTag ->
                        if (viewForTag is ViewGroup) {
                            showProgressOnCartAdd(viewForTag)
                            this.onLoggedInEvent(viewForTag)
                        }
                    }
                }
            }
        }
    }
    /**
     * Uses the item from the latest build, so it adds whichever product was composed last.
     */
    private fun onLoggedInEvent(viewGroup: ViewGroup) {
        viewGroup.context?.let { context ->
            this.addItemToCart(viewGroup, context, iroProductDetailsPdpItem)
        }
    }

    /**
     * Bundles return null. Otherwise the first rewards promotion whose start and end dates are
     * both non-empty produces the view and ends the search; later ones are ignored.
     */
    override fun composeAsdaRewardsComponent(
        context: Context,
        item: IroProductDetailsPdp.Items
    ): View? {
        if (item.isBundle)
            return null
        item.promotionInfo?.let {
            for (promotion in it) {
                promotion.asdaRewards?.let {
                    if (it.startDate.isNullOrEmpty().not() && it.endDate.isNullOrEmpty().not()) {
                        val myRewardsView = getViewFromLayout(context, R.layout.my_rewards_pdp)
                        updateRewardsView(myRewardsView, it, context)
                        myRewardsView.findViewById<AppCompatTextView>(R.id.tvMyRewardPoints)?.let { tvMyPoints ->
                        tvMyPoints.contentDescription = context.getString(R.string.asda_rewards_star_product)
                        }
                        val imgInfo = myRewardsView.findViewById<AppCompatImageButton>(R.id.ivMyRewardsInfo)
                        imgInfo.contentDescription = context.getString(R.string.asda_rewards_info)

                        // A null calendar from the end-date decode gives a time of 0 through
                        // orZero.
                        val cal = ISO8601TimeStampDecoder.decode(it.endDate)
                        val timeLeft = PDPUtils().timeLeftForRewards(cal?.time.orZero(), context)
                        val timeText = SpannableString(timeLeft)
                        try {
                            // Bold runs from just after the first "in" to the end, and indexOf
                            // also matches "in" inside a longer word. Example: "Ends in 3 days"
                            // finds index 5 and bolds from 7, giving " 3 days". Without "in", the
                            // bold span starts three characters after where "till" begins.
                            if (timeLeft.contains("in")) {
                                val indexStart = timeLeft.indexOf("in")
                                if (indexStart != -1) {
                                    timeText.setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        indexStart + 2,
                                        timeLeft.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            } else {
                                val indexStart = timeLeft.indexOf("till")
                                if (indexStart != -1) {
                                    timeText.setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        indexStart + 3,
                                        timeLeft.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        } catch (ex: Exception) {
                            // Span errors are reported as non-fatal, and the text still shows
                            // without bold.
                            AsdaBaseCoreConfig.asdaLogger.reportNonFatal(ex, "Exception caught for indexing in Rewards component at PDP Screen")
                        }
                        myRewardsView.findViewById<AppCompatTextView>(R.id.tvRewardsDays)
                            .text = timeText
                        myRewardsView.findViewById<AppCompatTextView>(R.id.tvRewardsDays)
                            .contentDescription = timeLeft
                        // The info tap handler holds the context weakly.
                        val contextRef = WeakReference<Context>(context)
                        val rewardsInfoClick = AsdaRewardsInfoClick(contextRef, it)
                        myRewardsView.findViewById<AppCompatImageButton>(R.id.ivMyRewardsInfo)
                            .setSafeOnClickListener { view -> rewardsInfoClick(view) }
                        return myRewardsView
                    }
                }
            }
        }

        return null
    }

    /**
     * Deposit items with the setting on get a section holding the HTML deposit-scheme text, with
     * tappable links and the header's left padding on both sides. All other items return null.
     */
    override fun composeSDRSDepositScheme(context: Context, item: IroProductDetailsPdp.Items): View? {
        if (AsdaProductsConfig.featureSettingsManager.isSDRSEnabled(context)
            && item.price?.isSDRSItem.orFalse()) {
            val depositInformation = getViewFromLayout(context, R.layout.pdp_generic_section)
            depositInformation.findViewById<TextView>(R.id.section_header)?.text =
                context.getString(R.string.deposit_return_label)
            val sectionText = TextView(context).apply {
                text = HtmlCompat.fromHtml(context.getString(R.string.deposit_return_scheme), HtmlCompat.FROM_HTML_MODE_LEGACY)
                setAutoLinkMask(Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES)
                movementMethod = LinkMovementMethod.getInstance()
                setTextColor(ContextCompat.getColor(context, R.color.gray))
                typeface = context.getFont(R.font.source_sans_pro)
                setPadding(depositInformation.findViewById<TextView>(R.id.section_header).paddingLeft, 0,
                           depositInformation.findViewById<TextView>(R.id.section_header).paddingLeft, 0)
            }

            val linePadding = ViewUtil.dpToPixels(1, context)

            sectionText.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat())
                setLineSpacing(linePadding.toFloat(), 1F)
            }

            depositInformation.findViewById<RelativeLayout>(R.id.container).addView(sectionText)

            return depositInformation
        }
        return null
    }

    /**
     * Super-star products get the super-star title, label, icon and app-link text. All other
     * products get the star wording and the star icon.
     */
    private fun updateRewardsView(
        myRewardsView: View?,
        asdaRewards: IroProductDetailsPlp.AsdaRewards,
        context: Context
    ) {

        if (productUtils.isSuperStarProduct(
                asdaRewards,
                context
            )
        ) {

            myRewardsView?.let { rewardsView ->
                rewardsView.findViewById<AppCompatTextView>(R.id.tvAsdaRewardsTitle)
                    ?.let { tvAsdaRewardsTitle ->
                        tvAsdaRewardsTitle.setText(
                            context.getString(
                                R.string.earn_asda_pounds,
                                context.getString(R.string.super_star_product)
                            )
                        )
                    }
                rewardsView.findViewById<AppCompatTextView>(R.id.tvMyRewardPoints)
                    .setText(context.getString(R.string.super_star_product))
                rewardsView.findViewById<AppCompatTextView>(R.id.tvMyRewardPoints)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_super_star, 0, 0, 0)
                rewardsView.findViewById<AppCompatTextView>(R.id.rewards_app_link_text)
                    ?.let { tvAsdaRewardsTitle ->
                        tvAsdaRewardsTitle.visible()
                    }
            }

        } else {
            myRewardsView?.let { rewardsView ->
                rewardsView.findViewById<AppCompatTextView>(R.id.tvAsdaRewardsTitle)
                    ?.let { tvAsdaRewardsTitle ->
                        tvAsdaRewardsTitle.setText(
                            context.getString(
                                R.string.earn_asda_pounds,
                                context.getString(R.string.txt_star)
                            )
                        )
                    }
                rewardsView.findViewById<AppCompatTextView>(R.id.tvMyRewardPoints)
                    .setText(context.getString(R.string.asda_rewards_star_product))
                rewardsView.findViewById<AppCompatTextView>(R.id.tvMyRewardPoints)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icons_rewards_star, 0, 0, 0)
            }
        }
    }

    /**
     * Inflates with no parent, so the layout_ attributes on the layout's root are not applied
     * until the view is added with its own params.
     */
    override fun getViewFromLayout(context: Context, layoutId: Int): View =
         getLayoutInflater(context).inflate(layoutId, null)

    private fun getLayoutInflater(context: Context) = LayoutInflater.from(context)

    /**
     * EACH is compared case-insensitively against salesUnit. addFavourite and productDetails are
     * the analytics values sent on favourite taps.
     */
    companion object {
        const val PROMO_TYPE_BUNDLE = 102
        const val SCENE7_MAX_DIMENSION = 2365
        const val DEFAULT_DMT_IMAGE_SIZE = 735
        const val EACH = "Each"
        private const val SEE_ALL_REVIEW_ANALYTICS_VALUE =
            "reviews : see all reviews"
        private const val addFavourite = "addFavourite"
        private const val productDetails = "product details"
    }
}
