/*
 * Shows suggested recurring subscriptions as a list of radio buttons with at most one checked, and
 * gives the checked entry to the caller. The single selection lives only in lastCheckedPosition.
 * Each click updates it and refreshes the old and new rows, and each bind works out the checked
 * state again from it. Callers read the choice through getSelectedItem.
 */
package com.zalmelix.android.slots.recurringslot.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.slots.R

import java.util.ArrayList

/**
 * Adapter to handle recurring slot suggestions
 * */
class SuggestedSlotAdapter(
    private val context: Context,
    private val slotList: ArrayList<SubscriptionCreation>,
) :
    RecyclerView.Adapter<SuggestedSlotAdapter.ViewHolder>() {
    /**
     * -1 means nothing has been chosen yet, which getSelectedItem reports as null.
     */
    private var lastCheckedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = View.inflate(parent.context, R.layout.single_radio_item, null)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // This is set on every bind because holders are recycled; without it, a reused row could
        // keep another row's check mark.
        holder.radioButton?.isChecked = position == lastCheckedPosition

        holder.radioButton?.text =
            context.getString(
                R.string.rs_suggested_date_time,
                slotList[position].data?.subscription_info?.suggested_start_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "EEEE, dd MMM"
                ),
                slotList[position].data?.subscription_info?.suggested_start_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                ),
                slotList[position].data?.subscription_info?.suggested_end_time?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "h:mmaa"
                )
            )

        holder.bind()

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        internal var radioButton: RadioButton? = view.findViewById(R.id.single_radio)

        fun bind() {
            radioButton?.setOnClickListener(View.OnClickListener {
                // Clicking the row that is already checked stores the same index twice and keeps
                // it checked, so a click never clears the selection.
                val copyOfLastCheckedPosition: Int = lastCheckedPosition
                lastCheckedPosition = adapterPosition
                notifyItemChanged(copyOfLastCheckedPosition)
                notifyItemChanged(lastCheckedPosition)
            })
        }
    }

    override fun getItemCount(): Int {
        return slotList.size
    }

    fun getSelectedItem(): SubscriptionCreation? {
        // The bounds check also covers a stored index past the end of a list that has since
        // shrunk.
        return if (lastCheckedPosition >= 0 && lastCheckedPosition < slotList.size) slotList[lastCheckedPosition] else null
    }
}
