/*
 * Maps the nested JSON path data.refund.eligibility into immutable classes whose fields all have
 * defaults, so an absent object at any level falls back to an ineligible result with empty
 * strings.
 */
package com.zalmelix.android.restapi.service.data.refund

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RefundEligibilityResponse(
  @JsonProperty("data") val data: Data = Data()
) {
  data class Data(
    @JsonProperty("refund") val refund: Refund = Refund()
  ) {
    data class Refund(
      @JsonProperty("eligibility") val eligibility: Eligibility = Eligibility()
    ) {
      data class Eligibility(
        @JsonProperty("is_refund_eligible") val isRefundEligible: Boolean = false,
        @JsonProperty("order_id") val orderId: String = "",
        @JsonProperty("refund_reason") val refundReason: RefundReason? = RefundReason()
      ) {
        data class RefundReason(
          @JsonProperty("reason_code") val reasonCode: String = "",
          @JsonProperty("reason_description") val reasonDescription: String = ""
        )
      }
    }
  }
}
