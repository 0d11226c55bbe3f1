/*
 * Binds a merchandising banner to a shelf row as either a product card (price, promo tag,
 * was-price, promo icon) or a full-width static image, picked by whether the banner carries a
 * bannerItem. updateViews must run first, because it sets the lateinit context and
 * shelfListBannerItem that click handling, the home-page item listener and scroll tracking read
 * later. Clicks on the image, the full image or the item group pass through onClick to
 * bannerClickEvent, which either forwards to the merchandising listener or opens the item through
 * showItemPDPView. Banner view events are sent from updateViews and from a scroll listener, with
 * sendViewTracking as the shared flag that stops repeats.
 */
package com.zalmelix.android.app.shop.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.app.shop.ShelfListAdapter
import com.zalmelix.android.app.shop.ShelfListAdapter.ShelfItemViewHolder
import com.zalmelix.android.app.shop.interfaces.OnActionHandler
import com.zalmelix.android.app.shop.interfaces.ViewInterface.OnMerchandisingClickListener
import com.zalmelix.android.app.shop.interfaces.ViewInterface.OnShelfItemClickListener
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.utils.view.ViewUtil.findViewById
import java.util.WeakHashMap

class BannerViewHolder : ShelfItemViewHolder, View.OnClickListener {
    private val description: TextView?
    private val itemPrice: TextView?
    private val itemPriceDecimals: TextView?
    private val itemUnit: TextView?
    private val bannerPromoView: AsdaPromoBannerView?
    private val priceSupplementInfo: TextView?
    private val promoIcon: View?
    private val promoIconAlcohol: View?
    lateinit var itemButton: Button
    lateinit var imageView: ImageView
    private val imageFullView: ImageView
    lateinit var internalAdapter: ShelfListAdapter
    private var itemViewGroup: Group? = null
    lateinit var containerLayout: ConstraintLayout
    private val promoIconOverlay: TextView?
    private val bwsItemDisclaimer: TextView?
    private val currencyView: View?
    private val itemPencePrice: TextView?
    var sendViewTracking = false
    /**
     * Both constructors leave this true, so each updateViews call sends a banner view event unless
     * a caller turns it off.
     */
    var trackingOnAddButton = true
    /**
     * Weak keys let recycled views be collected; the map and handler are passed to
     * loadIconographyIconImage together.
     */
    private val hideIconographyOverlayCallbacks = WeakHashMap<View, Runnable>()
    /**
     * Filled by the return of Iconography.getInstance or later by iconographyCallback; reused on
     * each bind so the instance is requested only while this is null.
     */
    private var iconography: Iconography? = null
    private lateinit var context: Context
    var onItemClickListener: OnShelfItemClickListener? = null
    var merchandisingClickListener: OnMerchandisingClickListener? = null
    lateinit var shelfListBannerItem: Merchandising.Banner
    var homePageBanner = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only stores the loaded Iconography; icons use it on the next updateViews call on the main
     * thread.
     */
    private val iconographyCallback = object : Callback<Iconography>() {
        override fun onFinished(iconography: Iconography) {
            this@BannerViewHolder.iconography = iconography
            this@BannerViewHolder.handler.post { }
        }
    }

