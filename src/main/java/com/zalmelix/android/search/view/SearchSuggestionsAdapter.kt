package com.zalmelix.android.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.data.SearchInfo
import com.zalmelix.android.base.core.view.ui.setBoldColoredText
import com.zalmelix.android.search.R
import com.zalmelix.android.search.model.TypeAheadResult
import com.zalmelix.android.search.viewmodel.SearchViewModel

import kotlinx.android.synthetic.main.layout_suggestion_item.view.item_name

/**
 * Shows type-ahead suggestions in a RecyclerView, bolding the typed part of each one. swapData
 * replaces the whole list, and each bind reads the view model's partial search term. A row tap
 * clears SearchInfo.searchType and passes the full suggestion, the partial term and the current
 * search term to onSuggestionClick.
 */
class SearchSuggestionsAdapter(val viewModel: SearchViewModel) :
    RecyclerView.Adapter<SearchSuggestionsAdapter.CastViewholder>() {
    /**
     * Must be assigned before any row is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSuggestionClick: (String, String, String) -> Unit

    private var data: List<TypeAheadResult.Payload.AutoSuggestionTerm> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastViewholder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_suggestion_item, parent, false)
        return CastViewholder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CastViewholder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * The adapter keeps the caller's list reference, and notifyDataSetChanged rebinds every row
     * with no diffing.
     */
    fun swapData(data: List<TypeAheadResult.Payload.AutoSuggestionTerm>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class CastViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TypeAheadResult.Payload.AutoSuggestionTerm) {
            // Read at bind time, so a tap reports the partial term as it was when the row was
            // bound. viewModel.searchTerm is read only when the tap happens.
            val partialSearchTerm = viewModel.partialSearchTerm
            // Rows whose result is null are cleared to empty text and no click listener.
            itemView.item_name.text = ""
            // Recycled holders would otherwise keep the previous row's listener and fire with that
            // row's term.
            itemView.setOnClickListener(null)
            item.result?.let { originalSuggestedTerm ->
                // Long suggestions are shortened; the typed part is shown bold and coloured
                val suggestedTerm = if (originalSuggestedTerm.length > 30)
                    // For example, a 35-character suggestion becomes its first 27 characters plus
                    // "...", which gives 30. The match is searched in this shortened text.
                    originalSuggestedTerm.take(27) + "..." else originalSuggestedTerm
                // The match ignores case, so "mil" in "Semi Skimmed Milk" starts at 13 and ends at
                // 16.
                val startIndexInSuggestion =
                    suggestedTerm.toLowerCase().indexOf(partialSearchTerm.toLowerCase())
                if (startIndexInSuggestion != -1) {
                    val endIndexInSuggestion = startIndexInSuggestion + partialSearchTerm.length
                    val targetTextColor = ContextCompat.getColor(itemView.context, R.color.greyish_brown)
                    itemView.item_name.setBoldColoredText(
                        suggestedTerm, targetTextColor, startIndexInSuggestion, endIndexInSuggestion
                    )
                } else {
                    itemView.item_name.text = suggestedTerm
                }
                itemView.setOnClickListener {
                    SearchInfo.searchType = ""
                    // The untruncated term is passed, not the shortened text that is shown.
                    onSuggestionClick.invoke(originalSuggestedTerm, partialSearchTerm, viewModel.searchTerm)
                }
            }
        }
    }
}
