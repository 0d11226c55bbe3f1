/*
 * Drives the shop filter sheet as a RecyclerView adapter over one flat list of AsdaFilter rows
 * kept in the ShopFilters singleton: static sort options first, then facet filters fetched for the
 * current content path and dimension. Each row's type field picks both its layout and its binding.
 * Taps on rows change the singleton's selected filters, selected nutrition filters or the sort
 * value, and clearing or construction rebuilds the list through fetchFilters. Callers read the
 * outcome through getSelectedRefinement, getSortType and hasChanged, and must call onDestroy to
 * drop the request and the context.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.ErrorEvent;
import com.zalmelix.android.app.dynamic.ComponentMap;
import com.zalmelix.android.app.dynamic.ProductPageUtils;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.restapi.service.data.cms.AsdaFacetFilterOffers;
import com.zalmelix.android.restapi.service.data.cms.AsdaFacetFilters;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.ComponentContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * All row data lives in ShopFilters.Companion.getInstance(), so getItemCount, getItemViewType and
 * onBindViewHolder all index the same shared sort-filter list, and any rebuild must be followed by
 * notifyDataSetChanged.
 */
public class DynamicFilterAdapter extends RecyclerView.Adapter<DynamicFilterAdapter.ViewHolder> {

    /**
     * Decides whether selected nutrition ids join the dimension string in getSelectedDimensionIds;
     * the header switch listener also writes it, including during programmatic binding.
     */
    private boolean mIsNutritionEnabled;

    /**
     * Row type values compared against AsdaFilter.type; getItemViewType returns them directly, so
     * they must stay distinct.
     */
    public static final int VIEW_TYPE_CATEGORY = 0;
    public static final int VIEW_TYPE_FILTER_ITEM = 1;
    public static final int VIEW_TYPE_FILTER_ITEM_SPECIAL_OFFER = 7;
    public static final int VIEW_TYPE_FILTER_ITEM_RECIPES = 9;
    public static final int VIEW_TYPE_USER_FILTER = 8;
    public static final int VIEW_TYPE_FILTER_ITEM_NUTRITION = 3;
    public static final int VIEW_TYPE_SORT_ITEM = 4;
    public static final int VIEW_TYPE_RECIPE_SORT_ORDER = 10;
    public static final int VIEW_TYPE_UNAVAILABLE_FILTER_NOTE = 6;
    public static final int VIEW_TYPE_NUTRITION_HEADER = 5;

    /**
     * Category name that marks nutrition facets, and the name given to the header and
     * unavailable-note rows this adapter creates.
     */
    public static final String NUTRITION_FACET = "Nutrition";
    /**
     * Intent extra keys passed to CustomFiltersIntroActivity.
     */
    public static final String EXTRA_SELECT_FILTER = "extra_select_filter";
    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";
    public static final String EXTRA_CONTENT_PATH = "extra_content_path";
    public static final String NUTRITION_FILTER_NAME = "Dietary & Lifestyle";
    private static final String TAG = "DynamicFilterAdapter";

    private ContentManager mContentManager;

    private Context mContext;

    /**
     * The origin id is the base of every dimension query and the reset target of clearAll; the
     * current id is recomputed from selections before each fetch.
     */
    private String mOriginDimensionId;
    private String mCurrentDimensionId;
    private String mContentPath;
    private String mSortBy;
    /**
     * Captured once so hasChanged can tell whether mSortBy has since been reassigned.
     */
    private final String mInitialSort;
    private String mScreenName;

    private OnLoadingListener mOnLoadListener;

    /**
     * Set by any tap on a filter, sort or nutrition row and by clearAll; callers can also set it
     * through filterChanged.
     */
    private boolean mFilterChanged = false;

    /**
     * True only while onBindViewHolder sets the header switch, so the switch listener can skip its
     * side effects.
     */
    private boolean mIsBindingSwitch = false;

    /**
     * Count of static sort rows at the head of the list; addSelectedFilters uses it as the
     * insertion index for headers of selected filters whose category is not on screen.
     */
    private int mSortOptions;

    private boolean mIsSpecialOffers;
    /**
     * Rebuilt from each page response on the mapping thread; mContentManager fills it and keeps
     * the facet contents read later in onNext.
     */
    private ComponentMap mComponentMap;

