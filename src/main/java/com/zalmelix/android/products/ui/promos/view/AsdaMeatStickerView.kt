/*
 * Custom LinearLayout that shows a promotion sticker, with a text label built by
 * AsdaPromoViewModel and an underlined view-all link inflated from a layout. XML attributes give
 * the initial promo type, value and quantity, which initialize reads before inflating and
 * rendering. Later, populatePromo or the value and quantity setters store the new fields and
 * rebuild the label, hiding the whole view for an undefined type.
 */
package com.zalmelix.android.products.ui.promos.view

import android.app.Application
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.promos.AsdaPromoViewModel
import com.zalmelix.android.products.ui.utils.capitalizeFirstLetter

class AsdaMeatStickerView : LinearLayout {

    private val TAG= AsdaMeatStickerView::class.java.simpleName
    private val INITIAL_PROMO_VALUE: String = "0"
    private lateinit var viewModel: AsdaPromoViewModel
    private lateinit var mContext: Context
    private var mPromoViewType = PromoType.PROMO_OFFER_UNDEFINED
    private var mPromoQuantity: String = INITIAL_PROMO_VALUE
    private var mPromoValue: String = INITIAL_PROMO_VALUE
    private lateinit var mPromoTextView: TextView
    private lateinit var mPromoViewAllTextView: TextView



    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initialize(context, attrs)
    }

    /**
     * Inflation and the first populatePromo run only when attrs is non-null; the text views are
     * lateinit, so every other method that touches them needs that to have happened first.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        mContext = context
        val application = mContext.applicationContext as Application
        // Each view gets its own view model, built directly rather than through a
        // ViewModelProvider.
        viewModel = AsdaPromoViewModel(application)
        attrs?.let {
            val styledAttributeArr = mContext.obtainStyledAttributes(attrs, R.styleable.AsdaMeatStickerView)
            mPromoValue = styledAttributeArr.getString(R.styleable.AsdaMeatStickerView_promoValue) ?: INITIAL_PROMO_VALUE
            mPromoQuantity = styledAttributeArr.getString(R.styleable.AsdaMeatStickerView_promoQty) ?: INITIAL_PROMO_VALUE
            // Unknown attribute ints miss the lookup map and fall back to PROMO_OFFER_UNDEFINED,
            // so 5 gives UNDEFINED while 15 gives PROMO_OFFER_TYPE_15.
            mPromoViewType = PromoType.valueOf(styledAttributeArr.getInt(R.styleable.AsdaMeatStickerView_meatStickerType, PromoType.PROMO_OFFER_UNDEFINED.value)) ?: PromoType.PROMO_OFFER_UNDEFINED
            // The typed array is recycled only after all three attributes have been read.
            styledAttributeArr.recycle()
            inflateMeatStickerView(getInflater())
            populatePromo(mPromoViewType, mPromoValue, mPromoQuantity)
        }
    }

    private fun getInflater(): LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Returns true only when a non-blank label was written to the promo text, and a blank result
     * leaves the previous label in place. An undefined type hides the whole sticker, and nothing
     * here makes it visible again.
     */
    fun populatePromo(promoViewType: PromoType, promoValue: String, promoQty: String = INITIAL_PROMO_VALUE): Boolean {
        mPromoViewType = promoViewType
        mPromoQuantity = promoQty
        mPromoValue = promoValue
        var promoText: Boolean

        if (viewModel.getPromoText(promoViewType, promoValue, promoQty).isNotBlank()){
            promoText = true
            mPromoTextView.text = viewModel.getPromoText(promoViewType, promoValue, promoQty)

            if (promoViewType == PromoType.PROMO_TYPE_BUNDLE){
                val promoValueAsDouble = viewModel.getPromoValueInDouble(promoValue)
                if (promoValueAsDouble > 0) {
                    mPromoTextView.textSize = viewModel.getPromoTextSize(promoValueAsDouble)
                }else{
                    promoText = false
                }
            } else if (promoViewType == PromoType.PROMO_OFFER_UNDEFINED) {
                this.visibility = View.GONE
            }
            return promoText
        }
        if (promoViewType == PromoType.PROMO_OFFER_UNDEFINED) {
            this.visibility = View.GONE
        }
        return false
    }

    private fun inflateMeatStickerView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.asda_promo_view, this, true)
        mPromoViewAllTextView = findViewById(R.id.text_asda_promo_view_all)
        // OR keeps the existing paint flags and adds underlining.
        mPromoViewAllTextView.paintFlags = mPromoViewAllTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        mPromoViewAllTextView.text = mPromoViewAllTextView.text.toString().capitalizeFirstLetter()

        mPromoTextView = findViewById(R.id.text_asda_promo)
        // The typeface is loaded from the app assets on each inflation.
        val montserratSemiBold = Typeface.createFromAsset(context.assets, "Montserrat-SemiBold.otf")
        mPromoTextView.typeface = montserratSemiBold
    }

    /**
     * A null string hides only the promo text, not the sticker or the view-all link.
     */
    fun setText(inputString: String?) {
        if (inputString != null) {
            mPromoTextView.visibility = View.VISIBLE
            mPromoTextView.text = inputString.capitalizeFirstLetter()
        } else {
            mPromoTextView.visibility = View.GONE
        }
    }

    fun getText(): String {
        return mPromoTextView.text.toString()
    }

    fun setViewAllVisible(isVisible: Boolean){
        mPromoViewAllTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun getPromoQuantity(): String {
        return mPromoQuantity
    }

    /**
     * Stores the quantity and re-renders with the current type and value, so the label and hiding
     * rules of populatePromo apply.
     */
    fun setPromoQuantity(promoQty: String) {
        mPromoQuantity = promoQty
        populatePromo(mPromoViewType, mPromoValue, promoQty)
    }

    fun getPromoValue(): String {
        return mPromoValue
    }

    /**
     * Re-renders with the current type and quantity, and for a bundle the new value also changes
     * the text size.
     */
    fun setPromoValue(promoValue: String) {
        mPromoValue= promoValue
        populatePromo(mPromoViewType, promoValue, mPromoQuantity)
    }

    /**
     * Each constant carries the integer used by the meatStickerType attribute.
     */
    enum class PromoType(val value: Int) {
        PROMO_OFFER_UNDEFINED(-1),
        PROMO_OFFER_TYPE_2(2),
        PROMO_OFFER_TYPE_6(6),
        PROMO_OFFER_TYPE_8(8),
        PROMO_OFFER_TYPE_15(15),
        PROMO_OFFER_TYPE_9B(98),
        PROMO_OFFER_TYPE_13(13),
        PROMO_TYPE_PRICE_DROP(107),
        PROMO_TYPE_BUNDLE(102);

        companion object {
            /**
             * Filled once when the companion initializes, and since every value is distinct, no
             * entry overwrites another.
             */
            private val map = HashMap<Int, PromoType>()
            init {
                for (type in values()) {
                    map.put(type.value, type)
                }
            }

            /**
             * Overloads the built-in valueOf(String) and returns null, not an exception, for an
             * unknown int.
             */
            fun valueOf(pageType: Int) = map[pageType]
        }
    }
}
