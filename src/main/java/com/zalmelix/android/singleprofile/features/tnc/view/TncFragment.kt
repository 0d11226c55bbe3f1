/*
 * Runs a dialog that cannot be cancelled, collects a postcode and a terms-acceptance toggle, and
 * passes them to TncViewModel. The fragment observes the view model's response LiveData. Each
 * emission rebuilds a TnCModel bound to the layout, and a state of 2 dismisses the dialog. The
 * service id travels in the arguments bundle set by newInstance and is copied into the view model
 * in onViewCreated, before the UI is wired.
 */
package com.zalmelix.android.singleprofile.features.tnc.view

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.databinding.FragmentUpdateTncBinding
import com.zalmelix.android.singleprofile.features.tnc.model.TnCModel
import com.zalmelix.android.singleprofile.features.tnc.viewmodel.TncViewModel

class TncFragment : DialogFragment(),
    Observer<BaseStateResponse<ProfileResponse>> {

    private lateinit var dataBinding: FragmentUpdateTncBinding
    private lateinit var viewModel: TncViewModel

    companion object {
        const val TAG = "TncFragment"
        private const val KEY_SERVICE_ID = "ServiceId"

        /**
         * Lives in the companion, so it is shared by every instance. newInstance and onCreateView
         * set it, and onDestroyView clears it, so it reflects only the most recent of those calls.
         */
        var isInstanceExist: Boolean = false
        fun newInstance(serviceId: String): TncFragment {
            val bundle = Bundle()
            bundle.putString(KEY_SERVICE_ID, serviceId)
            val tncFragment = TncFragment()
            tncFragment.arguments = bundle
            isInstanceExist = true
            return tncFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment and created here, because onViewCreated reads it straight away.
        viewModel = ViewModelProviders.of(this).get(TncViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        isInstanceExist = true
        dataBinding = FragmentUpdateTncBinding.inflate(inflater, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancelling disabled, the only dismiss call in this code is the one in onChanged.
        isCancelable = false
        return dataBinding.rootContainer
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because by then the dialog's window exists: full width, height fitted
        // to content.
        dialog?.window
            ?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds an initial model before any response arrives, so the layout starts at state 0,
        // with postcode visibility taken from the stored profile.
        invalidateLayoutBinding()
        viewModel.response.observe(this, this)
        // If the argument is missing, serviceId keeps its earlier value, which is null on a fresh
        // view model.
        arguments?.getString(KEY_SERVICE_ID)
            ?.let { viewModel.serviceId = it }
        initializeUI()
    }

    private fun initializeUI() {
        // Reads the field and toggle at click time; the click does nothing while context is null.
        dataBinding.dialogTncContinueBtn.setOnClickListener {
            context?.let { context ->
                val postCode = dataBinding.dialogTncPostcodeEt.text.toString()
                val isChecked = dataBinding.dialogTncAcceptContainer.termsAndConditionsToggle.isChecked
                viewModel.execute(context, postCode, isChecked)
            }
        }
        val envColor = Color.rgb(0, 153, 204)
        dataBinding.dialogTncAcceptContainer.termsAndConditionsText.apply {
            val linkText = text.toString()
            val stringColor = getString(R.string.register_terms_and_conditions_link)
            // Colour the text from the link phrase to the end
            text = SpannableStringBuilder(linkText).apply {
                setSpan(
                    ForegroundColorSpan(envColor),
                    linkText.indexOf(stringColor),
                    this.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        context?.let {

            // The URL is read from shared preferences on each click, so a value stored after setup
            // is still used.
            dataBinding.dialogTncAcceptContainer.termsAndConditionsText.setOnClickListener {
                val termsAndConditionsUrl = SharedPreferencesUtil.getTermsAndConditionsUrl(context)
                ViewUtil.openWebPage(
                    termsAndConditionsUrl,
                    context!!,
                    TAG
                )
            }
        }
    }

    /**
     * Rebinds on every emission, including validation errors posted directly by the view model.
     */
    override fun onChanged(response: BaseStateResponse<ProfileResponse>?) {
        invalidateLayoutBinding()
        if (viewModel.state == 2) {
            dismiss()
        }
    }

    /**
     * Takes a snapshot of the view model's getters; errorMessage is empty when there is no error.
     */
    private fun invalidateLayoutBinding() {
        dataBinding.tncModel = TnCModel(
            viewState = viewModel.state,
            showPostCode = viewModel.showPostCode(),
            errorMessage = viewModel.errorMessage
        )
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after state is saved; an
     * IllegalStateException is only logged, and the dialog is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            with(manager.beginTransaction()) {
                add(this@TncFragment, tag).addToBackStack(null)
                commitAllowingStateLoss()
            }
        } catch (exception: IllegalStateException) {
            Log.e(TncFragment.TAG, "Exception", exception)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInstanceExist = false
    }
}
