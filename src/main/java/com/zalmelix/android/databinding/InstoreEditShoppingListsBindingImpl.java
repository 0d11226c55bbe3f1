/*
 * Drives the edit shopping lists screen from its view model: the model's mIsLoading and
 * mIsRetryVisible observable booleans decide whether the loading page, the list or the retry page
 * shows, and the retry button calls the model's onClickRetry. setModel, invalidateAll and change
 * callbacks from the observed booleans (arriving through onFieldChange) OR bits into mDirtyFlags
 * and request a rebind. executeBindings takes and clears the bits under the lock, re-registers the
 * observables, computes the states and applies them, then rebinds the included loading page. The
 * nested listener class holds the model and is cached across rebinds.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.favourites.features.shoppinglists.view.EditShoppingListsViewModel;

public class InstoreEditShoppingListsBindingImpl extends InstoreEditShoppingListsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots match NUMBER_OF_VIEWS_IN_DATA_BINDINGS. The root at index 0 includes the
        // loading page layout, whose binding is placed at index 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {4},
            new int[] {com.zalmelix.android.R.layout.asda_loading_page});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Created on the first bind that has a non-null model and reused afterwards, re-pointed by
     * setValue.
     */
    @Nullable
    private OnClickListenerImpl mModelOnClickRetryAndroidViewViewOnClickListener;

    // Number of Views in data bindings
    private static final int NUMBER_OF_VIEWS_IN_DATA_BINDINGS = 5;
        /**
         * The bits are 0x1 for a loading page change, 0x2 for an mIsLoading change, 0x4 for an
         * mIsRetryVisible change, 0x8 for a new model and 0x10 for a full rebind. executeBindings
         * adds higher bits only to its local copy.
         */
        private long mDirtyFlags = -1;

    public InstoreEditShoppingListsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, NUMBER_OF_VIEWS_IN_DATA_BINDINGS, sIncludes, sViewsWithIds));
    }
    private InstoreEditShoppingListsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three local fields are 0 for the loading page, 1 for the model's mIsLoading and 2
        // for its mIsRetryVisible, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Records loadingPage as contained in this binding; executeBindingsOn at the end of
        // executeBindings then runs its bind.
        this.setContainedBinding(this.loadingPage);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.retryButton.setTag(null);
        this.retryPage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is inside each of the masks 0x1e, 0x1a and 0x18, so a full rebind
                // recomputes every binding expression.
                mDirtyFlags = 0x10L;
        }
        // The included binding is invalidated as well, so a full rebind also redoes the loading
        // page.
        loadingPage.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work also counts, since its bind runs from this binding's
        // executeBindings.
        if (loadingPage.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 42 is the id of the "model" variable
        if (42 == variableId) {
            setModel((EditShoppingListsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable EditShoppingListsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x8 is inside 0x18, so a new model rebuilds the retry listener as well as
            // recomputing both visibilities and the loading state.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding uses the same lifecycle owner.
        loadingPage.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Any other slot returns false, and
        // no bit is set.
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingPage((com.zalmelix.android.databinding.AsdaLoadingPageBinding) object, fieldId);
            case 1 :
                return onChangeModelMIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelMIsRetryVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingPage(AsdaLoadingPageBinding LoadingPage, int fieldId) {
        // Only field id 0 sets the bit and reports a change; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    // This bit is in none of the masks that executeBindings tests, so a loading
                    // page change on its own only leads to executeBindingsOn(loadingPage).
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsLoading(androidx.databinding.ObservableBoolean ModelMIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 falls in both 0x1a and 0x1e, so the loading page and both
                    // visibilities are recomputed.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsRetryVisible(androidx.databinding.ObservableBoolean ModelMIsRetryVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 falls only in 0x1e, so a retry flag change redoes the two
                    // visibilities but not the loading page call.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EditShoppingListsViewModel model = mModel;
        ObservableBoolean modelMIsLoading = null;
        boolean modelMIsLoadingGet = false;
        boolean modelMIsLoadingGetJavaLangObjectNullFalseJavaLangBooleanModelMIsLoadingGet = false;
        boolean modelMIsLoadingNot = false;
        ObservableBoolean modelMIsRetryVisible = null;
        boolean modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet = false;
        boolean modelMIsRetryVisibleNot = false;
        OnClickListenerImpl modelOnClickRetryAndroidViewViewOnClickListener = null;
        int recyclerViewVisibility = 0;
        int retryPageVisibility = 0;

        // 0x1e is set by any of an mIsLoading change, an mIsRetryVisible change, a new model or a
        // full rebind.
        if ((dirtyFlags & 0x1eL) != 0) {

            if ((dirtyFlags & 0x1aL) != 0) {
                    if (model != null) {
                        // read model.mIsLoading
                        modelMIsLoading = model.mIsLoading;
                    }
                    // Puts the observer for slot 1 on the current mIsLoading so its later changes
                    // reach onChangeModelMIsLoading; with a null model, null is passed.
                    updateRegistration(1, modelMIsLoading);

                    if (modelMIsLoading != null) {
                        // read model.mIsLoading.get()
                        modelMIsLoadingGet = modelMIsLoading.get();
                    }
                    // read ViewDataBinding.safeUnbox(model.mIsLoading.get())
                    modelMIsLoadingGetJavaLangObjectNullFalseJavaLangBooleanModelMIsLoadingGet = ViewDataBinding.safeUnbox(modelMIsLoadingGet);
            }

            // Only a new model or a full rebind (0x18) needs the retry listener rebuilt.
            if ((dirtyFlags & 0x18L) != 0) {
                    if (model != null) {
                        // read model::onClickRetry
                        modelOnClickRetryAndroidViewViewOnClickListener = (((mModelOnClickRetryAndroidViewViewOnClickListener == null) ? (mModelOnClickRetryAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickRetryAndroidViewViewOnClickListener).setValue(model));
                    }
            }

                // A null model or a null field leaves the retry flag false.
                if (model != null) {
                    // read model.mIsRetryVisible
                    modelMIsRetryVisible = model.mIsRetryVisible;
                }
                updateRegistration(2, modelMIsRetryVisible);

                if (modelMIsRetryVisible != null) {
                    // read model.mIsRetryVisible.get()
                    modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet = modelMIsRetryVisible.get();
                }
                // read ViewDataBinding.safeUnbox(model.mIsRetryVisible.get())
                modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet = ViewDataBinding.safeUnbox(modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet);
            // These bits go only into the local copy and record that mIsRetryVisible was true
            // (0x40) or false (0x20); they never reach mDirtyFlags.
            if((dirtyFlags & 0x1eL) != 0) {
                if(modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read !ViewDataBinding.safeUnbox(model.mIsRetryVisible.get())
                modelMIsRetryVisibleNot = !modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet;
            if((dirtyFlags & 0x1eL) != 0) {
                if(modelMIsRetryVisibleNot) {
                        // 0x400 records that the retry flag was false. Together with 0x40 it makes
                        // up the 0x440 mask below, and one of the two is set whenever this block
                        // ran.
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // the loading state is needed for both visibility branches
        if ((dirtyFlags & 0x440L) != 0) {
                if (model != null) {
                    // read model.mIsLoading
                    modelMIsLoading = model.mIsLoading;
                }
                updateRegistration(1, modelMIsLoading);

                // A null observable leaves the value false, so a missing model counts as not
                // loading.
                if (modelMIsLoading != null) {
                    // read model.mIsLoading.get()
                    modelMIsLoadingGet = modelMIsLoading.get();
                }
                // read ViewDataBinding.safeUnbox(model.mIsLoading.get())
                modelMIsLoadingGetJavaLangObjectNullFalseJavaLangBooleanModelMIsLoadingGet = ViewDataBinding.safeUnbox(modelMIsLoadingGet);
                // read !ViewDataBinding.safeUnbox(model.mIsLoading.get())
                modelMIsLoadingNot = !modelMIsLoadingGetJavaLangObjectNullFalseJavaLangBooleanModelMIsLoadingGet;
        }
        if ((dirtyFlags & 0x1eL) != 0) {
                // retry page shows when retry is visible and nothing is loading
                boolean modelMIsRetryVisibleAndNotLoading = modelMIsRetryVisibleGetJavaLangObjectNullFalseJavaLangBooleanModelMIsRetryVisibleGet ? modelMIsLoadingNot : false;
                // list shows when retry is hidden and nothing is loading
                boolean modelMIsNotRetryVisibleAndNotLoading = modelMIsRetryVisibleNot ? modelMIsLoadingNot : false;
            // As above, 0x100 or 0x80 and 0x1000 or 0x800 only record the chosen branch in the
            // local copy.
            if((dirtyFlags & 0x1eL) != 0) {
                if(modelMIsRetryVisibleAndNotLoading) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x1eL) != 0) {
                if(modelMIsNotRetryVisibleAndNotLoading) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // Example: retry true and loading false gives the retry page VISIBLE and the list
                // GONE. Loading true hides both, whatever the retry flag is. A null model reads
                // both flags as false, so the list shows.
                retryPageVisibility = modelMIsRetryVisibleAndNotLoading ? View.VISIBLE : View.GONE;
                recyclerViewVisibility = modelMIsNotRetryVisibleAndNotLoading ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The loading page shows exactly when mIsLoading is true, whatever the retry flag is.
            this.loadingPage.setIsVisible(modelMIsLoadingGetJavaLangObjectNullFalseJavaLangBooleanModelMIsLoadingGet);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
                this.recyclerView.setVisibility(recyclerViewVisibility);
                this.retryPage.setVisibility(retryPageVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // A null model gives a null listener, which clears the button's click handler.
            this.retryButton.setOnClickListener(modelOnClickRetryAndroidViewViewOnClickListener);
        }
        // Runs the included binding's pending work last, including after a change that set only
        // bit 0x1.
        executeBindingsOn(loadingPage);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private EditShoppingListsViewModel value;
        public OnClickListenerImpl setValue(EditShoppingListsViewModel value) {
            this.value = value;
            // A null model yields null so no listener is attached; otherwise this cached instance
            // is returned holding the new model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to the model given in the last setValue.
            value.onClickRetry(arg0);
        }
    }
}