    /**
     * Seeds the shared ShopFilters state and immediately starts a fetch, so onLoad on the listener
     * fires before the constructor returns.
     */
    public DynamicFilterAdapter(Context context, String contentPath, String currentDimensionId, String originDimensionId, String sortBy, boolean isNutritionEnabled,
                                boolean isSpecialOffers, String screenName, ArrayList<AsdaFilter> selectedFilters, ArrayList<AsdaFilter> selectedNutritionFilters, OnLoadingListener listener) {
        super();
        mContext = context;
        mSortBy = sortBy;
        mOriginDimensionId = originDimensionId;
        mCurrentDimensionId = currentDimensionId;
        mIsNutritionEnabled = isNutritionEnabled;
        mContentPath = contentPath;
        mInitialSort = mSortBy;
        mOnLoadListener = listener;
        mIsSpecialOffers = isSpecialOffers;
        mScreenName = screenName;

        // Null lists keep whatever selections the singleton already holds rather than clearing
        // them.
        if (selectedFilters != null) {
            ShopFilters.Companion.getInstance().setSelectedFilters(selectedFilters);
        }
        if (selectedNutritionFilters != null) {
            ShopFilters.Companion.getInstance().setSelectedNutritionFilters(selectedNutritionFilters);
        }
        // The list is replaced wholesale, so any facet rows from an earlier screen are dropped
        // until the fetch appends new ones.
        ArrayList<AsdaFilter> sortOptions = ProductPageUtils.getSortOptions(mContentPath, mCurrentDimensionId);
        mSortOptions = sortOptions.size();
        ShopFilters.Companion.getInstance().setSortFilter(sortOptions);
        fetchFilters();
    }

    @NonNull
    private List<AsdaFilter> getSortFilters() {
        return ShopFilters.Companion.getInstance().getSortFilter();
    }

    @NonNull
    public ArrayList<AsdaFilter> getSelectedFilters() {
        return ShopFilters.Companion.getInstance().getSelectedFilters();
    }

    @NonNull
    public ArrayList<AsdaFilter> getSelectedNutritionFilters() {
        return ShopFilters.Companion.getInstance().getSelectedNutritionFilters();
    }

