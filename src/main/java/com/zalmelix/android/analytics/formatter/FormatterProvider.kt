/*
 * Routes each analytics event to a formatter chosen by its eventName. format first writes a shared
 * id field from AnalyticsConfig onto every event. getFormatter then picks one of the formatter
 * instances this provider holds, and that formatter adds its own fields. Events whose name matches
 * no case are returned with only that shared field added. The provider is itself an IFormatter, so
 * callers can use it wherever a single formatter is expected.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.IFormatter

class FormatterProvider : IFormatter {
    /**
     * One instance of each formatter is created per provider and reused for every event. Some
     * instances serve more than one event name.
     */
    private val p13NImpressionEventFormatter = P13NImpressionEventFormatter()
    private val threeDsValidationEventFormatter = ThreeDsValidationEventFormatter()
    private val overlayEventFormatter = OverlayEventFormatter()
    private val registerSuccessEventFormatter = RegisterSuccessEventFormatter()
    private val trolleyEventFormatter = TrolleyEventFormatter()
    private val eacInteractionsFormatter = EACInteractionsEventFormatter()
    private val buttonTapEventFormatter = ButtonTapEventFormatter()
    private val relatedSearchEventFormatter = RelatedSearchEventFormatter()
    private val linkButtonClickEventFormatter = LinkButtonClickEventFormatter()
    private val giftCardLimitEventFormatter = GiftCardLimitEventFormatter()
    private val apiErrorEventFormatter = APIErrorEventFormatter()
    private val useRefundSearchEventFormatter = UseRefundSearchEventFormatter()
    private val pageViewEventFormatter = PageViewEventFormatter()
    private val offersForYouEventFormatter = OffersForYouImpressionEventFormatter()
    private val eacImpressionEventFormatter = EACImpressionEventFormatter()
    private val autobasketImpressionEventFormatter = AutobasketImpressionEventFormatter()
    private val regularsImpressionEventFormatter = RegularsImpressionEventFormatter()
    private val autobasketEligibilityEventFormatter = AutobasketEligibilityEventFormatter()

    /**
     * Example: for "trolleyAdd", the shared id is put first, then TrolleyEventFormatter adds
     * storeId and cartId. For an unknown name such as "search", only the shared id is added.
     */
    override fun format(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        // Runs before dispatch, so it is written even when no formatter matches.
        analyticsEvent.putString("siteSpectID",AnalyticsConfig.siteSpectIds)
        // A null formatter falls back to the event itself, so format never returns null.
        return getFormatter(analyticsEvent)?.format(analyticsEvent) ?: analyticsEvent
    }

    /**
     * Matching is exact, case-sensitive string equality. A name must match a case as written,
     * including "OffersForYouImpression" and "autobasketEligiblity", or the event gets no
     * formatter.
     */
    fun getFormatter(analyticsEvent: AsdaAnalyticsEvent): BaseEventFormatter? {
        return when (analyticsEvent.eventName) {
            "registerSuccess" -> {
                registerSuccessEventFormatter
            }

            "trolleyAdd" -> {
                trolleyEventFormatter
            }

            "trolleyRemove" -> {
                trolleyEventFormatter
            }

            "eacInteractions" -> {
                eacInteractionsFormatter
            }

            "buttonTaps" -> {
                buttonTapEventFormatter
            }

            "searchRelatedInteraction" -> {
                relatedSearchEventFormatter
            }

            "searchRelatedImpression" -> {
                relatedSearchEventFormatter
            }

            "useRefundSearch" -> {
                useRefundSearchEventFormatter
            }

            "linkButtonClick" -> {
                linkButtonClickEventFormatter
            }

            "giftCardLimit" -> {
                giftCardLimitEventFormatter
            }

            "apiError" -> {
                apiErrorEventFormatter
            }

            "pageView" -> {
                pageViewEventFormatter
            }

            "p13nImpression" -> {
                p13NImpressionEventFormatter
            }
            "overlay" -> {
                overlayEventFormatter
            }
            "3dsValidation" ->{
                threeDsValidationEventFormatter
            }
            "OffersForYouImpression" -> {
                offersForYouEventFormatter
            }
            "eacImpression" -> {
                eacImpressionEventFormatter
            }
            "autobasketImpression" -> {
                autobasketImpressionEventFormatter
            }
            "autobasketEligiblity" -> {
                autobasketEligibilityEventFormatter
            }
            "yourRegularsImpression" -> {
                regularsImpressionEventFormatter
            }
            else -> {
                null
            }
        }
    }


}
