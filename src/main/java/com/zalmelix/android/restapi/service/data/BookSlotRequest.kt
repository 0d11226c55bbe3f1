/*
 * Holds the fields of a slot-booking request, which Jackson writes to JSON through annotated
 * getters.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class BookSlotRequest(accessPointId: String?,
                      @get:JsonProperty("token")
                      val token: String?,

                      @get:JsonProperty("slotId")
                      val slotId: String?,

                      @get:JsonProperty("basketid")
                      val basketId: String?,

                      @get:JsonProperty("date")
                      val date: String?,

                      @get:JsonProperty("startDateTime")
                      val startTime: String?,

                      @get:JsonProperty("endDateTime")
                      val endTime: String?,

                      @get:JsonProperty("slotType")
                      val slotType: String?,

                      @get:JsonProperty("delistedoperation")
                      val deListedOperation: String?,

                      @get:JsonProperty("checkpricepromochange")
                      val checkPricePromoChange: String?,

                      @get:JsonProperty("confirmpricepromochange")
                      val confirmPricePromoChange: String?,

                      @get:JsonProperty("deliveryOption")
                      val deliveryOption: String,

                      @get:JsonProperty("slotPriority")
                      val slotPriority: String?,

                      @get:JsonProperty("latitude")
                      val latitude: String?,

                      @get:JsonProperty("longitude")
                      val longitude: String?,

                      @get:JsonProperty("postalCode")
                      val postalCode: String?,

                      @get:JsonProperty("dispenseStoreId")
                      val dispenseStoreId: String?,

                      @get:JsonProperty("fulfillStoreId")
                      val fulfillStoreId: String?
) : SlotRequest(accessPointId)
