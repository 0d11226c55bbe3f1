/*
 * Pager adapter that gives each URL its own zoomable PhotoView page, loaded through ImageLoader.
 * Each page's spinner hides on success or error. An optional listener receives page taps with
 * their position. URLs live in a copy-on-write list copied from the caller's.
 */
package com.zalmelix.android.app.dmt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zalmelix.android.R;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DmtPagerAdapter extends PagerAdapter {

  private final Context mContext;
  private OnViewPagerItemClickListener mClickListener;
  private final CopyOnWriteArrayList<String> mUrlList;

  public DmtPagerAdapter(Context context, List<String> urlList) {
    mContext = context;
    // Copies the list, so later changes to the caller's list do not affect the pages.
    mUrlList = new CopyOnWriteArrayList<>(urlList);
  }

  public void setOnPageClickListener(OnViewPagerItemClickListener listener) {
    mClickListener = listener;
  }

  /**
   * Replaces the contents in place and notifies the pager. Since getItemPosition returns
   * POSITION_NONE, every page is rebuilt.
   */
  public void setUrlList(List<String> urlList) {
    mUrlList.clear();
    mUrlList.addAll(urlList);
    notifyDataSetChanged();
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    LayoutInflater inflater = LayoutInflater.from(mContext);
    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dmt_image_layout, container, false);
    PhotoView imageView = layout.findViewById(R.id.dmt_image_view);
    final LinearLayout loadingView = layout.findViewById(R.id.loading_page);
    ImageLoaderRequest imageLoaderRequest = new ImageLoaderRequest.Builder()
        .path(mUrlList.get(position))
        .errorRes(R.drawable.icn_nophoto_lg)
        .build();
    ImageLoader.INSTANCE.load(mContext, imageView, imageLoaderRequest, new ImageLoaderCallback(new ImageLoaderListener() {
      @Override
      public void onError() {
        loadingView.setVisibility(View.GONE);
      }

      @Override
      public void onSuccess() {
        loadingView.setVisibility(View.GONE);
      }
    }));

    // The page is added to the container and returned as its own key, which isViewFromObject
    // matches by identity.
    container.addView(layout);

    // The listener is read at tap time, so one set after pages exist still receives taps.
    imageView.setOnClickListener(view -> {
      if (mClickListener != null) {
        mClickListener.onItemClick(view, position);
      }
    });
    return layout;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return mUrlList.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // Makes ViewPager drop and re-create every page on notifyDataSetChanged, so new URLs show up
    // on pages already created.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public interface OnViewPagerItemClickListener {
    void onItemClick(View view, int position);
  }
}
