/*
 * Lets the signed-in user edit first name, last name, email and title, starting from the user
 * record cached on the Authentication singleton. onCreateView binds the fields and fills them from
 * that record, a save leads to checkAndChangeUserDetails, and wereFieldsChanged reports whether
 * the form differs from the record. Saving requires non-empty names and sends an edit request only
 * when something differs. On success it writes the server's values back into the cached record and
 * credentials, then pops the screen. mUserViewResponse is the shared reference point: fillContent
 * and wereFieldsChanged both reload it, and checkAndChangeUserDetails compares against it.
 */
package com.zalmelix.android.app.account.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.EditUserResponse;
import com.zalmelix.android.restapi.service.data.UserViewResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.BaseEditFragment;
import com.zalmelix.android.utils.view.ViewUtil;

public final class EditPersonalDetailsFragment extends BaseEditFragment {

    private static final String SCREEN_NAME = "Edit Personal Details";

    public static final String TAG = "EditPersonalDetailsFragment";

    private EditText mFirstName;

    private EditText mLastName;

    private EditText mEmail;

    private Spinner mSpinner;

    /**
     * Null when no user record is cached; checkAndChangeUserDetails then does nothing.
     */
    @Nullable
    private UserViewResponse mUserViewResponse;

    public static EditPersonalDetailsFragment newInstance() {
        return new EditPersonalDetailsFragment();
    }

