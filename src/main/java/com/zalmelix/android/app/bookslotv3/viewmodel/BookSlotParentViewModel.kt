package com.zalmelix.android.app.bookslotv3.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class BookSlotParentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Emits whether the booked slot changed; a MediatorLiveData so sources can be attached to it
     * elsewhere.
     */
    val hasBookedSlotChanged = MediatorLiveData<Boolean>()

    /** Set when the tabs must reload the slot already reserved on the trolley. */
    val reloadReservedSlots = MutableLiveData<Boolean>()

    /** Set when a slot was booked and the grids must be fetched again. */
    val reloadSlotsAfterBooking = MutableLiveData<Boolean>()

    /** The date (or user action) of a recurring slot change that the delivery tab announces in a banner. */
    val showRecurringBanner = MutableLiveData<String>()

}
