/*
 * Concrete binding for fragment_update_tnc. It locates nine slots, one an included binding, and
 * turns a TnCModel into text and visibility on the dialog's views. Setters and change callbacks
 * set bits in mDirtyFlags and request a rebind. executeBindings later snapshots and clears those
 * bits under the object's lock and computes values from the model. It writes them to the views
 * only when the model changed or a full invalidate is pending, and it always forwards to the
 * included binding. Bit 0x1 comes from the included binding changing, 0x2 from setTncModel and 0x8
 * from invalidateAll; mDirtyFlags starts with every bit set.
 */
package com.zalmelix.android.singleprofile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.singleprofile.BR;
import com.zalmelix.android.singleprofile.R;

public class FragmentUpdateTncBindingImpl extends FragmentUpdateTncBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes item_terms_conditions, and that layout's binding goes into
        // slot 6 of the nine-slot array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"item_terms_conditions"},
            new int[] {6},
            new int[] {com.zalmelix.android.singleprofile.R.layout.item_terms_conditions});
        // These views are found by resource id rather than by tag: the title goes into slot 7 and
        // the continue button into slot 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalmelix.android.singleprofile.R.id.dialog_tnc_title_tv, 7);
        sViewsWithIds.put(com.zalmelix.android.singleprofile.R.id.dialog_tnc_continue_btn, 8);
    }

    public FragmentUpdateTncBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-element array by walking the view tree. The private constructor
        // then casts each slot to its field type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentUpdateTncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 gives one observed slot, and onFieldChange treats slot 0 as the included binding.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.zalmelix.android.singleprofile.databinding.ItemTermsConditionsBinding) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.zalmelix.android.base.core.view.ProgressBar) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Tags are cleared only on views that were located by tag. The title and button, found by
        // id, and the included binding are left alone.
        this.dialogErrorTv.setTag(null);
        // Links the included binding to this one so it is treated as a child.
        setContainedBinding(this.dialogTncAcceptContainer);
        this.dialogTncMessageTv.setTag(null);
        this.dialogTncPostcodeEt.setTag(null);
        this.dialogTncPostcodeTv.setTag(null);
        this.progressSmall.setTag(null);
        this.rootContainer.setTag(null);
        // setRootTag records this binding on the root, and invalidateAll then schedules the first
        // full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs: 0x8 alone is enough because the 0xa mask in
                // executeBindings includes it.
                mDirtyFlags = 0x8L;
        }
        // The included binding must be invalidated too, or its views keep stale values after a
        // full refresh.
        dialogTncAcceptContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending if either this binding or the included one still has
            // unprocessed flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (dialogTncAcceptContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout does not declare, so callers can see the
        // value was ignored. A value of the wrong type for a known id fails with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.tncModel == variableId) {
            setTncModel((com.zalmelix.android.singleprofile.features.tnc.model.TnCModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.zalmelix.android.singleprofile.features.tnc.viewmodel.TncViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x2, which is inside the 0xa mask, so the next executeBindings rewrites every
     * model-driven view. notifyPropertyChanged informs observers of this binding.
     */
    public void setTncModel(@Nullable com.zalmelix.android.singleprofile.features.tnc.model.TnCModel TncModel) {
        this.mTncModel = TncModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.tncModel);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.zalmelix.android.singleprofile.features.tnc.viewmodel.TncViewModel ViewModel) {
        // Only stores the value: no bit is set and no rebind is requested, and executeBindings
        // reads only mTncModel.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included binding gets the same owner, so the two observe on the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        dialogTncAcceptContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is watched. Any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeDialogTncAcceptContainer((com.zalmelix.android.singleprofile.databinding.ItemTermsConditionsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogTncAcceptContainer(com.zalmelix.android.singleprofile.databinding.ItemTermsConditionsBinding DialogTncAcceptContainer, int fieldId) {
        // Only an all-properties change (BR._all) marks bit 0x1. A single named property returns
        // false and schedules nothing here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and reset inside the lock, so a setter running meanwhile marks a fresh
        // pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int viewStateTypeConstant = 0;
        java.lang.String tncModelMessage = null;
        boolean tncModelShowPostCode = false;
        int dialogErrorTvViewGONEViewVISIBLE = 0;
        int dialogTncPostcodeTvAndroidViewVISIBLEAndroidViewGONE = 0;
        java.lang.String tncModelErrorMessage = null;
        // The model is read once into a local, so a concurrent setTncModel cannot switch models
        // halfway through the pass.
        com.zalmelix.android.singleprofile.features.tnc.model.TnCModel tncModel = mTncModel;
        int progressSmallAndroidViewVISIBLEAndroidViewGONE = 0;

        // 0xa combines setTncModel's 0x2 and invalidateAll's 0x8. A change from the included
        // binding alone (0x1) skips this block.
        if ((dirtyFlags & 0xaL) != 0) {

                // With a null model the defaults stay: no postcode, a null error and view state 0.
                // Example: a null model hides the postcode views, shows the without-postcode
                // message and hides both the error text and the progress bar.
                if (tncModel != null) {
                    // read tncModel.showPostCode
                    tncModelShowPostCode = tncModel.getShowPostCode();
                    // read tncModel.errorMessage
                    tncModelErrorMessage = tncModel.getErrorMessage();
                    // read tncModel.viewState
                    viewStateTypeConstant = tncModel.getViewState();
                }
            // The extra bits set here and in the two blocks below change only the local copy of
            // the flags.
            if((dirtyFlags & 0xaL) != 0) {
                if(tncModelShowPostCode) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
            }
                // The postcode label and the postcode edit text share one visibility value.
                if (tncModelShowPostCode) {
                    dialogTncPostcodeTvAndroidViewVISIBLEAndroidViewGONE = android.view.View.VISIBLE;
                } else {
                    dialogTncPostcodeTvAndroidViewVISIBLEAndroidViewGONE = android.view.View.GONE;
                }
                // read tncModel.showPostCode ? @string/dialog_tnc_message : @string/dialog_tnc_without_postcode_message
                tncModelMessage = ((tncModelShowPostCode) ? (dialogTncMessageTv.getResources().getString(R.string.dialog_tnc_message)) : (dialogTncMessageTv.getResources().getString(R.string.dialog_tnc_without_postcode_message)));
            // read TextUtils.isEmpty(tncModel.errorMessage)
            boolean tncModelErrorMessageIsEmpty = android.text.TextUtils.isEmpty(tncModelErrorMessage);
            // read tncModel.viewState == 1
            boolean textViewVisibilityViewStateTypeViewStateProgress = (viewStateTypeConstant) == 1;
            // Example: an errorMessage of "Bad code" is not empty, so the error view becomes
            // VISIBLE. A null or zero-length message hides it.
            if((dirtyFlags & 0xaL) != 0) {
                if(tncModelErrorMessageIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Only a view state equal to 1 shows the progress bar; any other value hides it.
            if((dirtyFlags & 0xaL) != 0) {
                if(textViewVisibilityViewStateTypeViewStateProgress) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read TextUtils.isEmpty(tncModel.errorMessage) ? View.GONE : View.VISIBLE
            dialogErrorTvViewGONEViewVISIBLE = (tncModelErrorMessageIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            // read tncModel.viewState == 1 ? View.VISIBLE : View.GONE
            progressSmallAndroidViewVISIBLEAndroidViewGONE = (textViewVisibilityViewStateTypeViewStateProgress) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // Views are written only when the model changed or after invalidateAll, using the values
        // computed above.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogErrorTv, tncModelErrorMessage);
            this.dialogErrorTv.setVisibility(dialogErrorTvViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogTncMessageTv, tncModelMessage);
            this.dialogTncPostcodeEt.setVisibility(dialogTncPostcodeTvAndroidViewVISIBLEAndroidViewGONE);
            this.dialogTncPostcodeTv.setVisibility(dialogTncPostcodeTvAndroidViewVISIBLEAndroidViewGONE);
            this.progressSmall.setVisibility(progressSmallAndroidViewVISIBLEAndroidViewGONE);
        }
        // Runs regardless of the mask, so a change in the included binding (bit 0x1) still reaches
        // its views.
        executeBindingsOn(dialogTncAcceptContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
