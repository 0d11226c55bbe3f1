package com.zalmelix.android.app.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * Delays loading and rendering until the loader is active, has a content view and is visible;
 * requests made earlier are kept in flags and run later.
 */
public abstract class AsdaLoader<T> {

  // If no room then card cannot be visible.
  protected boolean mHasRoom = true; // For optimistic start.
  protected boolean mIsLoading;
  protected String mContentType;
  // Set when orders must be fetched without using the cache
  protected boolean mFetchOrdersWithoutCaching = false;

  private T mData;
  private View mContentView;

  private boolean mIsVisible;
  private boolean mHasUpdate;
  private boolean mIsLoadRequested;
  private boolean mIsActive;

  public void setContent(View content) {
    mContentView = content;
    update(true);
    // Order matters: cached data is shown first, then any pending load starts.
    load(false);
  }

  @CallSuper
  public void onStart() {
    if (!mIsVisible) {
      mIsVisible = true;
      update(false);
      load(false);
    }
  }

  @CallSuper
  public void onStop() {
    mIsVisible = false;
  }

  public boolean isStarted() {
    return mIsVisible;
  }

  public final void initLoader() {
    // Only the first init forces a load; repeated calls reload only if isDataChanged says so.
    final boolean freshInit = !mIsActive;
    mIsActive = true;
    load(freshInit);
  }

  public final void restartLoader() {
    mIsActive = true;
    load(true);
  }

  public void onDestroy() {
    mIsLoading = false;
    mIsLoadRequested = false;
    mIsActive = false;
    mIsVisible = false;
    mData = null;
    mContentView = null;
  }

  protected final void onLoadFinish(boolean fetchOrders, T data) {
    // Results that arrive after onDestroy are dropped.
    if (mIsActive) {
      mIsLoading = false;
      mData = data;
      // After an orders fetch no further load is queued; otherwise one load stays pending for the
      // next chance.
      mIsLoadRequested = !fetchOrders;
      update(true);
    }
  }

  protected final void update(boolean requestUpdate) {
    if (mIsActive && mData != null) {
      if (requestUpdate) {
        mHasUpdate = true;
      }
      // mHasUpdate is cleared only when rendering happens, so an update requested while hidden
      // shows on the next onStart.
      if (getContent() != null && mIsVisible && mHasUpdate) {
        mHasUpdate = false;
        onUpdate(mData);
      }
    }
  }

  /**
   * Starts loading once content is set and visible; a pending request is kept until then.
   */
  protected final void load(boolean forceRefresh) {
    // A load already running blocks new ones, and its request flag is not set either.
    if (mIsActive && !mIsLoading) {
      if (forceRefresh || isDataChanged()) {
        mIsLoadRequested = true;
      }
      if (getContent() != null && mIsVisible && mIsLoadRequested) {
        mIsLoadRequested = false;
        mIsLoading = true;
        onLoad();
      }
    }
  }

  /**
   * Reloads data while bypassing the orders cache.
   */
  protected final void refreshOrders() {
    this.mFetchOrdersWithoutCaching = true;
    // Calls onLoad directly, skipping the active, visible and in-progress checks used by load.
    onLoad();
  }

  /**
   * Called when View can be updated with new data. Here we should provide code for View.update().
   *
   * @param data data provided through onLoadFinish().
   */
  protected abstract void onUpdate(@NonNull T data);

  /**
   * Called when data must be loaded again. Here we should provide code for data fetching and in
   * case of successful loading we should call onLoadFinish().
   */
  protected abstract void onLoad();

  /**
   * This method should be overriden when needed to support forceRefresh.
   *
   * @return True if some data is changed so Fragment will reload data even if this is not force
   *      loading.
   */
  protected boolean isDataChanged() {
    return false;
  }

  protected final View getContent() {
    return mContentView;
  }

  /**
   * Called when data must be updated on UI. We should manually call this function after hasnt been
   * any onload but we want to update data on UI.
   */
  protected final void requestUpdate() {
    if (mIsActive) {
      mHasUpdate = true;
    }
  }

  @CallSuper
  public void screenHasNoPlaceForYou(boolean hasNoRoom) {
    // Acts only when the room state really changes, so repeated calls with the same value do
    // nothing.
    if (hasNoRoom == mHasRoom) {
      mHasRoom = !hasNoRoom;
      requestUpdate();
      update(false);
    }
  }
}
