/*
 * A RecyclerView adapter that lists car colour choices, each row with an optional tinted swatch
 * and a label, and passes taps to an OnCarColorSelected listener. Rows come either from a list the
 * caller supplies or from the fixed base list. The companion codes are what CarColorItem turns
 * into resources. onCreateViewHolder wires the click once per holder, and onBindViewHolder fills
 * the label, tint and padding. destroy drops the context, listener and items, after which
 * getItemCount reports 0.
 */
package com.zalmelix.android.lastmile.carcolor.view

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.lastmile.R
import com.zalmelix.android.lastmile.carcolor.formatter.CarColorItem

import java.util.ArrayList

class CarColorAdapter : RecyclerView.Adapter<CarColorAdapter.CarViewHolder> {
    private var context: Context? = null
    private val layoutInflater : LayoutInflater
    private var carColorListener : OnCarColorSelected? = null
    private var items : ArrayList<CarColorItem>? = null

    constructor(context: Context?) {
        this.context = context
        layoutInflater = LayoutInflater.from(context)
    }

    constructor(context: Context?, carColors : ArrayList<CarColorItem>?) : this(context){
        items = carColors
    }

    /**
     * true fills the eight base colours; false starts with an empty list rather than null.
     */
    constructor(context: Context?, shouldInitialize : Boolean) : this(context){
        if(shouldInitialize) {
            items = getBaseCarColors()
        }else{
            items = ArrayList()
        }
    }

    fun setOnCarColorSelected(onCarColorSelect : OnCarColorSelected?){
        carColorListener = onCarColorSelect
    }

    /**
     * The order of these adds sets the display order, so white is at position 0 and
     * OTHER_CAR_COLOR is last at position 7.
     */
    private fun getBaseCarColors() : ArrayList<CarColorItem>{
        val colors = ArrayList<CarColorItem>()
        colors.add(CarColorItem(WHITE_CAR))
        colors.add(CarColorItem(BLACK_CAR))
        colors.add(CarColorItem(GREY_CAR))
        colors.add(CarColorItem(SILVER_CAR))
        colors.add(CarColorItem(BLUE_CAR))
        colors.add(CarColorItem(RED_CAR))
        colors.add(CarColorItem(GREEN_CAR))
        colors.add(CarColorItem(OTHER_CAR_COLOR))
        return colors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarViewHolder {
        val view = layoutInflater.inflate(R.layout.car_color_item, parent,  false)
        val carViewHolder = CarViewHolder(view)
        // The click listener is attached once per holder, not on every bind. The position is read
        // when the tap happens, so it matches whatever row the holder is bound to at that moment.
        carViewHolder.container?.setOnClickListener {
            val pos = carViewHolder.adapterPosition
            // NO_POSITION is returned while the holder is being removed or a layout is pending, so
            // such taps are ignored.
            if(pos != RecyclerView.NO_POSITION){
                // After destroy, both items and the listener are null, so a late tap does nothing.
                val item = items?.get(pos)
                carColorListener?.onItemSelected(item)
            }
        }
        return carViewHolder
    }

    override fun getItemCount(): Int {
       return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
        val item = items?.get(position)
        item?.let {
            // A row without a swatch hides the image and indents its label by 36dp; a row with a
            // swatch uses 16dp.
            val padding = if(it.colorTint == -1){
                holder.carColor?.visibility = View.GONE
                ViewUtil.dpToPixels(36, context)
            }else{
                // Visibility is set in both branches because holders are recycled. A holder last
                // bound to "Other" would otherwise keep its swatch GONE.
                holder.carColor?.visibility = View.VISIBLE
                val padding = ViewUtil.dpToPixels(16, context)
                // SRC_IN paints the tint over the drawable's opaque pixels, keeping its shape. The
                // tint is skipped once destroy has nulled the context.
                context?.let { context ->
                    holder.carColor?.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            it.colorTint),
                        PorterDuff.Mode.SRC_IN)
                }
                padding
            }
            // Only the left edge is padded, using the value produced by the if-expression above.
            holder.carColorTitle?.setPadding(padding, 0, 0, 0)
            holder.carColorTitle?.text = context?.getString(it.carColorTitle)
        }
    }

    fun destroy(){
        context = null
        carColorListener = null
        items = null
    }

    inner class CarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container : View? = itemView.findViewById(R.id.car_color_item)
        var carColor : ImageView? = itemView.findViewById(R.id.item_color)
        var carColorTitle : TextView? = itemView.findViewById(R.id.item_color_desc)
    }

    interface OnCarColorSelected {
        fun onItemSelected(carColor : CarColorItem?)
    }

    companion object {
        /**
         * Codes 1 to 7 are named colours and -1 means other. These must stay in sync with the
         * branches in CarColorItem.
         */
        const val WHITE_CAR : Int = 1
        const val BLACK_CAR : Int = 2
        const val GREY_CAR : Int = 3
        const val SILVER_CAR : Int = 4
        const val BLUE_CAR : Int = 5
        const val RED_CAR : Int = 6
        const val GREEN_CAR : Int = 7
        const val OTHER_CAR_COLOR : Int = -1
    }

}
