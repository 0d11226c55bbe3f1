/*
 * Carries an item index and its new status to OrderItemListSection's handler, and offers a deep
 * copy of an order.
 */
package com.zalmelix.lastmile.mock;

import android.util.Log;

import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.utils.Utils;
import com.facebook.litho.annotations.Event;

import java.io.IOException;

@Event
public class UpdateOrderStatusEvent {
    public int index;
    public String status;

    /**
     * Copies by a JSON round trip; returns null if it throws IOException.
     */
    public static ViewOrderResponse.Order deepClone(ViewOrderResponse.Order order) {
        try {
            String mOrderString = JsonMapper.get().writeValueAsString(order);
            return JsonMapper.get().readValue(mOrderString, ViewOrderResponse.Order.class);
        } catch (IOException e) {
            if (Utils.isDevBuild())
                Log.e("UpdateOrderStatusEvent", "Exception", e);
        }
        return null;
    }

}
