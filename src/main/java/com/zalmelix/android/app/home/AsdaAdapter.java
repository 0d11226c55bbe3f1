/*
 * Keeps the latest data and a bound content view, and calls the subclass's onUpdate only once both
 * are present, whichever arrives first. The protected helpers look up child views by id and
 * silently skip ids that are not found.
 */
package com.zalmelix.android.app.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public abstract class AsdaAdapter<T> {
  private T mData;
  private View mContentView;

  protected final Activity mContext;

  public AsdaAdapter(Activity context) {
    mContext = context;
  }

  /**
   * Replaying the stored data here means an update received before the view existed is rendered as
   * soon as the view is attached.
   */
  public void setContent(View content) {
    mContentView = content;
    update(mData);
  }

  public void update(T data) {
    mData = data;
    if (mData != null && hasContent()) {
      onUpdate(getContent(), mData);
    }
  }

  public void onDestroy() {
    mData = null;
    mContentView = null;
  }

  protected boolean hasContent() {
    return mContentView != null;
  }

  protected View getContent() {
    return mContentView;
  }

  protected abstract void onUpdate(View content, T data);

  protected void setOnClickListener(View.OnClickListener listener, int id, View content) {
    View view = content.findViewById(id);

    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  /**
   * Besides setting the text, this forces the view visible, so a view hidden earlier reappears.
   */
  protected void setText(int id, String text, View content) {
    TextView textView = content.findViewById(id);

    if (textView != null) {
      textView.setText(text);
      textView.setVisibility(View.VISIBLE);
    }
  }

  protected void setVisibility(int id, int visibility, View content) {
    View view = content.findViewById(id);

    if (view != null) {
      view.setVisibility(visibility);
    }
  }
}
