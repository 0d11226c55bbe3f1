/*
 * Shows a refine screen where the user picks filter groups, with FiltersViewModel holding the
 * selection and a FiltersAdapter drawing it into a RecyclerView. onCreate loads the filter data,
 * reads the caller's screen name and then builds the adapter. Clearing from the button or the menu
 * resets the view model and redraws. Applying returns the selected groups and the cleared flag to
 * the caller as an activity result, then sends analytics.
 */
package com.zalmelix.android.products.ui.filters.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.filters.view.adapter.FiltersAdapter
import com.zalmelix.android.products.ui.filters.viewmodel.FiltersViewModel

class FiltersActivity : AppCompatActivity() {
    private lateinit var adapter: FiltersAdapter
    /**
     * Null when the starting intent has no "sourceScreenName" extra; it is passed to the adapter
     * and to analytics as is.
     */
    private var sourceScreen: String? = null
    private lateinit var viewModel: FiltersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filters)
        viewModel = ViewModelProviders.of(this).get(FiltersViewModel::class.java)
        // Both calls run before the adapter is built: the view model is asked for its data first,
        // and sourceScreen must be set because the adapter takes it at construction.
        viewModel.loadFiltersData()
        setSourceScreen();
        adapter = FiltersAdapter(viewModel, sourceScreen);
        findViewById<RecyclerView>(R.id.recylerView).adapter = adapter
        title = getString(R.string.title_refine)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setUpFilters()
        setClickListeners()
    }

    private fun setSourceScreen(){
        sourceScreen = intent.getStringExtra("sourceScreenName")
    }

    private fun setClickListeners() {
        findViewById<TextView>(R.id.clear_all_filters).setOnClickListener {
            clearSelection()
        }
        findViewById<TextView>(R.id.apply_filters).setOnClickListener {
            val resultIntent = Intent()
            val selectedGroups = viewModel.getSelectedGroups()
            resultIntent.putParcelableArrayListExtra("FILTER_GROUPS", selectedGroups)
            // The caller gets the selected groups under "FILTER_GROUPS" and, under "clear_filter",
            // whether clearSelection ran.
            resultIntent.putExtra("clear_filter", viewModel.isFilterCleared)
            setResult(Activity.RESULT_OK, resultIntent)
            // finish() only schedules closing, so the analytics call after it still runs with the
            // same selectedGroups that were returned.
            finish()
            //send analytics
            viewModel.trackFilterAnalytics(selectedGroups, sourceScreen)
        }
    }

    private fun setUpFilters() {
        adapter.showFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.clear_all_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_clear -> {
                clearSelection()
            }
            // The up arrow closes without calling setResult, so the caller receives
            // RESULT_CANCELED and no extras.
            item.itemId == android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The old selection is dropped and the defaults are set before the adapter redraws, so the
     * rows show the defaults. The cleared flag is set last and is read only when Apply builds the
     * result.
     */
    private fun clearSelection() {
        viewModel.invalidateSelection()
        viewModel.setDefaultSelection()
        adapter.showFilters()
        viewModel.setFilterClearFlag()
    }
}
