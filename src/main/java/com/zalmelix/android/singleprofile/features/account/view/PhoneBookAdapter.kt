/*
 * Shows a profile's phone numbers as rows and turns row taps into PhoneBookDataListener calls.
 * onBindViewHolder fills each row and stores the row position as the tag of its radio button and
 * delete icon. The click handlers, set once in onCreateViewHolder, read that tag back, look up the
 * PhoneNumber at that index and pass it to onEdit or onDelete. The list is taken by reference, so
 * its owner changes it in place and then calls notifyDataSetChanged.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.model.PhoneNumber

class PhoneBookAdapter(
    private val context: Context,
    private val phoneNumbers: MutableList<PhoneNumber> = ArrayList(),
    private val phoneBookDataListener: PhoneBookDataListener
) :
    RecyclerView.Adapter<PhoneBookAdapter.ViewHolder>() {

    /**
     * Set from the tapped view's tag just before each listener call and read only there, so the
     * starting 0 is never used for a lookup.
     */
    private var selectedPosition: Int? = 0

    /**
     * Looks up the four row views once per inflated row. An id missing from the layout leaves its
     * field null, and onBindViewHolder then skips that view through the safe calls.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        var phoneSubType: TextView? =
            view.findViewById<View>(R.id.phone_type) as TextView?
        var phoneNumber: TextView? = view.findViewById<View>(R.id.phone_number) as TextView?
        var mainContact: RadioButton? = view.findViewById<View>(R.id.main_contact) as RadioButton?
        var deleteContact: ImageView? = view.findViewById<View>(R.id.delete_contact) as ImageView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.phone_item_view, parent, false)
        // Listeners are attached once per inflated row, not on each bind, so they cannot hold a
        // position. They read it from the tag that onBindViewHolder rewrites each time the row is
        // reused.
        view.findViewById<RadioButton>(R.id.main_contact)
            ?.setOnClickListener { v -> itemCheckChanged(v) }
        view.findViewById<ImageView>(R.id.delete_contact)
            ?.setOnClickListener { v -> deleteContact(v) }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return phoneNumbers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.phoneSubType?.text = phoneNumbers[position].subType
        holder.phoneNumber?.text = context.getString(
            R.string.country_code_phone,
            phoneNumbers[position].countryCode,
            phoneNumbers[position].phoneNumber
        )
        // A null isMainContact shows the radio button unchecked, so a recycled view does not keep
        // its old value.
        holder.mainContact?.isChecked = phoneNumbers[position].isMainContact.orFalse()
        holder.mainContact?.apply { tag = position }
        // Must run after the sub type and number texts are set, because the description is built
        // from what those views now show.
        setA11yForRadioButton(holder, phoneNumbers[position])
        holder.deleteContact?.apply { tag = position }
    }

    /**
     * For example, a tap on the third row's radio button reads tag 2 and sends phoneNumbers[2] to
     * onEdit.
     */
    private fun itemCheckChanged(v: View?) {
        this.selectedPosition = v?.tag as Int
        phoneBookDataListener.onEdit(phoneNumbers[this.selectedPosition!!])
    }

    private fun deleteContact(v: View?) {
        this.selectedPosition = v?.tag as Int
        phoneBookDataListener.onDelete(phoneNumbers[this.selectedPosition!!])
    }

    /**
     * The first format argument is the main-contact label only for the main number and an empty
     * string otherwise, so other rows are read out as just type and number.
     */
    private fun setA11yForRadioButton(holder: ViewHolder, phoneNumber: PhoneNumber) {
        holder.mainContact?.let {
            it.contentDescription = context.getString(
                R.string.ally_phone_number
                , (if (phoneNumber.isMainContact.orFalse()) context.getString(R.string.main_contact) else "")
                , holder.phoneSubType?.text
                , holder.phoneNumber?.text
            )
        }
    }

}
