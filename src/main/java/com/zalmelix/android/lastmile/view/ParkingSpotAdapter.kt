/*
 * Shows parking-spot labels in a RecyclerView and reports the tapped label to one listener. The
 * constructor picks the item array: the built-in list, an empty array or the caller's array. The
 * primary constructor leaves it null. A click listener is attached once per view holder and looks
 * up the holder's current adapter position at tap time, so a recycled row reports whatever item it
 * is showing now. destroy() clears the context, listener and items, and after that the list counts
 * as empty.
 */
package com.zalmelix.android.lastmile.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.lastmile.R

class ParkingSpotAdapter : RecyclerView.Adapter<ParkingSpotAdapter.ParkingSpotViewHolder> {
    private var context: Context? = null
    private var parkingSpotSelected: OnParkingSpotSelected?= null
    private val layoutInflater: LayoutInflater
    /**
     * A null array means zero rows, both before any items are given and after destroy().
     */
    private var items: Array<String?>? = null

    interface OnParkingSpotSelected {
        fun onItemSelected(parkingSpot: String?)
    }

    /**
     * Used alone, this constructor leaves items null, so the list shows nothing.
     */
    constructor(context: Context?) {
        this.context = context
        layoutInflater = LayoutInflater.from(this.context)
    }

    constructor(context: Context?, initBaseParkingSpots: Boolean) : this(context) {
        items = if (initBaseParkingSpots) {
            baseParkingSpots
        } else {
            // This gives an empty array, which shows zero rows just as null would, but it is not
            // null.
            arrayOfNulls(0)
        }
    }

    constructor(context: Context?, parkingSpots: Array<String?>?) : this(context) {
        items = parkingSpots
    }

    fun setOnParkingSpotSelected(onParkingSpotSelected: OnParkingSpotSelected?) {
        parkingSpotSelected = onParkingSpotSelected
    }

    private val baseParkingSpots: Array<String?>
        /**
         * A fresh seven-entry array is built on every read: "Overflow parking" first, then "1" to
         * "6".
         */
        private get() = arrayOf<String?>("Overflow parking", "1", "2", "3", "4", "5", "6")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingSpotViewHolder {
        val viewRow = layoutInflater.inflate(R.layout.parking_spot_item, parent, false)
        val parkingSpotViewHolder = ParkingSpotViewHolder(viewRow)
        // The listener is attached in onCreateViewHolder rather than onBindViewHolder, so each
        // holder gets it once no matter how often it is rebound.
        parkingSpotViewHolder.container?.setOnClickListener { v: View? ->
            val position = parkingSpotViewHolder.adapterPosition
            // NO_POSITION means the holder's item has been removed or a layout pass is still
            // pending, so the tap is ignored.
            if (position != RecyclerView.NO_POSITION) {
                val parkingSpot = items?.get(position)
                // destroy() clears the listener, so a tap that arrives after it reaches no one.
                if (parkingSpotSelected != null) {
                    parkingSpotSelected!!.onItemSelected(parkingSpot)
                }
            }
        }
        return parkingSpotViewHolder
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: ParkingSpotViewHolder, position: Int) {
        // RecyclerView asks only for positions below getItemCount, so the index stays inside
        // items.
        val item = items?.get(position)
        holder.parkingSpotTitle?.text = item
    }

    fun destroy() {
        context = null
        parkingSpotSelected = null
        items = null
    }

    inner class ParkingSpotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: View?
        var parkingSpotTitle: TextView?

        init {
            // Either lookup returns null if the row layout lacks that id, and the ?. calls then
            // skip the click wiring or the text.
            container = itemView.findViewById(R.id.parking_spot_item)
            parkingSpotTitle = itemView.findViewById(R.id.parking_spot_desc)
        }
    }
}
