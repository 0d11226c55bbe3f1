/*
 * Bottom sheet that shows CMS content passed in as a parcelable argument. show creates the
 * fragment with the response stored under CONTENT. Once the view exists, render reads the zones,
 * asks the shared view manager for a view and makes it the only child of the scroll container.
 */
package com.zalmelix.android.products.ui.product.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager

import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PersonalisedSampleInfoFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sample_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        render()
    }

    private fun render() {

        // Missing arguments, data or zones close the sheet instead of rendering it.
        val zones =
            (arguments?.getParcelable<CMSResponse>(CONTENT))?.data?.tempoCmsContent?.zones
                ?: kotlin.run {
                    dismiss()
                    return
                }

        val context = context ?: return
        // Passes no source page and an empty extra-info map; if no view comes back, the container
        // keeps its inflated contents.
        val view = AsdaCMSConfig.viewManager.get(this, context, null, zones, mutableMapOf()) ?: return

        requireView().findViewById<NestedScrollView>(R.id.scroll_container).apply {
            // Cleared first because a NestedScrollView accepts only one direct child.
            removeAllViews()
            addView(view)
        }
    }

    companion object {
        const val TAG = "PersonalisedSampleInfoFragment"
        const val CONTENT = "CONTENT"
        /**
         * The tag defaults to TAG, so callers only supply the manager and the content.
         */
        fun show(
            fragmentManager: FragmentManager,
            tag: String? = TAG,
            content: CMSResponse
        ) {
            PersonalisedSampleInfoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONTENT, content)
                }
            }.show(fragmentManager, tag)
        }
    }
}
