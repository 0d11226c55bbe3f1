/*
 * Shows a feedback form with ten numbered rating views and a review text field, and sends the
 * answers to a remote feedback service. When the view is created, the fragment works out an entity
 * id, colours the rating views and fetches the form. Every later change of rating posts the form
 * again as a draft. The send menu action posts it with submit set to true. The fetched response,
 * the selected position and the review text are shared state, read by the posting code each time
 * it builds a request.
 */
package com.zalmelix.android.app.account.view

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.restapi.feedback.FeedbackAPI
import com.zalmelix.android.restapi.feedback.model.FeedbackFormResponse
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtils
import com.jaredrummler.android.device.DeviceName

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.UUID

/**
 * Handles feedback collection and submission via the feedback service.
 * <p>
 * The primary content of the fragment is a row of 10 rating views (colored rectangles)
 * with a separate view for the review input.
 * <p>
 * The feedback form is fetched when the fragment is created.  The rating 'buttons' can be
 * clicked and colored to indicate a selection; each change of rating is posted to the server.
 * The send action submits the survey.
 */
class FeedbackFragment : FeaturedFragment() {

	private lateinit var rootView: View

	companion object {
		const val TAG = "FeedbackFragment"
		const val ENTITY_TYPE = "entityType"
		const val PRE_RATING = "preRating"
		const val SCREEN_NAME = "feed back screen"
		const val ENTITY_TYPE_OPT_IN_KEY = "asda_uk_grocery_mobile_optIn"
		const val SURVEY_TYPE_OPT_INT_KEY = "opt-in"
		const val SURVEY_TYPE = "surveyType"
		const val ORDER_ID = "orderId"

		/**
		 * @param surveyType survey type, e.g. "opt-in"
		 * @param entityType
		 * @param preRating index of a pre-selected rating view, or -1 for none
		 * @param orderId
		 */
		fun newInstance(surveyType: String?, entityType: String?, preRating: Int, orderId: String?): FeedbackFragment {
			// The survey type, entity type and order id may be null and are put in as given. A
			// preRating outside 0 to 9 leaves every view unselected.
			val args = Bundle()
			args.putString(SURVEY_TYPE, surveyType)
			args.putString(ENTITY_TYPE, entityType)
			args.putInt(PRE_RATING, preRating)
			args.putString(ORDER_ID, orderId)
			val fragment = FeedbackFragment()
			fragment.arguments = args
			return fragment
		}
	}

	private var profileId: String? = null
	private var createdDate: String? = null
	private var createdId: String? = null
	/**
	 * Indexed by rating position 0 to 9, which initColors fills and initRatingBar copies onto each
	 * view as a keyed tag.
	 */
	private val colors = IntArray(10)
	private val textColor = IntArray(10)
	private val COLOR_KEY = R.id.rating_bar_color_key
	private val TEXT_COLOR_KEY = R.id.rating_bar_text_color_key
	private var sendMenu: MenuItem? = null
	private val ratingBars = ArrayList<TextView>()
	/**
	 * -1 means no rating is selected. Any value accepted by isValidRatingPosition is an index into
	 * ratingBars.
	 */
	private var selectedRatingPosition = -1
	private var payload: FeedbackFormResponse.Payload? = FeedbackFormResponse.Payload()
	private var feedback: FeedbackFormResponse.Feedback? = FeedbackFormResponse.Feedback()
	/**
	 * Replaced by the fetched form in initFeedback, and sent as the request body by every post.
	 */
	private var feedbackRequestData = FeedbackFormResponse()

	// used as the customer id when no profile id is known
	private val ANONYMOUS = "anonymous"
	private var entityId = ANONYMOUS

