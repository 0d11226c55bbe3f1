/*
 * EditText with keyboard input disabled that works as a dropdown: a tap opens a PopupWindow
 * listing the options given to setOptions. Picking one writes it into the field and forwards the
 * index to the single listener registered through addItemChangedListener. The inner DrawerPopup
 * builds a fresh ListView and adapter on each opening, sizes the list to its widest row, and
 * places it above the field when it would run past the screen bottom. The end compound drawable
 * follows popupState and isItemSelected: a down arrow, an up arrow while open, or a cross once an
 * item is chosen. Tapping the cross clears the text and reports onClearClick.
 */
package com.zalmelix.android.designlibrary.view.dropdown

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R

open class PopupEditText : AppCompatEditText, View.OnTouchListener, OnItemChangedListener {
    /**
     * Null until setOptions is called, and while it is null taps do not open the popup.
     */
    private var options: List<CharSequence>? = null
    /**
     * Layout for each row, read only when the popup opens, so setItemLayout affects the next
     * opening.
     */
    private var itemLayout: Int
    private var listener: OnItemChangedListener? = null

    /**
     * The drawable to use for the popup window background.
     */
    var popupDrawable: Drawable? = null

    /**
     * Created in each constructor with this view as its click listener, so row clicks reach
     * onChanged below.
     */
    private var popup: DrawerPopup
    private var isPopupOpen = false
    private lateinit var arrayAdapter: ArrayAdapter<CharSequence>
    private var isItemSelected : Boolean = false
    /**
     * Setting the state swaps the end drawable. When collapsed, the cross replaces the down arrow
     * only if isItemSelected is already true, so that flag must be updated before the state.
     */
    var popupState = PopupState.COLLAPSED
        set(value) {
            field = value
            when(value) {
                PopupState.COLLAPSED -> {
                    if (!isItemSelected) {
                        // set down arrow
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.down, 0)
                    } else {
                        // Set close cross sign
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.close, 0)

                    }
                }
                PopupState.EXPANDED -> {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.up, 0)
                }
            }

        }

    /**
     * Each constructor disables text input so taps do not start typing, and routes touches to
     * onTouch.
     */
    constructor(context: Context) : super(context) {

        itemLayout = android.R.layout.simple_dropdown_item_1line
        inputType = InputType.TYPE_NULL
        popup = DrawerPopup(this)
        setOnTouchListener(this)
        popupDrawable = ContextCompat.getDrawable(context, R.drawable.popup_edit_background)

        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.down, 0)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        itemLayout = android.R.layout.simple_dropdown_item_1line
        inputType = InputType.TYPE_NULL
        popup = DrawerPopup(this)
        setOnTouchListener(this)
        popupDrawable = ContextCompat.getDrawable(context, R.drawable.popup_edit_background)
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.down, 0)

    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        itemLayout = android.R.layout.simple_dropdown_item_1line
        inputType = InputType.TYPE_NULL
        popup = DrawerPopup(this)
        setOnTouchListener(this)
        popupDrawable = ContextCompat.getDrawable(context, R.drawable.popup_edit_background)
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.down, 0)
    }

    /**
     * Sets the flag before the state because the state setter reads the flag to choose the icon.
     */
    fun setPopUpState(state: PopupState, isSelected: Boolean) {
        isItemSelected = isSelected
        popupState = state
    }

    /**
     * Out-of-range indexes are ignored, but the popup still closes. isItemSelected is set before
     * closePopup because dismissing runs onDismiss, which collapses the state and so picks the
     * cross icon.
     */
    override fun onChanged(index: Int) {
        if (index < (options?.size ?: 0)) {
            setText(options?.get(index))
            isItemSelected = true
            listener?.onChanged(index)
        }
        popup.closePopup()
    }

    /**
     * Clearing is handled in onTouch, which calls the external listener directly, so this
     * implementation takes no action.
     */
    override fun onClearClick() {

    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The base EditText still processes the event, for focus and cursor handling, before this
        // method decides the result.
        super.onTouchEvent(event)

        if (event == null)
            return false

        when (event.action) {
            // Consuming the down event keeps the gesture coming so that the matching up event
            // arrives here.
            MotionEvent.ACTION_DOWN -> {

                return true
            }

            MotionEvent.ACTION_UP -> {
                // The end zone covers the right padding, including the compound drawable: with a
                // width of 300 and a total right padding of 60, any release at x 240 or more
                // counts.
                if (event.x >= (this.width - this.totalPaddingRight)) {
                    // A tap on the cross, which shows only when an item is selected and the popup
                    // is closed, clears instead of opening. Resetting the flag before setting the
                    // collapsed state brings back the down arrow.
                    if (isItemSelected && popupState == PopupState.COLLAPSED) {
                        text?.clear()
                        isItemSelected = false
                        popupState = PopupState.COLLAPSED
                        listener?.onClearClick()
                    } else {
                        handleClick()
                    }
                } else {
                    handleClick()
                }
                return true
            }
        }
        return false
    }

    private fun handleClick() {
        if (options != null) {
            popup.openPopup(
                this,
                0,
                0,
                options ?: arrayListOf()
            )
        }
    }

    fun addItemChangedListener(listener: OnItemChangedListener) {
        this.listener = listener
    }

    fun setOptions(options: List<CharSequence>) {
        this.options = options
    }

    fun getOptions(): List<CharSequence>? = options

    /**
     * Sets the layout to be used by the dropdown.
     *
     * @param itemLayout The layout id to be used by the dropdown
     */
    fun setItemLayout(itemLayout: Int) {
        this.itemLayout = itemLayout
    }

    private inner class DrawerPopup(val clickListener: OnItemChangedListener?) :
        PopupWindow.OnDismissListener,
        AdapterView.OnItemClickListener {
        private val pw: PopupWindow

        /**
         * Builds the list and the window on every call. If anything throws, the error is logged
         * and popupState is left unchanged, because the state is set only after the window is
         * shown.
         */
        fun openPopup(
            rootView: View,
            OffsetX: Int,
            OffsetY: Int,
            itemsArr: List<CharSequence>
        ) {
            val context = rootView.context
            try {
                isPopupOpen = true
                arrayAdapter =
                    ArrayAdapter(context, itemLayout, itemsArr)
                val listViewContainer = LinearLayout(context)
                listViewContainer.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val listView = ListView(context)
                listView.setFadingEdgeLength(0)
                listView.isVerticalFadingEdgeEnabled = false
                listView.isVerticalScrollBarEnabled = true
                listView.isHorizontalScrollBarEnabled = false
                listView.onItemClickListener = this
                /**this removes the item border*/
                listView.divider = null

                listViewContainer.addView(
                    listView
                )
                // The width is the larger of the field width and the widest row plus 50 pixels, so
                // the list is never narrower than the field.
                listView.layoutParams.width =
                    Math.max(
                        rootView.width, getWidestView(context, arrayAdapter) +
                                EXTRA_MARGIN_MENU_OPTION
                    )
                listView.adapter = arrayAdapter
                val pw = pw
                val editableView = this@PopupEditText
                pw.isTouchable = true
                pw.isFocusable = true
                pw.isOutsideTouchable = true
                // Dismissal from any cause goes through onDismiss, which restores the collapsed
                // state and its icon.
                pw.setOnDismissListener(this)
                pw.setBackgroundDrawable(editableView.popupDrawable)
                pw.width = ViewGroup.LayoutParams.WRAP_CONTENT
                pw.height = ViewGroup.LayoutParams.WRAP_CONTENT
                pw.isOutsideTouchable = false
                pw.contentView = listViewContainer
                // When the field's y position plus the summed row heights passes the screen
                // height, the y offset moves the popup above the field: a field at y 1800 with a
                // 400-pixel list on a 2000-pixel screen gives an offset of -400 minus the field
                // height.
                val popupHeight = getHeight(context, arrayAdapter)
                val height = Resources.getSystem().displayMetrics.heightPixels
                val location = IntArray(2)
                rootView.getLocationInWindow(location)
                pw.showAsDropDown(
                    rootView,
                    OffsetX,
                    if (location[1] + popupHeight > height) -popupHeight - rootView.height else 0
                )
                popupState = PopupState.EXPANDED
            } catch (e: Exception) {
                isPopupOpen = false
                Log.e(TAG, "Error in Opening Menu Drawer :" + e.message)
            }
        }

        /**
         * Measures each row unconstrained, since a measure spec of 0 is UNSPECIFIED, and keeps the
         * largest width; the previous row view goes back in as convertView so the adapter can
         * reuse it.
         */
        private fun getWidestView(
            context: Context?,
            adapter: Adapter
        ): Int {
            val tempFLayout =
                FrameLayout(context)
            val count = adapter.count
            var temp: View? = null
            var widestView = 0
            for (i in 0 until count) {
                temp = adapter.getView(i, temp, tempFLayout)
                temp!!.measure(0, 0)
                val width = temp.measuredWidth
                if (width > widestView) widestView = width
            }
            return widestView
        }

        /**
         * Measures rows unconstrained as getWidestView does, but sums their heights to give the
         * full list height used for placement.
         */
        private fun getHeight(context: Context?, adapter: Adapter): Int {
            val tempFrameLayout =
                FrameLayout(context)
            val count = adapter.count
            var temp: View? = null
            var widestView = 0
            for (i in 0 until count) {
                temp = adapter.getView(i, temp, tempFrameLayout)
                temp!!.measure(0, 0)
                widestView += temp.measuredHeight
            }
            return widestView
        }

        /**
         * Collapsing here resets the end icon for every dismissal, not only for the one after a
         * pick.
         */
        override fun onDismiss() {
            popupState = PopupState.COLLAPSED
            closePopup()
        }

        /**
         * Called from onChanged after a pick, and the resulting dismissal runs onDismiss as well.
         */
        fun closePopup() {
            pw.dismiss()
            isPopupOpen = false
        }

        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View,
            position: Int,
            id: Long
        ) {
            clickListener?.onChanged(position)
        }

        init {
            pw = PopupWindow(context)
        }
    }

    enum class PopupState {
        COLLAPSED, EXPANDED
    }

    companion object {
        /**
         * Pixels added to the widest row's measured width when sizing the popup.
         */
        private const val EXTRA_MARGIN_MENU_OPTION = 50
        private val TAG = PopupEditText::class.java.simpleName
    }
}
