/*
 * Builds the description part of a product detail page and appends it to a given parent ViewGroup.
 * addProductDescription picks one of two builders by the item's clothing flag. Each builder
 * inflates a section layout, sets its header text and adds one styled TextView per sub-section
 * through addSubSection, reusing the header's left padding so body text lines up with it. The
 * clothing builder keeps a running count from addSubSection's return value and attaches its
 * section only if that count is above zero. getFabricContent and constructContentText assemble
 * HTML strings that addSubSection renders.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.utils.getFont
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.detail.parser.ProductDetailsDescriptionParser
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.ClothingEssentials
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Item
import kotlinx.android.synthetic.main.pdp_generic_section.view.container
import kotlinx.android.synthetic.main.pdp_generic_section.view.section_header
import kotlinx.android.synthetic.main.pdp_generic_vertical_container.view.vertical_container

@ExcludeFromGeneratedTestReport
class PDPProductDescriptionHelper {

    fun addProductDescription(container: ViewGroup, context: Context, item: Item) {
        if (item.isClothingProduct.orFalse()) {
            createPDPClothingProductDescriptionSection(
                    context = context,
                    productDetails = item,
                    parentContainer = container
            )
        } else {
            createPDPProductDescriptionSection(
                    context = context,
                    productDetails = item,
                    parentContainer = container
            )
        }
    }

    private fun createPDPProductDescriptionSection(
            context: Context,
            productDetails: Item,
            parentContainer: ViewGroup
    ) {
        val description = ProductDetailsDescriptionParser().parse(productDetails)
        // The trimmed text must be at least two characters long, so an empty, blank or
        // one-character description adds no section; for example " a " trims to "a" (length 1) and
        // is skipped.
        if (description.trim().length > 1) {
            val sectionContainer = context.getViewFromLayout(R.layout.pdp_generic_section)
            sectionContainer.section_header.text = context.getString(R.string.product_description_title)
            val padding = sectionContainer.section_header.paddingLeft

            // An empty title makes constructContentText return the description alone, and a top
            // padding of 0 keeps it directly under the header; the returned count is not needed
            // here.
            addSubSection(
                    container = sectionContainer.container,
                    title = "",
                    content = description,
                    sidePadding = padding,
                    paddingTop = 0
            )
            parentContainer.addView(sectionContainer)
        }

    }

    private fun createPDPClothingProductDescriptionSection(
            context: Context,
            productDetails: Item,
            parentContainer: ViewGroup
    ) {
        val sectionContainer = context.getViewFromLayout(R.layout.pdp_generic_vertical_container)
        sectionContainer.section_header.text = context.getString(R.string.description_title)
        // Each addSubSection call returns the count passed in plus one and is stored back here, so
        // after the three blocks this holds how many sub-sections were added (0 to 3).
        var noSubSections = 0
        val padding = sectionContainer.section_header.paddingLeft

        // When clothingEssentials is null none of the blocks run, the count stays 0 and the
        // inflated section is dropped.
        productDetails.clothingEssentials?.apply {
            if (!longDescription.isNullOrBlank()) {
                noSubSections = addSubSection(
                        container = sectionContainer.vertical_container,
                        title = "",
                        content = longDescription.orEmpty(),
                        sidePadding = padding,
                        paddingTop = padding,
                        noSubSections = 0
                )
            }

            // The fabric block is shown when at least one of the four fields has text;
            // getFabricContent then includes only the non-blank ones.
            if (
                    !(fabricDetails.isNullOrBlank()
                            && sustainability.isNullOrBlank()
                            && careLabel.isNullOrBlank()
                            && composition.isNullOrBlank())
            ) {
                noSubSections = addSubSection(
                        container = sectionContainer.vertical_container,
                        title = context.getString(R.string.fabric_details_title),
                        content = getFabricContent(context, this),
                        sidePadding = padding,
                        paddingTop = padding,
                        noSubSections = noSubSections
                )
            }

            if (!brand.isNullOrBlank()) {
                noSubSections = addSubSection(
                        container = sectionContainer.vertical_container,
                        title = context.getString(R.string.brand_title),
                        content = brand.orEmpty(),
                        sidePadding = padding,
                        paddingTop = padding,
                        noSubSections = noSubSections)
            }
        }

        // The inflated layout is attached only if at least one sub-section was added, so an empty
        // "description" header never appears.
        if (noSubSections > 0)
            parentContainer.addView(sectionContainer)
    }

    // Returns the number of sub-sections after adding this one.
    private fun addSubSection(
            container: ViewGroup,
            title: String,
            content: String,
            sidePadding: Int,
            paddingTop: Int,
            noSubSections: Int = 0
    ): Int {
        TextView(container.context).apply {
            // Content is parsed as HTML in legacy mode, so the <b> and <br> tags produced by
            // constructContentText and getFabricContent render as bold text and line breaks.
            text = HtmlCompat.fromHtml(
                    constructContentText(title, content),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES
            movementMethod = LinkMovementMethod.getInstance()
            setTextColor(ContextCompat.getColor(context, R.color.black))
            typeface = context.getFont(R.font.source_sans_pro)
            // The dimension is already converted to pixels, so the size is set in raw pixels to
            // avoid scaling it a second time.
            setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat()
            )
            // Adds 1dp of extra space between lines while the multiplier of 1 keeps the font's own
            // line height.
            setLineSpacing(ViewUtil.dpToPixels(1, context).toFloat(), 1f)
            // No bottom padding; the gap between stacked sub-sections comes from the next one's
            // top padding.
            setPadding(sidePadding, paddingTop, sidePadding, 0)
        }.also {
            container.addView(it)
        }
        // For example, passing a count of 2 returns 3.
        return noSubSections + 1
    }

    private fun getFabricContent(
            context: Context,
            clothingEssentials: ClothingEssentials
    ): String {
        // Composition goes first after its label string; fabric details follow after one line
        // break, while care label and sustainability are each set off by a blank line. A separator
        // is added only when text already precedes it, so the result never starts with a break:
        // with only careLabel and sustainability present the result is
        // "careLabel<br><br>sustainability".
        val totalContent = StringBuilder()

        if (!clothingEssentials.composition.isNullOrBlank()) {
            totalContent.apply {
                append(context.getString(R.string.fabric_composition))
                append(clothingEssentials.composition)
            }
        }

        if (!clothingEssentials.fabricDetails.isNullOrBlank()) {
            if (totalContent.isNotBlank())
                totalContent.apply {
                    append("<br>")
                }
            totalContent.apply {
                append(clothingEssentials.fabricDetails)
            }
        }

        if (!clothingEssentials.careLabel.isNullOrBlank()) {
            if (totalContent.isNotBlank())
                totalContent.apply {
                    append("<br><br>")
                }
            totalContent.apply {
                append(clothingEssentials.careLabel)
            }
        }

        if (!clothingEssentials.sustainability.isNullOrBlank()) {
            if (totalContent.isNotBlank())
                totalContent.apply {
                    append("<br><br>")
                }
            totalContent.apply {
                append(clothingEssentials.sustainability)
            }
        }

        return totalContent.toString()
    }

    private fun constructContentText(title: String, content: String): String {
        val fullContent = StringBuilder()
        // A blank title yields the content alone; otherwise the title is wrapped in <b> on its own
        // line, inserted as raw markup without escaping.
        if (title.isNotBlank())
            fullContent.apply {
                append("<b>$title</b>")
                append("<br>")
                append(content)
            }
        else
            fullContent.apply {
                append(content)
            }
        return fullContent.toString()
    }

    /**
     * Inflating with a null root means the layout's root layout_width and layout_height are not
     * applied; the parent's addView supplies default layout params instead.
     */
    private fun Context.getViewFromLayout(layout: Int): View {
        return LayoutInflater.from(this)
                .inflate(layout, null)
    }
}
