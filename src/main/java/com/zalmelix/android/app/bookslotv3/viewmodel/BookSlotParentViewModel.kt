package com.zalmelix.android.app.bookslotv3.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData

class BookSlotParentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Emits whether the booked slot changed; a MediatorLiveData so sources can be attached to it
     * elsewhere.
     */
    val hasBookedSlotChanged = MediatorLiveData<Boolean>()

}
