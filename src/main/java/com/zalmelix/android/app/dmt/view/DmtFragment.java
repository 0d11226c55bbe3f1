/*
 * Shows a swipeable image gallery for one item. The arguments carry the asset id, host, title and
 * start page. On start the fragment asks an activity-scoped view model for image URLs sized to the
 * screen, then swaps in a new pager adapter or shows a progress or error state. While started it
 * hides the activity's tab bar, and on resume it restyles the action bar.
 */
package com.zalmelix.android.app.dmt.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.zalmelix.android.R;
import com.zalmelix.android.app.dmt.DmtViewModel;
import com.zalmelix.android.app.dmt.DmtViewModelFactory;
import com.zalmelix.android.app.dmt.model.DmtState;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.view.ExtendedSearchView;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.ViewUtil;
import com.urbanairship.UAirship;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class DmtFragment extends FeaturedFragment {

  private static final String TAG = "DmtFragment";
  private static final String CURRENT_POSITION = "current_position";
  /**
   * Upper limit for the requested image size; screens larger than this request 1080 instead.
   */
  public static final int SCENE7_MAX_DIMENSION = 2365;

  private DmtPagerAdapter mDmtPagerAdapter;
  private ViewPager mViewPager;
  private LinearLayout mProgressView;
  private CircleIndicator mCircleIndicator;
  private DmtViewModel mDmtViewModel;
  private Disposable mDisposable;
  private View mView;
  private ImageView mErrorView;

  // bundle data
  private static final String SCENE7_ASSETID = "scene7AssetId";
  private static final String SCENE7_HOST = "scene7Host";
  private static final String ITEM_NAME = "itemName";
  private String mName;
  private String mScene7AssetId;
  private String mScene7Host;
  private int mCurrentPosition;

  public DmtFragment() {
  }

  /**
   * Stores values under the same keys that loadBundleData reads back.
   */
  public static DmtFragment newInstance(String scene_7_asset_id, String scene_7_host, String name,
      int currentPosition) {
    DmtFragment dmtFragment = new DmtFragment();

    Bundle args = new Bundle();
    args.putString(SCENE7_ASSETID, scene_7_asset_id);
    args.putString(SCENE7_HOST, scene_7_host);
    args.putString(ITEM_NAME, name);
    args.putInt(CURRENT_POSITION, currentPosition);
    dmtFragment.setArguments(args);

    return dmtFragment;
  }

  @Override
  protected void loadBundleData(@Nullable Bundle bundle) {
    super.loadBundleData(bundle);

    // With no bundle the strings stay null and the start page stays 0.
    if (bundle != null) {
      mScene7AssetId = bundle.getString(SCENE7_ASSETID);
      mScene7Host = bundle.getString(SCENE7_HOST);
      mName = bundle.getString(ITEM_NAME);
      mCurrentPosition = bundle.getInt(CURRENT_POSITION);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts with an empty adapter so the pager has one before any URLs arrive; onNext replaces
    // it.
    mDmtPagerAdapter = new DmtPagerAdapter(UAirship.getApplicationContext(), new ArrayList<String>());
  }

  @NonNull
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.dmt_layout, container, false);
    mViewPager = ViewUtil.findViewById(mView, R.id.viewpager);
    mCircleIndicator = mView.findViewById(R.id.indicator);
    mProgressView = mView.findViewById(R.id.loading_page);
    mErrorView = mView.findViewById(R.id.error_image_view);

    return mView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    DmtViewModelFactory viewModelFactory = new DmtViewModelFactory(AsdaServiceFactory.get());
    // Scoped to the activity, so fragments in the same activity share one DmtViewModel.
    mDmtViewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(DmtViewModel.class);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mViewPager.setAdapter(mDmtPagerAdapter);
  }

  @Override
  public void onStart() {
    super.onStart();
    
    if (getActivity() instanceof AsdaActivity) {
      ((AsdaActivity) getActivity()).hideTabBar();
    }

    // Takes the longer screen side. A 1080x2340 screen uses 2340, which fits the limit; a
    // 1440x3040 screen exceeds 2365 and falls back to 1080. The same value is sent as both width
    // and height.
    int displayMetrics = Resources.getSystem().getDisplayMetrics().widthPixels;
    displayMetrics = Resources.getSystem().getDisplayMetrics().heightPixels > displayMetrics
            ? Resources.getSystem().getDisplayMetrics().heightPixels
            : displayMetrics;
    // the larger screen side is used only if it fits SCENE7_MAX_DIMENSION, otherwise 1080
    int smallerDimension = 1080;
    if (Resources.getSystem() != null && Resources.getSystem().getDisplayMetrics() != null && displayMetrics != 0
        && displayMetrics <= SCENE7_MAX_DIMENSION) {
      smallerDimension = displayMetrics;
    }

    // A new subscription is made on each start and registered through safeAdd.
    mDisposable = mDmtViewModel
        .getDmtState(mScene7AssetId, mScene7Host, smallerDimension, smallerDimension)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<DmtState>() {
          @Override
          public void onNext(DmtState dmtState) {
            // One state can hit several branches. The error branch runs last, so an error hides
            // the pager even when URLs were delivered.
            if (dmtState.dataLoading) {
              mProgressView.setVisibility(View.VISIBLE);
            }
            if (dmtState.urlList != null && dmtState.urlList.size()>0) {
              mProgressView.setVisibility(View.GONE);
              mViewPager.setAdapter(new DmtPagerAdapter(UAirship.getApplicationContext(), dmtState.urlList));
              // ViewPager clamps an out-of-range start page to the last page.
              mViewPager.setCurrentItem(mCurrentPosition);
              mCircleIndicator.setViewPager(mViewPager);
              mViewPager.setVisibility(View.VISIBLE);
              mCircleIndicator.setVisibility(View.VISIBLE);
            }
            if (dmtState.error != null) {
              mViewPager.setVisibility(View.GONE);
              mCircleIndicator.setVisibility(View.GONE);
              mProgressView.setVisibility(View.GONE);
              mErrorView.setVisibility(View.VISIBLE);
              mErrorView.setImageDrawable(UAirship.getApplicationContext().getResources()
                  .getDrawable(R.drawable.icn_nophoto_lg));

            }
          }

          @Override
          public void onError(Throwable e) {
            
          }

          @Override
          public void onComplete() {

          }
        });
    safeAdd(mDisposable);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Restores the tab bar hidden in onStart.
    if (getActivity() instanceof AsdaActivity) {
      ((AsdaActivity) getActivity()).showTabBar();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setActionBar();
  }

  /**
   * Runs only while attached. Hides the search and trolley views in the custom action bar and
   * titles it with the item name, or the default string when there is none.
   */
  private void setActionBar() {
    if (isAdded()) {
      ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
      View parent = actionBar.getCustomView();
      if (parent != null) {
        ((ExtendedSearchView) ViewUtil.findViewById(parent, R.id.action_search)).setVisibility(View.GONE);
        View trolleySignedOut = ViewUtil.findViewById(parent, R.id.trolley_signed_out);
        if (trolleySignedOut != null) {
          trolleySignedOut.setVisibility(View.GONE);
        }
        View trolleySignedIn = ViewUtil.findViewById(parent, R.id.trolley_signed_in);
        if (trolleySignedIn != null) {
          trolleySignedIn.setVisibility(View.GONE);
        }
      }

      if (actionBar != null) {
        actionBar.setTitle(mName != null ? mName : getString(R.string.asda_groceries));
      }
      actionBar.setDisplayShowTitleEnabled(true);
    }
  }
}
