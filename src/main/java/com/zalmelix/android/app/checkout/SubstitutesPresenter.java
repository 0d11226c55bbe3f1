/*
 * Lets the user choose, for each checked-out item, whether a substitute may be sent, then saves
 * the choices for the basket. onCreateView builds one list row per item under a header that holds
 * an accept-all checkbox and an info icon. Items with restricted substitution show a notice, and
 * fully restricted ones are disabled. Item checks and the accept-all box keep each other in step
 * through two listeners and the itemChecking flag. The done action runs saveChanges, which sends
 * each row's id and checked state behind a progress dialog and, on success, hands the map to the
 * listener and pops.
 */
package com.zalmelix.android.app.checkout;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

final class SubstitutesPresenter extends AsdaPresenter {
    private static final String SCREEN_NAME = "Substitutes";
    private final CheckoutResponse.Item[] mCheckoutedItems;
    @Nullable
    private final Map<String, Boolean> mOriginalIdsToSubstitute;
    private final OnSubstitutionsSelectListener mListener;
    /**
     * Ids whose checkbox is disabled; the accept-all logic leaves them out of its counts.
     */
    private final HashSet<String> mDisabledItemIds = new HashSet<>();
    private final AsdaFullScreenActivity mContext;
    private View mView;
    private ShelfListAdapter mListAdapter;
    private CompoundButton mCheckboxAcceptAll;
    /**
     * Set just before code changes the accept-all box itself, so its listener skips the bulk
     * update once and clears the flag.
     */
    private boolean itemChecking;

    interface OnSubstitutionsSelectListener {
        /**
         * Receives the saved id-to-choice map, or null when saving failed.
         */
        void onSubtitutionsSelectDone(ArrayMap<String, Boolean> itemsToSubstitute);
    }

    SubstitutesPresenter(AsdaFullScreenActivity context,
                         CheckoutResponse.Item[] items,
                         @Nullable Map<String, Boolean> substitutions,
                         OnSubstitutionsSelectListener listener) {
        super();
        final PageViewEvent event = new PageViewEvent(
                "Checkout : Substitutions", "Checkout",
                "Checkout");
        setPageViewEvent(event);

        mContext = context;
        mCheckoutedItems = items;
        mOriginalIdsToSubstitute = substitutions;
        mListener = listener;
    }

    private static boolean getItemCheckState(Map<String, Boolean> originalIdsToSubstitute,
                                             String id) {
        // An item starts checked when there is no earlier map or it has no id; otherwise it is
        // checked only when the map holds TRUE for it, so a missing or FALSE entry leaves it
        // unchecked.
        return originalIdsToSubstitute == null || id == null ||
                Boolean.TRUE.equals(originalIdsToSubstitute.get(id));
    }

