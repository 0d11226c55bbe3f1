/*
 * Connects a frame holding two linear layouts, favorites and orders, to a handlers object, so that
 * a tap on each view is passed to the handler's onClickFavorites or onClickOrders. setHandlers and
 * invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the object's lock. If either bit was set, it builds or reuses one
 * cached listener per view and attaches it. The two nested listener classes hold the current
 * handlers and are re-pointed on each rebind rather than recreated.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class InstoreAddToShoppingListBindingImpl extends InstoreAddToShoppingListBinding  {

    /**
     * There are no included layouts and no extra id-mapped views, so mapBindings locates the three
     * views only through their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @Nullable
    private OnClickListenerImpl mHandlersOnClickFavoritesAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl1 mHandlersOnClickOrdersAndroidViewViewOnClickListener;
        /**
         * Starts with every bit set, so the binding already counts as pending before the
         * constructor's invalidateAll narrows it to the full-rebind bit 0x2.
         */
        private long mDirtyFlags = -1;

    public InstoreAddToShoppingListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns three views indexed by layout tag: 0 is the root frame, 1 is
        // favorites and 2 is orders, and the private constructor casts them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private InstoreAddToShoppingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means this binding observes no observable fields, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        // The views' mapping tags are cleared once they are found, and setRootTag then tags the
        // root with this binding.
        this.favorites.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orders.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which attaches the listeners, or clears them when no handlers
        // are set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything. It replaces the flags rather than ORing them,
                // because 0x2 already satisfies the 0x3 test that a pending 0x1 would have met.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that the setters and executeBindings use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 29 is the id of the "handlers" variable
        if (29 == variableId) {
            setHandlers((com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(@Nullable com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers Handlers) {
        // Only the flag update below is synchronized; the field itself is written outside the
        // lock.
        this.mHandlers = Handlers;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires a property change for the handlers variable before the rebind is requested.
        notifyPropertyChanged(29);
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
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step means that a change arriving during
            // this bind sets fresh bits and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        OnClickListenerImpl handlersOnClickFavoritesAndroidViewViewOnClickListener = null;
        com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers handlers = mHandlers;
        OnClickListenerImpl1 handlersOnClickOrdersAndroidViewViewOnClickListener = null;

        // The 0x3 mask covers both 0x1 (handlers set) and 0x2 (invalidateAll). For example, right
        // after construction dirtyFlags is 0x2, so this branch runs.
        if ((dirtyFlags & 0x3L) != 0) {
                // With null handlers both locals stay null, so the setOnClickListener calls below
                // remove any listener attached earlier.
                if (handlers != null) {
                    // read handlers::onClickFavorites
                    handlersOnClickFavoritesAndroidViewViewOnClickListener = (((mHandlersOnClickFavoritesAndroidViewViewOnClickListener == null) ? (mHandlersOnClickFavoritesAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlersOnClickFavoritesAndroidViewViewOnClickListener).setValue(handlers));
                    // read handlers::onClickOrders
                    handlersOnClickOrdersAndroidViewViewOnClickListener = (((mHandlersOnClickOrdersAndroidViewViewOnClickListener == null) ? (mHandlersOnClickOrdersAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlersOnClickOrdersAndroidViewViewOnClickListener).setValue(handlers));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.favorites.setOnClickListener(handlersOnClickFavoritesAndroidViewViewOnClickListener);
            this.orders.setOnClickListener(handlersOnClickOrdersAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers value;
        /**
         * Returns null for a null handler so the caller attaches no listener; otherwise returns
         * this same instance holding the new handler.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the tapped view to the handler stored by the last setValue.
            value.onClickFavorites(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers value;
        public OnClickListenerImpl1 setValue(com.zalmelix.android.app.shoppinglists.AddToListFragment.Handlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickOrders(arg0);
        }
    }
}