    /**
     * Looks up every child view once; each `as` cast throws if the lookup yields null or a view of
     * another type, so the layout must contain all these ids.
     */
    constructor(
        itemView: View,
        viewType: Int,
        merchandisingClickListener: OnMerchandisingClickListener?,
        onShelfItemClickListener: OnShelfItemClickListener?
    ) : super(itemView, viewType, false) {
        this.merchandisingClickListener = merchandisingClickListener
        onItemClickListener = onShelfItemClickListener
        imageFullView =
            findViewById(itemView, R.id.banner_image_full_merchandising_view) as ImageView
        imageView = findViewById(itemView, R.id.banner_merchandising_view) as ImageView
        description = findViewById(itemView, R.id.banner_item_description) as TextView
        itemPrice = findViewById(itemView, R.id.banner_item_price) as TextView
        itemPriceDecimals = findViewById(itemView, R.id.banner_item_price_superscript) as TextView
        itemUnit = findViewById(itemView, R.id.banner_item_each) as TextView
        bannerPromoView = findViewById(itemView, R.id.promotion_tag) as AsdaPromoBannerView
        priceSupplementInfo = findViewById(itemView, R.id.item_price_supplement_info) as TextView
        promoIcon = findViewById(itemView, R.id.promo_icon)
        promoIconAlcohol = findViewById(itemView, R.id.promo_icon_alcohol)
        itemButton = findViewById(itemView, R.id.add_button_cart) as Button
        itemViewGroup = findViewById(itemView, R.id.banner_item_view_group) as Group
        promoIconOverlay = findViewById(itemView, R.id.promo_icon_overlay) as TextView
        bwsItemDisclaimer = findViewById(itemView, R.id.bws_item_disclaimer) as TextView
        currencyView = findViewById(itemView, R.id.banner_item_currency)
        itemPencePrice = findViewById(itemView, R.id.banner_item_pence_price) as TextView
        containerLayout =
            findViewById(itemView, R.id.banner_merchandising_container) as ConstraintLayout

        sendViewTracking = false
        trackingOnAddButton = true
    }

    /**
     * Home-page variant: passes null listeners, then replaces both with lambdas forwarding to
     * actionHandler. The item lambda ignores its arguments and reads shelfListBannerItem, so it
     * fails if updateViews has not yet set that property.
     */
    constructor(itemView: View, viewType: Int, actionHandler: OnActionHandler) : this(
        itemView,
        viewType,
        null,
        null
    ) {
        // Makes updateViews build an internal ShelfListAdapter for the add button on every bind.
        homePageBanner = true


        merchandisingClickListener =
            OnMerchandisingClickListener { banner, view ->
                actionHandler.onMerchandisingClicked(banner, view)
            }
        onItemClickListener =
            OnShelfItemClickListener { item, view ->
                actionHandler.onSimilarClicked(shelfListBannerItem.bannerItem)
            }
    }

