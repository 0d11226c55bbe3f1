/*
 * Shows a date picker and, when continue is pressed, posts the picked date to the activity-scoped
 * OrderSummaryViewModel as a day-month-year string. Other fragments in the same activity share
 * that view model, so they see the same dateOfBirth value.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.viewmodel.OrderSummaryViewModel
import kotlinx.android.synthetic.main.date_of_birth.view.*
import java.util.Locale

/**
 * fragment to show the DateOfBirth page
 */
class DateOfBirthFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so the posted date reaches other fragments of that activity.
     */
    private val orderSummaryViewModel by activityViewModels<OrderSummaryViewModel>()

    companion object {
        private const val TAG = "DateOfBirthFragment"
        fun newInstance(): DateOfBirthFragment {
            return DateOfBirthFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.date_of_birth, container, false)
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.date_of_birth)
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Sets the picker's upper limit to now through reflection, so future dates cannot be
            // chosen; if the lookup or call throws, the picker keeps no upper limit.
            requireView().date_picker.javaClass.getMethod(
                "setMaxDate", java.lang.Long.TYPE
            ).invoke(requireView().date_picker, System.currentTimeMillis())
        } catch (ex: Exception) {
            // do nothing
        }

        requireView().continue_button.setOnClickListener {
            // DatePicker months are zero-based, hence the +1; 5 March 1990 posts "05-03-1990". The
            // fixed locale keeps the digits the same on every device.
            orderSummaryViewModel.dateOfBirth.postValue(
                String.format(
                    Locale.UK,
                    "%02d-%02d-%04d",
                    requireView().date_picker.dayOfMonth,
                    requireView().date_picker.month + 1,
                    requireView().date_picker.year
                )
            )
        }
    }

}
