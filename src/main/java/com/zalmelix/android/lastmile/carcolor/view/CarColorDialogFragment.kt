/*
 * A dialog that shows the base colour list in a vertical RecyclerView and passes selections to a
 * listener set by the caller. The listener is handed to the adapter only when the adapter is built
 * in onCreateView, so it must be set before the view is created. On dismiss, the fragment and the
 * adapter both release their references.
 */
package com.zalmelix.android.lastmile.carcolor.view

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

class CarColorDialogFragment : DialogFragment() {
    private var adapter : CarColorAdapter? = null
    private var listener : CarColorAdapter.OnCarColorSelected? = null
    /**
     * Calling this after onCreateView does not reach the existing adapter.
     */
    fun setOnCarColorSelected(listener : CarColorAdapter.OnCarColorSelected?){
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       val view = inflater.inflate(R.layout.car_color_dialog, container, false)
        val recyclerView = ViewUtil.findViewById(view, R.id.recyclerView) as RecyclerView
        recyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            // Inside run, a bare adapter refers to the RecyclerView's property, so the qualified
            // this@ form is needed to store the fragment's own reference.
            adapter = CarColorAdapter(activity, true).apply {
                this@CarColorDialogFragment.adapter = this
                this.setOnCarColorSelected(listener)
            }
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After this, taps no longer reach the caller's listener, because both copies of it are
        // null.
        destroy()
    }

    private fun destroy() {
        listener = null
        adapter?.destroy()
        adapter = null
    }

    companion object {
        fun newInstance() : CarColorDialogFragment{
            return CarColorDialogFragment()
        }
    }
}
