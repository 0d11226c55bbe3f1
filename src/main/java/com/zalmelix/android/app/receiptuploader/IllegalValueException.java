/*
 * Checked exception that carries the EditText whose value was rejected, so a handler can reach
 * that field through getEditText.
 */
package com.zalmelix.android.app.receiptuploader;

import android.widget.EditText;

public class IllegalValueException extends Exception {
    private static final long serialVersionUID = -2675062451679652101L;
    private final EditText mEditText;

    public IllegalValueException(EditText editText) {
        mEditText = editText;
    }

    public EditText getEditText() {
        return mEditText;
    }

}
