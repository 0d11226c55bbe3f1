/*
 * Shows a scrollable list of quantity choices in a popup tied to an anchor view, optionally with a
 * remove cell at the top. The constructor does all the work: it builds a QtyPopupAdapter, measures
 * a cell to size the popup, then shows a plain PopupWindow below the anchor on KitKat and older,
 * or a ListPopupWindow shifted over the anchor on newer releases. The shown window is kept only in
 * a static weak reference, so dismissQtyPopup and dismiss act on the most recently created popup.
 * Row clicks reach the listener given to setOnItemClickListener, which can be set after
 * construction.
 */
package com.zalmelix.android.base.core.view

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat

import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.view.ui.BoldWhenCheckedTextView

import java.lang.ref.WeakReference
import java.util.ArrayList

@Suppress("UNCHECKED_CAST", "PrivatePropertyName", "unused")
class QuantityPopupController @JvmOverloads constructor(
    context: Context,
    allowRemove: Boolean,
    currentPosition: Int,
    anchor: View,
    centerAligned: Boolean,
    elems: ArrayList<CharSequence>,
    showBackgroundDrawable: Boolean = false,
    widthInDp: Int = 0
) {
    companion object {
        /**
         * Scratch buffer that getLocationOnScreen fills on each showPopup call; it carries nothing
         * between calls.
         */
        private val mAnchorLocation = IntArray(2)
        /**
         * Chosen once per process: true on KitKat and older selects the plain PopupWindow branch
         * of init.
         */
        private val sOldPopup = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
        /**
         * Each construction overwrites the reference for its branch. Weak references do not keep
         * the window alive, so get() may return null.
         */
        private var sPopupRef: WeakReference<PopupWindow>? = null
        private var sListPopupRef: WeakReference<ListPopupWindow>? = null


        /**
         * Puts the popup's top-left corner at the anchor's bottom-left corner in screen
         * coordinates; e.g. an anchor at (50, 300) with height 40 shows the popup at (50, 340).
         */
        private fun showPopup(pw: PopupWindow, anchor: View) {
            anchor.getLocationOnScreen(mAnchorLocation)
            val r = Rect(
                mAnchorLocation[0],
                mAnchorLocation[1],
                mAnchorLocation[0] + anchor.width,
                mAnchorLocation[1] + anchor.height
            )
            pw.showAtLocation(anchor, Gravity.NO_GRAVITY, r.left, r.bottom)
        }

        /**
         * Checks the PopupWindow reference first and looks at the ListPopupWindow reference only
         * when that one is null. The reference is cleared before dismissing, so a second call
         * returns false; it also returns false when the window was collected or already hidden.
         */
        fun dismissQtyPopup(): Boolean {
            var dismissed = false
            if (sPopupRef != null) {
                val pwRef = QuantityPopupController.sPopupRef
                val pw = pwRef!!.get()
                sPopupRef = null
                if (pw?.isShowing == true) {
                    pw.dismiss()
                    dismissed = true
                }
            } else if (sListPopupRef != null) {
                val pwRef = QuantityPopupController.sListPopupRef
                val pw = pwRef!!.get()
                sListPopupRef = null
                if (pw?.isShowing == true) {
                    pw.dismiss()
                    dismissed = true
                }
            }
            return dismissed
        }
    }


    private var mOnItemClickListener: OnItemClickListener? = null
    private var mListView: ListView? = null

    /**
     * Supplies one TextView cell per element; when removal is allowed, position 0 shows a fixed
     * remove label instead of its element's text.
     */
    class QtyPopupAdapter(
        private val mContext: Context,
        private val mAllowRemove: Boolean,
        private val mCellLayoutId: Int,
        private val mElems: ArrayList<CharSequence>,
        private val mCenterAligned: Boolean
    ) : BaseAdapter() {
        internal val mInflater: LayoutInflater

        companion object {
            val ITEM_TYPE_QTY = 0
            val ITEM_TYPE_DELETE = 1
        }

        init {
            mInflater = LayoutInflater.from(this.mContext)
        }

        override fun getCount(): Int {
            return this.mElems.size
        }

        override fun getItem(position: Int): CharSequence {
            return this.mElems[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Two view types keep recycled delete and quantity cells apart, so styling applied only at
         * inflation never carries over to the other kind.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0 && this.mAllowRemove) ITEM_TYPE_DELETE else ITEM_TYPE_QTY
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Newly inflated cells are styled once; quantity cells get their text on every bind
            val view = convertView ?: this.mInflater.inflate(this.mCellLayoutId, parent, false)
            if (convertView == null) {
                val tv = view as TextView
                if (getItemViewType(position) == ITEM_TYPE_DELETE) {
                    tv.setText(R.string.remove_qty)
                    tv.setTypeface(null, Typeface.BOLD)
                    tv.setTextColor(ContextCompat.getColor(this.mContext, R.color.asda_red))
                    tv.setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.transparent))
                } else {
                    tv.gravity = if (this.mCenterAligned) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
                }
            }
            // Delete cells keep the label set at inflation, so only quantity cells rebind their
            // text from mElems.
            if (getItemViewType(position) == ITEM_TYPE_QTY) {
                (view as TextView).text = this.getItem(position)
            }
            return view
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    fun dismiss() {
        dismissQtyPopup()
    }

    /**
     * Runs at construction, so the popup is already visible when the constructor returns.
     */
    init {
        val adapter = QtyPopupAdapter(context, allowRemove, R.layout.spinner_item, elems, centerAligned)
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measures the last element, checked and bold, as the widest case. elems must not be
        // empty, or the position becomes -1. With removal allowed and one element, this is the
        // remove cell.
        val largestView = adapter.getView(
            elems.size - 1,
            null,
            null
        ) as BoldWhenCheckedTextView
        largestView.isChecked = true
        largestView.measure(measureSpec, measureSpec)
        val largestHeight = largestView.measuredHeight
        val largestWidth = largestView.measuredWidth
        // An empty cell gives the layout's own minimum size, so a short last element cannot shrink
        // cells below it.
        val testView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null, false) as BoldWhenCheckedTextView
        testView.isChecked = true
        testView.measure(measureSpec, measureSpec)
        val cellHeight = largestHeight.coerceAtLeast(testView.measuredHeight)
        var cellWidth = largestWidth.coerceAtLeast(testView.measuredWidth)
        // A non-zero widthInDp replaces the measured width entirely.
        if (widthInDp != 0) {
            cellWidth = ViewUtil.dpToPixels(widthInDp, context)
        }

        // Caps the height at six and a half rows, or less for short lists; e.g. 40 px cells with
        // 10 elements give min(260, 400) = 260, and with 3 elements min(260, 120) = 120.
        val popupHeight = (cellHeight * 6.5).toInt().coerceAtMost(cellHeight * elems.size)

        // Reads the controller's listener at click time, so a listener set after the popup is
        // shown still gets clicks, and clicks before one is set are dropped. This local shadows
        // the property of the same name.
        val mOnItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (this.mOnItemClickListener != null) {
                this.mOnItemClickListener!!.onItemClick(this.mListView!!, adapter, position)
            }
        }
        if (sOldPopup) {
            val listview = LayoutInflater.from(context).inflate(R.layout.popup_list, null) as ListView
            listview.onItemClickListener = mOnItemClickListener
            val pw = PopupWindow(listview, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT)
            QuantityPopupController.sPopupRef = WeakReference(pw)
            // Adds 24 dp beyond the cell width, in this branch only.
            pw.width = cellWidth + ViewUtil.dpToPixels(24.0f, context)
            pw.height = popupHeight
            pw.contentView = listview
            pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_bg))
            pw.isOutsideTouchable = true
            pw.isFocusable = true
            showPopup(pw, anchor)
            this.mListView = listview
        } else {
            val pw = ListPopupWindow(context)
            QuantityPopupController.sListPopupRef = WeakReference(pw)
            pw.setAdapter(adapter)
            pw.setContentWidth(cellWidth)
            pw.setDropDownGravity(Gravity.CENTER_HORIZONTAL)
            pw.setAnchorView(anchor)
            pw.setModal(true)
            pw.setHeight(popupHeight)
            // Moves the drop-down up by its own height plus the anchor's, so its bottom meets the
            // anchor's top; e.g. popupHeight 260 and anchor height 48 give -308.
            pw.setVerticalOffset(-popupHeight - anchor.height)
            // E.g. an anchor 120 px wide with 80 px cells shifts the popup 40 px right.
            pw.setHorizontalOffset(anchor.width - cellWidth)
            pw.setOnItemClickListener(mOnItemClickListener)
            if (showBackgroundDrawable) {
                pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_bg))
            }
            pw.show()
            // The list view exists only after show(), so it is read afterwards.
            this.mListView = pw.listView
        }
        // The PopupWindow branch's list has no adapter until this point.
        this.mListView!!.setAdapter(adapter)
        // 1 is single-choice mode, which setItemChecked needs to mark the current quantity.
        this.mListView!!.choiceMode = 1
        this.mListView!!.isLongClickable = false
        // A negative currentPosition leaves nothing checked and the list at its top.
        if (currentPosition >= 0) {
            this.mListView!!.setItemChecked(currentPosition, true)
            // Puts the current row's top popupHeight - cellHeight below the list top, in the last
            // visible slot; e.g. 260 - 40 = 220 px.
            this.mListView!!.setSelectionFromTop(currentPosition, popupHeight - cellHeight)
        }
    }

    /**
     * With removal allowed, position 0 is the remove cell rather than a quantity.
     */
    interface OnItemClickListener {
        fun onItemClick(listView: ListView, adapter: QtyPopupAdapter, position: Int)
    }
}
