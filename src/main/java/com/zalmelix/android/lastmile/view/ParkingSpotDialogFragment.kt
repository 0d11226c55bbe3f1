/*
 * A dialog that lists the built-in parking spots and passes the chosen one to a listener. The
 * listener is handed to the adapter only inside onCreateView, so setOnParkingSpotSelected has to
 * be called before the view is built. Dismissing the dialog clears both the listener and the
 * adapter.
 */
package com.zalmelix.android.lastmile.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.lastmile.R

class ParkingSpotDialogFragment : DialogFragment() {
    private var listener: ParkingSpotAdapter.OnParkingSpotSelected? = null
    private var adapter: ParkingSpotAdapter? = null

    fun setOnParkingSpotSelected(listener: ParkingSpotAdapter.OnParkingSpotSelected?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.parking_spot_dialog, container, false)
        val recyclerView: RecyclerView = ViewUtil.findViewById(rootView, R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Passing true selects the seven built-in entries.
        adapter = ParkingSpotAdapter(activity, true)
        adapter!!.setOnParkingSpotSelected(listener)
        recyclerView.adapter = adapter
        return rootView
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // Once dismissed, the fragment keeps no listener or adapter, so a later onCreateView would
        // attach no listener unless it is set again.
        destroy()
    }

    private fun destroy() {
        listener = null
        if (adapter != null) {
            adapter!!.destroy()
        }
        adapter = null
    }

    companion object {
        fun newInstance(): ParkingSpotDialogFragment {
            return ParkingSpotDialogFragment()
        }
    }
}
