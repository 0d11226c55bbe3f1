/*
 * Shows the parking spot list in a dialog, using an adapter built with the built-in spot list. The
 * listener is stored first and handed to the adapter only in onCreateView, so it has to be set
 * before the view is created. On dismiss, both the listener and the adapter are released, and the
 * adapter clears its own references.
 */
package com.zalmelix.lastmile.parkingspot.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.utils.view.ViewUtil

class ParkingSpotDialogFragment : DialogFragment() {
    private var adapter: ParkingSpotAdapter? = null
    private var listener: ParkingSpotAdapter.OnParkingSpotSelected? = null

    fun setOnParkingSpotSelected(listener: ParkingSpotAdapter.OnParkingSpotSelected?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialogView = inflater.inflate(R.layout.parking_spot_dialog, container, false)

        val recyclerView: RecyclerView = ViewUtil.findViewById(dialogView, R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Passing true selects the built-in list instead of an array supplied by the caller.
        adapter = ParkingSpotAdapter(activity, true)
        adapter?.setOnParkingSpotSelected(listener)
        recyclerView.adapter = adapter

        return dialogView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismiss and drops the listener, so a reused instance needs its
        // listener set again before it is shown.
        destroy()
    }

    private fun destroy() {
        listener = null
        adapter?.destroy()
        adapter = null
    }

    companion object {
        /**
         * Creates the dialog with no arguments; the listener is supplied afterwards through
         * setOnParkingSpotSelected.
         */
        fun newInstance(): ParkingSpotDialogFragment {
            return ParkingSpotDialogFragment()
        }
    }
}
