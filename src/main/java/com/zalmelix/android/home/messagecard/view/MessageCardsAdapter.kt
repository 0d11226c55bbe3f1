/*
 * Backs a RecyclerView with a fixed list of message cards. It inflates one card layout per holder
 * and binds each holder to the card at its position, together with one view settings object shared
 * by all cards. Every holder gets the fragment and context passed to the constructor, which it
 * uses to launch destinations.
 */
package com.zalmelix.android.home.messagecard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.home.R
import com.zalmelix.android.home.messagecard.model.MessageCardViewInfoModel
import com.zalmelix.android.restapi.cms.model.MessageCard

/**
 * [MessageCardsAdapter] holds the adapter to deal with multiple dynamic message cards item in recycler view.
 * @param messageCardsData contains the list of MessageCard data.
 * */
class MessageCardsAdapter(
    private val sourceFragment: Fragment?,
    private val context: Context,
    private val messageCardsData: List<MessageCard>,
    private val viewInfoModel: MessageCardViewInfoModel,
    messageCardsViewProvider: MessageCardsViewProvider
) : RecyclerView.Adapter<MessageCardViewHolder>() {
    /**
     * Inflates against the parent without attaching, because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageCardViewHolder =
        MessageCardViewHolder(sourceFragment, context, LayoutInflater.from(parent.context).inflate(
                R.layout.new_message_card_item, parent, false))

    /**
     * The count comes from the list given at construction.
     */
    override fun getItemCount(): Int = messageCardsData.size

    override fun onBindViewHolder(holder: MessageCardViewHolder,
                                  position: Int) {
        // Every position gets the same viewInfoModel, so preview mode applies to all cards at
        // once.
        holder.bind(messageCardsData[position], viewInfoModel)
    }
}
