/*
 * Shows a paged list of the user's subscription history in a RecyclerView, with a progress bar and
 * a message view switched on and off by a pagination status from DporderHistoryViewModel.
 * onActivityCreated runs the setup in a fixed order: view model, click listeners on the terms and
 * FAQ links, the recycler with its adapter, and then the observers. The observers need the view
 * model to be assigned first, and the adapter should be attached before lists arrive. The status
 * LiveData drives which views are visible, while the list LiveData feeds the shared adapter
 * through submitList.
 */
package com.zalmelix.android.slots.subscription.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.subscription.model.DPOrderPaginationStatus
import com.zalmelix.android.slots.subscription.viewmodel.DporderHistoryViewModel

class DPOrderHistoryFragment : Fragment() {

    /**
     * Assigned in setUpViewModel. Reading it before then throws
     * UninitializedPropertyAccessException, so setUpObservables must run afterwards.
     */
    private lateinit var viewModel: DporderHistoryViewModel

    /**
     * Built on first access and kept for the fragment's lifetime, so a recreated view gets the
     * same adapter again.
     */
    private val adapter: DPOrdersAdapter by lazy {
        DPOrdersAdapter()
    }
    /**
     * Returns the same lazy instance, so setUpRecyclerView and setUpObservables work on one
     * adapter.
     */
    private val dpOrderAdapter
        get() = adapter

    companion object {
        private const val TAG = "DPOrderHistoryFragment"
        fun newInstance() = DPOrderHistoryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dporder_history_fragment, container, false)
    }

    /**
     * This runs after onCreateView, so requireView() in each helper returns the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpViewModel()
        setOnClickListener()
        setUpRecyclerView()
        setUpObservables()
    }


    private fun setUpViewModel() {
        viewModel = ViewModelProvider(this).get(DporderHistoryViewModel::class.java)
    }

    private fun setUpObservables() {

        // Observing with viewLifecycleOwner drops observers when the view is destroyed. Updates
        // that come while the fragment is detached are skipped, not queued.
        viewModel.paginationStatusLiveData.observe(viewLifecycleOwner) {
            // Results that arrive after the fragment has been removed are dropped, because
            // requireView() and getString() would throw when not attached.
            if (isAdded) handleStatus(it)
        }
        viewModel.dpOrdersList.observe(viewLifecycleOwner) {
            if (isAdded) adapter.submitList(it)

        }
    }

    private fun handleStatus(status: DPOrderPaginationStatus?) {
        when {
            // A null status shows the generic text, because showErrorOrNoDataMessage falls back
            // when it gets null.
            status == null -> {
                showErrorOrNoDataMessage(null)
            }
            status is DPOrderPaginationStatus.Loading -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
                requireView().findViewById<TextView>(R.id.message).text = getString(R.string.please_wait)
            }
            // The no-data message appears only when the adapter holds zero items. If earlier pages
            // already show, for example 20 rows, an empty next page just hides the spinner and the
            // list stays.
            status is DPOrderPaginationStatus.Empty -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                if (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 0) {
                    showErrorOrNoDataMessage(getString(R.string.you_have_no_dp))
                }
            }
            status is DPOrderPaginationStatus.NotEmpty -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                requireView().findViewById<TextView>(R.id.message).gone()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visible()
            }
            status is DPOrderPaginationStatus.Error -> {
                // A null errorMessage falls back to the generic text.
                showErrorOrNoDataMessage(status.errorMessage ?: getString(R.string.something_went_wrong))
            }
        }
    }

    /**
     * Hides the spinner and the list, then shows the message, so exactly one of list or message is
     * visible afterwards.
     */
    private fun showErrorOrNoDataMessage(messageText: String?) {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).gone()
        requireView().findViewById<TextView>(R.id.message).visible()
        requireView().findViewById<TextView>(R.id.message).text = messageText ?: getString(R.string.something_went_wrong)
    }

    private fun setUpRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = dpOrderAdapter
            // Vertical and not reversed, so the first item is at the top.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun setOnClickListener(){
        requireView().findViewById<AppCompatTextView>(R.id.tnc).setOnClickListener {
            // The URL is read at click time, so a value stored after setup is still used. Inside
            // with, this is that URL.
            with(SharedPreferencesUtil.getDPTermsAndConditionsUrl(it.context)){
                ViewUtil.openWebPage(this, it.context, null)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.faq).setOnClickListener {
            with(SharedPreferencesUtil.getDPFAQUrl(it.context)){
                ViewUtil.openWebPage(this, it.context, null)
            }
        }

    }

}
