/*
 * Describes the substitution header row of an Epoxy list. Each property marked with EpoxyAttribute
 * is set on the SubstitutionHeader_ subclass, and bind copies the values into the views of the
 * cxo_substitutions layout through SubstitutionViewHolder. The help icon listener, info text and
 * check-all visibility are applied on every bind. The check-all state and its listener are only
 * touched when enableCheckAll is VISIBLE.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.cxo.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

@EpoxyModelClass
abstract class SubstitutionHeader : EpoxyModelWithHolder<SubstitutionHeader.SubstitutionViewHolder>() {

    @EpoxyAttribute
    var infoTextTop: String? = null

    /**
     * Holds a View visibility constant that is applied directly to the check-all box, and defaults
     * to GONE so the box stays hidden unless a caller sets it.
     */
    @EpoxyAttribute
    var enableCheckAll: Int = View.GONE

    /**
     * Applied only when enableCheckAll is VISIBLE; with any other value, the box keeps whatever
     * checked state and listener it already had.
     */
    @EpoxyAttribute
    var allItemChecked = false

    @EpoxyAttribute
    var showSubstituteInfoListener: View.OnClickListener? = null

    @EpoxyAttribute
    var substituteAllCheckedListener: CompoundButton.OnCheckedChangeListener? = null

    override fun getDefaultLayout(): Int {
        return R.layout.cxo_substitutions
    }

    override fun bind(holder: SubstitutionViewHolder) {
        super.bind(holder)
        holder.helpSymbol.setOnClickListener(showSubstituteInfoListener)
        holder.infoText.text = infoTextTop
        holder.checkAll.visibility = enableCheckAll
        // Example: with enableCheckAll set to View.GONE, the box is hidden and the next three
        // steps are skipped.
        if (enableCheckAll == View.VISIBLE) {
            // Checked state is set before the listener is attached here, and any earlier listener on
            // a recycled holder is cleared first so it does not fire on this change.
            holder.checkAll.setOnCheckedChangeListener(null)
            holder.checkAll.isChecked = allItemChecked
            holder.checkAll.setOnCheckedChangeListener(substituteAllCheckedListener)
        }
    }

    /**
     * Gives typed access to the views of cxo_substitutions, with each property resolved by the
     * holder's bind delegate from its resource id.
     */
    class SubstitutionViewHolder : KotlinEpoxyHolder() {
        val container: View by bind(R.id.substitution_layout)
        val infoText: AppCompatTextView by bind(R.id.desc)
        val helpSymbol: AppCompatImageView by bind(R.id.help_icon)
        val checkAll by bind<AppCompatCheckBox>(R.id.checkbox)
    }
}
