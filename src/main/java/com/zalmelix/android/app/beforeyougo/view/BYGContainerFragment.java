/*
 * newInstance stores the type, the contents and the personalization flag in the fragment
 * arguments. initContent reads them back and hands the contents to a DynamicLoader under the main
 * content key, drawing into the LithoView made in onCreateView. Clicks inside the drawn content
 * come back through the action handler, which pushes fragments or opens merchandising.
 */
package com.zalmelix.android.app.beforeyougo.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.litho.LithoView;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.Content;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the before-you-go page (incomplete offers or have you forgotten): draws the CMS
 * contents it is given, as the main content of a {@link DynamicLoader}. The contents are drawn
 * once, when the tab is first shown.
 */
public class BYGContainerFragment extends FeaturedFragment {
    private static final String TAG = "BYGContainerFragment";
    private static final String ARG_TYPE = "byg_type";
    private static final String ARG_CONTENTS = "byg_contents";
    private static final String ARG_HAS_PERSONALIZATION = "byg_has_personalization";

    private LithoView mContentView;
    /**
     * Also serves as the drawn-once flag: it is null until initContent runs, and it is reset to
     * null with each new view.
     */
    private DynamicLoader mLoader;

    /**
     * Routes clicks in the dynamic content back through this fragment's navigation. A
     * similar-items click is only logged.
     */
    private final DynamicPageFragment.OnActionHandler mActionHandler = new DynamicPageFragment.OnActionHandler() {
        @Override
        public void onFragmentPushed(BaseFragment fragment, String title) {
            push(fragment, title);
        }

        @Override
        public void onSimilarClicked(ShelfListItem item) {
            Log.d(TAG, "onSimilar clicked " + item.title);
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView) {
            // The merchandising event is sent with the banner's own tracking code.
            MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(), banner, imageView, banner.getTrackingCode());
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment fragment) {
            push(fragment);
        }
    };

    /**
     * @param type               BeforeYouGoFragment.TYPE_INCOMPLETE_OFFER or TYPE_HAVE_YOU_FORGOTTEN
     * @param contents           the CMS contents of the tab
     * @param hasPersonalization whether the contents hold the personalised (P13N) products
     */
    public static BYGContainerFragment newInstance(String type, ArrayList<Content> contents, boolean hasPersonalization) {
        BYGContainerFragment fragment = new BYGContainerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_CONTENTS, contents);
        args.putBoolean(ARG_HAS_PERSONALIZATION, hasPersonalization);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = new LithoView(inflater.getContext());
        // Cleared with each new view, so that initContent draws into the new LithoView instead of
        // treating the tab as already done.
        mLoader = null;
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a visible tab draws now. A tab made off screen waits for a later call to
        // initContent.
        if (getUserVisibleHint()) {
            initContent();
        }
    }

    /** Draws the tab's contents; later calls do nothing until the view is made again. */
    public void initContent() {
        // Returns early when there is no view yet, when the contents are already drawn, or when
        // the fragment is detached from its context.
        if (mContentView == null || mLoader != null || getContext() == null) {
            return;
        }
        // Missing arguments or missing contents give an empty array rather than null, so the
        // loader always gets a main content entry.
        ArrayList<Content> contents = getArguments() != null ? getArguments().getParcelableArrayList(ARG_CONTENTS) : null;
        ContentLoader.ContentLoaderItem item = new ContentLoader.ContentLoaderItem();
        item.baseMap = new HashMap<>();
        item.baseMap.put(ContentManager.MAIN_CONTENT, contents != null ? contents.toArray(new Content[0]) : new Content[0]);
        mLoader = new DynamicLoader(getContext(), item, mActionHandler);
        mLoader.setContent(mContentView);
        // The tab type doubles as the loader's tracking code.
        mLoader.setTrackingCode(getArguments().getString(ARG_TYPE));
        // Loading starts only after the item, the target view and the tracking code are all set.
        mLoader.forceRestart(ContentManager.MAIN_CONTENT);
    }
}
