/*
 * Supplies the two pages of BeforeYouGoFragment's pager, each a BYGContainerFragment built from
 * the current content list. The adapter shares the host's BeforeYouGoViewModel. updateData
 * replaces the content, sets the personalization flag when merged results are present, rebuilds
 * both pages, and posts a page state that the host's observer uses to hide its loading view.
 */
package com.zalmelix.android.app.beforeyougo.view;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.app.beforeyougo.viewmodel.BeforeYouGoViewModel;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Personalization;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class BeforeYouGoTabAdapter extends FragmentStatePagerAdapter {

    /**
     * These indexes are used by getItem, getPageTitle and the host's default tab selection.
     */
    public static final int TAB_INCOMPLETE_OFFERS = 0;
    public static final int TAB_HAVE_YOU_FORGOTTEN = 1;
    private final int NUM_ITEMS = 2;
    private Context mContext;
    private ArrayList<Content> mContent;
    private BeforeYouGoViewModel viewModel;

    public BeforeYouGoTabAdapter(FragmentManager fm, Content[] contents, Fragment host) {
        super(fm);
        this.mContext = host.getContext();
        // The array is copied into a mutable list that updateData later refills; a null array
        // fails here with a NullPointerException.
        this.mContent = new ArrayList<>(Arrays.asList(contents));
        this.viewModel = ViewModelProviders.of(host).get(BeforeYouGoViewModel.class);
    }

    // Returns total number of pages
    @Override public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override public Fragment getItem(int position) {
        // Positions other than the two tab indexes get a plain empty Fragment.
        Fragment fragment = new Fragment();
        switch (position) {
            case TAB_INCOMPLETE_OFFERS: // Copies of the content without personalization entries
                ArrayList<Content> incompleteOffersContent = new ArrayList<>(mContent);
                Iterator it =  incompleteOffersContent.iterator();
                while (it.hasNext()){
                    Content con = (Content) it.next();
                    if (con instanceof PersonalizationResponse.BYGResults || con instanceof Personalization){
                        it.remove();
                    }
                }
                ArrayList<Content> finalIncompleteOfferContent = new ArrayList<>();
                for (Content content : incompleteOffersContent) {
                    try {
                        // A JSON write and read creates a deep copy, so this tab's content objects
                        // are separate from the shared list; an entry that fails to serialize is
                        // left out.
                        Content contentCopy = (Content) content.getClass().cast(JsonMapper.get().readValue(
                                JsonMapper.get().writeValueAsString(content), content.getClass()));
                        finalIncompleteOfferContent.add(contentCopy);
                    } catch (IOException ignored) {
                    }
                }
                fragment = BYGContainerFragment
                        .newInstance(BeforeYouGoFragment.TYPE_INCOMPLETE_OFFER, finalIncompleteOfferContent, false);
                break;

            case TAB_HAVE_YOU_FORGOTTEN:
                fragment = BYGContainerFragment
                        .newInstance(BeforeYouGoFragment.TYPE_HAVE_YOU_FORGOTTEN, mContent, viewModel.getHasPersonalization());
                break;

            default:
                break;
        }
        return fragment;
    }

    @Override public Parcelable saveState() {
        // No pager state is saved, so pages are recreated from mContent rather than restored.
        return null;
    }

    // Returns the page title for the top indicator
    @Override public CharSequence getPageTitle(int position) {
        switch (position) {
            case TAB_INCOMPLETE_OFFERS:
                return mContext.getString(R.string.incomplete_offers);
            case TAB_HAVE_YOU_FORGOTTEN:
                return mContext.getString(R.string.have_you_forgotten);
            default:
                return "";
        }
    }

    /**
     * Replaces the list with the given content. The flag is only ever set to true here, never
     * cleared.
     */
    void updateData(Content[] mainContent) {
        mContent.clear();
        mContent.addAll(Arrays.asList(mainContent));
        for (Content content : mContent) {
            if (content instanceof PersonalizationResponse.BYGResults) {
                viewModel.setHasPersonalization(true);
                break;
            }
        }
        notifyDataSetChanged();
        // postValue may be called from any thread; state 2 is not 1, so the host's observer hides
        // the loading view.
        viewModel.getPageStateResponse().postValue(new BaseStateResponse<>(2));
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged recreate both pages with the new
        // content.
        return POSITION_NONE;
    }
}
