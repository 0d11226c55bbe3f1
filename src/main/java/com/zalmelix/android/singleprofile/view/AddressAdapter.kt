/*
 * Shows address entries in a RecyclerView, one inflated row per address, and passes edit, delete
 * and set-as-main taps to an optional listener. The constructor and setAddressResponse both fill
 * the private list and drop entries without a postal code. The order of that list drives the rows:
 * the entry at index 0 is treated as the main address and gets no set-as-main button.
 * moveFirstAddressTo swaps the first entry with another one and then rebinds the affected rows, so
 * the button and divider follow the new order.
 */
package com.zalmelix.android.singleprofile.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode
import java.util.Collections

class AddressAdapter(private val internalContext: Context, addressesData: Array<Address>, private val clickListener: AddressAdapterClickListener?) :
                             RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    /**
     * Filtered copy of the input data. Its order matters because onBindViewHolder treats position
     * 0 as the main address.
     */
    private val addressList = mutableListOf<Address>()

    interface AddressAdapterClickListener {

        fun onEditAddressClicked(selectedAddress : Address)
        fun onDeleteAddressClicked(address: Address)
        // Receives the position read when the button is tapped, not the one the row was bound at.
        fun onSetMainAddressClicked(address: Address, position: Int)
    }

    init {
        setAddressResponse(addressesData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val addressView = LayoutInflater.from(internalContext).inflate(R.layout.sp_account_address_entry, parent, false)
        return AddressViewHolder(addressView)
    }

    override fun onBindViewHolder(viewHolder: AddressViewHolder, position: Int) {
        val currentAddress = addressList[position]

        // Parts are joined as line1 and a space, then line2 and a comma, then city, a comma and
        // postcode. With line1 A, line2 B, city C and postcode D this gives "A B, C, D"; with
        // line2 empty it gives "A C, D".
        val formattedAddress = StringBuilder()

        if (!currentAddress.line1.isNullOrEmpty()) {
            formattedAddress.append(currentAddress.line1 + " ")
        }
        if (!currentAddress.line2.isNullOrEmpty()) {
            formattedAddress.append(currentAddress.line2 + ", ")
        }
        formattedAddress.append(currentAddress.city + ", ")
        formattedAddress.append(currentAddress.postCode)

        viewHolder.address.text = formattedAddress

        // A null value or "home" in any letter case shows the house label; any other value shows
        // the flat label.
        val addressType = if (currentAddress.addressType != null && !currentAddress.addressType.equals("home", true)) {
            R.string.address_type_flat
        } else {
            R.string.address_type_house
        }
        viewHolder.propertyType.setText(addressType)

        // The instructions and their caption are shown or hidden together, so a reused row never
        // keeps an earlier entry's instructions.
        if (!TextUtils.isEmpty(currentAddress.deliveryInstruction)) {
            viewHolder.deliveryInstructions.text = currentAddress.deliveryInstruction
            viewHolder.deliveryInstructions.visibility = View.VISIBLE
            viewHolder.deliveryInstDescription.visibility = View.VISIBLE
        } else {
            viewHolder.deliveryInstructions.visibility = View.GONE
            viewHolder.deliveryInstDescription.visibility = View.GONE
        }

        // set as main button only for other addresses
        if (position != 0 && isValidPostcode(currentAddress.postCode)) {

            // The button appears only for rows after the first whose postcode passes
            // isValidPostcode. The click reads adapterPosition, so a row moved by
            // moveFirstAddressTo reports where it is now.
            viewHolder.setMainAddressButton.setOnClickListener {
                clickListener?.onSetMainAddressClicked(currentAddress, viewHolder.adapterPosition)
            }
            viewHolder.setMainAddressButton.visibility = View.VISIBLE
            viewHolder.dividerBottom.visibility = View.VISIBLE
        } else {
            // A hidden button may keep a listener from an earlier bind, but a GONE view cannot be
            // tapped.
            viewHolder.setMainAddressButton.visibility = View.GONE
            viewHolder.dividerBottom.visibility = View.GONE
        }

        // Listeners are set again on every bind because view holders are reused for other
        // addresses.
        viewHolder.editButton.setOnClickListener {
            clickListener?.onEditAddressClicked(currentAddress)
        }

        // The nickname is always cleared and the delete icon always shown, which overwrites
        // whatever a reused row held.
        viewHolder.addressNickname.text = ""
        viewHolder.deleteButton.visibility = View.VISIBLE
        viewHolder.deleteButton.setOnClickListener {
            clickListener?.onDeleteAddressClicked(currentAddress)
        }
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    /**
     * A null array empties the list. Entries that are null or have an empty postalCode are
     * skipped, so getItemCount can be smaller than the array length. The filter reads postalCode,
     * not the postCode field shown in the row.
     */
    fun setAddressResponse(addressesData: Array<Address>?) {
        val addressLike = mutableListOf<Address>()
        if (addressesData != null) {
            for (addressEntry in addressesData) {
                if (!addressIsEmpty(addressEntry)) {
                    addressLike.add(addressEntry)
                }
            }
        }
        addressList.clear()
        addressList.addAll(addressLike)
        // A full refresh is needed because the filtered list may differ in both size and order.
        notifyDataSetChanged()
    }

    private fun addressIsEmpty(deliveryAddress: Address?): Boolean {
        return deliveryAddress == null || TextUtils.isEmpty(deliveryAddress.postalCode)
    }

    /**
     * Each row view is found once, when the holder is created, so binding only sets values.
     */
    class AddressViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addressNickname: TextView = itemView.findViewById(R.id.address_nickname_value)
        val deleteButton: ImageView = itemView.findViewById(R.id.delete_list_button)
        val editButton: ImageView = itemView.findViewById(R.id.edit_list_button)
        val address: TextView = itemView.findViewById(R.id.street_value)
        val propertyType: TextView = itemView.findViewById(R.id.property_type_value)
        val deliveryInstructions: TextView = itemView.findViewById(R.id.delivery_instructions_value)
        val deliveryInstDescription: TextView = itemView.findViewById(R.id.delivery_instructions_text)
        val dividerBottom: View = itemView.findViewById(R.id.divider_bottom)
        val setMainAddressButton: Button = itemView.findViewById(R.id.set_as_main_button)
    }

    /**
     * Swaps the entry at index 0 with toPosition, which must be from 1 to size minus 1; any other
     * value does nothing. With five rows and toPosition 3, rows 0 and 3 trade places, and 300 ms
     * later rows 0 to 3 are rebound so the set-as-main button and divider match the new first row.
     */
    fun moveFirstAddressTo(toPosition: Int) {
        if ((toPosition < addressList.size && toPosition > 0) && addressList.isNotEmpty()) {
            Collections.swap(addressList, 0, toPosition)
            notifyItemMoved(0, toPosition)
            // The rebind is posted 300 ms after notifyItemMoved, so the move is reported first and
            // the refresh comes after it. The no-argument Handler uses the Looper of the calling
            // thread.
            Handler().postDelayed({
                if (toPosition >= 0) {
                    for (i in 0..toPosition) {
                        notifyItemChanged(i)
                    }
                }
            }, 300)
        }
    }


}
