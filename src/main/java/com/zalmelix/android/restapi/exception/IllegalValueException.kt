package com.zalmelix.android.restapi.exception

import android.widget.EditText

/**
 * Thrown when the value of an input field is missing or incorrect.
 */
class IllegalValueException : AsdaException {
    val editText : EditText

    /**
     * Holds the offending field so callers can point the user at it.
     */
    constructor(editText: EditText): super() {
        this.editText = editText
    }
}
