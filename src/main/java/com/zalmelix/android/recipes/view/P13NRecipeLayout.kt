/*
 * A ConstraintLayout that shows a CMS zone of recipes as a grid with a title line above it. The
 * constructor inflates the layout. init must then run before onUpdate, because it sets the zone
 * that onUpdate reads and installs the adapter that onUpdate forwards data to. The grid starts
 * empty. Each onUpdate sets the title from the response and hands the same response to the
 * adapter, which is also registered with the recipes manager for favourite changes.
 */
package com.zalmelix.android.recipes.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.adapters.P13NRecipesListAdapter
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse

import java.lang.ref.WeakReference

class P13NRecipeLayout : ConstraintLayout, OnUpdateListener<RecipeViewBasicResponse> {
    /**
     * Held weakly so this view does not keep the fragment reachable.
     */
    private var sourceFragment: WeakReference<Fragment?>? = null
    /**
     * Set only in init. onUpdate reads it, so calling onUpdate before init throws because the
     * property is lateinit.
     */
    private lateinit var zone: Zone
    private lateinit var viewProvider: IViewProvider
    private lateinit var additionalInfo: Map<String, Any?>
    private lateinit var viewId: String

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.recipe_listing_layout, this)
    }

    fun init(
        sourceFragment: Fragment?,
        zone: Zone,
        viewProvider: IViewProvider,
        additionalInfo: Map<String, Any?>,
        viewId: String
    ) {
        this.zone = zone
        this.viewProvider = viewProvider
        this.additionalInfo = additionalInfo
        this.sourceFragment = WeakReference(sourceFragment)
        this.viewId = viewId
        // The title stays hidden until onUpdate receives a non-empty recipe list.
        findViewById<AppCompatTextView>(R.id.title).visibility = View.GONE
        // first initialize adapter with empty collection
        val columnCount = getColumnCount(context, additionalInfo)
        // The same column count goes to both the adapter and the grid span, so the two always
        // agree.
        val adapter: RecyclerView.Adapter<*> = P13NRecipesListAdapter(
            context,
            ArrayList(),
            AsdaBaseUtils.getScene7Host(RecipesManager.instance?.asdaService),
            null,
            columnCount,
            additionalInfo as Map<String, Any>,
        )

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(context, columnCount)
            this.adapter = adapter
        }
        // The cast throws if the adapter does not implement the favourites listener interface.
        RecipesManager.instance?.addFavoritesChangeListener(adapter as IFavoritesRecipesManager.OnFavoritesChangedListener)
    }

    /**
     * Tablets always get 3 columns. On a phone the flag must be the Boolean true to get 2, so a
     * string "true" or a missing key gives 1.
     */
    private fun getColumnCount(
        context: Context,
        additionalInfo: Map<String, Any?>
    ) = if (RestUtils.isTablet(context)) {
        3 // On Tablet we want to display 3 items
    } else if (additionalInfo["is_recipe_home_page"] == true) {
        2 // on recipe home page for mobile, we want to display 2 items.
    } else {
        1 // otherwise render for list
    }

    override fun onUpdate(items: RecipeViewBasicResponse, type: UpdateType) {
        if (!items.recipes.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.title).visible()
            val title = zone.configs?.title ?: DEFAULT_TITLE
            // A null totalRecords counts as 0, which selects the plain title without a count.
            val totalCount = items.totalRecords.orZero()

            if (totalCount > 0) {
                // For example, with no configured title and totalRecords 12, the resource string
                // is formatted with DEFAULT_TITLE and 12.
                findViewById<AppCompatTextView>(R.id.title).text =
                    context.getString(R.string.recipe_listing_title, title, totalCount)
            } else {
                findViewById<AppCompatTextView>(R.id.title).text = title
            }
        } else {
            findViewById<AppCompatTextView>(R.id.title).gone()
        }

        // The adapter receives the response even when it holds no recipes, after the title has
        // been hidden.
        val recyclerViewAdapter = findViewById<RecyclerView>(R.id.recycler_view).adapter
        if (recyclerViewAdapter is OnUpdateListener<*>) {
            (recyclerViewAdapter as OnUpdateListener<RecipeViewBasicResponse>).onUpdate(items, type)
        }
    }

    companion object {
        const val RECIPES_LAYOUT_TAG = "$ recipes_spotlight_layout $"
        const val DEFAULT_TITLE = "Our most popular recipes"
    }
}
