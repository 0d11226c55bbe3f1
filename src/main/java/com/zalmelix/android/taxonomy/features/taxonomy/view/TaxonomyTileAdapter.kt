/*
 * Binds taxonomy tile models into list rows or grid cells, adjusting title text, images and arrows
 * for the source page and the layout direction. It keeps the RecyclerView it is attached to,
 * because isVertical reads that view's layout manager to choose the title format and the
 * vertical-only styling. A tile click is turned into a CLICK event sent through the given
 * IViewProvider, whose payload is the earlier refinements plus a Refinement rebuilt from the
 * clicked tile. In mobile-app preview mode clicks do nothing.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.designlibrary.view.applier.TextViewStyleApplier
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyTileModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyTileViewInfoModel
import java.util.Locale

class TaxonomyTileAdapter(

    val context: Context,
    private val refinements: List<Refinement> = listOf(),
    val item: List<TaxonomyTileModel>,
    private val viewProvider: IViewProvider? = null,
    private val taxonomyTileViewInfoModel: TaxonomyTileViewInfoModel,

    ) : RecyclerView.Adapter<TaxonomyTileViewHolder>() {
    /**
     * This is set in onAttachedToRecyclerView. Until then isVertical returns false, because both
     * layout-manager checks see null.
     */
    var recyclerView: RecyclerView? = null

    // Inflating the layout for each item and returning an adapterViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaxonomyTileViewHolder {
        // Every view type uses one layout chosen by source page, and inflating with attachToRoot
        // false takes layout params from the parent without adding the view.
        return TaxonomyTileViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false))
    }

    // get the size of the Items
    override fun getItemCount() = item.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // displaying data in the viewHolder
    override fun onBindViewHolder(holder: TaxonomyTileViewHolder, position: Int) {

        // The comparison uses the title after getTitle, lower-cased on both sides with the default
        // locale. A match paints the whole text in the red colour.
        val title: String = getTitle(context, item[position])
        if (title.lowercase(Locale.getDefault()) == "Special Offers".lowercase(Locale.getDefault())) {
            val spannableString = SpannableStringBuilder(title)
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.asda_red)),
                0,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE,
            )
            holder.tileTitle.text = spannableString
        } else {
            holder.tileTitle.text = title
        }
        // showImage is fixed for the whole adapter, so a recycled holder never needs its image
        // visibility reset. Loading shows the no-photo drawable as placeholder and on error,
        // without a fade.
        if (taxonomyTileViewInfoModel.showImage) {
            ImageLoader.load(
                context = context,
                imageView = holder.tileImage,
                imageLoaderRequest = ImageLoaderRequest.Builder()
                    .noFade(true)
                    .placeHolder(R.drawable.icn_nophoto_lg)
                    .path(item[position].tileImage)
                    .errorRes(R.drawable.icn_nophoto_lg).build(),
            )
        } else {
            holder.tileImage.visibility = View.GONE
        }
        // Every branch sets the label's visibility, so a recycled holder never keeps it from a
        // previous tile; it shows only for URLs that parse to the e_gift_cards deep link.
        val url = item[position].url
        if (url != null) {
            if ("e_gift_cards" == DeepLinkUrlParser().parse(DeepLinkUrlParserInputModel(url, null))) {
                holder.newPromo.visible()
            } else {
                holder.newPromo.gone()
            }
        } else {
            holder.newPromo.gone()
        }

        // In vertical lists the title is pinned to the parent start, and when images are hidden
        // its end constraint is cleared. The semi-bold style is applied again on each bind.
        if (isVertical()) {
            (holder.tileTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (!taxonomyTileViewInfoModel.showImage) {
                    it.endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
            }

            TextViewStyleApplier.processAttributes(context, R.style.tileSemiBoldText, holder.tileTitle)

            // The arrow visibility is set in both branches so that recycled holders stay correct.
            if (taxonomyTileViewInfoModel.sourcePage == "app_shopPage") {
                holder.rightArrowImage.visibility = View.GONE
            } else {
                holder.rightArrowImage.visibility = View.VISIBLE
            }

            // A viewAll link replaces the title set above with green, underlined, bold text,
            // overriding any Special Offers colouring, but only in vertical lists.
            if (item[position].linkType == "viewAll") {
                val spannableString = SpannableStringBuilder(title)
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.asda_green_btns)),
                    0,
                    spannableString.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                )
                spannableString.setSpan(
                    UnderlineSpan(),
                    0,
                    spannableString.length,
                    0,
                )

                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length, 0)
                holder.tileTitle.text = spannableString
            }
        }

        // Example: with refinements [A, B] and a click on tile C, eventValue is [A, B, C]. With no
        // view provider the click is dropped.
        holder.itemView.setOnClickListener {
            if (taxonomyTileViewInfoModel.isMappPreview) {
                return@setOnClickListener
            }
            val tileModel = item[position]
            val refinement = Refinement(
                tileModel.hierarchyId,
                tileModel.tileImage,
                tileModel.tileTitle,
                taxonomyId = tileModel.taxonomyId,
                type = tileModel.type,
                hierarchyId = tileModel.hierarchyId,
                linkType = tileModel.linkType,
                url = tileModel.url,
                childCount = tileModel.childCount,
            )
            val newList: MutableList<Refinement> = mutableListOf()
            newList.addAll(refinements)
            newList.add(refinement)
            viewProvider?.onEvent(
                Event(
                    sourcePageId = taxonomyTileViewInfoModel.viewId,
                    targetPageId = taxonomyTileViewInfoModel.sourcePage,
                    eventType = EventType.CLICK,
                    eventInfo = mutableMapOf<String, Any?>(
                        "eventValue" to newList,
                        "tag" to "taxonomyTile",
                        "taxonomyLevel" to tileModel.type,
                        "linkType" to tileModel.linkType,
                        "taxonomyId" to tileModel.taxonomyId,
                    ) as Map<String, Any>,
                ),
            )
        }
    }

    /**
     * Both the shop and the non-shop layouts have to provide the views that TaxonomyTileViewHolder
     * looks up.
     */
    private fun getLayoutId(): Int {
        return if (taxonomyTileViewInfoModel.sourcePage == "app_shopPage") {
            R.layout.taxonomy_shop_image_tile
        } else {
            R.layout.taxonomy_image_tile_new
        }
    }

    /**
     * Grids are excluded first because they are also LinearLayoutManagers. After that, only a
     * vertical linear manager counts, and a horizontal one, another manager or no attached view
     * gives false.
     */
    private fun isVertical() =
        if (recyclerView?.layoutManager is GridLayoutManager) {
            false
        } else {
            (recyclerView?.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.VERTICAL
        }

    /**
     * orZero turns a null count into zero. Example: a productCount of 12 in a vertical list is
     * formatted with the title through tile_text_format, while a count of 0 or a grid returns the
     * plain title.
     */
    private fun getTitle(context: Context, tileModel: TaxonomyTileModel): String = if (isVertical() && tileModel.productCount.orZero() > 0) {
        context.getString(
            R.string.tile_text_format,
            tileModel.tileTitle,
            tileModel.productCount.orZero(),
        )
    } else {
        tileModel.tileTitle
    }
}
