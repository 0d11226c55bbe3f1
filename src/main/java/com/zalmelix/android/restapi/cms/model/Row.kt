package com.zalmelix.android.restapi.cms.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** One row of a message card zone: the cards shown side by side. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Row(@JsonProperty("message_cards") val messageCards: List<MessageCard>? = null)
