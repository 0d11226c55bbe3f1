/*
 * Immutable pair of a refund reason and an item id, both serialised by Jackson under their field
 * names.
 */
package com.zalmelix.android.orders.refund.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AniviaRefundItem {

  @JsonProperty
  public final String reason;
  @JsonProperty
  public final String id;

  public AniviaRefundItem(String reason, String id) {
    this.reason = reason;
    this.id = id;
  }

}
