/*
 * Binds a list of messages to message centre rows and reports taps on a row, or on its
 * call-to-action button, to one listener set from outside. set replaces the whole list and redraws
 * it. Each bind reads the message at that position, hides every optional view whose value is
 * empty, and attaches both click handlers again. With no listener set, taps do nothing.
 */
package com.zalmelix.android.app.messagecenter.view

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.app.messagecenter.Message
import com.zalmelix.android.app.messagecenter.formatOSMMessageDate

/**
 * Rows of the message centre list: title (bold while unread), sent date, subtitle, text, expiry
 * and the message's call to action when it has one.
 */
class MessageAdapter(private val mContext: Context) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(message: Message, position: Int, view: View)
        fun onActionClick(url: String)
    }

    /**
     * set copies the caller's elements into this list. Later changes to the caller's collection
     * are not seen until set is called again.
     */
    private val mMessages = ArrayList<Message>()
    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    fun set(messages: Collection<Message>) {
        mMessages.clear()
        mMessages.addAll(messages)
        // Every row is redrawn because the old and new lists are never compared.
        notifyDataSetChanged()
    }

    override fun getItemCount() = mMessages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.message_center_item, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = mMessages[position]
        holder.title.text = message.title
        holder.title.setTextColor(message.getTitleColor(mContext))
        holder.title.setTypeface(null, if (message.readStatus) Typeface.NORMAL else Typeface.BOLD)
        holder.subtitle.text = message.getSubTitle()
        holder.subtitle.visibility = if (message.getSubTitle().isEmpty()) View.GONE else View.VISIBLE
        // A missing sent date counts as 0. Any value of 0 or less hides the date view instead of
        // formatting it.
        val sent = message.sentDateMS ?: 0L
        holder.date.text = if (sent > 0) formatOSMMessageDate(mContext, sent) else ""
        holder.date.visibility = if (sent > 0) View.VISIBLE else View.GONE
        holder.content.text = message.content
        holder.content.visibility = if (message.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        val expiry = message.getExpiry(mContext)
        holder.expiry.text = expiry
        holder.expiry.visibility = if (expiry.isNullOrEmpty()) View.GONE else View.VISIBLE
        val ctaUrl = message.getCtaUrl()
        // The button's visibility depends only on the URL. A message with text but an empty URL
        // shows no button.
        holder.cta.visibility = if (ctaUrl.isEmpty()) View.GONE else View.VISIBLE
        // The message's own button text is used when present; otherwise getAction supplies it.
        holder.cta.text = message.getCtaText().ifEmpty { message.getAction(mContext) }
        // The URL is captured at bind time. A later bind of this holder replaces the handler with
        // one for the new message.
        holder.cta.setOnClickListener { mListener?.onActionClick(ctaUrl) }
        // The position is read at click time because rows can move after binding. NO_POSITION,
        // such as while the row is being removed, skips the callback.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) mListener?.onItemClick(mMessages[pos], pos, v)
        }
    }

    /**
     * Each child view is looked up once per inflated row, so later binds reuse it.
     */
    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.message_title)
        val subtitle: TextView = view.findViewById(R.id.message_subtitle)
        val date: TextView = view.findViewById(R.id.message_date)
        val content: TextView = view.findViewById(R.id.message_content)
        val expiry: TextView = view.findViewById(R.id.message_expiry)
        val cta: Button = view.findViewById(R.id.message_cta)
    }
}
