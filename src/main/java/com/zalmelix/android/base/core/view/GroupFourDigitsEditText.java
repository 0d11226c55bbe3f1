package com.zalmelix.android.base.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A number field that shows its digits in groups of four ("1234 5678 9012"), e.g. for card
 * numbers. {@link #getRawNumberString()} gives the digits without the spaces.
 */
public class GroupFourDigitsEditText extends AppCompatEditText {

    private static final int GROUP_SIZE = 4;
    private int mDontGroupAfterDigitsCount = Integer.MAX_VALUE;
    private boolean mFormatting;
    private OnSelectionChangedListener mOnSelectionChangedListener;
    private OnNumberChangedListener mOnNumberChangedListener;

    /** Told when the caret or selection moves. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /** Told with the digits (no group spaces) each time the number changes. */
    public interface OnNumberChangedListener {
        void onNumberChanged(String number);
    }

    public GroupFourDigitsEditText(Context context) {
        this(context, null);
    }

    public GroupFourDigitsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GroupFourDigitsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                String grouped = group(s.toString().replace(" ", ""));
                if (!grouped.equals(s.toString())) {
                    mFormatting = true;
                    s.replace(0, s.length(), grouped);
                    mFormatting = false;
                }
                if (mOnNumberChangedListener != null) {
                    mOnNumberChangedListener.onNumberChanged(getRawNumberString());
                }
            }
        });
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        mOnNumberChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged();
        }
    }

    /** Digits after the first {@code count} are not grouped any more (a long card number stays readable). */
    public void setDontGroupAfterDigitsCount(int count) {
        mDontGroupAfterDigitsCount = count;
    }

    /** Lets the field take letters too, e.g. the masked number of a stored card ("XXXX XXXX XXXX 1234"). */
    public void enableLetterSupport(boolean enable) {
        setInputType(enable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
    }

    /** The text without the group spaces. */
    public String getRawNumberString() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    private String group(String digits) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % GROUP_SIZE == 0 && i < mDontGroupAfterDigitsCount) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getRawNumberString();
    }
}
