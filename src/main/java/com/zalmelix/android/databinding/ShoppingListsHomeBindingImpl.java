/*
 * Keeps the shopping-lists home screen in step with its ShoppingListHomeViewModel. setModel and
 * the observable callbacks set bits in mDirtyFlags and request a rebind, and executeBindings later
 * takes and clears those bits and updates only the views they touch. The model's mIsLoading drives
 * the included loading page, and together with mIsRetryVisible it chooses whether the recycler
 * view or the retry page is shown. The retry button gets a reused OnClickListenerImpl that
 * forwards clicks to the model's onClickRetry. The included loading page binding receives this
 * binding's lifecycle owner, its invalidation and its binding passes.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class ShoppingListsHomeBindingImpl extends ShoppingListsHomeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seven view slots; the include in slot 1 puts the asda_loading_page binding at slot 5, and
    // the id lookup puts personalisedListContainer at slot 6.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(1, 
            new String[] {"asda_loading_page"},
            new int[] {5},
            new int[] {com.zalmelix.android.R.layout.asda_loading_page});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.personalisedListContainer, 6);
  }
  // views
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;
  @NonNull
  private final android.widget.FrameLayout mboundView1;
  // variables
  @Nullable
  private OnClickListenerImpl mModelOnClickRetryAndroidViewViewOnClickListener;
  /**
   * Bits: 0x1 loading page changed, 0x2 mIsLoading changed, 0x4 mIsRetryVisible changed, 0x8 model
   * replaced, 0x10 everything invalid; the starting -1 marks all bits dirty until the
   * constructor's invalidateAll sets it to 0x10.
   */
  private long mDirtyFlags = -1L;

  public ShoppingListsHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ShoppingListsHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order must match the mapped layout: 2 recycler view, 3 retry page, 4 retry button, 5
    // loading page, 6 container; 3 is the number of observed fields handled in onFieldChange.
    super(bindingComponent, root, 3
        , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        );
    // Makes the included binding a child of this one, so its rebind requests go through this
    // binding.
    setContainedBinding(this.loadingPage);
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    // Clears the layout tags that mapBindings used to find these views.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.FrameLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.recyclerView.setTag(null);
    this.retryButton.setTag(null);
    this.retryPage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs, since 0x10 alone already selects every branch of
        // executeBindings.
        mDirtyFlags = 0x10L;
    }
    loadingPage.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Read under the same lock that every writer of mDirtyFlags uses.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (loadingPage.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 42 is accepted; any other id leaves the binding unchanged and returns false
    // so the caller can try elsewhere.
    if (42 == variableId) {
      setModel((com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel Model) {
    this.mModel = Model;
    synchronized(this) {
      // 0x8 reaches every model-dependent branch, including the click listener, which only 0x8 and
      // 0x10 refresh.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.loadingPage.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLoadingPage((com.zalmelix.android.databinding.AsdaLoadingPageBinding) object, fieldId);
      case 1 :
        // Called when an ObservableBoolean registered through updateRegistration changes; field id
        // 0 is the whole-value change it reports on set.
        return onChangeModelMIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeModelMIsRetryVisible((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLoadingPage(com.zalmelix.android.databinding.AsdaLoadingPageBinding LoadingPage, int fieldId) {
    // Any other field id is ignored and returns false, so no rebind is requested for it.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelMIsLoading(androidx.databinding.ObservableBoolean ModelMIsLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelMIsRetryVisible(androidx.databinding.ObservableBoolean ModelMIsRetryVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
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
      // Taking and clearing the bits in one locked step means a change arriving during this pass
      // sets fresh bits and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableBoolean ModelMIsRetryVisible = null;
    boolean ModelMIsRetryVisibleGet = false;
    boolean recyclerView___recyclerVisible = false;
    androidx.databinding.ObservableBoolean ModelMIsLoading = null;
    boolean AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = false;
    boolean viewHolderNoItems___retryGet = false;
    int viewHolderNoItems___retry = 0;
    com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel Model = mModel;
    int viewHolderNoItems___recycler = 0;
    android.view.View.OnClickListener modelOnClickRetryAndroidViewViewOnClickListener = null;
    boolean viewHolderNoItems___retryGetNot = false;
    boolean recyclerView___recyclerVisibleNot = false;

    // 0x1a is mIsLoading, model or full invalidation; the loading page's visibility comes only
    // from this value.
    if ((dirtyFlags & 0x1aL) != 0) {

        if (Model != null) {
          // read Model.mIsLoading
          ModelMIsLoading = Model.getMIsLoading();
        }
        // Moves the listener for field 1 onto the current observable, or drops it when the model
        // or its field is null.
        updateRegistration(1, ModelMIsLoading);


        if (ModelMIsLoading != null) {
          // read Model.mIsLoading.get()
          AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = ModelMIsLoading.get();
        }
        // read androidx.databinding.ViewDataBinding.safeUnbox(Model.mIsLoading.get())
        AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = androidx.databinding.ViewDataBinding.safeUnbox(AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet);
    }
    if ((dirtyFlags & 0x18L) != 0) {

        if (Model != null) {
          // read Model::onClickRetry
          modelOnClickRetryAndroidViewViewOnClickListener = (((mModelOnClickRetryAndroidViewViewOnClickListener == null) ? (mModelOnClickRetryAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickRetryAndroidViewViewOnClickListener).setValue(Model));
        }
    }
    // 0x1e adds retry-visibility changes; a null model or null field leaves the flag false.
    if ((dirtyFlags & 0x1eL) != 0) {
        if (Model != null) {
          // read Model.mIsRetryVisible
          ModelMIsRetryVisible = Model.getMIsRetryVisible();
        }
        updateRegistration(2, ModelMIsRetryVisible);


        if (ModelMIsRetryVisible != null) {
          // read Model.mIsRetryVisible.get()
          ModelMIsRetryVisibleGet = ModelMIsRetryVisible.get();
        }
        // read androidx.databinding.ViewDataBinding.safeUnbox(Model.mIsRetryVisible.get())
        ModelMIsRetryVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(ModelMIsRetryVisibleGet);


        // read (!androidx.databinding.ViewDataBinding.safeUnbox(Model.mIsRetryVisible.get()))
        viewHolderNoItems___retryGetNot = !ModelMIsRetryVisibleGet;
    }
    // Bits from 0x20 up exist only in this local copy and record which branch each condition took;
    // exactly one of 0x40 and 0x400 is set here, so the 0x440 block below runs whenever 0x1e did.
    if ((dirtyFlags & 0x1eL) != 0) {
      if(ModelMIsRetryVisibleGet) {
            dirtyFlags |= 0x40L;
      }
      else {
            dirtyFlags |= 0x20L;
      }
    }
    if ((dirtyFlags & 0x1eL) != 0) {
      if(viewHolderNoItems___retryGetNot) {
            dirtyFlags |= 0x400L;
      }
      else {
            dirtyFlags |= 0x200L;
      }
    }
    // mIsLoading is read again here because the visibility results need it even when the 0x1a
    // block above was skipped, for example when only 0x4 was set.
    if ((dirtyFlags & 0x440L) != 0) {

        if (Model != null) {
          // read Model.mIsLoading
          ModelMIsLoading = Model.getMIsLoading();
        }
        updateRegistration(1, ModelMIsLoading);


        if (ModelMIsLoading != null) {
          // read Model.mIsLoading.get()
          AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = ModelMIsLoading.get();
        }
        // read androidx.databinding.ViewDataBinding.safeUnbox(Model.mIsLoading.get())
        AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = androidx.databinding.ViewDataBinding.safeUnbox(AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet);


        // read (!androidx.databinding.ViewDataBinding.safeUnbox(Model.mIsLoading.get()))
        recyclerView___recyclerVisibleNot = !AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet;
    }


    // Worked case: mIsLoading false and mIsRetryVisible true give retry page 0 (View.VISIBLE) and
    // recycler 8 (View.GONE); mIsRetryVisible false shows the recycler instead; mIsLoading true
    // hides both while the loading page shows.
    if ((dirtyFlags & 0x1eL) != 0) {

            // read ModelMIsRetryVisibleGet ? recyclerView___recyclerVisibleNot : false
            viewHolderNoItems___retryGet = ((ModelMIsRetryVisibleGet) ? (recyclerView___recyclerVisibleNot) : (false));
            // read viewHolderNoItems___retryGetNot ? recyclerView___recyclerVisibleNot : false
            recyclerView___recyclerVisible = ((viewHolderNoItems___retryGetNot) ? (recyclerView___recyclerVisibleNot) : (false));
        if((dirtyFlags & 0x1eL) != 0) {
          if(viewHolderNoItems___retryGet) {
                dirtyFlags |= 0x100L;
          }
          else {
                dirtyFlags |= 0x80L;
          }
        }
        if((dirtyFlags & 0x1eL) != 0) {
          if(recyclerView___recyclerVisible) {
                dirtyFlags |= 0x1000L;
          }
          else {
                dirtyFlags |= 0x800L;
          }
        }
        if ((dirtyFlags & 0x1eL) != 0) {
          // read (viewHolderNoItems___retryGet) ? (0) : (8)
          viewHolderNoItems___retry = ((viewHolderNoItems___retryGet) ? (0) : (8));
        }
        if ((dirtyFlags & 0x1eL) != 0) {
          // read (recyclerView___recyclerVisible) ? (0) : (8)
          viewHolderNoItems___recycler = ((recyclerView___recyclerVisible) ? (0) : (8));
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      // Shows the included loading page exactly while mIsLoading is true.
      this.loadingPage.setIsVisible(AndroidXDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet);
    }
    if ((dirtyFlags & 0x1eL) != 0) {

      this.recyclerView.setVisibility(viewHolderNoItems___recycler);
      this.retryPage.setVisibility(viewHolderNoItems___retry);
    }
    if ((dirtyFlags & 0x18L) != 0) {

      this.retryButton.setOnClickListener(modelOnClickRetryAndroidViewViewOnClickListener);
    }
    // Runs the included binding's pending work on every pass, whatever bits were set here.
    executeBindingsOn(loadingPage);
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel value;
    public OnClickListenerImpl setValue(com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel value) {
      this.value = value;
      // Returning null for a null model lets the caller pass the result straight to
      // setOnClickListener and clear it.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View view) {
      // Reads value at click time, so a rebind to a new model redirects clicks without replacing
      // the listener.
      value.onClickRetry(view);
    }
  }
}
