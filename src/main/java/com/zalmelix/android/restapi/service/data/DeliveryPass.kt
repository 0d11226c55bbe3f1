/*
 * Holds one delivery pass as mutable properties with null, false or empty defaults. Properties
 * marked @JvmField are exposed to Java as plain fields without getters or setters, and
 * TYPE_INSTALLMENT is a fixed label for an installment pass type.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class DeliveryPass {
	var description : String? = null
	@JvmField
	var dpMinSpendAmt : String? = null
	var dpSkuId : String? = null
	@JsonProperty
	var dpStartDate : String? = null
	@JvmField
	var expirationDateISO : String? = null
	var isFreeTrialEligible : Boolean = false
	var isMidWeekDP : String? = null
	var isUnattendedDP : String? = null
	@JsonProperty
	var isDPPlus : Boolean = false
	var midWeekDPDays : String? = null
	@JvmField
	var name : String? = null
	@JvmField
	var orderQualifiedForDP : String? = null
	var price : String? = null
	var unattendedDPType : String? = null
	var userAutoRenewOption : String? = null
	/**
	 * Defaults to an empty string rather than null, unlike most other fields.
	 */
	var freeTrialPeriod : String = ""
	var totalInstallments : String ?= null
	@JvmField
	var passType : String ?= null
	var passDuration : String ?= null
	companion object {
		const val TYPE_INSTALLMENT = "Installment"
	}


}
