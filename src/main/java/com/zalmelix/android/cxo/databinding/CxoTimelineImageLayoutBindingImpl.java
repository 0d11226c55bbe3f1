/*
 * Binds a TimeLineData to the timeline image row: the constructor finds the row's views by id, and
 * each later bind copies the data's image, texts and accessibility text into them. Changes are
 * tracked in mDirtyFlags under this object's lock. setData and invalidateAll set a bit and request
 * a rebind, and executeBindings takes and clears the bits and writes the views only when one was
 * set.
 */
package com.zalmelix.android.cxo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;

public class CxoTimelineImageLayoutBindingImpl extends CxoTimelineImageLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so the five ids
        // fill slots 1 to 5.
        sViewsWithIds.put(R.id.image_container, 1);
        sViewsWithIds.put(R.id.img_order_confirm_icon, 2);
        sViewsWithIds.put(R.id.tv_order_confirm_image_label, 3);
        sViewsWithIds.put(R.id.tv_time_line_header1, 4);
        sViewsWithIds.put(R.id.tv_time_line_sub_heading1, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CxoTimelineImageLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CxoTimelineImageLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields the binding watches, which is why onFieldChange
        // ignores every change.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on the root so it can
        // be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 forces a full bind even before setData. With data still null every
                // value stays null, so the image and all three texts are hidden.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts as all ones, so this also reports pending work before the first
            // bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.data (3) is accepted; any other id, e.g. BR.title, returns false and stores
        // nothing.
        if (com.zalmelix.android.cxo.BR.data == variableId) {
            // A variable that is not a TimeLineData makes this cast throw ClassCastException.
            setData((com.zalmelix.android.cxo.model.TimeLineData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.zalmelix.android.cxo.model.TimeLineData data) {
        this.mData = data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zalmelix.android.cxo.BR.data);
        // This only schedules the bind, so several setData calls before it runs end in one
        // executeBindings with the latest data.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a setData that arrives
            // during the bind sets a new bit for the next pass instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.cxo.model.TimeLineData data = mData;
        java.lang.String dataTitle = null;
        java.lang.String dataSubTitle = null;
        java.lang.String dataSecondTitle = null;
        java.lang.Integer dataImage = null;
        java.lang.String dataAccessibilityText = null;

        // The 0x3 mask covers both bits: a new data object or a full invalidate.
        if ((dirtyFlags & 0x3L) != 0) {

                if (data != null) {
                    // read data.title, data.subTitle, data.secondTitle, data.image, data.accessibilityText
                    dataTitle = data.getTitle();
                    dataSubTitle = data.getSubTitle();
                    dataSecondTitle = data.getSecondTitle();
                    dataImage = data.getImage();
                    dataAccessibilityText = data.getAccessibilityText();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Api target 4
            if(getBuildSdkInt() >= 4) {

                this.mboundView0.setContentDescription(dataAccessibilityText);
            }
            // The image with its label (the second title), then the title and the subtitle, which the factory
            // sets as a link after setData; setText leaves text with the same characters as it is. An empty
            // value hides its line.
            this.imgOrderConfirmIcon.setImageResource(androidx.databinding.ViewDataBinding.safeUnbox(dataImage));
            // For a null image safeUnbox gave 0, and setImageResource(0) clears the picture before
            // the view is hidden.
            this.imgOrderConfirmIcon.setVisibility(dataImage == null ? android.view.View.GONE : android.view.View.VISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmImageLabel, dataSecondTitle);
            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // label.
            this.tvOrderConfirmImageLabel.setVisibility(android.text.TextUtils.isEmpty(dataSecondTitle) ? android.view.View.GONE : android.view.View.VISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeLineHeader1, dataTitle);
            this.tvTimeLineHeader1.setVisibility(android.text.TextUtils.isEmpty(dataTitle) ? android.view.View.GONE : android.view.View.VISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeLineSubHeading1, dataSubTitle);
            this.tvTimeLineSubHeading1.setVisibility(android.text.TextUtils.isEmpty(dataSubTitle) ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