    /**
     * A null banner keeps the previously bound shelfListBannerItem; if none was ever bound,
     * reading it (home-page branch, static branch or tracking) throws
     * UninitializedPropertyAccessException. A non-null bannerItem selects the product card,
     * otherwise the static-image path.
     */
    fun updateViews(banner: Merchandising.Banner?, contx: Context) {
        context = contx
        var banneritem: ShelfListItem? = null
        if (banner != null) {
            shelfListBannerItem = banner
            banneritem = shelfListBannerItem.bannerItem
        }
        if (homePageBanner) {
            internalAdapter = ShelfListAdapter(context, false, this)
            // setupAddButton receives this holder, the item and the shop-now button data; skipped
            // when the banner has no item.
            if (shelfListBannerItem.bannerItem != null) {
                internalAdapter.setupAddButton(
                    this,
                    shelfListBannerItem.bannerItem,
                    shelfListBannerItem.buttonShopNow
                )
            }
        }
        // Ids are set again so that onClick and the scroll listener's findViewById checks match
        // these views.
        itemViewGroup?.id = R.id.banner_item_view_group
        imageFullView.id = R.id.banner_image_full_merchandising_view
        if (banneritem != null) {
            itemViewGroup?.visibility = View.VISIBLE
            imageFullView.visibility = View.INVISIBLE
            val commons = ShelfListAdapterCommons(banneritem)
            var priceString: String? = ""
            var promoText = ""
            var contentDescriptionString = ""
            var iconDescription = ""

            // Hidden first so a recycled holder drops a stale tag; for bundles this block is
            // skipped and the tag keeps whatever visibility it had.
            if (bannerPromoView != null && !commons.isBundle) {
                bannerPromoView.visibility = View.GONE

                bannerPromoView.setOnClickListener(null)

                val promotionInfo = banneritem.promotionInfo
                if (promotionInfo != null && promotionInfo.displayTextForRectanglePromo != null) {
                    val productUtils = ProductUtils()
                    val promoType = productUtils.getBannerViewType(promotionInfo)
                    // An undefined promo type falls back to plain text instead of a styled tag.
                    if (promoType != AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED) {
                        bannerPromoView.populatePromo(
                            promoType,
                            promotionInfo.displayTextForRectanglePromo
                        )
                    } else {
                        bannerPromoView.setPromoText(promotionInfo.displayTextForRectanglePromo!!)
                    }
                    bannerPromoView.setClickableView(false)
                    bannerPromoView.isClickable = false
                    bannerPromoView.visibility = View.VISIBLE
                    // Kept for the accessibility description assembled below.
                    promoText = promotionInfo.displayTextForRectanglePromo.toString()
                }
            }
            description!!.text = banneritem.title

            priceString = commons.priceToDisplay

            // substringAfter keeps the text after the first occurrence of the pound resource
            // string and returns the whole price when it is absent; a null price leaves the price
            // views untouched.
            populatePrice(priceString?.substringAfter(context.getString(R.string.ad_monetization_pound)))

            val price_per_wt = banneritem.pricePerWt
            // When pricePerWt equals the "both" resource string the unit line shows the per-UOM
            // price, otherwise the weight.
            if (price_per_wt == context.getString(R.string.ad_monetization_both)) {
                itemUnit!!.text = banneritem.pricePerUOM
            } else {
                itemUnit!!.text = banneritem.weight
            }

            // Hidden before populateWasPrice so the line shows only when a was-price text ends up
            // set.
            priceSupplementInfo!!.visibility = View.GONE
            commons.populateWasPrice(
                priceSupplementInfo, null,
                null,
                null,
                null,
                null,
                false,
                context
            )

            // BufferType.SPANNABLE makes the stored text a Spannable, so the casts below succeed;
            // the strikethrough covers the whole line including the prefix.
            if (!priceSupplementInfo.text.isNullOrEmpty()) {
                priceSupplementInfo.setText(
                    context.getString(R.string.was_price_pretext) + " " + priceSupplementInfo.text,
                    TextView.BufferType.SPANNABLE
                )
                (priceSupplementInfo.text as Spannable).setSpan(
                    StrikethroughSpan(),
                    0,
                    (priceSupplementInfo.text as Spannable).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                priceSupplementInfo.visibility = View.VISIBLE
            }

            val promotionInfo = banneritem.promotionInfo
            val promoOfferTypeCode = promotionInfo?.promoOfferTypeCode
            // For offer type 15 the meat-sticker text replaces the was-price line and the price:
            // the part before the space-and-pound resource string goes to the supplement line, the
            // part after the pound resource string goes through populatePrice.
            if (promoOfferTypeCode != null && promoOfferTypeCode.toInt() == AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_15.value) {
                if (promotionInfo?.displayTextForMeatSticker != null
                    && promotionInfo.displayTextForMeatSticker!!.isNotEmpty()
                ) {
                    val priceText = promotionInfo.displayTextForMeatSticker
                    if (priceText != null && priceText
                            .contains("£")
                    ) {
                        priceSupplementInfo.text =
                            priceText.substringBefore(context.getString(R.string.ad_monetization_space_pound))
                        priceSupplementInfo.visibility = View.VISIBLE

                        populatePrice(priceText.substringAfter(context.getString(R.string.ad_monetization_pound)))

                        // The accessibility description starts with the sticker text only in this
                        // case; otherwise it starts empty.
                        contentDescriptionString = priceSupplementInfo!!.text.toString()
                    }
                }
            }


            // Icon views are touched only on the main thread; off it they keep their previous
            // state.
            if (Looper.myLooper() == Looper.getMainLooper()
                && banneritem.promoIconId != null
            ) {
                var isAlcohol: Boolean
                // getInstance may hand back null; then the icon is skipped this time and
                // iconographyCallback fills the field for a later bind.
                if (iconography == null) {
                    iconography = Iconography.getInstance(
                        context,
                        iconographyCallback,
                        false,
                        AsdaServiceFactory.get() as IAsdaService
                    )
                }

                // Local copy lets the null checks below smart-cast the mutable property.
                val iconography = iconography
                val promoIconId = banneritem.promoIconId
                // Alcohol is detected by comparing the id with a resource string; that case shows
                // the alcohol icon and disclaimer and adds no icon description.
                isAlcohol =
                    promoIconId == context.getString(R.string.promo_icon_alcohol)

                if (isAlcohol) {
                    promoIcon!!.visibility = View.GONE
                    bwsItemDisclaimer!!.visibility = View.VISIBLE
                    promoIconAlcohol!!.visibility = View.VISIBLE
                } else {
                    promoIcon!!.visibility = View.VISIBLE
                    if (iconography != null) {
                        commons.loadIconographyIconImage(
                            iconography,
                            promoIcon,
                            context,
                            null,
                            hideIconographyOverlayCallbacks,
                            handler
                        )
                    }
                    promoIconAlcohol!!.visibility = View.GONE

                    bwsItemDisclaimer!!.visibility = View.GONE
                    // If iconography or the icon is null, the description stays empty.
                    iconDescription =
                        iconography?.getIcon(
                            context, banneritem.promoIconId
                        )?.description?.toString() ?: ""
                }
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                promoIcon?.visibility = View.GONE
                promoIconAlcohol?.visibility = View.GONE
                bwsItemDisclaimer?.visibility = View.GONE
            }


            imageView.setOnClickListener(this)


            imageView.contentDescription = (banneritem.title)

            // Joined in this order: sticker text, promo tag, title, supplement text, "priced"
            // label, raw price string, unit, icon description, availability note; empty parts
            // leave extra spaces.
            contentDescriptionString =
                contentDescriptionString + " " + promoText + " " + description.text + " " + priceSupplementInfo!!.text + " " +
                        context.getString(
                            R.string.ally_priced
                        ) + " " + priceString + " " + itemUnit!!.text + " " + iconDescription + " " +
                        context.getString(
                            R.string.subject_to_availability
                        )


            itemViewGroup?.contentDescription = (contentDescriptionString)
            itemViewGroup?.setOnClickListener(this)
        } else {
            // Without a bannerItem only display types containing the case-sensitive substring
            // "Static" show the full image; any other type leaves the views as they were.
            val banneType = shelfListBannerItem.bannerDisplayType
            if (banneType != null && banneType.contains("Static")) {

                ImageLoader.load(
                    contx,
                    imageFullView,
                    ImageLoaderRequest.Builder().path(
                        banner?.merchandisingimage
                    ).build(),
                    null
                )



                itemViewGroup?.visibility = View.INVISIBLE
                imageFullView.visibility = View.VISIBLE
                imageFullView.contentDescription =
                    if (banner != null) AdUtils().getDescriptionFromMerchandisingBanner(banner) else null
                imageFullView.setOnClickListener(this)
            }
        }
        // Sends on every bind, and arms the scroll listener so it may send again.
        if (trackingOnAddButton) {
            sendViewTracking = true

            val query = AdTrackingServiceQuery()
            query.sendBannerViewEvent(shelfListBannerItem.trackingInformation)
        }
    }

    /**
     * Adds a new scroll listener on each call, and only for a LinearLayoutManager with count above
     * zero. On scroll it checks the first completely visible position: if that row holds a banner
     * view that is on screen and the flag is set, one view event is sent and the flag cleared.
     * When no row is completely visible (-1) the flag is re-armed.
     */
    fun onAttachedToRecyclerView(recyclerView: RecyclerView, count: Int) {
        sendViewTracking = true
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager && count > 0) {
            val manager = layoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastItem = manager.findFirstCompletelyVisibleItemPosition()
                    if (lastItem > -1) {
                        val view = manager.findViewByPosition(lastItem)
                        // Matches by child ids, so any row containing these ids triggers an event
                        // carrying this holder's shelfListBannerItem tracking data.
                        if (view?.findViewById<View?>(R.id.banner_item_view_group) != null || view?.findViewById<View?>(
                                R.id.banner_image_full_merchandising_view
                            ) != null
                        ) {
                            val scrollBounds = Rect()
                            recyclerView.getHitRect(scrollBounds)
                            // getLocalVisibleRect refills scrollBounds with the view's visible
                            // part and returns true when any of it is on screen.
                            if (view!!.getLocalVisibleRect(scrollBounds) && sendViewTracking) {
                                val query =
                                    AdTrackingServiceQuery()
                                query.sendBannerViewEvent(
                                    shelfListBannerItem
                                        .trackingInformation
                                )
                                sendViewTracking = false
                            }
                        }
                    } else {
                        sendViewTracking = true
                    }
                }
            })
        }
    }

    /**
     * Splits the price at the first dot. "1.50" shows "1" and "50" with the currency view; "0.75"
     * shows only "75p"; "5" hides the pound, decimal and currency views as well as the pence view,
     * leaving their texts unchanged.
     */
    private fun populatePrice(priceToDisplay: String?) {
        if (priceToDisplay == null) {
            return
        }
        var isPence = false
        if (priceToDisplay.indexOf(".") != -1) {
            val pounds = priceToDisplay.substring(0, priceToDisplay.indexOf("."))
            // Only a whole-pound part of exactly "0" counts as pence, so "00.50" still shows as
            // pounds.
            if (pounds == "0") isPence = true
            else isPence = false
        }

        if (!isPence) {
            itemPencePrice!!.visibility = View.INVISIBLE
            currencyView!!.visibility = View.VISIBLE
            if (priceToDisplay.indexOf(".") != -1) {
                itemPrice!!.visibility = View.VISIBLE
                itemPriceDecimals!!.visibility = View.VISIBLE
                itemPrice.text = priceToDisplay.substring(0, priceToDisplay.indexOf("."))
                itemPriceDecimals.text = priceToDisplay.substring(
                    priceToDisplay.indexOf(".") + 1
                )
            } else {
                itemPrice!!.visibility = View.INVISIBLE
                itemPriceDecimals!!.visibility = View.INVISIBLE
                currencyView.visibility = View.INVISIBLE
            }
        } else {
            itemPrice!!.visibility = View.INVISIBLE
            itemPriceDecimals!!.visibility = View.INVISIBLE
            currencyView!!.visibility = View.INVISIBLE
            val decimals: String = priceToDisplay.substring(priceToDisplay.indexOf(".") + 1)
            itemPencePrice!!.visibility = View.VISIBLE
            itemPencePrice.text = "${decimals}p"


        }
    }

    /**
     * The add button id is not in this list, so bannerClickEvent's add-button branch is reached
     * only when other code calls bannerClickEvent directly.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (view != null && (id == R.id.banner_merchandising_view
                    || id == R.id.banner_image_full_merchandising_view
                    || id == R.id.banner_item_view_group)
        ) {
            bannerClickEvent(view)
        }
    }

    /**
     * For a "Dynamic" banner the add button opens the item. Otherwise a link with a path goes to
     * the merchandising listener, after copying the link's query string into productid for
     * "product-detail" banners; a link without a path opens the item if there is one; a null link
     * does nothing.
     */
    fun bannerClickEvent(view: View) {
        if (view.id == R.id.add_button_cart) {
            val banneType = shelfListBannerItem.bannerDisplayType
            if (banneType != null && banneType.contains("Dynamic")) {
                showItemPDPView()
                return
            }
        }

        val link: Link? = shelfListBannerItem.link
        if (link != null) {
            if (!link.path.isNullOrEmpty()) {
                if (shelfListBannerItem.type == "product-detail") {
                    shelfListBannerItem.productid = shelfListBannerItem.link?.queryString
                }
                // imageView is passed whichever view was clicked.
                merchandisingClickListener?.onMerchandisingClicked(shelfListBannerItem, imageView)
            } else {
                if (shelfListBannerItem.bannerItem != null) {
                    showItemPDPView()
                }
            }
        }


    }

    /**
     * Notifies the item listener with this holder as the view holder, then sends a click event
     * even when no listener is set.
     */
    private fun showItemPDPView() {

        onItemClickListener?.onShelfItemClicked(shelfListBannerItem.bannerItem, this)
        val query = AdTrackingServiceQuery()
        query.sendBannerClickEvent(shelfListBannerItem)

    }
}
