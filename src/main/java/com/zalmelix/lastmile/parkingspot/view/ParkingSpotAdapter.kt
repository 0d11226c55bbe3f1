/*
 * Shows a list of parking spot labels in a RecyclerView and passes the tapped label to a listener.
 * The items come from a secondary constructor: either a supplied array, or the built-in list when
 * the flag is true, otherwise an empty array. Each view holder gets its click handler once, when
 * it is created, and looks up the label by its current position at click time. destroy() clears
 * the context, listener and items; after that the list counts as empty and clicks reach no
 * listener.
 */
package com.zalmelix.lastmile.parkingspot.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R

class ParkingSpotAdapter(
        private var context: Context?
) :
        RecyclerView.Adapter<ParkingSpotAdapter.ParkingSpotViewHolder>() {

    /**
     * The inflater is taken from the context at construction, so it does not depend on the context
     * field that destroy() later sets to null.
     */
    private val layoutInflater = LayoutInflater.from(context)
    private var parkingSpotSelected: OnParkingSpotSelected? = null
    private var items: Array<String>? = null

    constructor(
            context: Context?,
            parkingSpots: Array<String>?
    ) : this(context) {
        items = parkingSpots
    }

    constructor(
            context: Context?,
            initBaseParkingSpots: Boolean
    ) : this(context) {
        // With true the list has seven entries, "Overflow parking" followed by "1" through "6".
        items = if (initBaseParkingSpots) {
            getBaseParkingSpots()
        } else {
            emptyArray()
        }
    }

    fun setOnParkingSpotSelected(onParkingSpotSelected: OnParkingSpotSelected?) {
        this.parkingSpotSelected = onParkingSpotSelected
    }

    private fun getBaseParkingSpots(): Array<String> {
        return arrayOf("Overflow parking", "1", "2", "3", "4", "5", "6")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingSpotViewHolder {
        val view = layoutInflater.inflate(
                R.layout.parking_spot_item,
                parent,
                false
        )

        val viewHolder = ParkingSpotViewHolder(view)

        viewHolder.container?.setOnClickListener {
            // The position is read on each click, not captured at creation, because recycled
            // holders show other items; it is NO_POSITION while the item is being removed or
            // before layout.
            val position = viewHolder.adapterPosition

            if (position != RecyclerView.NO_POSITION) {
                val parkingSpot = items?.get(position)
                parkingSpotSelected?.onItemSelected(parkingSpot)
            }
        }

        return viewHolder
    }


    override fun getItemCount(): Int {
        // Items become null after destroy(), so the count falls to 0 and nothing is bound.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ParkingSpotViewHolder, position: Int) {
        val item = items?.get(position)
        holder.parkingSpotTitle?.text = item
    }

    /**
     * Drops the references so the adapter keeps no context, listener or data once its owner is
     * dismissed.
     */
    fun destroy() {
        context = null
        parkingSpotSelected = null
        items = null
    }

    interface OnParkingSpotSelected {
        fun onItemSelected(parkingSpot: String?)
    }

    inner class ParkingSpotViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are nullable, so if the layout lacks these ids, binding and clicks are
         * skipped without error.
         */
        var container: View? = itemView.findViewById(R.id.parking_spot_item)
        var parkingSpotTitle: TextView? = itemView.findViewById(R.id.parking_spot_desc)
    }

}
