package com.zalmelix.android.app.shop.interfaces;

/**
 * Interface definition for a callback to be invoked when some sections of the page are loading.
 */
public interface OnLoadingListener {

  /**
   * Called when some section of the page needs to be reloaded.
   */
  void onLoad();

  /**
   * Called when loading finished.
   */
  void onComplete();
}
