/*
 * Screen for renaming shopping lists, with list data and saving handled by
 * EditShoppingListsViewModel. The view model is created on attach and released on detach, when
 * every Rx subscription is also cleared. onCreateView binds the model and subscribes for the
 * RecyclerView adapter; a null adapter shows an error dialog that closes the activity. The save
 * menu action calls saveChangedListNames, and on success it hides the keyboard, shows a toast and
 * finishes the activity, while an RxFailure shows an error dialog instead.
 */
package com.zalmelix.android.app.shoppinglists

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.databinding.InstoreEditShoppingListsBinding
import com.zalmelix.android.favourites.features.shoppinglists.view.EditShoppingListsViewModel
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.disposables.CompositeDisposable

class EditShoppingListsFragment : BaseEditFragment() {

    /**
     * Inflated once and kept, so later onCreateView calls return the same root.
     */
    private var mBinding: InstoreEditShoppingListsBinding? = null

    private var mViewModel: EditShoppingListsViewModel? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Made once per fragment instance; a later attach reuses it.
        if (mViewModel == null) {
            mViewModel = EditShoppingListsViewModel()
        }
        mViewModel!!.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        if (mViewModel != null) {
            mViewModel!!.onDetach()
        }
        // clear() disposes pending subscriptions but leaves the container usable for a later
        // attach, unlike dispose().
        mCompositeDisposable.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.shopping_list, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Save is forced visible and add hidden; each lookup is null-checked because the menu may
        // lack that item.
        val saveMenuItem = menu.findItem(R.id.action_save)
        if (saveMenuItem != null) {
            saveMenuItem.isVisible = true
        }
        val addMenuItem = menu.findItem(R.id.action_add_item)
        if (addMenuItem != null) {
            addMenuItem.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            onSaveButtonClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveButtonClick() {
        if (mViewModel != null) {
            // The subscription is tracked so onDetach cancels a save still in flight.
            mCompositeDisposable.add(mViewModel!!.saveChangedListNames()
                    .subscribe(
                            {
                                // Results can arrive after the fragment is detached, so UI work
                                // runs only while added.
                                if (isAdded) {
                                    ViewUtil.hideKeyboard(mBinding!!.root)
                                    Toast.makeText(
                                            context,
                                            R.string.lists_saved,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                    if (activity != null) {
                                        activity!!.finish()
                                    }
                                }
                            },
                            { e ->
                                if (isAdded && e is RxFailure) {
                                    // Only RxFailure errors reach a dialog; other error types give
                                    // no feedback.
                                    AsdaDialogHelper.displayErrorDialog(e.asdaResponse, e.integer,
                                            context, "Edit Shopping Lists")
                                }
                            }
                    ))
        }
    }

    /**
     * Without a view model nothing counts as changed.
     */
    override fun wereFieldsChanged(): Boolean {
        return if (mViewModel != null) {
            mViewModel!!.wereFieldsChanged()
        } else false
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun getActionBarTitle(): String? {
        // getString needs an attached fragment, hence the fallback to the base title.
        return if (isAdded) {
            getString(R.string.edit_shopping_lists)
        } else super.getActionBarTitle()
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onCreateView(inflater: LayoutInflater, fragmentContainer: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binding and subscription happen only on first creation, so returning to the screen does
        // not subscribe twice.
        if (mBinding == null) {
            mBinding = InstoreEditShoppingListsBinding.inflate(inflater, fragmentContainer, false)
            mBinding!!.recyclerView.layoutManager = LinearLayoutManager(context)
            if (mViewModel != null) {
                mBinding!!.model = mViewModel
                // Each emitted adapter replaces the list's adapter; null signals a failed load.
                mCompositeDisposable.add(mViewModel!!.subscribe { adapter ->
                    if (isAdded) {
                        if (adapter != null) {
                            mBinding!!.recyclerView.adapter = adapter
                        } else {
                            showErrorDialog()
                        }
                    }
                })
            }
        }
        return mBinding!!.root
    }

    private fun showErrorDialog() {
        val context = context
        if (context != null) {
            AlertDialog.Builder(context)
                    .setMessage(R.string.oops_error)
                    .setPositiveButton(R.string.ok_uppercase, null)
                    .setOnDismissListener {
                        if (activity != null && activity != null) {
                            activity!!.finish()
                        }
                    }
                    .show()
        }
    }

    companion object {
        private const val TAG = "EditShoppingLists"
    }
}
