/*
 * Extends AsdaResponse with the order-modification reply: the order id, a status and
 * authentication fields. Annotated names, including threesDSTransId, must match the server's JSON
 * keys exactly, and _3DSAuthRequired reads false when the key is absent.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class ModifyOrderResponse : AsdaResponse() {
   var orderId:String? = null
    @JsonProperty("paresStatus")
    var paResStatus:String? = null
   @JsonProperty("threeDSAuthRequired")
   var _3DSAuthRequired:Boolean = false
   @JsonProperty("threesDSTransId")
   var threeDsTransId:String? = null
   @JsonProperty("paReq")
   var paReq:String? = null
    var acsUrl:String? = null
    var termUrl:String? = null
    var threedsversion:String? = null
}
