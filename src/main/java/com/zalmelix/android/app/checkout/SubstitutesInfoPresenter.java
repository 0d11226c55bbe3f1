/*
 * Shows the substitutions info page. It inflates its layout once and, when the substitution
 * message feature is on, fills a header and an instruction text from values read through
 * SharedPreferencesUtil. The link phrase inside the instruction is shown bold and underlined, and
 * tapping the text opens a web page. onBeforePush sets the page title, and also the back-carat
 * header when the context is a full-screen activity.
 */
package com.zalmelix.android.app.checkout;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

public final class SubstitutesInfoPresenter extends AsdaPresenter {
    private final Context mContext;
    private View mView;
    private TextView mDoorStopDeliveryHeader;
    private TextView mDoorStopDeliveryInstruction;

    public static final String TAG = "SubstituteInfoPresenter";
    public static final String SCREEN_NAME = "About Substitutions";

    public SubstitutesInfoPresenter(Context context) {
        super();

        final PageViewEvent event = new PageViewEvent(
                "Checkout : About substitutions", "Checkout",
                "Checkout");
        setPageViewEvent(event);
        mContext = context;
    }

    @Override
    protected void onCreateView(final ViewGroup container) {
        // The view is inflated only once, so a repeated push reuses the filled view.
        if (mView == null) {
            mView = ViewUtil.inflate(mContext, R.layout.substitutions_info, container, false);
            setupDoorStepDeliveryInstruction();
        }
    }

    private void setupDoorStepDeliveryInstruction() {
        if (FeatureSettings.INSTANCE.isSubstitutionMessageEnabled(mContext)) {
            mDoorStopDeliveryHeader = mView.findViewById(R.id.doorstep_decision_header);
            mDoorStopDeliveryInstruction = mView.findViewById(R.id.doorstep_decision_information);
            try {
                String substitutionHelpText = SharedPreferencesUtil.getSpecialSubstitutionsHelpText(mContext);
                String substitutionLinkText = SharedPreferencesUtil.getSpecialSubstitutionsLinkText(mContext);

                // The text is rebuilt around the first occurrence of the link phrase. For example,
                // help "Read our policy here" with link "policy" gives index 9: characters 0 to 8
                // give "Read our", then a space, "<b><u>policy</u></b>" and " here". The character
                // just before the phrase is replaced by that space. An empty link phrase gives
                // index 0, so there is no prefix and an empty bold tag comes before the whole
                // text.
                int linkIndex = substitutionHelpText.indexOf(substitutionLinkText);
                StringBuilder helpText = new StringBuilder();
                // If the phrase is absent, the help text is shown as it is, without markup.
                if (linkIndex < 0) {
                    helpText.append(substitutionHelpText);
                } else {
                    if (linkIndex > 0) {
                        helpText.append(substitutionHelpText, 0, linkIndex - 1).append(" ");
                    }
                    helpText.append("<b><u>" + substitutionLinkText + "</u></b>")
                            .append(substitutionHelpText, linkIndex + substitutionLinkText.length(),
                                    substitutionHelpText.length());
                }
                // The tap target is the whole instruction text, not only the phrase.
                mDoorStopDeliveryInstruction
                        .setOnClickListener(view -> com.zalmelix.android.base.core.view.ViewUtil.openWebPage(SharedPreferencesUtil.getSpecialSubstitutionsLinkURL(mContext), mContext, SCREEN_NAME));

                mDoorStopDeliveryHeader.setText(SharedPreferencesUtil.getSpecialSubstitutionsHelpTitle(mContext));
                mDoorStopDeliveryInstruction.
                        setText(Utils.fromHtml(helpText.toString()));
            } catch (Exception e) {
                // Any exception while reading or building the texts is logged, and the views stay
                // as inflated.
                Log.e(TAG, "Something went wrong while setting Substitution Policy Updates from Firebase");
            }

        }
    }

    @Override
    public void onBeforePush() {
        if (mContext instanceof AsdaFullScreenActivity)
            ((AsdaFullScreenActivity) mContext).showHeaderWithBackCarat();

        setTitleText(mContext.getString(R.string.substitutions_info_title));
    }

    @Override
    public View getView() {
        return mView;
    }
}
