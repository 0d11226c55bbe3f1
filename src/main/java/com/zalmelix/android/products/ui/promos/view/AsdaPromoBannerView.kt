/*
 * Shows one promotional badge for a product, either as a styled text label or as an image, chosen
 * by a PromoType value. The type and text come from XML attributes at construction, or from later
 * calls to populatePromo. initialize inflates the child layout before any population, so the
 * lateinit view fields exist by the time populatePromo runs. populatePromo switches on the type,
 * toggles the text view and image, sets text, colour and background, and records a label in
 * mPromoText, which getPromoText returns. setPromoText and setClickableView change the text view
 * directly and leave the stored type alone.
 */
package com.zalmelix.android.products.ui.promos.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.DesignConfig
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.utils.capitalizeFirstLetter
import com.zalmelix.android.restapi.utils.RestApiUtil

class AsdaPromoBannerView : LinearLayout {

    /**
     * Assigned in initialize from the constructor's context, so it holds the same object that was
     * passed to super.
     */
    private lateinit var mContext: Context
    /**
     * Replaced on every populatePromo call; nothing in this class reads it back after the when
     * switch.
     */
    private var mPromoViewType: PromoType = PromoType.PROMO_OFFER_UNDEFINED
    private lateinit var mPromoTextView: TextView
    private lateinit var mPromoImage: AppCompatImageView
    /**
     * The label getPromoText reports. It can differ from what is on screen, for example when the
     * rollback branch shows DesignConfig text but stores R.string.rollback here.
     */
    private var mPromoText: String = ""

    /**
     * Each constant carries a distinct int, so the lookup map below holds exactly one entry per
     * constant.
     */
    enum class PromoType(val value: Int) {

        PROMO_OFFER_UNDEFINED(-1),
        PROMO_OFFER_TYPE_11(11),
        PROMO_OFFER_TYPE_12(12),
        PROMO_OFFER_TYPE_15(15),
        PROMO_OFFER_TYPE_6(6),
        PROMO_OFFER_TYPE_1(1),
        PROMO_OFFER_TYPE_8(8),
        PROMO_OFFER_TYPE_5(5),
        PROMO_OFFER_TYPE_2(2),
        PROMO_OFFER_TYPE_14(14),
        PROMO_OFFER_TYPE_13(13),
        PROMO_OFFER_TYPE_3(3),
        PROMO_OFFER_TYPE_4(4),
        PROMO_TYPE_ROLLBACK(101),
        PROMO_TYPE_BUNDLE(102),
        PROMO_TYPE_NEW(103),
        PROMO_TYPE_OUT_OF_STOCK(104),
        PROMO_TYPE_ASDA_PRICE(105),
        PROMO_TYPE_SALE(106),
        PROMO_TYPE_PRICE_DROP(107),
        PROMO_TYPE_FREE_SAMPLE(110),
        PROMO_TYPE_BRAND_POWERED_DISCOUNT(111);

        companion object {
            /**
             * Built once when the companion object is initialised, by walking values(). Later
             * lookups are plain hash reads.
             */
            private val map = HashMap<Int, PromoType>()

            init {
                for (pageType in values()) {
                    map[pageType.value] = pageType
                }
            }

            /**
             * This Int overload is separate from the enum's built-in valueOf(String). It returns
             * null for an id with no constant; for example, 7 is not among the values, so
             * valueOf(7) gives null.
             */
            fun valueOf(pageType: Int): PromoType? {
                return map[pageType]
            }
        }
    }

