/*
 * Builds and runs the list of sort and filter rows for product search, recipe search and favourite
 * recipes. Every row is an AsdaFilter in originFacets, and its type picks the view holder layout
 * and click behaviour. loadFilters fetches facets from the recipe API or the product item search;
 * in the reply, addSortOptions puts the sort rows from the bootstrap site config first, and its
 * completion callback appends the special offer, selected, category, nutrition and unavailable
 * rows before notifying. Row clicks change activeFacets, the sort fields, specialOffer and the
 * shared ShopFilters selections, and some clicks reload. Callers read the result through
 * getActiveFacets, activeRecipeFacets and the sort fields, and call onDestroy to dispose
 * subscriptions.
 */
package com.zalmelix.android.app.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.ErrorEvent
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.app.shop.interfaces.OnLoadingListener
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.SiteSpectPreferences
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.products.ui.filters.model.AsdaFilter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.ViewListResponse
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig
import com.zalmelix.android.restapi.service.data.cms.Refinement
import com.zalmelix.android.restapi.service.data.recipes.Facet
import com.zalmelix.android.restapi.service.data.recipes.SearchRecipeResponse
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.ProductPageUtils
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

/**
 * Letters and whitespace only. loadFilters uses the same expression inline to decide which recipe
 * search categories keep their rows.
 */
const val PATTERN = "^[a-zA-Z\\s]+$"

const val SORT_RELEVANCE = "relevance+desc"

const val SORT_RELEVANCE_BASE = "relevance"

const val FILTER_KEY_SORT_BY = "Sort by"

/**
 * Favourite recipes use the long spellings and the other recipe modes use the short ones, as
 * chosen by the SORT_RECIPES radio group and by clearAll.
 */
const val RECIPE_FAVORITE_DESC_SORT_ORDER = "descending"
const val RECIPE_FAVORITE_ASC_SORT_ORDER = "ascending"

const val RECIPE_DESC_SORT_ORDER = "desc"
const val RECIPE_ASC_SORT_ORDER = "asc"

