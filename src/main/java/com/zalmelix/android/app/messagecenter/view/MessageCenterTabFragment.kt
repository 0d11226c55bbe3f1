/*
 * Hosts a MessageCenterView as this fragment's whole view and forwards the fragment's resume and
 * pause to it. Inbox listening and page tracking therefore follow the fragment's visible lifetime.
 */
package com.zalmelix.android.app.messagecenter.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalmelix.android.base.core.view.fragments.FeaturedFragment

class MessageCenterTabFragment: FeaturedFragment() {

    private var messageCenterView: IMessageCenterView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false selects the tab layout, and passing this lets the view host its pages in
        // this fragment's child fragment manager.
        return MessageCenterView(requireContext(), false, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(view is MessageCenterView){
            messageCenterView = view
        }
    }

    override fun onResume() {
        super.onResume()
        messageCenterView?.handleOnResume()
    }

    override fun onPause() {
        super.onPause()
        messageCenterView?.handleOnPause()
    }

    override fun onDestroyView() {
        // Cleared before super, so a destroyed view receives no further resume or pause calls.
        messageCenterView=null
        super.onDestroyView()
    }
}
