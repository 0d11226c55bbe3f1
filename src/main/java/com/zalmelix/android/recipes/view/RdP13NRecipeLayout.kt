/*
 * A ConstraintLayout that lists a CMS zone's recipes in one linear list, with a title line and a
 * view-all button. The list's direction comes from the zone's mobile view format. init must run
 * after construction and before onUpdate. It sets the lateinit zone, installs a single-column
 * adapter that onUpdate forwards each response to, registers that adapter for favourite changes,
 * and wires the button to open TempoRecipeActivity. onUpdate shows or hides the title the same way
 * P13NRecipeLayout does.
 */
package com.zalmelix.android.recipes.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.activities.TempoRecipeActivity
import com.zalmelix.android.recipes.view.adapters.P13NRecipesListAdapter
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse

class RdP13NRecipeLayout : ConstraintLayout, OnUpdateListener<RecipeViewBasicResponse> {
    /**
     * Read by onUpdate for the title, so calling onUpdate before init throws.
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

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.rd_recipe_listing_layout, this)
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
        this.viewId = viewId
        // Hidden until onUpdate sees at least one recipe.
        findViewById<AppCompatTextView>(R.id.title).visibility = View.GONE
        // Null when the zone has no configs or no format. Otherwise it is true only for the exact
        // lowercase string "horizontal", so "Horizontal" gives false and a vertical list.
        val isHorizontalLayout = zone.configs?.mobileViewFormat?.equals("horizontal")
        // first initialize adapter with empty collection
        val adapter: RecyclerView.Adapter<*> = P13NRecipesListAdapter(
            context,
            ArrayList(),
            AsdaBaseUtils.getScene7Host(RecipesManager.instance?.asdaService),
            null,
            1,
            additionalInfo as Map<String, Any>,
        )

        findViewById<RecyclerView>(R.id.recycler_view).apply {

            // A null format falls back to the default LinearLayoutManager, which is vertical and
            // not reversed. That is the same result as an explicit non-horizontal value.
            if (isHorizontalLayout != null) {
                val orientation = if (isHorizontalLayout) {
                    LinearLayoutManager.HORIZONTAL
                } else {
                    LinearLayoutManager.VERTICAL
                }
                // Passing false for reverseLayout keeps the first recipe at the start edge in
                // either orientation.
                layoutManager = LinearLayoutManager(context, orientation, false)
            } else{
                layoutManager = LinearLayoutManager(context)
            }
            // The adapter starts with an empty list and fills only when onUpdate forwards a
            // response.
            this.adapter = adapter
        }
        // The cast throws if the adapter does not implement the favourites listener interface.
        RecipesManager.instance
            ?.addFavoritesChangeListener(adapter as IFavoritesRecipesManager.OnFavoritesChangedListener)

        findViewById<PrimaryButtonGreen>(R.id.btn_rd_view_all_recipe).setOnClickListener {
            // Navigation is skipped only when isMobileAppPreview holds the Boolean true. A missing
            // key, a non-Boolean such as the string "true", or false all open the activity.
            if(additionalInfo["isMobileAppPreview"] == null || additionalInfo["isMobileAppPreview"] !is Boolean || !(additionalInfo["isMobileAppPreview"] as Boolean)){
                // The intent carries no extras, so no zone or recipe data is passed from here.
                val intent = Intent(context, TempoRecipeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    override fun onUpdate(items: RecipeViewBasicResponse, type: UpdateType) {
        if (!items.recipes.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.title).visible()
            val title = zone.configs?.title ?: DEFAULT_TITLE
            // orZero turns a null total into 0, so the title then shows without a count. For
            // example, a total of 5 with a configured title gives the formatted string with that
            // title and 5.
            val totalCount = items.totalRecords.orZero()

            if (totalCount > 0) {
                findViewById<AppCompatTextView>(R.id.title).text =
                    context.getString(R.string.recipe_listing_title, title, totalCount)
            } else {
                findViewById<AppCompatTextView>(R.id.title).text = title
            }
        } else {
            findViewById<AppCompatTextView>(R.id.title).gone()
        }
        // Forwarded whether or not recipes were empty. The unchecked cast assumes the adapter
        // listens for this response type.
        val recyclerViewAdapter = findViewById<RecyclerView>(R.id.recycler_view).adapter
        if (recyclerViewAdapter is OnUpdateListener<*>) {
            (recyclerViewAdapter as OnUpdateListener<RecipeViewBasicResponse>).onUpdate(
                items,
                type
            )
        }
    }

    companion object {
        const val RECIPES_LAYOUT_TAG = "$ recipes_spotlight_layout $"
        const val DEFAULT_TITLE = "Our most popular recipes"
    }
}
