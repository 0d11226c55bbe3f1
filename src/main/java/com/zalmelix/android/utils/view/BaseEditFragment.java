/*
 * Base for edit screens that warn before unsaved changes are lost. Subclasses report changes
 * through wereFieldsChanged. While it returns true, back presses and the toolbar home button show
 * a discard dialog instead of leaving, and this fragment listens to that dialog. Discard closes
 * the screen in a way that depends on the host activity, while cancel clears any fragment switch
 * queued on a tablet. Outside dev builds the host window is marked secure while this fragment
 * exists.
 */
package com.zalmelix.android.utils.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalmelix.android.R;
import com.zalmelix.android.app.checkout.CheckoutActivity;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.shoppinglists.ShoppingListActivity;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.lastmile.listener.DiscardDialogListener;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.utils.Utils;

public abstract class BaseEditFragment extends FeaturedFragment implements DiscardDialogListener {
    private static final int DIALOG_DISCARD = 0;
    private static final String TAG = "BaseEditFragment";

    @Nullable
    public abstract String getInternalTag();

    protected abstract void onSaveButtonClick();

    public abstract boolean wereFieldsChanged();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Secure window (no screenshots) outside dev builds
        if (!(getActivity() == null || getActivity().getWindow() == null || Utils.isDevBuild())) {
            getActivity().getWindow().addFlags(8192);
        }
    }

    public void onDestroy() {
        // Clears the flag set in onCreate, so the activity's window is no longer secured once this
        // fragment is destroyed.
        if (!(getActivity() == null || getActivity().getWindow() == null || Utils.isDevBuild())) {
            getActivity().getWindow().clearFlags(8192);
        }
        super.onDestroy();
    }

    protected void setupSaveButton(View view) {
        View saveButton;
        // Layouts without a view with id save_button simply get no click handler.
        if (view != null && (saveButton = view.findViewById(R.id.save_button)) != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BaseEditFragment.this.onSaveButtonClick();
                }
            });
        }
    }

    public void onPause() {
        if (getView() != null) {
            ViewUtil.hideKeyboard(getView());
        }
        super.onPause();
    }

    public boolean hasActionBar() {
        return true;
    }

    /**
     * Returns true when the dialog was shown so the back press counts as handled; with no changes
     * it returns false and normal back handling goes on.
     */
    public boolean onBackPressed() {
        if (wereFieldsChanged()) {
            showDialog(0);
            return true;
        }
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home return false so other handlers can take them; home is consumed
        // whether or not the dialog appears.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        if (wereFieldsChanged()) {
            showDialog(0);
        } else {
            pop();
        }
        return true;
    }

    /**
     * On a tablet, a pending switch in the activity's fragment switcher is carried out. Checkout
     * pops its presenter and a shopping list activity finishes. In every case this fragment is
     * then popped.
     */
    public void onDiscardSelected() {
        removePreviousDialog();
        Activity activity = getActivity();
        if (activity instanceof AsdaActivity) {
            if (RestUtils.isTablet(activity)) {
                AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) activity).getFragmentSwitcher();
                if (fragmentSwitcher != null && fragmentSwitcher.hasPending()) {
                    fragmentSwitcher.switchToPending();
                }
            }
        }
        if (activity instanceof CheckoutActivity) {
            ((CheckoutActivity) activity).popPresenter();
        }
        if (activity instanceof ShoppingListActivity) {
            activity.finish();
        }
        pop();
    }

    public void onCancelSelected() {
        FragmentActivity activity = getActivity();
        // Dropping the pending switch here means a later discard will not carry it out.
        if ((activity instanceof AsdaActivity) && RestUtils.isTablet(activity)) {
            AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) activity).getFragmentSwitcher();
            if (fragmentSwitcher != null) {
                fragmentSwitcher.setPending(null);
            }
        }
    }

    public void showDialog(int id) {
        try {
            // Any earlier fragment tagged "dialog" is removed first, so the same tag never points
            // at two dialogs.
            removePreviousDialog();
            if (id == 0) {
                DiscardDialogFragment dialog = DiscardDialogFragment.newInstance();
                dialog.setDiscardDialogListener(this);
                dialog.show(getFragmentManager(), "dialog");
            }
        } catch (IllegalStateException ex) {
            Log.w(TAG, "Caught IllegalStateException while showing fragments probably due to change occurring after activity getting state saved.", ex);
        }
    }

    protected void removePreviousDialog() {
        try {
            FragmentTransaction ft = BaseFragment.getASDAFragmentTransaction(getFragmentManager());
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Commits even when nothing was found; any failure is swallowed so it never stops
            // showDialog or onDiscardSelected.
            ft.commit();
        } catch (Exception e) {
        }
    }
}
