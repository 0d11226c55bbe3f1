/*
 * Builds a form with first and last name fields and a Continue button, and on Continue saves the
 * names to the customer's profile before the checkout goes on. The view is built once and kept, so
 * later onCreateView calls reuse it. The save is an RxJava subscription whose result arrives on
 * the main thread: success updates the cached profile and calls the callback, and failure only
 * shows an error. The subscription is kept so that onPop can dispose of it.
 */
package com.zalmelix.android.app.checkout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.singleprofile.BasicInformation;
import com.zalmelix.android.restapi.singleprofile.ProfileResponse;
import com.zalmelix.android.singleprofile.api.model.AdditionalInformation;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.viewmodel.PersonalDetailViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The checkout page that asks for the customer's first and last name when the profile has none.
 * The names are saved to the profile (the phone numbers given stay as they are), then the callback
 * goes on with the checkout.
 */
public final class AddNamePresenter extends AsdaPresenter {
    private final Activity mActivity;
    private final Callback<Void> mCallback;
    private View mView;
    private EditText mFirstName;
    private EditText mLastName;
    @Nullable private Disposable mDisposable;

    public AddNamePresenter(String mobileNumber, String dayPhoneNumber, String eveningPhoneNumber,
                            Activity activity, Callback<Void> callback) {
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void onCreateView(ViewGroup container) {
        // Reusing the built view keeps any text already typed when the page is shown again.
        if (mView != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mFirstName = new EditText(mActivity);
        mFirstName.setId(R.id.first_name_value);
        mLastName = new EditText(mActivity);
        mLastName.setId(R.id.last_name_value);
        Button continueButton = new Button(mActivity);
        continueButton.setId(R.id.continue_button);
        continueButton.setText(R.string.continue_button);
        continueButton.setOnClickListener(v -> saveName());
        layout.addView(mFirstName);
        layout.addView(mLastName);
        layout.addView(continueButton);
        mView = layout;
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Both names are trimmed, so input made only of spaces counts as empty. The first name is
     * checked first, so when both are empty only the first-name field shows an error. The request
     * carries only the profile id, an empty basic section and the new names.
     */
    private void saveName() {
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            mFirstName.setError(mActivity.getString(R.string.error_no_first_name));
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            mLastName.setError(mActivity.getString(R.string.error_no_last_name));
            return;
        }
        // The cached profile supplies the id; if there is none, the request is sent with a null
        // id.
        ProfileResponse current = SingleProfile.INSTANCE.getProfileResponse();
        AdditionalInformation info = new AdditionalInformation();
        info.setFirstName(firstName);
        info.setLastName(lastName);
        ProfileResponse request = new ProfileResponse();
        request.setProfileId(current != null ? current.getProfileId() : null);
        request.setBasic(new BasicInformation());
        request.setAdditionalInfo(info);
        mDisposable = new PersonalDetailViewModel(mActivity.getApplication()).updatePersonalDetail(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success means the status is exactly "OK". Any other status, including null,
                    // is shown as an error on the first-name field, as is a stream error.
                    if ("OK".equals(response.status)) {
                        // The profile object read before the request is given the returned
                        // additional information.
                        if (current != null) {
                            current.setAdditionalInfo(response.getAdditionalInfo());
                        }
                        // Null is the only value a Void callback can take; the checkout continues
                        // from that call.
                        mCallback.finish(null);
                    } else {
                        mFirstName.setError(mActivity.getString(R.string.something_went_wrong));
                    }
                }, error -> mFirstName.setError(mActivity.getString(R.string.something_went_wrong)));
    }

    @Override
    public void onPop() {
        super.onPop();
        // Disposing drops a save still in flight, so its result does not reach the views or the
        // callback after the page has left.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
