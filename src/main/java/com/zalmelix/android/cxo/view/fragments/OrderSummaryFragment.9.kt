package com.zalmelix.android.cxo.view.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.toSpannedString
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.SubscriptionUtil

public class OrderSummaryFragment : BaseFragment() {
  private var response: CheckoutResponse? = null

  private var isSlotBlockedByAmends: Boolean = false

  private var isSubstitutionMessageEnabled: Boolean = false

  private var isHomeDelivery: Boolean = false

  private fun initDeliveryDetails() {
    response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.run {
      slotInfo?.let { slotInfo ->
        slotInfo.slotType?.also {
          // Express slots go to the click-and-collect layout, which hides the delivery details and
          // offers a change-slot button instead.
          if (it == SLOT_TYPE.EXPRESS.type) {
            initExpressCNCDetails()
          } else {
            requireView().findViewById<ConstraintLayout>(R.id.delivery_details).visible()
            requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).visible()
            requireView().findViewById<AppCompatButton>(R.id.change_slot_button).gone()
            requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).visible()
          }
        }
        if (slotInfo.fulfillmentType != null) {
          var postalCodeValue: String? = CartManager.instance.postCode
          // For express slots only the store name is made visible here; its text and the address
          // were already set in initExpressCNCDetails.
          if (SLOT_TYPE.EXPRESS.type != slotInfo.slotType) {
            requireView().findViewById<AppCompatTextView>(R.id.express_store_name).visibility = View.GONE
            when (slotInfo.fulfillmentType) {
              FulfillmentTypes.INSTOREPICKUP.type -> {
                isHomeDelivery = false
                fulfillmentAddress?.apply {
                  requireView().findViewById<AppCompatTextView>(R.id.express_store_name)
                      ?.apply {
                        text = getString(
                            R.string.express_delivery_address,
                            address,
                            city)
                      }
                  requireView().findViewById<AppCompatTextView>(R.id.express_store_address)
                      ?.apply {
                        text = postalCode
                      }
                  requireView().findViewById<AppCompatTextView>(R.id.express_store_name).visible()
                }
                requireView().findViewById<AppCompatTextView>(
                    R.id.delivery_instructions_header).visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(
                    R.id.delivery_instructions_input).visibility = View.GONE
              }
              else -> {
                isHomeDelivery = true
                fulfillmentAddress?.apply {
                  // For home delivery the address line replaces the cart postcode; without a
                  // fulfillment address the cart postcode is shown instead.
                  postalCodeValue = "$address, $postalCode"
                  requireView().findViewById<AppCompatTextView>(
                      R.id.delivery_instructions_header).visibility = View.VISIBLE
                  requireView().findViewById<AppCompatEditText>(
                      R.id.delivery_instructions_input).visibility = View.VISIBLE
                  setupDeliveryInstructions()
                }
                requireView().findViewById<AppCompatTextView>(R.id.express_store_address)
                    .text = postalCodeValue
              }
            }
          } else {
            requireView().findViewById<AppCompatTextView>(R.id.express_store_name).visibility = View.VISIBLE
          }
        }
        requireView().findViewById<AppCompatTextView>(R.id.express_slot_date).text =
            getString(R.string.slot_reserved_date_from_to,
                slotInfo.startDateTime?.convertToFormat(FORMAT_UTC_TIME,
                    FORMAT_DATE_WEEK),
                slotInfo.startDateTime?.getTimeFromDate(),
                slotInfo.endDateTime?.getTimeFromDate())
        // Recurring slots show the subscription expiry derived from the start time in London time;
        // other slots show bookedUntilTime, which may be null and then appears as "null" after the
        // label.
        val bookedUntilTime = if (slotInfo.isRecurringSlot) {
          SubscriptionUtil.getSubscriptionExpiryDate(slotInfo.startDateTime,
              FORMAT_UTC_TIME, FORMAT_DATE_TIME_SUBSCRIPTION,
              LONDON_ZONE, LONDON_ZONE)
        } else {
          slotInfo.bookedUntilTime?.let {
            it.getFormattedDateWithDay()
          }
        }
        requireView().findViewById<AppCompatTextView>(R.id.express_slot_reserved_until)
            .text = SpannableStringBuilder().apply {
            val boldSpan = StyleSpan(Typeface.BOLD)
            // The span covers only the label text, from its start offset to the length after
            // appending; the time appended next stays unstyled.
            var from = length
            append(getString(R.string.booked_until))
            setSpan(boldSpan, from, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append(" $bookedUntilTime")
          }.toSpannedString()
        // Tapping the slot reopens slot booking, unless the slot is held by an amended order
        if (!isSlotBlockedByAmends || response?.data?.purchaseOrder?.cart?.cartMetadata?.amendedCart != true) {
          requireView().findViewById<ConstraintLayout>(R.id.delivery_details)
              .setOnClickListener {
                // The activity is finished before the booking signal is posted, so the screen that
                // observes bookSlotButtonClicked handles it after this one closes.
                activity?.finish()
                CartManager.instance.apply {
                  bookSlotButtonClicked.postValue(true)
                }
              }
        } else {
          requireView().findViewById<ConstraintLayout>(R.id.delivery_details)
              .setOnClickListener(null)
        }
      }
    } ?: run {
      isHomeDelivery = false
    }
  }

  private fun initExpressCNCDetails() {
    response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.apply {
      // Only in-store pickup fills store and date fields; the views are hidden or shown either way
      // after this block.
      if (FulfillmentTypes.INSTOREPICKUP.type == slotInfo?.fulfillmentType) {
        requireView()
            .findViewById<AppCompatTextView>(R.id.express_store_name)
            .apply { text = slotInfo?.outbaseStore }
        requireView()
            .findViewById<AppCompatTextView>(R.id.express_store_address)
            .apply {
              // The two address parts are joined with no separator, and a null part appears as
              // "null".
              text = "${fulfillmentAddress?.address}${fulfillmentAddress?.address2}"
            }
        requireView().findViewById<AppCompatTextView>(R.id.express_slot_date).text =
            slotInfo?.startDateTime?.convertToFormat(
                FORMAT_UTC_TIME,
                FORMAT_DATE)
        // These results are discarded; the express date field shows only the day, without a time
        // range.
        slotInfo?.startDateTime?.getTimeFromDate()
        slotInfo?.endDateTime?.getTimeFromDate()
      }
    }
    requireView().findViewById<ConstraintLayout>(R.id.delivery_details).gone()
    requireView().findViewById<AppCompatTextView>(R.id.delivery_pass).gone()
    requireView().findViewById<AppCompatButton>(R.id.change_slot_button).visible()
  }

  /**
   * Converts a UTC timestamp such as 2024-01-05T14:30:00Z to a time like 2:30PM.
   */
  private fun String.getTimeFromDate(): String? =
      convertToFormat(FORMAT_UTC_TIME, FORMAT_TIME)

  private fun getExpressIconText(context: Context): CharSequence {
    val builder = SpannableStringBuilder()
        .append(context.getString(R.string.single_space))
    // The image replaces the single space just appended, so the icon occupies one character with a
    // trailing space after it.
    builder.setSpan(
        ImageSpan(
            context,
            R.drawable.ic_express),
        builder.length - 1, builder.length, 0)
    builder.append(context.getString(R.string.single_space))
    return builder
  }

  private fun setupDeliveryInstructions() {
    val deliveryInstructionsInputView =
        requireView()
            .findViewById<AppCompatEditText>(R.id.delivery_instructions_input)
    // A null instruction clears the input.
    deliveryInstructionsInputView.setText(
        response
            ?.data
            ?.purchaseOrder
            ?.cart
            ?.fulfillmentDetails?.fulfillmentAddress?.deliveryInstructions)
  }

  private fun initSubstitutionPolicyUpdates() {
    if (isSubstitutionMessageEnabled) {
      // Any failure while building the banner, including a missing activity or an unmatched link,
      // hides the container rather than showing a half-built message.
      try {
        requireView().findViewById<ConstraintLayout>(R.id.substitution_policy_container).visibility = View.VISIBLE
        val bannerMessageText = SharedPreferencesUtil.getSpecialSubstitutionsBannerText(activity)
        val updatedPolicyLink = SharedPreferencesUtil.getSpecialSubstitutionsLinkText(activity)
        val substitutionPolicyString = "$bannerMessageText"
        // The link text must occur in the banner after at least one character; if indexOf returns
        // -1 or 0, substring throws and the catch hides the container.
        val specialSubstitutionsUrlSplitPoint = bannerMessageText.indexOf(updatedPolicyLink)
        // The character just before the link (normally a space) is dropped here and re-added when
        // the pieces are joined, so the underline never covers it.
        val specialSubstitutionsUrlSplit = substitutionPolicyString.substring(0,
            specialSubstitutionsUrlSplitPoint - 1)
        val URLString = "<u>$updatedPolicyLink</u>"
        // Everything after the link text runs to the end of the banner, so only the first
        // occurrence of the link is underlined.
        val specialSubstitutionsUrlSplitNext =
            substitutionPolicyString.substring(
                specialSubstitutionsUrlSplitPoint
                    + updatedPolicyLink.length, substitutionPolicyString.length)
        val updatedSpecialSubstitutionsUrlSplit =
            "$specialSubstitutionsUrlSplit $URLString$specialSubstitutionsUrlSplitNext"
        requireView().findViewById<AppCompatTextView>(R.id.substitutions_policy_updates)
            .text = RestUtils.fromHtml(updatedSpecialSubstitutionsUrlSplit)
        requireView().findViewById<AppCompatTextView>(R.id.substitutions_policy_updates)
            .typeface = ResourcesCompat.getFont(activity?.baseContext!!,
            R.font.source_sans_pro)

        requireView().findViewById<AppCompatTextView>(
            R.id.substitutions_policy_updates)
            .setOnClickListener {
              ViewUtil.openWebPage(SharedPreferencesUtil.getSpecialSubstitutionsLinkURL(activity),
                  activity,
                  CartManager.instance.tracker)
            }
      } catch (e: Exception) {
        requireView().findViewById<ConstraintLayout>(R.id.substitution_policy_container).visibility = View.GONE
        Log.e(TAG,
            "Something went wrong while setting Substitution Policy Updates from Firebase")
      }
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.substitution_policy_container).visibility = View.GONE
    }
  }

  private fun initThirdPartyDeliveryDetails() {
    // The container shows only when the flag is exactly true; null or false hides it.
    if (response?.data?.purchaseOrder?.cart?.cartMetadata?.thirdPartyDeliveryOrder == true) {
      requireView().findViewById<ConstraintLayout>(R.id.third_party_delivery_container)
          .visible()
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.third_party_delivery_container)
          .gone()
    }
  }

  public companion object {
    /**
     * Slot timestamps are parsed as UTC with a literal Z suffix; other offsets will not match this
     * pattern.
     */
    private const val FORMAT_UTC_TIME = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    private const val FORMAT_TIME = "h:mmaa"

    private const val FORMAT_DATE = "dd MMM yyyy"

    private const val FORMAT_DATE_WEEK = "EEEE, dd MMM"

    private const val FORMAT_DATE_TIME_SUBSCRIPTION = "h:mmaa, EEE dd MMM"

    /**
     * Used as both source and target zone when computing the subscription expiry.
     */
    private const val LONDON_ZONE = "Europe/London"

    private const val TAG = "OrderSummaryFragment"

    @JvmStatic
    public fun newInstance(bundle: Bundle?): OrderSummaryFragment {
      val fragment = OrderSummaryFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