	/**
	 * Positions 0 to 1 (ratings 1 and 2) get red with white text, 2 to 7 (ratings 3 to 8) get the
	 * warning colour with black text, and 8 to 9 (ratings 9 and 10) get green with white text.
	 */
	private fun initColors() {
		for (i in 0..1) {
			colors[i] = ResourcesCompat.getColor(resources, R.color.red_30, null)
			textColor[i] = ResourcesCompat.getColor(resources, R.color.white, null)
		}

		for (i in 2..7) {
			colors[i] = ResourcesCompat.getColor(resources, R.color.warning_color, null)
			textColor[i] = ResourcesCompat.getColor(resources, R.color.black, null)
		}

		for (i in 8..9) {
			colors[i] = ResourcesCompat.getColor(resources, R.color.refund_green, null)
			textColor[i] = ResourcesCompat.getColor(resources, R.color.white, null)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		// initColors must run before initRatingBar, because initRatingBar copies the colour arrays
		// onto the views as tags.
		rootView = inflater.inflate(R.layout.feedback_ratingbar, container, false)
		setHasOptionsMenu(true)
		initColors()
		initEntityAndProfileIds()

		// When the survey type is anything but "opt-in", including a missing one, the prompt above
		// the ratings is swapped for the generic rating text.
		if (arguments?.get(SURVEY_TYPE) != SURVEY_TYPE_OPT_INT_KEY) {
			rootView.findViewById<TextView>(R.id.tap_rate).setText(R.string.rate_your_experience)
		}

		val textView = rootView.findViewById<TextView>(R.id.rating_privacy_link)
		textView.text = ViewUtils.fromHtml(getString(R.string.feedback_privacy_link))
		textView.setOnClickListener(PrivateLinkOnClickListner())

		initRatingBar()

		// A pre-selected rating only gets its background colour here, not the bold text set by a
		// click. For example, a preRating of 4 fills the fifth view with the warning colour.
		selectedRatingPosition = arguments?.getInt(PRE_RATING) ?: -1
		if (isValidRatingPosition(selectedRatingPosition)) {
			val ratingView = ratingBars[selectedRatingPosition]
			ratingView.setBackgroundColor((ratingView.getTag(COLOR_KEY)) as Int)
		}
		
		initFeedback()
		return rootView
	}

	/**
	 * The profile id is taken from BootstrapManager first, then from the signed-in user, and falls
	 * back to "anonymous" when both are null or empty.
	 */
	private fun initEntityAndProfileIds() {
		val pid = if (BootstrapManager.getProfileId() != null) BootstrapManager.getProfileId() else
					Authentication.getInstance().userViewResponse?.profileId
		this.profileId = pid ?: ""
		if (this.profileId!!.isEmpty()) {
			this.profileId = ANONYMOUS
		}
		// Adds a random UUID, so each creation of the view uses a fresh entity id, for example
		// "anonymous__" followed by a UUID.
		this.entityId = this.profileId!! + "__" + UUID.randomUUID().toString()
	}

	/**
	 * Carries out the first 'GET' request to fetch the form at the start of the fragment.  If a
	 * rating was pre-selected, it is posted once the form has been received.
	 */
	private fun initFeedback() {

		// If no service can be built, the form is never fetched, and later posts send the default
		// empty FeedbackFormResponse.
		val service = ServiceGenerator.createService(getBaseUrl(context), "", FeedbackAPI::class.java) ?: return
		service
			.fetchFeedbackForm(arguments?.getString(ENTITY_TYPE), entityId)
			.flatMap {
				createdDate = it.payload?.createdDate
				createdId = it.payload?.createdId
				// The pre-rating post has to wait until this point, so that it is built on the
				// fetched form and not on the empty default.
				payload = it.payload
				feedbackRequestData = it
				if (isValidRatingPosition(selectedRatingPosition)) {
					getPostFeedbackObserver(false)
				} else {
					// With no pre-selected rating, the chain completes without posting anything.
					Observable.empty<FeedbackFormResponse.Payload>()
				}
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				if (it != null) {
					Log.i(TAG, "Posted the rating")
				} else {
					Log.i(TAG, "Posted the rating")
				}
			}) {
				Log.w(TAG, it)
			}
	}