class FilterAdapter(val context: Context?) :
    RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    val TAG = "FilterAdapter"

    /**
     * The filters the user has chosen. They are seeded by the constructors, turned into the facet
     * parameter on every load so that each reload reflects the current selection, and handed out
     * only as a copy through getActiveFacets.
     */
    private val activeFacets = ArrayList<AsdaFilter>()
    /**
     * Backed by the ShopFilters singleton, so nutrition selections are shared with every other
     * reader of ShopFilters and outlive this adapter.
     */
    val selectedNutritionFilters: ArrayList<AsdaFilter>
        get() = ShopFilters.instance.selectedNutritionFilters

    /**
     * sortMode is a row position in favourites mode (default 1; clearAll sets 1, or REC_RECIPES
     * for recipes), and sortBy is the sort value sent with each load.
     */
    var sortMode = 1
    var sortBy = "relevance+desc"
    var sortOrder = if (isFavoritesMode) "ascending" else "asc"
    var searchQuery = ""

    /**
     * The rows currently shown, in display order. An index into this list is the adapter position
     * used by getItemViewType, by binding and by every click handler.
     */
    var originFacets = ArrayList<AsdaFilter>()
    /**
     * Names of the categories that already have a header row in the list being built; addFacets
     * reads it so that each category gets exactly one header.
     */
    val categoryFacets = ArrayList<String>()
    var mode: String? = null

    var screenName: String? = null

    var specialOffer: Boolean = false

    /**
     * Row titles resolved from resources in the constructors; the second constructor sets only
     * SORT_BY_TITLE.
     */
    private var SORT_BY_TITLE: String? = null
    private var SPECIAL_OFFERS_TITLE: String? = null

    /**
     * Categories the user has collapsed. Their rows stay in originFacets but are marked invisible
     * and bound as GONE.
     */
    private val mHiddenCategories = ArrayList<String>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * True while a load is in flight; it turns false once the rows are in place or the request
     * fails.
     */
    var loadingState = true

    /**
     * Set by the sort, filter and nutrition row clicks and by clearAll; this class never sets it
     * back to false.
     */
    var hasChanged = false

    var nutritionEnabled: Boolean = false

    /**
     * Entry point for product search. It records the special offer state and both titles, keeps
     * the default sortBy when none is given, copies any active facets and starts the first load
     * straight away, so mode and searchQuery are already set when loadFilters reads them.
     */
    constructor(
        context: Context?,
        mode: String?,
        searchQuery: String?,
        sortBy: String?,
        activeFacets: Array<AsdaFilter>?,
        isSpecialOfferActive: Boolean,
        screenName: String
    ) : this(context) {
        this.mode = mode
        this.specialOffer = isSpecialOfferActive
        this.searchQuery = searchQuery ?: ""
        this.screenName = screenName

        SORT_BY_TITLE = context?.getString(R.string.sort_by)
        SPECIAL_OFFERS_TITLE = context?.getString(R.string.special_offers)

        // A null or empty sortBy keeps "relevance+desc".
        if (!sortBy.isNullOrEmpty())
            this.sortBy = sortBy

        if (activeFacets != null)
            this.activeFacets.addAll(activeFacets)

        initAdapterFacets()
    }

    /**
     * Entry point for recipes. Beyond the first constructor, it also restores sortOrder and stores
     * sortIndex as sortMode when they are given; SPECIAL_OFFERS_TITLE stays null here.
     */
    constructor(
        context: Context?,
        mode: String?,
        searchQuery: String?,
        sortBy: String?,
        sortIndex: Int?,
        sortOrder: String?,
        activeFacets: Array<AsdaFilter>?,
        screenName: String
    ) : this(context) {
        this.mode = mode
        this.searchQuery = searchQuery ?: ""
        this.screenName = screenName

        SORT_BY_TITLE = context?.getString(R.string.sort_by)

        if (!sortBy.isNullOrEmpty()) {
            this.sortBy = sortBy
        }
        if (!sortOrder.isNullOrEmpty()) {
            this.sortOrder = sortOrder
        }

        // A null sortIndex keeps the default sortMode of 1.
        if (sortIndex != null)
            this.sortMode = sortIndex

        if (activeFacets != null)
            this.activeFacets.addAll(activeFacets)

        initAdapterFacets()
    }

    private fun initAdapterFacets() {
        loadFilters()
    }

    /*
       loop through facets and add any categories not already added to the filter option list
    */
    fun addOriginalFacets(
        filters: ArrayList<AsdaFilter>,
        originalFacets: Array<AsdaFilter>
    ) {

        // recipes: register categories whose entry is named after the category itself
        if (isRecipesMode) {
            for (f in filters) {
                val category = f.category
                if (category == null || category != f.name)
                    continue
                categoryFacets.add(category)
            }
        }

        // Entries without a category are dropped. Two fetched facets of category Diet, for
        // example, become one Diet header row followed by both entries, in the order they were
        // first seen.
        for (f in originalFacets) {
            if (f.category == null)
                continue

            addFacets(categoryFacets, filters, f)
        }
    }

    /**
     * The first entry of a new category gets a synthetic header row placed just before it, built
     * from a facet whose name and display name are the category. Later entries of a known category
     * are appended only when filters holds no equal entry. Example: a selected Diet/Vegan added
     * first, then a fetched Diet/Vegan and Diet/Keto, gives Diet header, Vegan, Keto.
     */
    private fun addFacets(
        categoryFacets: ArrayList<String>,
        filters: ArrayList<AsdaFilter>,
        f: AsdaFilter
    ) {

        val category = f.category
        if (category != null) {
            if (!categoryFacets.contains(category)) {
                val parentFacet = ViewListResponse.Facet()
                parentFacet.facetName = category
                parentFacet.displayName = category

                val filterParent = AsdaFilter(parentFacet)
                filters.add(filterParent)
                filters.add(f)
                categoryFacets.add(category)
            } else if (!filters.contains(f)) {
                filters.add(f)
            }
        }
    }

    /**
     * True for favourite recipe lists. This mode also counts as recipes mode, so isRecipesMode is
     * true whenever this is.
     */
    private val isFavoritesMode: Boolean
        get() = mode == "MODE_FAVORITES_RECIPES"

    /*
        load up the sort options from bootstrap, add to adapter
     */
    private fun addSortOptions(listener: OnLoadingListener?) {
        // Single.just evaluates getSiteConfig on the calling thread, and the subscription runs
        // synchronously: onLoad fires from onSubscribe before onSuccess. The listener's onComplete
        // runs on both success and error, so callers build their rows either way.
        Single.just(BootstrapManager.getSiteConfig())
            .subscribe(object : SingleObserver<SiteConfig> {

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                    listener?.onLoad()
                }

                override fun onSuccess(siteConfig: SiteConfig) {

                    // Recipes read recipeSortOptions and the other modes read sortOptions; both
                    // recipe modes drop the option whose id equals the recipe cost per serving
                    // string.
                    val options = if (isRecipesMode) {
                        siteConfig.recipeSortOptions?.options
                            ?.filter { e -> e.id != context?.getString(R.string.recipe_cost_per_serving) }
                    } else if (isFavoritesMode)
                        siteConfig.sortOptions?.options
                            ?.filter { e -> e.id != context?.getString(R.string.recipe_cost_per_serving) }
                    else {
                        siteConfig.sortOptions?.options?.toList()
                    }

                    // These rows go straight into originFacets, ahead of everything the caller
                    // appends in onComplete, so the sort block leads the list.
                    if (options != null) {
                        // add title
                        val titleFacet = ViewListResponse.Facet()
                        titleFacet.displayName = SORT_BY_TITLE
                        titleFacet.facetName = SORT_BY_TITLE
                        val title = AsdaFilter(titleFacet)
                        originFacets.add(title)

                        // sort header for recipes
                        if (isRecipesMode) {
                            val sortHeader = AsdaFilter(isRecipesMode)
                            originFacets.add(sortHeader)
                        }

                        // maxSortIndex counts the option rows added in this pass. While it is
                        // above zero, a CATEGORY row at position 0 is titled from sort_by when
                        // bound. With no options, only recipes mode resets it to 0; other modes
                        // keep the last value.
                        maxSortIndex = 0

                        // add each item to the adapter
                        for (option in options) {

                            val dataModel = ViewListResponse.Facet()
                            dataModel.displayName = option.displayName
                            dataModel.facetName = SORT_BY_TITLE

                            // Ids are normalised before being used as sort values: every "-"
                            // becomes "+" and ":store_id" is removed, so for example
                            // "a-b:store_id" becomes "a+b".
                            var optionId = option.id
                            if (optionId != null) {
                                if (optionId.contains("-")) {
                                    optionId = optionId.replace("-", "+")
                                }
                                if (optionId.contains(":store_id")) {
                                    optionId = optionId.replace(":store_id", "")
                                }
                            }

                            dataModel.value = optionId
                            dataModel.isSortOption = true
                            val item = AsdaFilter(dataModel)
                            originFacets.add(item)
                            maxSortIndex++
                        }
                    } else {
                        if (isRecipesMode) {
                            maxSortIndex = 0
                        }
                    }

                    listener?.onComplete()
                }

                override fun onError(e: Throwable) {
                    listener?.onComplete()
                }
            })
    }


    /**
     * Appends a title row and one toggle row, both named from SPECIAL_OFFERS_TITLE. The toggle is
     * flagged isSpecialOffer, so clicking it flips specialOffer instead of changing activeFacets.
     */
    fun addSpecialOfferFacet(filters: ArrayList<AsdaFilter>) {
        val titleFacet = ViewListResponse.Facet()
        titleFacet.displayName = SPECIAL_OFFERS_TITLE
        titleFacet.facetName = SPECIAL_OFFERS_TITLE
        val title = AsdaFilter(titleFacet)
        filters.add(title)

        val dataModel = ViewListResponse.Facet()
        dataModel.displayName = SPECIAL_OFFERS_TITLE
        dataModel.facetName = SPECIAL_OFFERS_TITLE
        dataModel.isSpecialOffer = true
        val item = AsdaFilter(dataModel)
        filters.add(item)
    }

    /**
     * Inflates the layout for each row type and attaches its handlers once per holder. The
     * handlers look up their row through adapterPosition at click time, so a recycled holder acts
     * on the row it currently shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder

        when (viewType) {
            CATEGORY -> {
                val filterCategoryView =
                    inflateView(context, R.layout.shelf_filter_list_entry_category, parent, false)
                viewHolder = ViewHolder(filterCategoryView, viewType)
                // The tag is the row's category, set in onBindViewHolder, so a click collapses or
                // expands that category.
                viewHolder.containerView?.setOnClickListener(View.OnClickListener {
                    val tag = viewHolder.text?.tag
                    if (tag is String) {
                        toggleCategory(tag)
                    }
                })
            }
            SORT, SORT_FAVORITES -> {

                val filterSortCategoryView =
                    inflateView(context, R.layout.shelf_filter_list_entry_sort, parent, false)
                viewHolder = ViewHolder(filterSortCategoryView, viewType)
                viewHolder.radioButton?.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View) {

                        hasChanged = true

                        // NO_POSITION is skipped. Choosing an unselected row in favourites mode
                        // first removes any active facet whose category is the department string,
                        // leaving one department active. Every change except one to a Nutrition
                        // row then starts loadFilters, which rebuilds the list from the new
                        // selection.
                        val position = viewHolder.adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val facet = originFacets[position]
                            if (facet.isSpecialOffer) {
                                specialOffer = !specialOffer
                                notifyDataSetChanged()
                            } else {
                                if (activeFacets.contains(facet)) {
                                    activeFacets.remove(facet)
                                } else {
                                    // deselect facets for other department value
                                    if (isFavoritesMode) {
                                        val departmentFacet = context?.getString(R.string.department)
                                        if (departmentFacet != null) {
                                            activeFacets.removeAll { f -> f.category == departmentFacet }
                                        }
                                    }
                                    activeFacets.add(facet)
                                }
                                notifyDataSetChanged()
                                if ("Nutrition" != facet.category) {
                                    loadFilters()
                                }
                            }
                        }
                    }
                })
            }
            FAVORITES_SORT_OPTION -> {
                val view =
                    inflateView(context, R.layout.shelf_filter_list_entry_sort, parent, false)
                viewHolder = ViewHolder(view, viewType)

                viewHolder.radioButton?.setOnClickListener(View.OnClickListener {
                    hasChanged = true

                    // The position check also covers NO_POSITION (-1). The chosen row's dimension
                    // id becomes sortBy. In favourites mode sortMode takes the row position, and
                    // choosing any row other than position 1 clears every active facet; binding
                    // then checks the row whose position equals sortMode.
                    val position = viewHolder.adapterPosition
                    if (position >= 0 && position < originFacets.size) {
                        val dimensionId = originFacets[position].singleDimensionId
                        if (dimensionId != null)
                            sortBy = dimensionId

                        if (isFavoritesMode) {
                            sortMode = position
                            if (position != 1) {
                                activeFacets.clear()
                            }
                        }
                        notifyDataSetChanged()
                    }
                })
            }
            NUTRITION -> {
                val view = inflateView(context, R.layout.shelf_filter_list_entry_filter, parent, false)
                viewHolder = ViewHolder(view, viewType)

                // Adds or removes the row in both activeFacets and the shared ShopFilters
                // selection, based on whether ShopFilters holds it. There is no reload and no
                // notify, so the checkbox keeps its own toggled state until the next bind.
                viewHolder.checkBox?.setOnClickListener(
                    View.OnClickListener {
                        hasChanged = true
                        val position = viewHolder.adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            val filter = originFacets[position]

                            if (selectedNutritionFilters.contains(filter)) {
                                activeFacets.remove(filter)
                                selectedNutritionFilters.remove(filter)
                            } else {
                                activeFacets.add(filter)
                                selectedNutritionFilters.add(filter)
                            }
                        }
                    })
            }
            NUTRITION_HEADER -> {
                val view = inflateView(
                    context,
                    R.layout.shelf_filter_nutrition_header,
                    parent,
                    false
                )
                viewHolder = ViewHolder(view, viewType)

                // Opens CustomFiltersIntroActivity with request code 23 only when context is an
                // Activity; the result returns to that activity, not to this adapter.
                viewHolder.text?.setOnClickListener(
                    View.OnClickListener {
                        val intent = Intent(context, CustomFiltersIntroActivity::class.java)
                        val context = context
                        if (context is Activity) {

                            intent.putExtra("extra_select_filter", true)
                            intent.putExtra("extra_screen_name", screenName)
                            context.startActivityForResult(
                                intent,
                                23
                            )
                        }
                    })

                // show the number of custom filters
                val isListEmpty = ShopFilters.instance.customNutritionFilters.isEmpty()
                // This runs once per holder creation, not on each bind. When ShopFilters has no
                // custom filters yet, it is filled from the signed-in user's filterList and the
                // count is shown; an empty list shows custom_filters, and a missing user or list
                // leaves the label as inflated.
                if (isListEmpty) {
                    val userViewResponse = Authentication.getInstance().userViewResponse
                    if (userViewResponse != null && userViewResponse.filterList != null) {
                        val filterList = userViewResponse.filterList
                        if (filterList!!.isNotEmpty()) {
                            ShopFilters.instance.customNutritionFilters.addAll(filterList)
                            viewHolder.customFilter?.text = context?.getString(
                                R.string.custom_filters_count,
                                filterList.size.toString() + ""
                            )
                        } else
                            viewHolder.customFilter?.text =
                                context?.getString(R.string.custom_filters)
                    }
                } else
                    viewHolder.customFilter?.text = context?.getString(
                        R.string.custom_filters_count,
                        ShopFilters.instance.customNutritionFilters.size.toString() + ""
                    )


                // Attached after the holder is built; the bind step detaches it while setting
                // isChecked and attaches it again afterwards.
                viewHolder.switch_?.setOnCheckedChangeListener(checkChangeListener(view, viewHolder))
            }
            UNAVAILABLE_NUTRITION -> {
                val view =
                    inflateView(context, R.layout.shelf_filter_custom_view, parent, false)
                viewHolder = ViewHolder(view, viewType)
            }
            SPECIAL_FILTER -> {
                val filterCategoryView =
                    inflateView(context, R.layout.shelf_filter_list_entry_filter, parent, false)
                viewHolder = ViewHolder(filterCategoryView, viewType)

                viewHolder.checkBox?.setOnClickListener(View.OnClickListener {

                    hasChanged = true

                    val position = viewHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        val facet = originFacets[position]
                        if (facet.isSpecialOffer) {
                            specialOffer = !specialOffer
                        } else {
                            if (activeFacets.contains(facet)) {
                                activeFacets.remove(facet)
                            } else {
                                // deselect facets for other department value
                                if (isFavoritesMode) {
                                    val departmentFacet = context?.getString(R.string.department)
                                    if (departmentFacet != null) {
                                        activeFacets.removeAll { f -> f.category == departmentFacet }
                                    }
                                }
                                activeFacets.add(facet)
                            }
                        }
                    }
                })
            }

            SORT_RECIPES -> {
                val recipeSortView =
                    inflateView(context, R.layout.recipe_sort_header, parent, false)
                viewHolder = ViewHolder(recipeSortView, viewType)

                // Checking ascending or descending only stores sortOrder in the spelling the mode
                // expects; the new order is sent on the next loadFilters.
                viewHolder.recipeSortOrder?.setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.ascending -> sortOrder =
                            if (isFavoritesMode) "ascending" else "asc"
                        R.id.descending -> sortOrder =
                            if (isFavoritesMode) "descending" else "desc"
                    }
                }
            }

            else -> {
                // Default sort rows behave like FAVORITES_SORT_OPTION but never clear facets.
                val filterSortCategoryView =
                    inflateView(context, R.layout.shelf_filter_list_entry_sort, parent, false)
                viewHolder = ViewHolder(filterSortCategoryView, viewType)
                viewHolder.radioButton?.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View) {

                        hasChanged = true

                        val position = viewHolder.adapterPosition

                        // Returns early for NO_POSITION or a position that originFacets no longer
                        // holds.
                        if (position < 0 || position >= originFacets.size)
                            return

                        val selectedSortOption = originFacets[position]

                        val dimensionId = selectedSortOption.singleDimensionId
                        if (dimensionId != null)
                            sortBy = dimensionId

                        if (isFavoritesMode) {
                            sortMode = position
                        }

                        notifyDataSetChanged()
                    }
                })
            }
        }
        return viewHolder
    }

    /**
     * Binds from originFacets[position] and the adapter fields, so each notifyDataSetChanged
     * redraws checks, counts and titles from state rather than from the previous view contents.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemViewType = holder.itemViewType
        val filter = originFacets[position]

        holder.text?.let {
            // The delegate is replaced on each bind and captures this bind's filter, so the
            // collapsed or expanded wording matches the row's current category when focus arrives.
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {

                override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                    super.onPopulateAccessibilityEvent(host, event)
                    if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        // Dynamically change this text view's content description here.
                        if (mHiddenCategories.contains(filter.category))
                            holder.text?.contentDescription = holder.text?.text.toString() + ", " + context?.getString(
                                R.string.ally_filter_collapsed
                            )
                        else
                            holder.text?.contentDescription = holder.text?.text.toString() + ", " + context?.getString(
                                R.string.ally_filter_expand
                            )
                    }
                }
            })
        }

        // handle item visibility
        if (itemViewType != CATEGORY) {
            // CATEGORY headers skip this step and stay visible even when their category is hidden,
            // so a collapsed category can still be reopened.
            holder.containerView?.setVisibility(if (filter.isVisible) View.VISIBLE else View.GONE)
        }

        when (itemViewType) {
            CATEGORY -> {

                // Position 0 takes the sort title only when sort rows were added. A header named
                // "Nutrition" shows filter_by with "Dietary & Lifestyle", and any other header
                // shows filter_by with its own name.
                if (position == 0 && maxSortIndex > 0)
                    holder.text?.text = context?.getString(R.string.sort_by)
                else {
                    val `val` = filter.name
                    if (`val` != null) {
                        if ("Nutrition" == `val`)
                            holder.text?.text = context?.getString(R.string.filter_by, "Dietary & Lifestyle")
                        else
                            holder.text?.text = context?.getString(R.string.filter_by, `val`)
                    }
                }

                // The tag carries the category for the click handler. The arrow points up when the
                // category is in mHiddenCategories and down otherwise.
                holder.text?.setTag(filter.category)

                val context = context
                if (context != null) {
                    val drawableDownArrow = ContextCompat.getDrawable(
                        context,
                        if (mHiddenCategories.contains(filter.category)) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
                    )
                    holder.text?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        drawableDownArrow,
                        null
                    )
                }
            }
            SORT, SORT_FAVORITES -> {
                // Selected rows and SORT_FAVORITES rows show the bare name; others append the
                // refinement count, so a row named Vegan with count 12 shows "Vegan(12)".
                val displayValue =
                    if (activeFacets.contains(filter) || itemViewType == SORT_FAVORITES) {
                        filter.name
                    } else {
                        if (filter.refinement != null)
                            filter.name + "(" + filter.refinement?.count + ")"
                        else
                            filter.name
                    }

                holder.text?.text = displayValue

                // The special offer toggle reflects specialOffer; every other row is checked when
                // activeFacets holds it.
                if (filter.isSpecialOffer) {
                    holder.radioButton?.setChecked(specialOffer)
                } else {
                    holder.radioButton?.setChecked(activeFacets.contains(filter))
                }
            }
            FAVORITES_SORT_OPTION -> {
                holder.text?.text = filter.name

                // In favourites mode the checked row is the one whose position equals sortMode; in
                // other modes it is the row whose single dimension id equals sortBy.
                if (isFavoritesMode) {
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        holder.radioButton?.setChecked(holder.adapterPosition == sortMode)
                } else {
                    holder.radioButton?.setChecked(filter.singleDimensionId?.let { it == sortBy } ?: false)
                }
            }
            // Child 0 of the group is ascending and child 1 descending, matched from either
            // spelling; an unknown sortOrder returns without checking anything. Checking a child
            // fires the group's listener, which writes the same value back to sortOrder.
            SORT_RECIPES -> if (isRecipesMode) {
                holder.recipeSortOrder?.setVisibility(View.VISIBLE)
                val index: Int = when (sortOrder) {
                    "desc", "descending" -> 1
                    "asc", "ascending" -> 0
                    else -> return
                }

                (holder.recipeSortOrder?.getChildAt(index) as RadioButton).setChecked(true)
            }

            SPECIAL_FILTER -> {
                holder.checkBox?.setTag(filter)
                val active = activeFacets.contains(filter)
                val displayValue =
                    if (active || itemViewType == SORT_FAVORITES) {
                        filter.name
                    } else {
                        if (filter.refinement != null)
                            filter.name + "(" + filter.refinement?.count + ")"
                        else
                            filter.name
                    }
                holder.text?.text = displayValue
                holder.checkBox?.setChecked(active)
            }

            NUTRITION -> {
                holder.checkBox?.setTag(filter)

                // The label is the second value of the nutritionMap entry keyed by the filter
                // name; a name missing from the map shows no text.
                holder.text?.text = ShopFilters.instance.nutritionMap[filter.name]?.second

                val selected = ShopFilters.instance.selectedNutritionFilters.contains(filter)
                // A known nutrition filter that is not active is shown disabled, unchecked and
                // greyed, and binding stops there. Otherwise the holder is reset to enabled, full
                // opacity, a white background and the text colours captured at creation, because a
                // recycled holder may still be greyed.
                if (ShopFilters.instance.nutritionMap.containsKey(filter.name)
                    && !filter.isActive
                ) {

                    holder.checkBox?.setEnabled(false)
                    holder.checkBox?.setChecked(false)
                    holder.text?.alpha = 0.4f

                    context?.resources?.getColor(R.color.grey_53)?.let { holder.text?.setTextColor(it) }
                    return
                }

                holder.checkBox?.setEnabled(true)
                holder.checkBox?.setChecked(selected)
                holder.text?.alpha = 1.0f
                holder.text?.setBackgroundColor(Color.WHITE)
                holder.textColors?.let { holder.text?.setTextColor(it) }
            }
            // Shows the note as HTML with clickable links and a right arrow. The label reads
            // selected_none unless a custom nutrition filter is selected, in which case it names
            // that filter.
            NUTRITION_HEADER -> {
                val drawableRightArrow =
                    context?.resources?.getDrawable(R.drawable.ic_arrow_right)

                holder.nutritionNote?.text = RestUtils.fromHtml(context?.getString(R.string.filters_note))
                holder.nutritionNote?.movementMethod = LinkMovementMethod.getInstance()
                holder.text?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    drawableRightArrow,
                    null
                )

                holder.text?.text = context?.getString(R.string.selected_none)
                // The listener is detached while this is set so binding does not run
                // checkChangeListener.
                holder.switch_?.setOnCheckedChangeListener(null)
                holder.switch_?.isChecked = ShopFilters.instance.selectedCustomNutritionFilter != null
                holder.switch_?.setOnCheckedChangeListener(checkChangeListener(holder.itemView, holder))

                if (ShopFilters.instance.selectedCustomNutritionFilter != null)
                    holder.text?.text = context?.getString(
                        R.string.selected_filter,
                        ShopFilters.instance.selectedCustomNutritionFilter?.filterName
                    )
            }
            UNAVAILABLE_NUTRITION -> holder.text?.text =
                context?.getString(R.string.unavailable_filters)
            else -> {
                holder.text?.text = filter.name
                holder.radioButton?.setChecked(filter.singleDimensionId?.let { it == sortBy } ?: false)
            }
        }
    }

    override fun getItemCount(): Int {
        return originFacets.size
    }

    /**
     * Each row's own type chooses the holder; a type not handled in onCreateViewHolder falls into
     * its default sort row branch.
     */
    override fun getItemViewType(position: Int): Int {
        return originFacets[position].type
    }

    /**
     * Switching on opens the custom filter picker with request code 23, but only when no custom
     * filter is selected yet and the view's context is an Activity. Switching off resets the label
     * and runs clearAll, which also clears the selected custom filter.
     */
    private fun checkChangeListener(view: View?, viewHolder: ViewHolder): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, isChecked ->
            val intent = Intent(view?.context, CustomFiltersIntroActivity::class.java)
            if (isChecked) {
                val context = view?.context

                if (ShopFilters.instance.selectedCustomNutritionFilter == null) {
                    if (context is Activity) {
                        intent.putExtra("extra_select_filter", true)
                        intent.putExtra("extra_screen_name", screenName)
                        context.startActivityForResult(intent, 23)
                    }
                }
            } else {
                viewHolder.text?.text = view?.context?.getString(R.string.selected_none)
                clearAll()
            }
        }
    }

    /**
     * Number of sort rows from the last addSortOptions; it starts at 5 until options first load.
     */
    var maxSortIndex = 5

    /**
     * Resets choices according to the mode and reloads. With no active facets and sortBy equal to
     * "relevance", nothing is reset and an unexpected error event is tracked instead. Any
     * exception thrown during the reset is reported to the tracker rather than rethrown.
     */
    fun clearAll() {
        if (activeFacets.isEmpty() && sortBy == "relevance") {
            val err = "Calling clearAll when activeFacets is empty"
            Log.e(TAG, err)
            Tracker.get().trackEvent(
                ErrorEvent(
                    "unexpectedError",
                    err
                )
            )
        } else {
            try {
                hasChanged = true

                // Recipes go back to ascending order, "relevance" and REC_RECIPES and keep only
                // facets named "Listing"; favourites clear every facet and set sortMode to 1;
                // products clear every facet and set sortBy to "relevance+desc".
                if (isRecipesMode) {
                    sortOrder = if (!isFavoritesMode) "asc" else "ascending"
                    sortMode = REC_RECIPES
                    sortBy = "relevance"

                    val it = activeFacets.iterator()
                    while (it.hasNext()) {
                        val facet = it.next()
                        if (facet.name != "Listing")
                            it.remove()
                    }
                } else if (isFavoritesMode) {
                    activeFacets.clear()
                    sortMode = 1
                } else {
                    activeFacets.clear()
                    sortBy = "relevance+desc"
                }

                // Category registrations and the shared nutrition selection are cleared before the
                // reload, so the rebuild registers categories from scratch.
                categoryFacets.clear()
                selectedNutritionFilters.clear()

                specialOffer = false

                // The reload starts before the custom filter is cleared; its rows are built later,
                // in the response callback.
                loadFilters()

                ShopFilters.instance.selectedCustomNutritionFilter = null

                notifyDataSetChanged()
            } catch (e: Exception) {
                Tracker.get().trackException(CaughtExceptionEvent(e))
            }

        }
    }

    /**
     * True for both recipe search and favourite recipes. It selects the recipe API in loadFilters
     * and the recipe rules in clearAll and addSortOptions.
     */
    private val isRecipesMode: Boolean
        get() = mode == "MODE_SEARCH_RECIPES" || mode == "MODE_FAVORITES_RECIPES"

    /**
     * A null or empty category is ignored; otherwise the category flips between hidden and shown
     * and the whole list is redrawn.
     */
    fun toggleCategory(category: String?) {
        if (!category.isNullOrEmpty()) {
            if (mHiddenCategories.contains(category)) {
                showCategory(category)
            } else {
                hideCategory(category)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Marks every row of the category invisible, its header included; the header stays on screen
     * because CATEGORY rows skip the visibility step in binding.
     */
    private fun hideCategory(category: String?) {
        if (!category.isNullOrEmpty()) {
            for (filter in originFacets) {
                if (category == filter.category) {
                    filter.isVisible = false
                    if (!mHiddenCategories.contains(category)) {
                        mHiddenCategories.add(category)
                    }
                }
            }
        }
    }

    /**
     * Reverses hideCategory for a hidden category; a category that is not hidden is left alone.
     */
    private fun showCategory(category: String?) {
        if (!category.isNullOrEmpty() && mHiddenCategories.contains(category)) {
            for (filter in originFacets) {
                if (category == filter.category) {
                    filter.isVisible = true
                    if (mHiddenCategories.contains(category)) {
                        mHiddenCategories.remove(category)
                    }
                }
            }
        }
    }

    /**
     * Returns a copy as an array sized to the list, so toArray fills that array in place of its
     * placeholder elements.
     */
    fun getActiveFacets(): Array<AsdaFilter> {
        return activeFacets.toArray(Array(activeFacets.size) { AsdaFilter() })
    }

    /**
     * Turns each active filter into a recipe Facet for RecipeUtils.createFacetParam. A missing
     * refinement gives the label "null" through toString, and a null count.
     */
    val activeRecipeFacets: Array<Facet>
        get() {
            val facets = ArrayList<Facet>()
            for (f in activeFacets) {
                val facet = Facet(
                    f.category,
                    f.singleDimensionId,
                    f.refinement?.label.toString(),
                    f.name,
                    f.name,
                    f.refinement?.count
                )
                facets.add(facet)
            }
            return facets.toTypedArray()
        }

    /**
     * The selected facets go in first, so addFacets meets them before the fetched ones and appends
     * a fetched entry only when no equal one is already there.
     */
    private fun addSelectedFilters(
        originFacets: ArrayList<AsdaFilter>,
        filters: Array<AsdaFilter>
    ) {
        addOriginalFacets(originFacets, filters)
    }

    /**
     * Appends the nutrition section from the ShopFilters favourites lists: a Nutrition category
     * header, the header row with the custom filter switch, the available filters, and, when any
     * exist, an unavailable header and those filters, which are also registered in ShopFilters.
     * The rows are added to whatever originFacets already holds.
     */
    fun addFavoriteFilters() {
        val favoriteFacets = ArrayList<AsdaFilter>()
        val facet = AsdaFilter("Nutrition")
        facet.type = CATEGORY
        val facetAvailable = AsdaFilter("Nutrition")
        facetAvailable.type = NUTRITION_HEADER
        favoriteFacets.add(facet)
        favoriteFacets.add(facetAvailable)

        // add filter data
        if (ShopFilters.instance.favoritesAvailableFilters.size > 0) {
            favoriteFacets.addAll(ShopFilters.instance.favoritesAvailableFilters)
        } else {
            // With no available filters, clearAll runs here, which also starts a reload.
            clearAll()
        }

        // add unavailable filter data
        val unavailable = AsdaFilter("Nutrition")
        unavailable.type = UNAVAILABLE_NUTRITION
        if (ShopFilters.instance.favoritesUnavailableFilters.size > 0) {
            favoriteFacets.add(unavailable)
            favoriteFacets.addAll(ShopFilters.instance.favoritesUnavailableFilters)

            // update filter data
            ShopFilters.instance.addAllNutritionFilters(favoriteFacets)
        }

        // add to adapter
        originFacets.addAll(favoriteFacets)

        notifyDataSetChanged()
    }

    /**
     * Fetches facets for the current mode, and its reply rebuilds originFacets from scratch.
     * Favourite recipes query by profile id, recipe listing with no query uses the ship date, and
     * recipe search sends the query; the product path calls itemSearch. Every request carries
     * sortBy and the active facets as JSON, and the recipe requests also send sortOrder.
     */
    fun loadFilters() {

        if (isRecipesMode) {

            val service =
                ServiceGenerator.createService(
                    AsdaServiceSettings.BASE_URL,
                    "",
                    RecipeAPI::class.java
                )

            if (service != null) {
                loadingState = true
                // The facet JSON is built from activeRecipeFacets at call time, so later
                // selections take effect only on another loadFilters.
                val facetJson = RecipeUtils.createFacetParam(activeRecipeFacets, isFavoritesMode)

                val single: Observable<SearchRecipeResponse>
                // Favourite results are mapped to a response that carries only their facets, which
                // is all the rebuild reads. A missing profile id is sent as an empty string.
                if (mode == "MODE_FAVORITES_RECIPES") {

                    val authentication = RecipesManager.instance?.authentication
                    val profileId = authentication?.getProfileId() ?: ""

                    single = service.getFavoriteRecipes(
                        profileId, // profile id
                        1,
                        "30",
                        sortBy, // sort by
                        sortOrder, // order
                        facetJson // facet
                    ).map { item -> SearchRecipeResponse(null, null, null, item.payload?.facets) }

                } else if (searchQuery.isEmpty()) {
                    // getting user ship date
                    val shipDate = RecipesManager.instance
                        ?.asdaService
                        ?.getShipDate()

                    // The listing request passes a null first argument and the ship date from
                    // RecipesManager, which may itself be null.
                    single = service.listRecipes(
                        null,
                        "30",
                        sortBy, // sort by
                        sortOrder, // order
                        facetJson, // json facets
                        shipDate
                    )

                } else {
                    // Search sends the human query with fixed page arguments of "1".
                    single = service.searchRecipes(
                        searchQuery, // human query
                        1.toString() + "", // page
                        1.toString() + "",
                        sortBy, // sort by
                        sortOrder, // order
                        facetJson // json facets
                    )
                }

                // The request runs on the io scheduler and delivers on the main thread, because
                // onNext changes adapter state and notifies the RecyclerView. The observer also
                // sits in compositeDisposable so that onDestroy can stop it.
                compositeDisposable.add(single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ResourceObserver<SearchRecipeResponse>() {

                        // Disposing on completion and on error ends the observer's resources once
                        // the single reply has been handled.
                        override fun onComplete() {
                            dispose()
                        }

                        override fun onNext(response: SearchRecipeResponse) {

                            // Old rows and category registrations are cleared before the sort
                            // options are read, because addSortOptions writes its rows straight
                            // into originFacets.
                            originFacets.clear()
                            categoryFacets.clear()

                            addSortOptions(object : OnLoadingListener {
                                override fun onLoad() {

                                }

                                override fun onComplete() {

                                    // filters collects the selected and fetched rows with their
                                    // category headers; it is then regrouped by category before
                                    // going into originFacets.
                                    val filters = ArrayList<AsdaFilter>()

                                    addSelectedFilters(
                                        filters,
                                        getActiveFacets()
                                    )

                                    val facets = response.facets

                                    if (facets != null) {

                                        val list = ArrayList<AsdaFilter>()
                                        for (pojo in facets) {
                                            // do not add cost per serving to ui
                                            if (pojo.dimensionName != context?.getString(R.string.facet_recipe_cost_per_serving)) {
                                                val filter = AsdaFilter(pojo)
                                                list.add(filter)
                                            }
                                        }
                                        val filtersArray = list.toTypedArray()
                                        addOriginalFacets(filters, filtersArray)
                                    }

                                    // create map by category
                                    val cat = HashMap<String?, ArrayList<AsdaFilter>>()
                                    // In favourites mode every category, null included, gets a
                                    // bucket. In recipe search only categories of letters and
                                    // spaces do, and entries of any other category are dropped:
                                    // "Meal type" is kept while "Meal-type" is not.
                                    for (cf in filters) {
                                        if (!cat.containsKey(cf.category)) {
                                            if (isFavoritesMode) {
                                                cat[cf.category] = ArrayList()
                                            } else if (cf.category != null && cf.category?.matches("^[a-zA-Z\\s]+$".toRegex()) == true) { // skip categories with characters other than letters and spaces
                                                cat[cf.category] = ArrayList<AsdaFilter>()
                                            }
                                        }

                                        val l = cat[cf.category]
                                        l?.add(cf)
                                    }

                                    // add values depending on their corresponding categories

                                    // add sort by first
                                    if (cat["Sort by"] != null)
                                        originFacets.addAll(cat["Sort by"]!!)

                                    // add facet data by category
                                    for (category in categoryFacets) {
                                        if (category == "Sort by")
                                            continue

                                        val vals = cat[category]
                                        // Buckets are added in the order their categories were
                                        // first registered; a bucket whose entries are all already
                                        // listed is skipped.
                                        if (vals != null && !originFacets.containsAll(vals))
                                            originFacets.addAll(vals)
                                    }

                                    // loadingState turns false only after the rows are in place,
                                    // just before the redraw.
                                    loadingState = false
                                    notifyDataSetChanged()
                                }
                            })
                        }

                        // An error leaves the previous rows untouched and only ends the loading
                        // state.
                        override fun onError(e: Throwable) {
                            dispose()
                            loadingState = false
                        }
                    }))
            }
        } else {

            // The product path does the same rebuild with a special offer block first, plus
            // nutrition handling. It finds the first Nutrition row, records new NUTRITION rows in
            // ShopFilters.nutritionFilters, inserts the header after that row, places the selected
            // nutrition filters, and appends the unavailable ones.
            val resultCallback = object : NetworkCallback<ViewListResponse?>() {

                override fun onSuccess(data: ViewListResponse?) {

                    originFacets.clear()
                    categoryFacets.clear()


                    addSortOptions(object : OnLoadingListener {

                        override fun onLoad() {
                            loadingState = true
                        }

                        override fun onComplete() {

                            val filters = ArrayList<AsdaFilter>()

                            // The special offer block comes first among the appended rows, right
                            // after the sort block.
                            addSpecialOfferFacet(filters)

                            addSelectedFilters(filters, getActiveFacets())

                            val facets = data?.facets

                            if (facets != null) {

                                val list = ArrayList<AsdaFilter>()
                                for (pojo in facets) {
                                    val filter = AsdaFilter(pojo)
                                    list.add(filter)
                                }
                                val filtersArray = list.toTypedArray()
                                addOriginalFacets(filters, filtersArray)
                            }

                            // find the index of the first nutrition item
                            var nutritionIndex = -1
                            for (filter in filters) {
                                if (filter.category == null || filter.category != "Nutrition")
                                    continue

                                if (nutritionIndex == -1) {
                                    // indexOf returns the first equal entry. The header goes at
                                    // nutritionIndex + 1, so a Nutrition category row at index 4
                                    // gets its header at 5.
                                    nutritionIndex = filters.indexOf(filter)
                                }

                                if (filter.type == NUTRITION)
                                    if (!ShopFilters.instance.nutritionFilters.contains(filter)) {
                                        ShopFilters.instance.nutritionFilters.add(filter)
                                    }
                            }

                            if (nutritionIndex >= 0) {
                                // The header must be in place before addSelectedNutritionFilters,
                                // which inserts selections two places after the category row.
                                addNutritionHeader(nutritionIndex + 1, filters)
                            }

                            addSelectedNutritionFilters(filters)

                            // Unavailable rows are added only when the response had a Nutrition
                            // section or ShopFilters holds at least one selection.
                            if (nutritionIndex >= 0 || ShopFilters.instance.selectedNutritionFilters.size >= 1)
                                addUnavailableFilters(filters)

                            ShopFilters.instance.sortFilter.addAll(filters)

                            originFacets.addAll(filters)

                            loadingState = false

                            notifyDataSetChanged()
                        }
                    })
                }

                // A failure leaves the previous rows untouched and only ends the loading state.
                override fun onFailure(errorCode: Int?, data: ViewListResponse?) {
                    loadingState = false
                }
            }
            // getting product list from service
            val facetJson = ProductPageUtils.createFacetParam(getActiveFacets())
            val abTestingEngine = AsdaApplication.getComponent().sitespectAbTestEngine

            AsdaServiceFactory.get()
                .itemSearch(
                    abTestingEngine.isP13NSearchEnabled(),
                    searchQuery,
                    sortBy,
                    1,
                    facetJson,
                    resultCallback
                )

            // Signed-in users with a SiteSpect user id also send a metric to the A/B engine, with
            // the metric id chosen by the p13n flag; an exception here is logged and does not stop
            // the load.
            if (Authentication.getInstance().isLoggedIn() && !SiteSpectPreferences().getSiteSpectUserID(
                    context
                ).isNullOrEmpty()
            ) {

                try {
                    if (abTestingEngine.isP13NSearchEnabled()) {
                        abTestingEngine.trackMetrics(
                            1249567,
                            0,
                            1,
                            null,
                            false
                        )?.subscribe()
                    } else {
                        abTestingEngine.trackMetrics(
                            1249566,
                            0,
                            1,
                            null,
                            false
                        )?.subscribe()
                    }
                } catch (e: Exception) {
                    Log.w(TAG, e)
                }

            }

        }
    }

    /**
     * A position outside 0..size is ignored; size itself appends the header at the end.
     */
    fun addNutritionHeader(position: Int, filters: ArrayList<AsdaFilter>) {
        val m = AsdaFilter("Nutrition")
        m.type = NUTRITION_HEADER

        if (position >= 0 && position <= filters.size) {
            filters.add(position, m)
        }
    }

    /**
     * Appends an UNAVAILABLE_NUTRITION header and one NUTRITION row for each nutritionMap key that
     * has no equal row in filters, and registers all of them in ShopFilters. The header is always
     * in the list, so it is appended even when every key already has a row.
     */
    fun addUnavailableFilters(filters: ArrayList<AsdaFilter>) {

        val unavailableFilters = ArrayList<AsdaFilter>()
        val unAvailableHeader = AsdaFilter("Nutrition")
        unAvailableHeader.type = UNAVAILABLE_NUTRITION

        if (!unavailableFilters.contains(unAvailableHeader)) {
            unavailableFilters.add(unAvailableHeader)
        }

        for ((key) in ShopFilters.instance.nutritionMap.entries) {
            val refinement = Refinement()
            refinement.label = key
            refinement.category = "Nutrition"

            val nutritionFilter = AsdaFilter(refinement)
            nutritionFilter.type = NUTRITION
            if (!filters.contains(nutritionFilter)) {
                // Marked inactive so that binding shows these rows disabled and greyed.
                nutritionFilter.isActive = false
                unavailableFilters.add(nutritionFilter)
            }
        }

        if (unavailableFilters.size > 0) {
            filters.addAll(unavailableFilters)
            ShopFilters.instance.addAllNutritionFilters(unavailableFilters)
        }
    }

    /**
     * Places each selected nutrition filter after the category row of its category. A selection
     * typed NONE takes the new-category path below, and one with no category is skipped. Once a
     * first match has set the insert point, later selections of any category are inserted there
     * too.
     */
    fun addSelectedNutritionFilters(filters: ArrayList<AsdaFilter>) {
        var positionNextToNutritionCategory = -1
        for (f in selectedNutritionFilters) {

            var found = false
            if (f.type != NONE && f.category != null) {
                val expression = { item: AsdaFilter -> item.type == CATEGORY && f.category == item.category }
                val filter = filters.firstOrNull(expression)
                if (filter != null) {
                    val ind = filters.indexOf(filter)
                    if (positionNextToNutritionCategory == -1) {
                        // Two past the category row skips the header inserted by the caller: with
                        // a Nutrition category at 4 and its header at 5, the first selection goes
                        // to 6 and the next to 7.
                        positionNextToNutritionCategory = ind + 2
                    }
                    if (!filters.contains(f)) {
                        filters.add(positionNextToNutritionCategory, f)
                        positionNextToNutritionCategory++ // increase position for next search
                    }

                    found = true
                }
            }

            if (!found) {
                // if specific nutrition category not found, we create a new one

                val category = f.category ?: continue
                // With no matching category row, a new category row and a header are appended at
                // the end, followed by the selection, and the insert point moves to the new end.
                filters.add(AsdaFilter(category))
                addNutritionHeader(filters.size, filters)

                if (!filters.contains(f)) {
                    filters.add(f)
                }

                positionNextToNutritionCategory = filters.size
            }
        }
    }

    /**
     * True when any facet or nutrition filter is selected, or when sortBy differs from
     * "relevance+desc"; recipe values such as "relevance" therefore count as active.
     */
    fun hasActiveFilters(): Boolean {
        return activeFacets.isNotEmpty()
                || selectedNutritionFilters.size > 0
                || sortBy != "relevance+desc"
    }

    /**
     * Disposes the sort subscriptions and any recipe load still running; recipe loads also
     * dispose themselves on completion or error.
     */
    fun onDestroy() {
        compositeDisposable.dispose()
    }

    fun inflateView(
        context: Context?,
        id: Int,
        parent: ViewGroup,
        attachToParent: Boolean
    ): View {
        return ViewUtil.inflate(context, id, parent, attachToParent)
    }

    /**
     * Looks up only the views each row type uses and leaves the rest null, so binding and click
     * code reach them through ?. without checking the type. A CATEGORY layout must itself be a
     * TextView, because it is cast directly.
     */
    class ViewHolder(itemView: View, viewType: Int) :
        HeaderRecyclerViewAdapter.BaseViewHolder(itemView, viewType) {

        val containerView: View?
        val text: TextView?
        val radioButton: RadioButton?
        val checkBox: CompoundButton?
        val nutritionNote: TextView?
        val switch_: Switch?
        val customFilter: TextView?
        val recipeSortOrder: RadioGroup?

        init {

            if (viewType == CATEGORY) {
                text = itemView as TextView
                containerView = itemView
                nutritionNote = null
                customFilter = null
                radioButton = null
                checkBox = null
                switch_ = null
                recipeSortOrder = null
            } else
                when (viewType) {
                    NUTRITION_HEADER -> {
                        containerView = ViewUtil.findViewById(itemView, R.id.container_view)
                        nutritionNote = ViewUtil.findViewById(itemView, R.id.nutrition_note) as TextView?
                        text = ViewUtil.findViewById(itemView, R.id.selected_filters) as TextView?
                        customFilter = ViewUtil.findViewById(itemView, R.id.custom_filters) as TextView?
                        switch_ = ViewUtil.findViewById(itemView, R.id.custom_filter_switch) as Switch?
                        radioButton = null
                        checkBox = null
                        recipeSortOrder = null
                    }

                    UNAVAILABLE_NUTRITION -> {
                        text = ViewUtil.findViewById(itemView, R.id.text_container) as TextView?
                        nutritionNote = null
                        customFilter = null
                        // The text view doubles as the container, so the visibility step hides the
                        // text itself.
                        containerView = text
                        switch_ = null
                        checkBox = null
                        radioButton = null
                        recipeSortOrder = null
                    }

                    SORT, SORT_FAVORITES -> {
                        text = ViewUtil.findViewById(itemView, R.id.text) as TextView?
                        containerView = ViewUtil.findViewById(itemView, R.id.container_view)
                        nutritionNote = null
                        customFilter = null
                        radioButton = ViewUtil.findViewById(itemView, R.id.sort_radio_button) as RadioButton?
                        checkBox = null
                        switch_ = null
                        recipeSortOrder = null
                    }
                    NUTRITION , SPECIAL_FILTER-> {
                        text = ViewUtil.findViewById(itemView, R.id.text) as TextView?
                        containerView = ViewUtil.findViewById(itemView, R.id.container_view)
                        nutritionNote = null
                        customFilter = null
                        checkBox = ViewUtil.findViewById(itemView, R.id.filter_option_checkbox) as CompoundButton?
                        radioButton = null
                        switch_ = null
                        recipeSortOrder = null
                    }

                    SORT_RECIPES -> {
                        text = null
                        nutritionNote = null
                        customFilter = null
                        containerView = null
                        switch_ = null
                        checkBox = null
                        radioButton = null
                        recipeSortOrder = ViewUtil.findViewById(itemView, R.id.sort_order_group) as RadioGroup?
                    }
                    else -> {
                        nutritionNote = ViewUtil.findViewById(itemView, R.id.nutrition_note) as TextView?
                        text = ViewUtil.findViewById(itemView, R.id.text) as TextView?
                        containerView = ViewUtil.findViewById(itemView, R.id.container_view)
                        radioButton = ViewUtil.findViewById(itemView, R.id.sort_radio_button) as RadioButton?
                        customFilter = ViewUtil.findViewById(itemView, R.id.custom_filters) as TextView?
                        checkBox = null
                        switch_ = null
                        recipeSortOrder = null
                    }
                }
        }

        /**
         * Captured at creation, before any greying, so NUTRITION binding can restore the original
         * colours on a recycled holder.
         */
        val textColors = text?.textColors
    }

    /**
     * Row types returned through AsdaFilter.type. NONE marks a filter with no row type, and
     * REC_RECIPES is the sortMode that clearAll sets for recipes.
     */
    companion object {

        // sort by recipes
        private const val REC_RECIPES = 2

        // item types
        private const val NONE = -1
        private const val CATEGORY = 0
        private const val SORT = 1
        private const val NUTRITION = 3
        private const val FAVORITES_SORT_OPTION = 4
        private const val NUTRITION_HEADER = 5
        private const val UNAVAILABLE_NUTRITION = 6
        private const val SORT_FAVORITES = 7
        private const val SPECIAL_FILTER = 9
        private const val SORT_RECIPES = 10
    }
}
