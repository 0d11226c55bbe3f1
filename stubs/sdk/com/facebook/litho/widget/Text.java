// Stand-in for Litho's Text widget (~2018 API): mounts a TextView with the text, size and alignment given.
package com.facebook.litho.widget;

import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;

public final class Text extends Component<Text> {

    CharSequence text;
    float textSize = -1;
    int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;

    private Text() {
    }

    public static Builder create(ComponentContext c) {
        Builder builder = new Builder();
        builder.init(c, new Text());
        return builder;
    }

    /**
     * Mounts a TextView, unlike Litho's Text, which lays the text out itself and mounts a
     * drawable.
     */
    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        return new TextView(c);
    }

    @Override
    protected void onMount(ComponentContext c, Object mountContent, Component component) {
        TextView view = (TextView) mountContent;
        view.setText(text);
        if (textSize >= 0) {
            view.setTextSize(textSizeUnit, textSize);
        }
        switch (textAlignment) {
            case ALIGN_CENTER:
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case ALIGN_OPPOSITE:
                view.setGravity(Gravity.END);
                break;
            default:
                view.setGravity(Gravity.START);
                break;
        }
    }

    /**
     * VIEW here, where Litho's Text reports a DRAWABLE mount type.
     */
    @Override
    public MountType getMountType() {
        return MountType.VIEW;
    }

    public static class Builder extends Component.Builder<Text, Builder> {
        private Text mText;

        private void init(ComponentContext c, Text text) {
            super.init(c, 0, 0, text);
            mText = text;
        }

        public Builder text(CharSequence text) {
            mText.text = text;
            return this;
        }

        public Builder textSizeDip(float size) {
            mText.textSize = size;
            mText.textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
            return this;
        }

        public Builder textSizeSp(float size) {
            mText.textSize = size;
            mText.textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
            return this;
        }

        public Builder textAlignment(Layout.Alignment alignment) {
            mText.textAlignment = alignment;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public Component<Text> build() {
            Text text = mText;
            release();
            mText = null;
            return text;
        }
    }
}
