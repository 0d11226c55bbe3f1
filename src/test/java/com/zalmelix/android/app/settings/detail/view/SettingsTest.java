/*
 * Drives the account settings screen under Robolectric, from a seeded recent search to a feature
 * flag read back from shared preferences. One row is put in through the content provider, and the
 * account activity is launched as a caller would launch it. The test then checks the
 * recent-searches count and starts the clear, changes the trolley sort while that clear is still
 * pending, and counts the hidden flag rows. Asynchronous results are awaited by pumping the main
 * looper between short sleeps. The last step shows that the flag accessor reflects a preference
 * committed after its first read.
 */
package com.zalmelix.android.app.settings.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.data.ASDAContentProvider;
import com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView;
import com.zalmelix.android.featureGen._Feature_Settings;
import com.zalmelix.android.featureGen._Shared_Pref_Utils;
import com.zalmelix.android.orders.OrdersStandIn;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account settings screen shows and clears the stored recent searches, changes the trolley
 * sort, and keeps its debug rows (one per feature flag) hidden; a flag follows the remote value
 * stored for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsClearRecentSearchesAndFlagsFollowStoredValues() throws Exception {
        // The row is inserted through the provider's recent_product_searches path before the
        // screen opens, so the count later reads exactly one stored search.
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("search_query", "bananas");
        context.getContentResolver().insert(
                Uri.parse("content://" + ASDAContentProvider.AUTHORITY + "/recent_product_searches"), values);

        // A bare activity serves only as the launcher: launchAccountActivity starts an intent from
        // it, and its shadow hands that intent back so the account activity is built with the same
        // extras.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAccountActivity.Companion.launchAccountActivity(caller, "SettingsFragment", null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BaseAccountActivity activity = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        // Idling lets pending fragment transactions commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        // Falls back to the first attached fragment; the instanceof assertion below still fails if
        // that is not the settings fragment.
        if (fragment == null) {
            fragment = activity.getSupportFragmentManager().getFragments().get(0);
        }
        assertTrue("settings shown: " + fragment, fragment instanceof SettingsFragment);
        // the action bar leaves its title room; no spinner or blank line stays under the page
        TextView title = OrdersStandIn.findText(activity.findViewById(R.id.action_bar), "Settings");
        assertTrue("the title: " + title, title != null && title.getWidth() > 0);
        assertFalse(activity.findViewById(R.id.loading_view).isShown());
        assertNull(activity.findViewById(R.id.shelf_item_cost));

        TextView count = fragment.requireView().findViewById(R.id.clear_recent_searches_value);
        // The count text starts empty and is filled once the stored searches are read; waitFor
        // polls until it is non-empty or its tries run out.
        waitFor(() -> !count.getText().toString().isEmpty());
        // One seeded row, so the plural is resolved for quantity 1 and formatted with 1.
        assertEquals(context.getResources().getQuantityString(R.plurals.recent_searches_count, 1, 1), count.getText().toString());
        // The clear is not awaited here, so the sort change below runs while it is still pending.
        fragment.requireView().findViewById(R.id.clear_recent_searches).performClick();

        // the trolley sort is chosen from its two options, while the clear is still pending
        TextView sort = fragment.requireView().findViewById(R.id.sort_trolley_value);
        assertEquals("Department", sort.getText().toString());
        fragment.requireView().findViewById(R.id.sort_trolley).performClick();
        AlertDialog sortDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = sortDialog.getListView();
        assertEquals(2, options.getCount());
        assertEquals("Recently added", options.getItemAtPosition(1).toString());
        // Picks the second option at position 1, passing 1 as its row id.
        options.performItemClick(options.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recently added", sort.getText().toString());
        // the sort's refresh does not cancel the pending clear: it still reports and the count follows
        String cleared = context.getString(R.string.recent_searches_cleared);
        // Waits for both effects of the clear at once, the empty-count text and the cleared toast,
        // so a refresh from the sort change must drop neither.
        waitFor(() -> count.getText().toString().equals(context.getString(R.string.no_recent_searches))
                && cleared.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(context.getString(R.string.no_recent_searches), count.getText().toString());
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
        // Picking "Recently added" leaves the department sort preference off.
        assertFalse(SharedPreferencesUtil.INSTANCE.isTrolleySortingByDepartmentEnabled(context));

        // the debug rows, with a row per feature flag, are hidden in this build
        ViewGroup debug = fragment.requireView().findViewById(R.id.debug_options);
        assertFalse(debug.isShown());
        assertFalse(fragment.requireView().findViewById(R.id.server).isShown());
        // Only FeatureFlagView children count; other debug rows such as the server row are
        // skipped.
        int flagRows = 0;
        for (int i = 0; i < debug.getChildCount(); i++) {
            flagRows += debug.getChildAt(i) instanceof FeatureFlagView ? 1 : 0;
        }
        assertEquals("one debug row per @FeatureFlag class", 65, flagRows);

        // False with nothing stored; commit() writes synchronously, so the read right after sees
        // true.
        assertFalse(_Feature_Settings.isSDRSEnabled(context));
        context.getSharedPreferences(SharedPreferencesUtil.GENERAL_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(_Shared_Pref_Utils.PREF_SDRS, true).commit();
        assertTrue(_Feature_Settings.isSDRSEnabled(context));
    }

    /**
     * Tries up to 100 times, idling the looper and sleeping 50 ms each time, about five seconds;
     * on timeout it returns quietly and the caller's next assertion reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