	private fun initRatingBar() {
		ratingBars.clear()
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_one))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_two))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_three))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_four))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_five))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_six))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_seven))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_eight))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_nine))
		ratingBars.add(rootView.findViewById<TextView>(R.id.rating_bar_ten))

		// Each view holds three tags: its background colour and text colour under the keyed ids,
		// and its position as the plain tag, which the click listener reads back.
		for (i in 0..ratingBars.size - 1) {
			ratingBars[i].setTag(COLOR_KEY, colors[i])
			ratingBars[i].setTag(TEXT_COLOR_KEY, textColor[i])
			ratingBars[i].tag = i
			ViewCompat.setAccessibilityDelegate(ratingBars[i], object : AccessibilityDelegateCompat() {
				override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
					super.onPopulateAccessibilityEvent(host, event)
					if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
						// Focus announces the current rating as a 1-based number when one is
						// selected, otherwise a prompt to choose one.
						if (isValidRatingPosition(selectedRatingPosition)) {
							ratingBars[i].announceForAccessibility(
								getString(R.string.a11y_feedback_change_rating,
									(selectedRatingPosition + 1).toString()))
						} else {
							ratingBars[i].announceForAccessibility(getString(R.string.a11y_feedback_focus_rating))
						}
					}
				}
			})
			ratingBars[i].setOnClickListener(ratingClickListener)
		}
	}

	/**
	 * Resets the previously selected view to its black border, normal weight and black text, then
	 * selects the clicked view from its position tag. Every click posts a draft with submit false.
	 * Clicking the selected view again keeps it selected.
	 */
	val ratingClickListener = View.OnClickListener {
		
		if (isValidRatingPosition(selectedRatingPosition)) {
			val ratingView = ratingBars[selectedRatingPosition]
			ratingView.background = ResourcesCompat.getDrawable(resources, R.drawable.rating_view_black_border, null)
			ratingView.setTypeface(null, Typeface.NORMAL)
			ratingView.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
		}

		// Cleared first, so a view without an Int tag leaves no rating selected and hides the send
		// button.
		selectedRatingPosition = -1
		val tag = it.tag
		if (tag is Int) {
			selectedRatingPosition = tag
		}

		if (isValidRatingPosition(selectedRatingPosition)) {
			val ratingValue: Int = it.getTag(COLOR_KEY) as Int
			it.setBackgroundColor(ratingValue)
			it.announceForAccessibility(getString(R.string.a11y_feedback_select));

			val ratingView = ratingBars[selectedRatingPosition]
			ratingView.setTypeface(null, Typeface.BOLD)
			val textColor: Int = it.getTag(TEXT_COLOR_KEY) as Int
			ratingView.setTextColor(textColor)
			showSendButton(true)
		} else {
			showSendButton(false)
		}
		
		// Runs even when the selection was cleared. getPostFeedbackObserver then returns null if
		// the review text is also empty, and nothing is sent.
		postFeedback(false)
	}

	override fun getActionBarTitle(): String {
		return resources.getString(R.string.feed_back)
	}

	override fun getInternalTag(): String {
		return TAG
	}

	override fun getScreenName(): String {
		return "Feedback Screen"
	}

	override fun hasActionBar(): Boolean {
		return true
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		// Clears the menu before inflating, so the send item is the only item in it.
		menu.clear()
		inflater.inflate(R.menu.feedback_send_button, menu)
		sendMenu = menu.findItem(R.id.action_send)
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		if (isValidRatingPosition(selectedRatingPosition)) {
			showSendButton(true)
		} else {
			showSendButton(false)
		}
	}

	/**
	 * Has no effect until onCreateOptionsMenu has set sendMenu.
	 */
	private fun showSendButton(show: Boolean) = sendMenu?.setVisible(show)

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == R.id.action_send) {
			val ratingSelected = isValidRatingPosition(selectedRatingPosition)
			// Sending needs a selected rating or some review text. With neither, an error dialog
			// is shown and the item is reported as not handled.
			if (ratingSelected || (rootView.findViewById<EditText>(R.id.hint_review).text).isNotEmpty()) {
				postFeedback(true)
			} else {
				val alertDialog = DialogFactory.createAlertDialog(getString(R.string.error),
							getString(R.string.select_rating_or_write_Review), context, null)
				alertDialog.show()
				return false
			}
			return true
		}
		return false
	}

	override fun onBackPressed(): Boolean {
		// Only review text counts as a change, so a rating alone never triggers the discard
		// dialog.
		return if (hasModifiedForm()) {
			val openResult = getString(R.string.discard_review_dialog)
			val cancel = getString(R.string.cancel)
			val action = getString(R.string.discard)

			val alertDialog = com.zalmelix.android.base.core.view.DialogFactory.createAlertDialog(openResult, action,
							{ _, _ -> pop() }, cancel, activity, SCREEN_NAME)
			alertDialog.show()
			true
		} else {
			super.onBackPressed()
		}
	}

	private fun hasModifiedForm() = !TextUtils.isEmpty(rootView.findViewById<EditText>(R.id.hint_review).text.toString())


	/**
	 * The "submit" value is the string "true" or "false". The customerId may be "anonymous" when
	 * no profile id was found.
	 */
	private fun getRequiredParamMap(surveryCompleted: Boolean): HashMap<String, String?> {
		val requiredQueryParams = HashMap<String, String?>()
		requiredQueryParams["submit"] = surveryCompleted.toString()
		requiredQueryParams["surveyType"] = arguments?.get(SURVEY_TYPE) as String?
		requiredQueryParams["platform"] = "android"
		requiredQueryParams["deviceType"] = (if (RestUtils.isTablet(context)) "tablet" else "phone")
		requiredQueryParams["deviceName"] = DeviceName.getDeviceName()
		requiredQueryParams["appVersion"] = "30.01.00"
		requiredQueryParams["osVersion"] = Build.VERSION.RELEASE
		requiredQueryParams["customerId"] = profileId
		requiredQueryParams["sessionId"] = Tracker.get().sessionId
		return requiredQueryParams
	}

	/**
	 * A POST operation can occur repeatedly as the rating is changed.
	 * @param submit whether the survey is being submitted; only then is the result shown in a dialog
	 */
	private fun postFeedback(submit: Boolean) {
	    // Null when there is nothing to send or no service could be built, and in that case no
	    // request or dialog happens.
	    val disposable = getPostFeedbackObserver(submit)
		if (disposable != null) {
			disposable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					// A result that arrives after the fragment has left its activity is dropped.
					// Only a final submit shows a dialog: on success it closes the screen, on
					// failure it just dismisses itself.
					if (activity != null) {
						if (submit) {
							val alertDialog = DialogFactory.createAlertDialog(getString(R.string.submitted),
								getString(R.string.thanks_for_feedback), context, { _, _ -> pop()})
							alertDialog.show()
						}
					}
				}) {
					if (Utils.isDevBuild()) {
						Log.e(TAG, "Failed to post feedback, error = \"" + it.message + "\"")
					}
					if (activity != null) {
						if (submit) {
							val alertDialog = DialogFactory.createAlertDialog(getString(R.string.failed_to_submit),
								getString(R.string.try_again_later), context,
								{ _, dialogId -> dismissDialog(dialogId) })
							alertDialog.show()
						}
					}
				}
		}
	}

	/**
	 * Writes the review text and rating into payload and sends feedbackRequestData, the fetched
	 * form, as the body.
	 */
	private fun getPostFeedbackObserver(submit: Boolean): Observable<FeedbackFormResponse.Payload>? {

		val reviewText = rootView.findViewById<EditText>(R.id.hint_review).text
		if (TextUtils.isEmpty(reviewText) && !isValidRatingPosition(selectedRatingPosition)) { // both empty
			if (Utils.isDevBuild()) {
				Log.e(TAG, "Both text is empty and and rating is not selected, so not posting the review.")
			}
			return null
		}

		val requiredQueryParams: HashMap<String, String?> = getRequiredParamMap(submit)

		// Opt-in surveys store the comment in the opt-in field, while all other survey types use
		// the order-confirmation field and also send the orderId query parameter.
		if (arguments?.get(SURVEY_TYPE) as String? == SURVEY_TYPE_OPT_INT_KEY) {
			payload?.feedback?.text_mobile_optIn_survey_comments =  rootView.findViewById<EditText>(R.id.hint_review).text.toString()
		} else {
			payload?.feedback?.text_mobile_order_confirmation_survey_comments = rootView.findViewById<EditText>(R.id.hint_review).text.toString()
			requiredQueryParams["orderId"] = arguments?.get(ORDER_ID) as String?
		}

		if (isValidRatingPosition(selectedRatingPosition)) {
			// the submitted rating is 1 to 10
			val ratingNum = selectedRatingPosition + 1
			payload?.feedback?.data_rating = ratingNum.toString()
		}

		val service = ServiceGenerator.createService(getBaseUrl(context), "", FeedbackAPI::class.java)
		if (service != null) {
			val result = service
				.postFeedbackForm(arguments?.getString(ENTITY_TYPE), entityId, feedbackRequestData,
					requiredQueryParams as Map<String, String>)
			return result
		}
		return null
	}

	private inner class PrivateLinkOnClickListner : View.OnClickListener {
		override fun onClick(v: View?) {
			ViewUtil.openWebPage("https://www.retailer.example/help/privacy-policy.html", activity, SCREEN_NAME)
		}
	}

	private fun getBaseUrl(context: Context?): String {
		return SharedPreferencesUtil.getAsdaFeedbackUrl(context)
	}

	/**
	 * Accepts exactly the positions 0 to 9 of the ten rating views, so -1 and any out-of-range
	 * preRating count as no selection.
	 */
	private fun isValidRatingPosition( ratingPos: Int ): Boolean {
		return (ratingPos > -1) && (ratingPos < 10)
	}
}