    /**
     * Every constructor passes its arguments to the matching LinearLayout constructor first and
     * then calls initialize, so each way of creating the view inflates the same child layout.
     */
    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(context, attrs)
    }

    /**
     * Views are always inflated, and the promo is populated only when attrs is non-null. A view
     * created without attributes starts with an empty promo text until populatePromo is called.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        inflateBannerView(getInflater())
        if (attrs != null) {
            val typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.AsdaPromoBannerView)
            // An attribute that is missing, or whose id has no matching constant, leads to a null
            // from valueOf, which the next lines turn into PROMO_OFFER_UNDEFINED.
            val promoTypeId = typedArray.getInt(
                R.styleable.AsdaPromoBannerView_bannerType,
                AsdaMeatStickerView.PromoType.PROMO_OFFER_UNDEFINED.value
            )

            val promoType = PromoType.valueOf(promoTypeId)
            // With PROMO_OFFER_UNDEFINED, the populatePromo call below hides the banner.
            mPromoViewType = promoType ?: PromoType.PROMO_OFFER_UNDEFINED
            // When the XML gives no promoText, a default string resource is used. The chosen
            // type's branch may still overwrite or ignore this value.
            mPromoText = typedArray.getString(R.styleable.AsdaPromoBannerView_promoText)
                ?: mContext.getString(R.string.asda_promo_view)

            populatePromo(mPromoViewType, mPromoText)

            // The TypedArray is released only after every attribute has been read. populatePromo
            // takes plain values, so it does not need the array.
            typedArray.recycle()
        }
    }

    private fun getInflater(): LayoutInflater {
        return mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Ordinary state is reset here and then set again by the branch for the given type. Views keep
     * whatever an earlier call left unless a branch changes them: text colour, background, paint
     * flags and the text view's contentDescription are not reset.
     */
    fun populatePromo(promoViewType: PromoType, inputString: String?) {
        mPromoViewType = promoViewType
        // This undoes a GONE left by an earlier call. Branches that find no usable text set GONE
        // again.
        visibility = View.VISIBLE
        if (inputString != null) {
            // A null input leaves the previous text in place. Most branches then overwrite
            // mPromoText, but the sale branch does not, so it keeps this value.
            mPromoText = inputString
        }
        when (mPromoViewType) {
            PromoType.PROMO_OFFER_TYPE_1
            -> {
                mPromoImage.visibility = View.GONE
                if (!inputString.isNullOrBlank()) {
                    mPromoTextView.visibility = View.VISIBLE
                    mPromoTextView.text = inputString.capitalizeFirstLetter()
                    // Stores the result of capitalizeFirstLetter, or an empty string when that
                    // result is null.
                    mPromoText = inputString.capitalizeFirstLetter() ?: ""
                    mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    mPromoTextView.background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.bg_red_asda_promo_4_rounded_corners
                        )
                } else {
                    // This hides the whole banner, not just the text view. The start of this
                    // method sets the banner's own visibility back to VISIBLE.
                    visibility = View.GONE
                    mPromoText = ""
                }
            }
            PromoType.PROMO_OFFER_TYPE_2
            -> {
                mPromoImage.visibility = View.GONE
                if (!inputString.isNullOrBlank()) {
                    mPromoTextView.visibility = View.VISIBLE
                    mPromoTextView.text = inputString.capitalizeFirstLetter()
                    mPromoText = inputString.capitalizeFirstLetter() ?: ""
                    mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    mPromoTextView.background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.bg_red_asda_promo_4_rounded_corners
                        )
                } else {
                    visibility = View.GONE
                    mPromoText = ""
                }
            }
            PromoType.PROMO_TYPE_ROLLBACK -> {
                mPromoImage.visibility = View.GONE
                mPromoTextView.visibility = View.VISIBLE
                // The displayed text comes from DesignConfig, while mPromoText gets a fixed string
                // resource. The two can therefore differ.
                mPromoTextView.text = DesignConfig.getRollbackPromoText(mContext)
                mPromoText = mContext.getString(R.string.rollback)
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                mPromoTextView.background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_red_asda_promo_4_rounded_corners)
            }

            PromoType.PROMO_TYPE_PRICE_DROP -> {
                // This is an image-only badge. The text view is hidden and the image's
                // contentDescription carries the accessible label.
                mPromoImage.setImageResource(RestApiUtil.getPriceDropRes())
                mPromoImage.contentDescription = mContext.getString(R.string.ally_product_promo_napd)
                mPromoImage.visibility = View.VISIBLE
                mPromoTextView.visibility = View.GONE
                mPromoText = context.getString(R.string.price_drop)
            }
            PromoType.PROMO_TYPE_BUNDLE -> {
                mPromoImage.visibility = View.GONE
                mPromoTextView.visibility = View.VISIBLE
                mPromoTextView.text = mContext.getString(R.string.bundle)
                mPromoText = mContext.getString(R.string.bundle)
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                mPromoTextView.background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_red_asda_promo_4_rounded_corners)
            }
            // Unlike the other numbered offer types, these two never hide the banner. A blank
            // input falls back to the R.string.mealdeal text.
            PromoType.PROMO_OFFER_TYPE_12,
            PromoType.PROMO_OFFER_TYPE_11,
                -> {
                mPromoImage.visibility = View.GONE
                mPromoTextView.visibility = View.VISIBLE
                mPromoTextView.text =
                    if (inputString.isNullOrBlank()) {
                        mContext.getString(R.string.mealdeal).capitalizeFirstLetter()
                    } else {
                        inputString.capitalizeFirstLetter()
                    }
                mPromoText =
                    if (inputString.isNullOrBlank()) {
                        mContext.getString(R.string.mealdeal).capitalizeFirstLetter() ?: ""
                    } else {
                        inputString.capitalizeFirstLetter() ?: ""
                    }
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                mPromoTextView.background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_red_asda_promo_4_rounded_corners)
            }
            PromoType.PROMO_TYPE_NEW -> {
                mPromoImage.visibility = View.GONE
                mPromoTextView.visibility = View.VISIBLE
                mPromoTextView.text = mContext.getString(R.string.new_promo)
                mPromoText = mContext.getString(R.string.new_promo)
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                mPromoTextView.background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_blue_asda_promo_4_rounded_corners)
            }
            // This is the only text branch that sets black text, paired with the yellow
            // background.
            PromoType.PROMO_TYPE_OUT_OF_STOCK -> {
                mPromoImage.visibility = View.GONE
                mPromoTextView.visibility = View.VISIBLE
                mPromoTextView.text = mContext.getString(R.string.out_of_stock)
                mPromoText = mContext.getString(R.string.out_of_stock)
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                mPromoTextView.background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_yellow_asda_promo_4_rounded_corners)
            }

            // Like the price-drop branch, this shows an image and stores a fixed string in
            // mPromoText even though no text is visible.
            PromoType.PROMO_TYPE_ASDA_PRICE -> {
                mPromoImage.setImageResource(DesignConfig.getLowPriceImage())
                mPromoImage.contentDescription = mContext.getString(R.string.ally_product_promo_lped)
                mPromoImage.visibility = View.VISIBLE
                mPromoTextView.visibility = View.GONE
                mPromoText = context.getString(R.string.asda_price)
            }
            // Same rule as offer types 1 and 2: a null or blank input hides the whole banner and
            // clears the stored text.
            PromoType.PROMO_OFFER_TYPE_8,
            PromoType.PROMO_OFFER_TYPE_13,
                -> {
                mPromoImage.visibility = View.GONE
                if (!inputString.isNullOrBlank()) {
                    mPromoTextView.visibility = View.VISIBLE
                    mPromoTextView.text = inputString.capitalizeFirstLetter()
                    mPromoText = inputString.capitalizeFirstLetter() ?: ""
                    mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    mPromoTextView.background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.bg_red_asda_promo_4_rounded_corners
                        )
                } else {
                    visibility = View.GONE
                    mPromoText = ""
                }
            }

            // mPromoText is not assigned here, so getPromoText returns the input string, or the
            // earlier text if the input was null.
            PromoType.PROMO_TYPE_SALE -> {
                mPromoImage.setImageResource(R.drawable.promo_sale)
                mPromoImage.visibility = View.VISIBLE
                mPromoTextView.visibility = View.GONE
                mPromoImage.contentDescription = mContext.getString(R.string.item_on_sale)
            }
            PromoType.PROMO_TYPE_FREE_SAMPLE -> {
                // setPromoText hides the image, shows the text view and sets its
                // contentDescription. This branch then adds the colour and background on top.
                setPromoText(mContext.getString(R.string.free_sample))
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                mPromoTextView.background =
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.bg_black_asda_promo_free_sample_rounded_corners
                    )
            }
            PromoType.PROMO_TYPE_BRAND_POWERED_DISCOUNT -> {
                // A null input becomes an empty label. The banner stays visible, unlike the
                // offer-type branches that hide on blank text.
                setPromoText(inputString ?: "")
                mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                mPromoTextView.background =
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.bg_green_asda_promo_bpd_rounded_corners
                    )
            }

            PromoType.PROMO_OFFER_TYPE_3,
            PromoType.PROMO_OFFER_TYPE_4,
            PromoType.PROMO_OFFER_TYPE_5,
            PromoType.PROMO_OFFER_TYPE_6,
            PromoType.PROMO_OFFER_TYPE_14,
            PromoType.PROMO_OFFER_TYPE_15,
                -> {
                mPromoImage.visibility = View.GONE
                if (!inputString.isNullOrBlank()) {
                    mPromoTextView.visibility = View.VISIBLE
                    mPromoTextView.text = inputString.capitalizeFirstLetter()
                    mPromoText = inputString.capitalizeFirstLetter() ?: ""
                    mPromoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    mPromoTextView.background =
                        ContextCompat.getDrawable(mContext, R.drawable.bg_red_asda_promo_4_rounded_corners)
                } else {
                    visibility = View.GONE
                    mPromoText = ""
                }
            }
            // Hides the banner and clears the stored label, which is what a missing or unknown XML
            // type leads to.
            PromoType.PROMO_OFFER_UNDEFINED -> {
                this.visibility = View.GONE
                mPromoText = ""
            }
            else -> {}
        }
    }

    private fun inflateBannerView(inflater: LayoutInflater) {
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below can find them. This must run before populatePromo, or the
        // lateinit fields throw on first access.
        inflater.inflate(R.layout.asda_banner_view, this, true)
        mPromoTextView = findViewById(R.id.text_asda_promo_banner_text)
        mPromoImage = findViewById(R.id.image_asda_promo_banner)
        // The font is loaded from the app's assets each time a banner is inflated and applied only
        // to the text view.
        val typeFace = Typeface.createFromAsset(context.assets, "Montserrat-SemiBold.otf")
        mPromoTextView.typeface = typeFace
    }

    /**
     * Can also be called from outside. It changes the shown text and the stored label but not the
     * colour, background or mPromoViewType, so a previous type's styling stays.
     */
    fun setPromoText(inputString: String) {
        mPromoText = inputString.capitalizeFirstLetter() ?: ""
        mPromoImage.visibility = View.GONE
        mPromoTextView.visibility = View.VISIBLE
        mPromoTextView.text = mPromoText
        mPromoTextView.contentDescription = mPromoText
    }

    /**
     * Only the underline bit changes. OR sets it, and AND with its inverse clears it, so the other
     * paint flags are kept either way.
     */
    fun setClickableView(isClickable: Boolean) {
        if (isClickable) {
            mPromoTextView.paintFlags = mPromoTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            mPromoTextView.paintFlags = mPromoTextView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /**
     * Returns the last stored label. For the image types this is the string resource set by their
     * branch, even though the text view is hidden.
     */
    fun getPromoText(): String = mPromoText
}
