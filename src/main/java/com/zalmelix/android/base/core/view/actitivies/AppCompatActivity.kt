/*
 * Base activity that turns on the toolbar up arrow and lets screens hide toolbar actions, either
 * all at once or by id. Hide and show calls record the request in two fields and call updateMenu,
 * which applies it to the current menu. If no menu exists yet, updateMenu does nothing and the
 * same state is applied once onCreateOptionsMenu or onPrepareOptionsMenu runs.
 */
package com.zalmelix.android.base.core.view.actitivies

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.ActionBar

import java.util.ArrayList

/*  Base activity that contains the implementation for menu buttons */

abstract class AppCompatActivity : BaseAppCompatActivity() {

    /**
     * When true, every item is hidden regardless of actionButtonHidden.
     */
    private var allActionButtonHidden: Boolean = false

    protected var menu: Menu? = null

    /**
     * May hold an id more than once; showSpecificButton removes only one occurrence, so each hide
     * needs its own show.
     */
    private val actionButtonHidden = ArrayList<Int>()

    /**
     * The header menu that onCreateOptionsMenu inflates; 0 (none) unless a screen gives its own.
     */
    open val menuResourceId: Int
        get() = 0

    val REQUEST_CODE_LOGIN = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(false)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateMenu()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(newMenu: Menu): Boolean {
        // Clearing first keeps a re-created menu from holding its items twice.
        newMenu.clear()
        val menuResourceId = menuResourceId
        if (menuResourceId > 0) {
            menuInflater.inflate(menuResourceId, newMenu)
        }
        this.menu = newMenu
        updateMenu()
        return super.onCreateOptionsMenu(this.menu)
    }

    override fun onSearchRequested(): Boolean {
        return false
    }

    fun hideHeaderButtons() {
        allActionButtonHidden = true
        updateMenu()
    }

    fun showHeaderButtons() {
        allActionButtonHidden = false
        updateMenu()
    }

    fun hideSpecificAction(id: Int) {
        actionButtonHidden.add(id)
        updateMenu()
    }

    fun showSpecificButton(id: Int) {
        actionButtonHidden.remove(id)
        updateMenu()
    }

    fun showHeaderWithDoneButton() {
        showHeaderButtons()
    }

    protected fun updateMenu() {
        menu?.let {
            (0 until it.size()).forEach { i ->

                if (allActionButtonHidden) {
                    // Always sets false, since this branch runs only when everything is hidden.
                    it.getItem(i)?.isVisible = allActionButtonHidden.not()
                } else {

                    val buttonHidden = actionButtonHidden.contains(it.getItem(i).itemId)

                    it.getItem(i)?.isVisible = buttonHidden.not()
                }

            }
        }
    }

    protected fun showUpButton() {
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate acts as back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