    @NonNull
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.account_edit_personal_details, container, false);

        setupView(fragmentView);

        // Must run after setupView, because it writes into the fields that setupView looks up.
        fillContent();

        return fragmentView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of the fragment, including recreation, so each one records a page
        // view.
        final PageViewEvent pageViewEvent = new PageViewEvent("Personal Details","My Account","My Account");
        Tracker.get().trackPageView(pageViewEvent);
    }

    private void setupView(final View view) {
        mFirstName = (EditText)view.findViewById(R.id.first_name_value);
        FloatLabel firstNameText = (FloatLabel)view.findViewById(R.id.first_name_text);
        // Each EditText is attached to its FloatLabel, and the same is done for the last name and
        // email pairs below.
        firstNameText.attach(mFirstName);
        mLastName = (EditText)view.findViewById(R.id.last_name_value);
        FloatLabel lastNameText = (FloatLabel)view.findViewById(R.id.last_name_text);
        lastNameText.attach(mLastName);
        mEmail = (EditText)view.findViewById(R.id.email_value);
        FloatLabel emailText = (FloatLabel)view.findViewById(R.id.email_text);
        emailText.attach(mEmail);

        mSpinner = ViewUtil.findViewById(view, R.id.title_spinner);

        setupSaveButton(view);
    }

    private void fillContent() {
        mUserViewResponse = ((Authentication) Authentication.getInstance()).getUserViewResponse();
        if (mUserViewResponse != null) {
            mFirstName.setText(mUserViewResponse.firstName);
            mLastName.setText(mUserViewResponse.lastName);
            mEmail.setText(mUserViewResponse.email);
            populateSpinner(R.array.register_titles, mUserViewResponse.title);
        }
        else {
            // When no user is cached, the host is finished unless it is an AsdaActivity, in which
            // case the form stays empty.
            if (!(getActivity() instanceof AsdaActivity))
                getActivity().finish();
        }
    }

    /**
     * Builds the spinner from a string-array resource and selects the cached title by exact string
     * match. ArrayAdapter.getPosition returns -1 for an unknown title, and in that case no
     * selection is made, so the spinner keeps its first entry.
     */
    private void populateSpinner(final int arrayId, final String selection) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(arrayId));
        adapter.setDropDownViewResource(R.layout.register_spinner_item);
        mSpinner.setAdapter(adapter);
        int position = adapter.getPosition(selection);
        if (position < 0) {
            if (selection != null && !selection.endsWith("")) {
                final String altSelection = "" + selection;
                position = adapter.getPosition(altSelection);
            }
        }
        if (position >= 0) {
            mSpinner.setSelection(position);
        }
    }

    @Override
    protected void onSaveButtonClick() {
        checkAndChangeUserDetails();
    }

    @Override
    public boolean wereFieldsChanged() {
        // Reloads the cached record so the comparison uses the latest saved values. With no record
        // the method reports no change.
        mUserViewResponse = ((Authentication) Authentication.getInstance()).getUserViewResponse();
        // Field text is trimmed before comparing, so a cached "Ann" against " Ann " counts as
        // unchanged. A spinner with no selection compares as "".
        return mUserViewResponse != null &&
                (!Utils.INSTANCE.equals(mUserViewResponse.firstName, mFirstName.getText().toString().trim()) ||
                        !Utils.INSTANCE.equals(mUserViewResponse.lastName, mLastName.getText().toString().trim()) ||
                        !Utils.INSTANCE.equals(mUserViewResponse.title,
                                mSpinner.getSelectedItem() != null ? mSpinner.getSelectedItem().toString() : "") ||
                        !Utils.INSTANCE.equals(mUserViewResponse.email, mEmail.getText().toString().trim()));
    }

    private void checkAndChangeUserDetails() {
        // Without a cached record there is nothing to compare against, so the save is ignored.
        if (mUserViewResponse == null) {
            return;
        }

        final Activity context = getActivity();

        final String firstName = mFirstName.getText().toString().trim();
        final String lastName = mLastName.getText().toString().trim();

        // Only the names are required here; the email is not checked locally and is left to the
        // server.
        if (TextUtils.isEmpty(firstName)) {
            DialogHelper.displayErrorDialog(context.getString(R.string.error_no_first_name), context, SCREEN_NAME);
            return;
        }

        if (TextUtils.isEmpty(lastName)) {
            DialogHelper.displayErrorDialog(context.getString(R.string.error_no_last_name), context, SCREEN_NAME);
            return;
        }

        final String email = mEmail.getText().toString().trim();
        final String title = mSpinner.getSelectedItem() != null ? mSpinner.getSelectedItem().toString() : "";

        // A change to either name counts, and both comparisons are evaluated.
        final boolean nameChanges = !Utils.INSTANCE.equals(mUserViewResponse.firstName, firstName) |
                !Utils.INSTANCE.equals(mUserViewResponse.lastName, lastName);
        final boolean emailChanges = !Utils.INSTANCE.equals(mUserViewResponse.email, email);
        final boolean titleChanges = !Utils.INSTANCE.equals(mUserViewResponse.title, title);

        if (nameChanges || emailChanges || titleChanges) {
            final ProgressDialog pd = CustomProgressDialog.create(context);
            // Not cancelable, so the user cannot leave the screen while the request is in flight.
            pd.setCancelable(false);
            pd.setMessage(getResources().getString(R.string.saving_in_progress));
            pd.setIndeterminate(true);
            pd.show();

            final NetworkCallback<EditUserResponse> networkCallback = new NetworkCallback<EditUserResponse>() {

                @Override
                public void onSuccess(final EditUserResponse response) {
                    final Authentication auth = (Authentication) Authentication.getInstance();
                    // Updates the stored credentials with the new email and first name while
                    // keeping the stored password.
                    auth.setCredentials(response.email, auth.getPassword(), response.firstName);

                    final UserViewResponse viewResponse = auth.getUserViewResponse();
                    // The cached record is updated in place, so a later wereFieldsChanged call
                    // sees the saved values as unchanged.
                    if (viewResponse != null) {
                        viewResponse.firstName = response.firstName;
                        viewResponse.lastName = response.lastName;
                        viewResponse.email = response.email;
                        viewResponse.title = response.title;
                    }

                    try {
                        // A failed dismiss is ignored so the toast and pop still happen.
                        pd.dismiss();
                    } catch (final Exception e) {
                        // ignore
                    }

                    Toast.makeText(context, R.string.changes_saved, Toast.LENGTH_SHORT).show();

                    pop();
                }

                @Override
                public void onFailure(final Integer code, final EditUserResponse response) {
                    try {
                        pd.dismiss();
                    } catch (final Exception e) {
                        // ignore
                    }

                    // On failure the screen stays open with the entered values, so the user can
                    // correct them and save again.
                    AsdaDialogHelper.displayErrorDialog(response, code, context, SCREEN_NAME);
                }
            };

            // Sends the cached email as the current identifier alongside the new email, names and
            // title, plus the customer type, email format and CSRF token.
            AsdaServiceFactory.get().userEdit(mUserViewResponse.custType, mUserViewResponse.email, email, firstName,
                    lastName, title, ((Authentication) Authentication.getInstance()).getEmailFormat(),
                    Authentication.getInstance().getCsrfToken(), networkCallback);
        }
        else {
            // nothing to change
            pop();
        }
    }

    @Override
    @Nullable
    protected String getActionBarTitle() {
        return getString(R.string.account_setting_personal_detail);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home button pops this screen. Other items return false without calling super.
        if (item.getItemId() == android.R.id.home) {
            pop();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public String getInternalTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return SCREEN_NAME;
    }
}
