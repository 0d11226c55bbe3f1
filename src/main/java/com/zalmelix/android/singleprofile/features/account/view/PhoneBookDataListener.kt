/*
 * Host-side callbacks for the phone list; each one receives the PhoneNumber of the tapped row.
 */
package com.zalmelix.android.singleprofile.features.account.view

import com.zalmelix.android.singleprofile.api.model.PhoneNumber

interface PhoneBookDataListener {
    fun onEdit(editNumberInfo: PhoneNumber)
    fun onDelete(deleteNumberInfo: PhoneNumber)
}