    /**
     * Builds the space-separated dimension query for the page request. Example: origin "123" with
     * selected filters "a" and "b" and nutrition off gives "N=123 a b"; with an origin already
     * holding "N=123" the prefix is not added twice. Returns an empty string when there is no
     * origin id.
     */
    @NonNull
    private String getSelectedDimensionIds() {
        StringBuilder builder = new StringBuilder();

        if (mOriginDimensionId == null) {
            return builder.toString();
        }

        // Special-offer screens with a selected filter, or any screen with a selected nutrition
        // filter, send just one id instead of the origin plus all selections.
        if ((mIsSpecialOffers && getSelectedFilters().size() > 0) || getSelectedNutritionFilters().size() > 0) {
            String id;

            // The most recently added selection wins: with selected filters "a","b" and nutrition
            // "x", the result is "N=b"; with only nutrition "x","y", it is "N=y".
            if (getSelectedFilters().size() > 0) {
                id = getSelectedFilters().get(getSelectedFilters().size() - 1).singleDimensionId;
            } else if (getSelectedNutritionFilters().size() > 0) {
                id = getSelectedNutritionFilters().get(getSelectedNutritionFilters().size() - 1).singleDimensionId;
            } else {
                id = CMSUtils.INSTANCE.getDimensionParamRegexByPos(mOriginDimensionId.contains("N=") ? mOriginDimensionId : "N=" + mOriginDimensionId, "N", " ", 0);
            }

            builder.append("N=");
            builder.append(id);
        } else {
            // Normal case: origin dimension followed by each selected filter id in selection
            // order.
            builder.append(mOriginDimensionId.contains("N=") ? mOriginDimensionId : "N=" + mOriginDimensionId);
            for (AsdaFilter filter : ShopFilters.Companion.getInstance().getSelectedFilters()) {
                builder.append(" ").append(filter.singleDimensionId);
            }
            // Nutrition ids are appended only while nutrition filtering is enabled, so they are
            // ignored after the switch is turned off.
            if (mIsNutritionEnabled) {
                for (AsdaFilter filter : getSelectedNutritionFilters()) {
                    builder.append(" ").append(filter.singleDimensionId);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Creates a fresh Refinement each call from the current selections and content path.
     */
    @Nullable
    public Refinement getSelectedRefinement() {
        Refinement refinement = new Refinement();
        refinement.dimensionId = getSelectedDimensionIds();
        refinement.contentPath = mContentPath;

        return refinement;
    }


    @Nullable
    public String getOriginDimensionId() {
        return mOriginDimensionId;
    }

    /**
     * True once mSortBy no longer refers to the initial string object or a filter change was
     * flagged.
     */
    public boolean hasChanged() {
        return (mSortBy != mInitialSort || mFilterChanged);
    }

    public boolean isNutritionEnabled() {
        return mIsNutritionEnabled;
    }

    public void filterChanged(boolean value) {
        mFilterChanged = value;
    }

    /**
     * Inflates the layout for a row type and wires its click handling once per holder; handlers
     * resolve the row at click time through getAdapterPosition or the view tag, because holders
     * are recycled across positions.
     */
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        ViewHolder viewHolder;

        switch (viewType) {
            case VIEW_TYPE_CATEGORY: {
                view = ViewUtil.inflate(mContext, R.layout.shelf_filter_list_entry_category, parent, false);
                viewHolder = new ViewHolder(view, viewType);

                // Toggles a category between expanded and collapsed and shows or hides every
                // non-category row whose category equals this row's name.
                viewHolder.mText.setOnClickListener(v -> {

                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // get the category info
                    AsdaFilter filter = ShopFilters.Companion.getInstance().getSortFilter().get(position);

                    // After the toggle, collapsed holds true when the category is now expanded,
                    // which is the visibility given to its children.
                    boolean collapsed;
                    if (filter.isCollapsed) {
                        filter.expand();
                    } else {
                        filter.collapse();
                    }
                    collapsed = !filter.isCollapsed;
                    // toggle collapse of child items
                    for (AsdaFilter asdaFilter : ShopFilters.Companion.getInstance().getSortFilter()) {
                        if (asdaFilter.type != DynamicFilterAdapter.VIEW_TYPE_CATEGORY && asdaFilter.category != null &&
                                asdaFilter.category.equals(filter.name)) {
                            asdaFilter.setVisible(collapsed);
                        }
                    }
                    // A full refresh is needed because children can sit anywhere in the list, not
                    // just after the tapped row.
                    notifyDataSetChanged();
                });
                break;
            }

            case VIEW_TYPE_FILTER_ITEM:
            case VIEW_TYPE_SORT_ITEM: {
                view = ViewUtil.inflate(mContext, R.layout.shelf_filter_list_entry_sort, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                // Sort and single-choice filter rows share one layout; the radio button may be
                // absent from it, so the listener is only attached when found.
                if (viewHolder.mRadioButton != null) {
                    viewHolder.mRadioButton.setOnClickListener((View.OnClickListener) v -> {
                        mFilterChanged = true;
                        int position = viewHolder.getAdapterPosition();
                        boolean isChecked = viewHolder.mRadioButton.isChecked();

                        if (position != RecyclerView.NO_POSITION) {
                            // A sort row stores the chosen refinement id as the new sort value;
                            // notifyDataSetChanged then unchecks every other sort row in
                            // onBindViewHolder.
                            if (isChecked && viewType == VIEW_TYPE_SORT_ITEM) {
                                AsdaFilter filter = getSortFilters().get(position);
                                if (filter != null && filter.refinement != null && filter.refinement.dimensionId != null) {
                                    mSortBy = filter.refinement.dimensionId;
                                }

                                notifyDataSetChanged();
                            } else if (viewType == VIEW_TYPE_FILTER_ITEM) {
                                AsdaFilter filter = (AsdaFilter) v.getTag();

                                if (filter != null && filter.refinement != null && filter.refinement.category != null) {
                                    if (isChecked && !filter.isSelected) {
                                        addSelectedFilter(filter);
                                    } else {
                                        ShopFilters.Companion.getInstance().getSelectedFilters().remove(filter);
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                break;
            }

            case VIEW_TYPE_FILTER_ITEM_NUTRITION: {
                view = ViewUtil.inflate(mContext, R.layout.shelf_filter_list_dynamic, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                if (viewHolder.mCheckBox != null) {
                    // Nutrition rows allow several selections: each checkbox tap adds or removes
                    // its filter, with no list refresh because only this row changes.
                    viewHolder.mCheckBox.setOnClickListener((View.OnClickListener) v -> {
                        int position = viewHolder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mFilterChanged = true;

                            boolean isChecked = viewHolder.mCheckBox.isChecked();

                            AsdaFilter filter = (AsdaFilter) v.getTag();
                            // Rows without a refinement category are ignored, matching the guard
                            // in onBindViewHolder that only tags such rows.
                            if (filter != null && filter.refinement != null && filter.refinement.category != null) {
                                if (isChecked) {
                                    ShopFilters.Companion.getInstance().getSelectedNutritionFilters().add(filter);
                                } else {
                                    ShopFilters.Companion.getInstance().getSelectedNutritionFilters().remove(filter);
                                }
                            }
                        }
                    });
                }
                break;
            }

            case VIEW_TYPE_NUTRITION_HEADER: {
                view = ViewUtil.inflate(mContext, R.layout.shelf_filter_nutrition_header, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                // Tapping the header text turns nutrition on and opens the custom filter intro
                // screen with request code 23; nothing opens when the context is not an Activity.
                viewHolder.mText.setOnClickListener((View.OnClickListener) v -> {
                    mIsNutritionEnabled = true;
                    Intent intent = new Intent(mContext, CustomFiltersIntroActivity.class);
                    intent.putExtra(EXTRA_SCREEN_NAME, mScreenName);
                    intent.putExtra(EXTRA_CONTENT_PATH, mContentPath);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent, 23);
                    }
                });

                if (viewHolder.mSwitch != null) {
                    // The flag is updated before the binding guard, so onBindViewHolder's
                    // setChecked also sets mIsNutritionEnabled.
                    viewHolder.mSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                        mIsNutritionEnabled = isChecked;
                        // During binding nothing else happens, so redraws never open the intro
                        // screen or clear selections.
                        if (mIsBindingSwitch) {
                            return;
                        }
                        Intent intent = new Intent(mContext, CustomFiltersIntroActivity.class);
                        intent.putExtra(EXTRA_CONTENT_PATH, mContentPath);
                        // Turning the switch on opens the intro screen only when no custom
                        // nutrition filter is selected yet; turning it off resets the label and
                        // clears every selection and refetches.
                        if (isChecked) {
                            if (ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter() == null) {
                                if (mContext instanceof Activity) {
                                    ((Activity) mContext).startActivityForResult(intent, 23);
                                }
                            }
                        } else {
                            viewHolder.mText.setText(R.string.selected_none);
                            clearAll();
                        }
                    });
                }
                break;
            }
            // The unavailable-note layout has no click handling.
            case VIEW_TYPE_UNAVAILABLE_FILTER_NOTE: {
                view = ViewUtil.inflate(mContext, R.layout.shelf_filter_custom_view, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                break;
            }

            // Other row types use the dynamic layout, but ViewHolder finds no views for them, so
            // binding leaves them as inflated.
            default:
                view = ViewUtil.inflate(mContext, R.layout.shelf_filter_list_dynamic, parent, false);
                viewHolder = new ViewHolder(view, viewType);
        }
        return viewHolder;
    }

    /**
     * Keeps at most one selected filter per category before adding the new one, for example
     * replacing brand "A" with brand "B".
     */
    private void addSelectedFilter(@NonNull AsdaFilter filter) {
        // remove any item from the same category as being added
        Iterator<AsdaFilter> iterator = ShopFilters.Companion.getInstance().getSelectedFilters().iterator();
        AsdaFilter active;
        while (iterator.hasNext()) {
            active = iterator.next();
            if (active.category != null && active.category.equals(filter.category)) {
                iterator.remove();
            }
        }
        // The new filter goes to the end, which makes it the last entry that
        // getSelectedDimensionIds may pick.
        ShopFilters.Companion.getInstance().getSelectedFilters().add(filter);
    }

    /**
     * The row type comes straight from the model, so one of the VIEW_TYPE values must be stored on
     * every row.
     */
    @Override
    public int getItemViewType(int position) {
        return ShopFilters.Companion.getInstance().getSortFilter().get(position).type;
    }

    /**
     * Binds one row from the shared list; the holder's nullable views depend on its type, so each
     * step checks them before use.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        String labelName;
        AsdaFilter filter = ShopFilters.Companion.getInstance().getSortFilter().get(position);
        // A null entry is logged and reported as an error event instead of crashing, and the
        // holder keeps its previous content.
        if (filter == null) {
            String errorMsg = "onBindViewHolder - The sort filter for position " + position + " is null. Returning here.";
            Log.e(TAG, errorMsg);
            Tracker.get().trackEvent(new ErrorEvent("unexpectedError", errorMsg));
            return;
        }

        // Nutrition rows known to the nutrition map show the second value of the map's pair
        // instead of the raw name.
        if (filter.type == VIEW_TYPE_FILTER_ITEM_NUTRITION && !ShopFilters.Companion.getInstance().getNutritionMap().isEmpty() && ShopFilters.Companion
                .getInstance().getNutritionMap().containsKey(filter.name)) {
            labelName = ShopFilters.Companion.getInstance().getNutritionMap().get(filter.name).getSecond();
        } else {
            labelName = filter.name;
        }

        // Rows hidden by a collapsed category are set to GONE rather than removed, so positions
        // stay aligned with the list.
        if (viewHolder.mContainerView != null) {
            viewHolder.mContainerView.setVisibility(filter.isVisible() ? View.VISIBLE : View.GONE);
        }

        if (viewHolder.mText != null) {
            // Category rows show a down arrow when collapsed and an up arrow when expanded.
            if (filter.type == VIEW_TYPE_CATEGORY) {
                Drawable drawable = mContext.getResources().getDrawable(filter.isCollapsed ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                viewHolder.mText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // Rows with no name or whose name contains the sort-by text are shown as is; the
                // nutrition category gets the fixed display name; other categories are wrapped in
                // the filter-by string.
                if (filter.name == null || (filter.name.contains(mContext.getString(R.string.sorty_by)))) {
                    viewHolder.mText.setText(labelName);
                } else if (NUTRITION_FACET.equals(labelName)) {
                    viewHolder.mText.setText(mContext.getString(R.string.filter_by, NUTRITION_FILTER_NAME));
                } else {
                    viewHolder.mText.setText(mContext.getString(R.string.filter_by, labelName));
                }
            } else {
                viewHolder.mText.setText(labelName);
            }
        }

        // Rows without a refinement category skip control binding, and the click handlers ignore
        // them too.
        if (filter.refinement != null && filter.refinement.category != null) {
            switch (filter.type) {

                case VIEW_TYPE_FILTER_ITEM_NUTRITION:
                    if (viewHolder.mCheckBox != null) {
                        viewHolder.mCheckBox.setTag(filter);
                        boolean isChecked = ShopFilters.Companion.getInstance().getSelectedNutritionFilters().contains(filter);

                        // A mapped nutrition row marked inactive is one added by
                        // addUnavailableFilters, so it is shown greyed and cannot be ticked.
                        if (ShopFilters.Companion.getInstance().getNutritionMap().containsKey(filter.name) && !filter.isActive()) {
                            viewHolder.mCheckBox.setEnabled(false);
                            viewHolder.mCheckBox.setChecked(false);
                            viewHolder.mText.setAlpha(0.4f);
                            viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.grey_53));
                        } else {
                            viewHolder.mCheckBox.setEnabled(true);
                            viewHolder.mCheckBox.setChecked(isChecked);
                            viewHolder.mText.setAlpha(1f);
                            viewHolder.mText.setBackgroundColor(Color.WHITE);
                            // The original text colours saved in ViewHolder restore rows that were
                            // greyed out before the holder was recycled.
                            if (viewHolder.mTextColors != null) {
                                viewHolder.mText.setTextColor(viewHolder.mTextColors);
                            }
                        }
                    }
                    break;

                case VIEW_TYPE_SORT_ITEM:
                    if (viewHolder.mRadioButton != null) {
                        viewHolder.mRadioButton.setTag(filter);
                        viewHolder.mRadioButton.setChecked(false);

                        // Exactly the sort row whose refinement id equals mSortBy is checked; with
                        // a null mSortBy none is.
                        if (mSortBy != null && mSortBy.equals(filter.refinement.dimensionId)) {
                            viewHolder.mRadioButton.setChecked(true);
                        } else {
                            viewHolder.mRadioButton.setChecked(false);
                        }
                    }
                    break;

                case VIEW_TYPE_FILTER_ITEM:
                    if (viewHolder.mRadioButton != null) {
                        boolean isChecked;
                        // The selection state is written back onto the model so the radio listener
                        // can tell a fresh pick from a second tap.
                        filter.isSelected = isChecked = ShopFilters.Companion.getInstance().getSelectedFilters().contains(filter);

                        viewHolder.mRadioButton.setTag(filter);
                        viewHolder.mRadioButton.setEnabled(true);
                        viewHolder.mRadioButton.setChecked(isChecked);
                        viewHolder.mText.setBackgroundColor(Color.WHITE);
                    }
                    break;
            }
        }

        // The header binds only when all four of its views were found in the layout.
        if (filter.type == VIEW_TYPE_NUTRITION_HEADER) {
            if (viewHolder.mNutritionNote != null && viewHolder.mText != null && viewHolder.mCustomFilter != null && viewHolder.mSwitch != null) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_arrow_right);
                viewHolder.mNutritionNote.setText(Html.fromHtml(mContext.getString(R.string.filters_note)));
                viewHolder.mNutritionNote.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.mText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                // With no custom nutrition filters cached, any filters on the signed-in user's
                // profile are copied into the cache and counted; otherwise a generic label is
                // shown. Example: a profile with 3 filters shows the count string with "3".
                if (ShopFilters.Companion.getInstance().getCustomNutritionFilters().isEmpty()) {
                    if (Authentication.getInstance().getUserViewResponse() != null && Authentication.getInstance().getUserViewResponse().filterList != null &&
                            Authentication.getInstance().getUserViewResponse().filterList.length >= 1) {
                        //If filters value exist already handle it as special scenario

                        ShopFilters.Companion.getInstance().getCustomNutritionFilters().addAll(Arrays.asList(Authentication.getInstance()
                                .getUserViewResponse().filterList));
                        viewHolder.mCustomFilter.setText(mContext.getString(R.string.custom_filters_count,
                                String.valueOf(Authentication.getInstance().getUserViewResponse().filterList.length)));
                    } else {
                        viewHolder.mCustomFilter.setText(mContext.getString(R.string.custom_filters));
                    }
                } else {
                    viewHolder.mCustomFilter.setText(mContext.getString(R.string.custom_filters_count,
                            String.valueOf(ShopFilters.Companion.getInstance().getCustomNutritionFilters().size())));
                }

                viewHolder.mText.setText(R.string.selected_none);

                // Setting the switch fires its listener; the flag makes that listener return right
                // after updating mIsNutritionEnabled.
                mIsBindingSwitch = true;
                viewHolder.mSwitch.setChecked(ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter() != null);
                mIsBindingSwitch = false;
                // The label defaults to none and is replaced by the selected custom filter's name
                // when one exists.
                if (ShopFilters.Companion.getInstance().getSelectedCustomNutritionFilter() != null) {
                    viewHolder.mText.setText(mContext.getString(R.string.selected_filter, ShopFilters.Companion.getInstance()
                            .getSelectedCustomNutritionFilter().getFilterName()));
                }
            }
        }

        // The note row always shows the same unavailable-filters text.
        if (filter.type == VIEW_TYPE_UNAVAILABLE_FILTER_NOTE) {
            viewHolder.mText.setText(mContext.getString(R.string.unavailable_filters));
        }
    }

    /**
     * The count covers hidden rows as well, since collapsed children stay in the list with GONE
     * visibility.
     */
    @Override
    public int getItemCount() {
        return ShopFilters.Companion.getInstance().getSortFilter().size();
    }

    public String getSortType() {
        return mSortBy;
    }

    /**
     * Resets sort to relevance, drops every selection including the custom nutrition filter, marks
     * the sheet changed and rebuilds the list from the origin dimension.
     */
    public void clearAll() {
        mSortBy = "relevance-desc";
        Refinement refinement = new Refinement();
        refinement.dimensionId = "N=" + mOriginDimensionId;
        refinement.contentPath = mContentPath;

        ShopFilters.Companion.getInstance().getSelectedFilters().clear();
        ShopFilters.Companion.getInstance().getSelectedNutritionFilters().clear();
        mFilterChanged = true;
        mCurrentDimensionId = mOriginDimensionId;
        ShopFilters.Companion.getInstance().setSelectedCustomNutritionFilter(null);
        // fetchFilters recomputes mCurrentDimensionId from the now empty selections, which yields
        // the bare origin query.
        fetchFilters();
    }

    /**
     * Each selected filter is placed directly under its category row in the combined list. Every
     * matched filter goes directly under its own category row.
     */
    private void addSelectedFilters(List<AsdaFilter> nutritionFilters) {
        int position = -1;
        for (AsdaFilter asdaFilter : getSelectedFilters()) {
            boolean added = false;
            // Rows with type -1 or without a category are never matched against category rows.
            if (asdaFilter.type != -1 && asdaFilter.category != null) {
                for (AsdaFilter asdaFilterInner : nutritionFilters) {
                    if (asdaFilterInner.type == DynamicFilterAdapter.VIEW_TYPE_CATEGORY && asdaFilter.category.equals(asdaFilterInner.category)) {
                        added = true;
                        int index = nutritionFilters.indexOf(asdaFilterInner);
                        position = index + 1;
                        // The list is changed inside the for-each, so the break right after the
                        // insert is what keeps the iterator from failing on its next step.
                        nutritionFilters.add(position, asdaFilter);
                        position++;
                        break;
                    }
                }
            }
            // When no category row exists, a new header row for that category and the filter are
            // placed straight after the static sort rows; if the list is shorter than mSortOptions
            // nothing is inserted.
            if (!added && asdaFilter.category != null) {
                AsdaFilter asdaHeaderFilter = new AsdaFilter(asdaFilter.category);
                if (nutritionFilters.size() >= mSortOptions) {
                    nutritionFilters.add(mSortOptions, asdaHeaderFilter);
                    nutritionFilters.add(mSortOptions + 1, asdaFilter);
                    position = mSortOptions + 2;
                }
            }
        }
    }

    /**
     * Places each selected nutrition filter into the freshly built facet list. The first match
     * sets the insertion point two past its category row, past the nutrition header that onNext
     * put at index+1; later matches follow in selection order. Filters already in the list, as
     * judged by equals, are not added again.
     */
    private void addSelectedNutritionFilters(ArrayList<AsdaFilter> nutritionFilters) {
        int position = -1;

        for (AsdaFilter asdaFilter : getSelectedNutritionFilters()) {
            boolean added = false;
            if (asdaFilter.type != -1 && asdaFilter.category != null) {
                for (AsdaFilter asdaFilterInner : nutritionFilters) {
                    if (asdaFilterInner.type == DynamicFilterAdapter.VIEW_TYPE_CATEGORY && asdaFilter.category.equals(asdaFilterInner.category)) {
                        added = true;
                        int index = nutritionFilters.indexOf(asdaFilterInner);
                        if (position == -1) {
                            position = index + 2;
                        }
                        if (!nutritionFilters.contains(asdaFilter)) {
                            nutritionFilters.add(position, asdaFilter);
                            position++;
                        }
                        break;
                    }
                }
            }
            // A selection with no matching category row is appended at the end as a category row,
            // a nutrition header and the filter itself.
            if (!added && asdaFilter.category != null) {
                nutritionFilters.add(new AsdaFilter(asdaFilter.category));
                addNutritionHeader(nutritionFilters.size(), nutritionFilters);
                nutritionFilters.add(asdaFilter);
                position = nutritionFilters.size();
            }
        }
    }

    /**
     * Inserts a nutrition header row; any position from 0 to the list size is accepted, the size
     * meaning append, and others are ignored.
     */
    private void addNutritionHeader(int position, @NonNull ArrayList<AsdaFilter> nutritionFilters) {
        if (position >= 0 && position <= nutritionFilters.size()) {
            AsdaFilter asdaFilterNutrition = new AsdaFilter(NUTRITION_FACET);
            asdaFilterNutrition.type = DynamicFilterAdapter.VIEW_TYPE_NUTRITION_HEADER;
            nutritionFilters.add(position, asdaFilterNutrition);
        }
    }

    /**
     * Appends, after a note row, an inactive row for each nutrition map key that has no equal row
     * in the list, so options missing from this page still show as greyed out. The same rows are
     * added to the singleton's nutrition filters.
     */
    private void addUnavailableFilters(ArrayList<AsdaFilter> nutritionFilters) {
        if (ShopFilters.Companion.getInstance().getNutritionMap() != null) {
            ArrayList<AsdaFilter> unavailableNutritionFilters = new ArrayList<>();
            AsdaFilter asdaFilterNutritionHeader = new AsdaFilter(NUTRITION_FACET);
            asdaFilterNutritionHeader.type = DynamicFilterAdapter.VIEW_TYPE_UNAVAILABLE_FILTER_NOTE;

            // Each candidate carries only the map key as label and the nutrition category, so
            // equality with fetched rows depends on how AsdaFilter compares these fields.
            for (Map.Entry<String, Pair<String, String>> entry : ShopFilters.Companion.getInstance().getNutritionMap().entrySet()) {
                Refinement refinement = new Refinement();
                refinement.label = entry.getKey();
                refinement.category = NUTRITION_FACET;
                AsdaFilter asdaNutritionFilter = new AsdaFilter(refinement);
                asdaNutritionFilter.type = DynamicFilterAdapter.VIEW_TYPE_FILTER_ITEM_NUTRITION;

                if (!nutritionFilters.contains(asdaNutritionFilter)) {
                    asdaNutritionFilter.setActive(false);
                    unavailableNutritionFilters.add(asdaNutritionFilter);
                }
            }

            // No note row is added when every mapped option is already present.
            if (!unavailableNutritionFilters.isEmpty()) {
                nutritionFilters.add(asdaFilterNutritionHeader);
                nutritionFilters.addAll(unavailableNutritionFilters);
                ShopFilters.Companion.getInstance().getNutritionFilters().add(asdaFilterNutritionHeader);
                ShopFilters.Companion.getInstance().getNutritionFilters().addAll(unavailableNutritionFilters);
            }
        }
    }

    /**
     * Lets the owner show and hide a loading state around each fetch; onComplete is called on
     * success and on error.
     */
    public interface OnLoadingListener {
        void onLoad();

        void onComplete();
    }

    /**
     * The request observer in flight; only one is kept, so starting a new fetch cancels the last.
     */
    @Nullable
    private ResourceObserver<Boolean> mObserver;

    /**
     * Requests the page for the current selections and rebuilds the shared row list when it
     * arrives. The observer is created before the request so the subscribe call at the end can
     * attach it; the map step runs on the RxJava single scheduler and onNext on the Android main
     * thread.
     */
    private void fetchFilters() {
        // Disposing the earlier request keeps a slower, older response from rebuilding the list
        // after a newer one.
        if (mObserver != null && !mObserver.isDisposed()) {
            mObserver.dispose();
        }

        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }

        mObserver = new ResourceObserver<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {
                // Reads the facets that the map step stored in mContentManager; when there are
                // none the list is left as is, but loading still ends and the view refreshes.
                Content[] facetContents = mContentManager.getFacetContents();
                if (facetContents != null) {
                    //Reset the filters that were stored in array list
                    ShopFilters.Companion.getInstance().clearNutritionFilters();
                    //Restore the static sort options
                    ShopFilters.Companion.getInstance().setSortFilter(ProductPageUtils.getSortOptions(mContentPath, mCurrentDimensionId));
                    // Facet contents are flattened in response order; only the two filter content
                    // types contribute rows.
                    ArrayList<AsdaFilter> nutritionFilters = new ArrayList<>();
                    for (Content content : facetContents) {
                        if (content instanceof AsdaFacetFilters) {
                            nutritionFilters.addAll(ProductPageUtils.getFilters((AsdaFacetFilters) content));
                        } else if (content instanceof AsdaFacetFilterOffers) {
                            nutritionFilters.addAll(ProductPageUtils.getFilters((AsdaFacetFilterOffers) content));
                        }
                    }
                    // Finds the index of the first nutrition-category row and collects the
                    // nutrition option rows into the singleton's nutrition list.
                    int position = -1;
                    for (AsdaFilter filter : nutritionFilters) {
                        if (filter.category != null && filter.category.equals(NUTRITION_FACET)) {
                            if (position == -1) {
                                position = nutritionFilters.indexOf(filter);
                            }
                            if (filter.type == VIEW_TYPE_FILTER_ITEM_NUTRITION) {
                                ShopFilters.Companion.getInstance().getNutritionFilters().add(filter);
                            }
                        }
                    }
                    // The nutrition header goes right after the first nutrition row, which
                    // addSelectedNutritionFilters relies on when it offsets by two.
                    if (position >= 0) {
                        addNutritionHeader(position + 1, nutritionFilters);
                    }

                    addSelectedNutritionFilters(nutritionFilters);
                    // Unavailable options are added only when the page has a nutrition section or
                    // a nutrition filter is selected.
                    if (position >= 0 || ShopFilters.Companion.getInstance().getSelectedNutritionFilters().size() >= 1) {
                        addUnavailableFilters(nutritionFilters);
                    }

                    // Facet rows are appended after the static sort rows, and only then are the
                    // ordinary selected filters inserted, so they can find category rows in the
                    // combined list.
                    ShopFilters.Companion.getInstance().getSortFilter().addAll(nutritionFilters);
                    addSelectedFilters(ShopFilters.Companion.getInstance().getSortFilter());
                }


                if (mOnLoadListener != null) {
                    mOnLoadListener.onComplete();
                }
                notifyDataSetChanged();
            }

            // On failure the current list stays and the view is refreshed with it.
            @Override
            public void onError(Throwable e) {
                if (mOnLoadListener != null) {
                    mOnLoadListener.onComplete();
                }
                notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }
        };

        // A new ContentManager per fetch means onNext reads the facets of this response only.
        ComponentContext componentContext = new ComponentContext(mContext);
        mContentManager = new ContentManager(componentContext);
        // The dimension string is computed at request time, so selections made before this call
        // are part of the query.
        mCurrentDimensionId = getSelectedDimensionIds();
        AsdaServiceFactory.get().getPage(mContentPath, mCurrentDimensionId, null, null)
                .observeOn(Schedulers.single())
                .map(response -> {
                    // A null response maps to false; onNext still runs and reads whatever facets
                    // the manager holds.
                    if (response != null) {
                        mComponentMap = new ComponentMap("FilterMap");
                        mComponentMap = mContentManager.map(response, mComponentMap);
                        return true;
                    }
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    /**
     * Drops the context and listener and cancels the request, so a late response cannot call back
     * into a closed screen.
     */
    public void onDestroy() {
        mContext = null;
        if (mObserver != null) {
            mObserver.dispose();
        }

        mOnLoadListener = null;

    }

    /**
     * Holds the views of one row; each type fills only its own fields and leaves the rest null.
     */
    public class ViewHolder extends HeaderRecyclerViewAdapter.BaseViewHolder {

        @Nullable
        private View mContainerView;
        @Nullable
        private RadioButton mRadioButton;
        @Nullable
        private CheckBox mCheckBox;
        @Nullable
        private TextView mText;
        @Nullable
        private TextView mNutritionNote;
        @Nullable
        private TextView mCustomFilter;
        @Nullable
        private Switch mSwitch;
        @Nullable
        private ColorStateList mTextColors;

        /**
         * Lookups depend on viewType matching the layout chosen in onCreateViewHolder.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            switch (viewType) {

                case VIEW_TYPE_CATEGORY:
                    // The category layout's root view is itself the TextView.
                    mText = (TextView) itemView;
                    break;

                case VIEW_TYPE_SORT_ITEM:
                case VIEW_TYPE_FILTER_ITEM:
                    mContainerView = ViewUtil.findViewById(itemView, R.id.container_view);
                    mText = (TextView) ViewUtil.findViewById(itemView, R.id.text);
                    mRadioButton = (RadioButton) ViewUtil.findViewById(itemView, R.id.sort_radio_button);
                    break;

                case VIEW_TYPE_FILTER_ITEM_NUTRITION:
                    mContainerView = ViewUtil.findViewById(itemView, R.id.container_view);
                    mText = (TextView) ViewUtil.findViewById(itemView, R.id.text);
                    mCheckBox = (CheckBox) ViewUtil.findViewById(itemView, R.id.filter_option_checkbox);
                    // Captured at creation, before any greying in onBindViewHolder, so enabled
                    // rows can get their original colours back.
                    mTextColors = mText != null ? mText.getTextColors() : null;
                    break;

                case VIEW_TYPE_NUTRITION_HEADER:
                    mContainerView = ViewUtil.findViewById(itemView, R.id.container_view);
                    mCustomFilter = (TextView) ViewUtil.findViewById(itemView, R.id.custom_filters);
                    mText = (TextView) ViewUtil.findViewById(itemView, R.id.selected_filters);
                    mNutritionNote = (TextView) ViewUtil.findViewById(itemView, R.id.nutrition_note);
                    mSwitch = (Switch) ViewUtil.findViewById(itemView, R.id.custom_filter_switch);
                    break;

                case VIEW_TYPE_UNAVAILABLE_FILTER_NOTE:
                    mText = (TextView) ViewUtil.findViewById(itemView, R.id.text_container);
                    // The text doubles as the container, so hiding a note row hides its text.
                    mContainerView = mText;
                    break;
            }
        }
    }
}