    @Override
    protected void onCreateView(final ViewGroup container) {
        // Built once; later calls reuse the view and its listeners.
        if (mView == null) {
            mView = ViewUtil.inflate(mContext, R.layout.substitutions, container, false);

            RecyclerView listView = ViewUtil.findViewById(mView, R.id.listview);
            listView.setLayoutManager(new LinearLayoutManager(mContext));

            // Ids of items that show the restricted-substitute notice; the row post-processor
            // below reads this set.
            final HashSet<String> withRestrictedSubstituteItems = new HashSet<>();

            final CompoundButton acceptAllCb;
            final ShelfListAdapter adapter;

            final int totalCount;
            //init
            {
                final int itemsCount = mCheckoutedItems.length;
                final ArrayList<ShelfListItem> adapterItems = new ArrayList<>(itemsCount);

                int checkedItemsCount = 0;
                for (final CheckoutResponse.Item item : mCheckoutedItems) {
                    final ShelfListItem shelfListItem = new ShelfListItem(item);
                    shelfListItem.imageURL = com.zalmelix.android.utils.view.ViewUtil.INSTANCE.pickImageUrl(item.extraLargeImageURL,
                            item.imageURL);
                    shelfListItem.checked = getItemCheckState(mOriginalIdsToSubstitute, item.id);

                    // The restriction may be on the item itself or on some of its bundled items.
                    if (item.substRestricted || item.getRestrictedBundledItemsCount() > 0) {
                        withRestrictedSubstituteItems.add(item.id);

                        // Disabled when no unrestricted part is left: no bundled items, or all of
                        // them restricted. For example, a bundle of 3 with 1 restricted shows the
                        // notice but stays selectable, while 3 of 3 is disabled.
                        if (item.bundledItemCount == 0 ||
                                item.bundledItemCount == item.getRestrictedBundledItemsCount())
                            mDisabledItemIds.add(item.id);
                    }

                    // Disabled items never count as checked, to match totalCount below.
                    if (shelfListItem.checked && !mDisabledItemIds.contains(item.id))
                        checkedItemsCount += 1;

                    adapterItems.add(shelfListItem);
                }

                // Counts selectable rows only; for example, 5 items with 2 disabled gives 3.
                totalCount = adapterItems.size() - mDisabledItemIds.size();

                final View header = LayoutInflater.from(mContext)
                        .inflate(R.layout.substitutions_header, listView, false);

                final View icnHuh = header.findViewById(R.id.icn_huh);
                icnHuh.setOnClickListener(new OnSingleClickListener(this) {
                    @Override
                    public void onSingleClick(View v) {
                        // The info icon opens SubstitutesInfoPresenter on top of this page.
                        pushPresenter(new SubstitutesInfoPresenter(mContext));
                    }
                });

                adapter = new ShelfListAdapter(mContext, adapterItems, R.layout.selectable_list_entry, false);
                mListAdapter = adapter;

                adapter.setItemsEnabled(false);
                adapter.setDecorateQty(false);
                adapter.addHeaderView(header);
                listView.setAdapter(adapter);

                final CompoundButton acceptAll = header.findViewById(R.id.checkbox);
                // Adds 10 dp to the accept-all box's left padding and keeps the other sides.
                acceptAll.setPadding(acceptAll.getPaddingLeft() +
                                ViewUtil.dpToPixels(10, mContext.getResources().getDisplayMetrics()),
                        acceptAll.getPaddingTop(), acceptAll.getPaddingRight(), acceptAll.getPaddingBottom());
                mCheckboxAcceptAll = acceptAll;
                // Disabled items are left out of checkedItemsCount as well, so the two counts
                // match when every selectable item is checked.
                acceptAll.setChecked(checkedItemsCount == totalCount);

                acceptAllCb = acceptAll;
            }

            adapter.setOnItemCheckListener((id, isChecked) -> {
                // Unchecking a row while accept-all is on turns accept-all off without clearing
                // the other rows, because itemChecking makes its listener skip the bulk uncheck.
                if (!isChecked) {
                    if (acceptAllCb.isChecked()) {
                        itemChecking = true;
                        acceptAllCb.setChecked(false);
                    }
                } else {
                    // Checking a row turns accept-all on only once every selectable row is
                    // checked; for example, with 4 selectable rows, it flips on when the fourth is
                    // checked.
                    if (!acceptAllCb.isChecked()) {
                        int selectableCount = adapter.getItemsCount() - mDisabledItemIds.size();
                        int totalItemsChecked = 0;

                        // This loop uses getCount() while the selectable count uses
                        // getItemsCount(); disabled items are skipped so only selectable checked
                        // items are counted.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            ShelfListItem item1 = adapter.getItem(i);
                            if (item1 != null && item1.checked && !mDisabledItemIds.contains(item1.id)) {
                                totalItemsChecked += 1;
                            }
                        }
                        if (selectableCount == totalItemsChecked) {
                            itemChecking = true;
                            acceptAllCb.setChecked(true);
                        }
                    }
                }
            });

            // Runs for each bound row: it shows the notice for restricted ids and keeps disabled
            // rows unchecked and uneditable.
            adapter.setItemPostProcessor((view, item) -> {
                view.findViewById(R.id.restricted_subst_copy).setVisibility(
                        withRestrictedSubstituteItems.contains(item.id) ? View.VISIBLE : View.GONE);
                final CheckBox itemCheckBox = view.findViewById(R.id.checkbox);
                if (mDisabledItemIds.contains(item.id)) {
                    itemCheckBox.setEnabled(false);
                    itemCheckBox.setChecked(false);
                } else {
                    itemCheckBox.setEnabled(true);
                }
            });
            acceptAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A user toggle checks every selectable row or clears all rows; a toggle made
                    // by the item listener only resets the flag.
                    if (!itemChecking) {
                        if (isChecked) {
                            for (int i = 0, size = adapter.getItemsCount(); i < size; i++) {
                                final ShelfListItem listItem = adapter.getItem(i);
                                if (listItem != null) {
                                    listItem.checked = !mDisabledItemIds.contains(listItem.id);
                                }
                            }
                        } else
                            for (int i = 0, size = adapter.getItemsCount(); i < size; i++) {
                                final ShelfListItem listItem = adapter.getItem(i);
                                if (listItem != null) {
                                    listItem.checked = false;
                                }
                            }
                        // Rows are rebound so their checkboxes show the new states.
                        adapter.notifyDataSetChanged();
                    } else {
                        itemChecking = false;
                    }
                }
            });
        }
    }

    @Override
    public void onBeforePush() {
        // The done button drives saveChanges through onContextItemSelected.
        mContext.showHeaderWithDoneButton();
    }

    @Override
    public void onBeforePoppedTo() {
        super.onBeforePoppedTo();

        // Restores the done header after a pushed page, such as the info page, set its own header.
        mContext.showHeaderWithDoneButton();
    }

    @Override
    public View getView() {
        return mView;
    }

    private void saveChanges() {
        // Does nothing without a listener, or before onCreateView has built the list.
        if (mListener != null && mView != null) {

            final int itemsCount = mListAdapter.getItemsCount();
            final ArrayMap<String, Boolean> idsToSubstituteList = new ArrayMap<>(itemsCount);

            for (int i = 0; i < itemsCount; i++) {
                final ShelfListItem item = mListAdapter.getItem(i);

                // Rows without an id cannot be keyed, so they are left out of the request.
                if (item == null || item.id == null) continue;

                // Every row with an id is sent, disabled ones included.
                idsToSubstituteList.put(item.id, item.checked);
            }


            final ProgressDialog pd = CustomProgressDialog.create(mContext);
            pd.setMessage(mContext.getString(R.string.saving));
            // The non-cancelable dialog holds the screen until the callback dismisses it.
            pd.setCancelable(false);
            pd.show();

            // The request carries the basket id and the CSRF token from Authentication.
            AsdaServiceFactory.get().saveSubstitutions(
                    CartManager.get(mContext).getBasketId(), idsToSubstituteList,
                    Authentication.getInstance().getCsrfToken(), new NetworkCallback<AsdaResponse>() {
                        @Override
                        public void onFailure(Integer s, AsdaResponse data) {
                            // Both paths dismiss first, and any error from the dismissal is
                            // swallowed, so the callback still runs.
                            dismiss();
                            // If the presenter was popped while the request was pending, the
                            // listener is not told and no dialog is shown.
                            if (!isPopped()) {
                                // On failure the listener gets null, and the page stays open
                                // behind an error dialog.
                                mListener.onSubtitutionsSelectDone(null);
                                DialogHelper.displayErrorDialog(R.string.oops, mContext,
                                        "Substitutes");
                            }
                        }

                        @Override
                        public void onSuccess(AsdaResponse data) {
                            dismiss();
                            if (!isPopped()) {
                                // On success the listener receives the map that was sent, and then
                                // this page is popped.
                                mListener.onSubtitutionsSelectDone(idsToSubstituteList);
                                pop();
                            }
                        }

                        private void dismiss() {
                            try {
                                pd.dismiss();
                            } catch (Throwable th) {
                            }
                        }
                    });
        }
    }

    @Override
    public String getTitleText() {
        return mContext.getString(R.string.substitutions);
    }

    public boolean onContextItemSelected(final MenuItem item) {
        // Done starts the save and records whether accept-all was on, as "yes" or "no"; the
        // tracking runs as soon as the request is sent, not after it returns, and other menu items
        // are left unhandled by returning false.
        if (item.getItemId() == R.id.action_done) {
            saveChanges();
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("orderSubstitutionsDoneTap").putString(
                    "engagementReport", "checkout : sub : " +
                            ((mCheckboxAcceptAll != null && mCheckboxAcceptAll.isChecked()) ? "yes" : "no")));
            return true;
        } else
            return false;
    }
}
