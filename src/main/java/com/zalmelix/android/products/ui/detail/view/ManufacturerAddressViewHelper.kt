/*
 * Adds manufacturer, importer and return-to text blocks to a container laid out with
 * RelativeLayout rules, each new view placed below the previous one. Views are chained by numeric
 * id: every helper takes the id of the view above, gives its new view that id plus one and returns
 * it. The caller passes each returned id into the next call. addManufacturerDetails drives the
 * order and inserts a divider only ahead of the return-to block.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.view.utils.getFont
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.designlibrary.utils.toDp
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.EnrichmentInfo

@ExcludeFromGeneratedTestReport
class ManufacturerAddressViewHelper {



    /**
     * function to add manufacturer, importer and return-to details below the view with currentId
     * returns the id of the last added view
     */
    fun addManufacturerDetails(container : ViewGroup, enrichmentInfo : EnrichmentInfo,
                               currentId :  Int, paddingLeft : Int, paddingTop : Int ): Int{

        // Worked case: with currentId 100 and all three fields set, the sections get ids 101 and
        // 102, the divider 103 and the return-to section 104, and 104 is returned. With none set,
        // 100 comes back unchanged.
        var rootId = currentId
        val context = container.context

        if(!enrichmentInfo.manufacturerPath.isNullOrEmpty()){
            rootId = addSection(container, context.getString(R.string.manufacturer_address_title), enrichmentInfo.manufacturerPath, rootId, paddingLeft, paddingTop)
        }
        if(!enrichmentInfo.importerAddress.isNullOrEmpty()){
            rootId = addSection(container, context.getString(R.string.importer_address_title), enrichmentInfo.importerAddress, rootId, paddingLeft, paddingTop)
        }
        if(!enrichmentInfo.returnTo.isNullOrEmpty()){
            rootId = addDivider(container, paddingLeft, paddingTop, rootId)
            rootId = addSection(container, context.getString(R.string.return_to), enrichmentInfo.returnTo, rootId, paddingLeft, paddingTop)
        }

        return rootId
    }


    /**
     * function to add a titled section to the container below the view with topViewId
     * returns the id of the added view, or topViewId when there is no content
     */
    fun addSection(container : ViewGroup, title : String, content : String?, topViewId :  Int,
                   sidePadding : Int, paddingTop : Int
    ): Int {
        var rootId = topViewId
        // Empty or null content adds no view and returns topViewId, so callers can chain calls
        // without checking the content first.
        if(content.isNullOrEmpty())
            return rootId
        with(container){
            with(TextView(context)){
                text = constructContentText(title, content)
                setTextColor(ContextCompat.getColor(context, R.color.black))
                val semiBoldFont = context.getFont(R.font.source_sans_pro_semibold)
                typeface = semiBoldFont
                id = ++rootId
                // The dimension is already in pixels, so the size is set in px to keep it from
                // being scaled a second time.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat()
                )
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                    .apply {
                        // The view is placed relative to topViewId, the view above, not to rootId,
                        // which now holds this view's own id.
                        addRule(RelativeLayout.BELOW, topViewId)
                        leftMargin = sidePadding
                        rightMargin = sidePadding
                        topMargin = paddingTop
                    }

                addView(this)
            }
        }
        return rootId
    }

    /**
     * function to construct content text
     */
    private fun constructContentText(sectionName: String, sectionText: String?) =
        SpannedString(with(SpannableStringBuilder()){
            // Title and body sit on two lines of one block, which is wrapped into an immutable
            // SpannedString.
            append(sectionName)
            append("\n")
            append(sectionText)
        })


    /**
     * function to add divider
     * returns the id of the divider
     */
    private fun addDivider(
        container : ViewGroup, dividerMarginLeftRight : Int, dividerMarginTop : Int,
        rootViewId: Int
    ) : Int{
        var dividerId = rootViewId
        with(container){
            with(View(context)) {
                // The divider takes the next id after rootViewId and is laid out below that view.
                // It spans the parent's width, its height is toDp applied to 1, and it uses the
                // same side and top margins as the sections.
                id = ++dividerId
                setBackgroundColor(ContextCompat.getColor(context,R.color.gray_cc))
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    1.toDp(context)
                )
                    .apply {
                        addRule(RelativeLayout.BELOW, rootViewId)
                        leftMargin = dividerMarginLeftRight
                        rightMargin = dividerMarginLeftRight
                        topMargin = dividerMarginTop
                    }

                addView(this)
            }
        }
        return dividerId
    }
}
