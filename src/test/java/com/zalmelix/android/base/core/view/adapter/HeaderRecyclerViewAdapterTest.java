/*
 * Exercises how HeaderRecyclerViewAdapter lays out positions: headers first, then the subclass's
 * rows, then an optional footer. A minimal subclass checks counts, position translation and the
 * holders made for header and footer types. OrderListAdapterModified is then checked for its view
 * types behind one header and for the insert range it reports when a page of orders is appended.
 */
package com.zalmelix.android.base.core.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.orders.orders.view.adapter.OrderListAdapterModified;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Lists with header views (order details, order list, refunds): headers come first, the footer
 * last, and the list's own rows are counted from the first one after the headers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderRecyclerViewAdapterTest {

    /**
     * Adds three body rows to whatever the base counts for headers and footer; binding does
     * nothing because only positions and holders are checked.
     */
    private static class Rows extends HeaderRecyclerViewAdapter {
        @Override
        public int getItemCount() {
            return super.getItemCount() + 3;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void headersComeFirstAndFooterLast() {
        Application context = RuntimeEnvironment.getApplication();
        Rows rows = new Rows();
        View header = new View(context);
        View footer = new View(context);
        rows.addHeaderView(header);
        rows.setFooterView(footer);
        FrameLayout parent = new FrameLayout(context);

        // 1 header, 3 rows and 1 footer make 5, so the footer sits at index 4.
        assertEquals(5, rows.getItemCount());
        assertTrue(rows.isHeaderPosition(0));
        assertTrue(rows.isFooterPosition(4));
        // Position 1 is the first row after the single header, so it maps to base position 0.
        assertEquals(0, rows.translatePositionToBase(1));
        // The view type reported for a header position makes onCreateViewHolder return a holder
        // wrapping that exact header view.
        assertSame(header, rows.onCreateViewHolder(parent, rows.getItemViewType(0)).itemView);
        assertSame(footer, rows.onCreateViewHolder(parent, rows.getItemViewType(4)).itemView);
        // Type 0 is neither the header's nor the footer's type here, and the base gives null for
        // it, so a subclass has to create holders for its own rows.
        assertNull(rows.onCreateViewHolder(parent, 0));

        rows.unsetFooterView();
        // Without the footer the count drops to 1 + 3 = 4.
        assertEquals(4, rows.getItemCount());
    }

    @Test
    public void orderListRowsTakeTheirOwnOrdersType() {
        OrderListAdapterModified orders = new OrderListAdapterModified();
        orders.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        // Each order is built with the view type constant it is expected to report.
        orders.addData(new ViewOrderResponse.Order[]{new ViewOrderResponse.Order(OrderListAdapterModified.TYPE_RECENT_ORDER_ENTRY),
                new ViewOrderResponse.Order(OrderListAdapterModified.TYPE_OLDER_ORDER_ENTRY)});

        // the tip header, then a recent and an older order card
        assertEquals(OrderListAdapterModified.TYPE_RECENT_ORDER_ENTRY, orders.getItemViewType(1));
        assertEquals(OrderListAdapterModified.TYPE_OLDER_ORDER_ENTRY, orders.getItemViewType(2));
    }

    @Test
    public void orderListPageIsInsertedAfterTheHeaderAndOrders() {
        OrderListAdapterModified orders = new OrderListAdapterModified();
        orders.addHeaderView(new View(RuntimeEnvironment.getApplication()));
        ViewOrderResponse.Order first = new ViewOrderResponse.Order(), next = new ViewOrderResponse.Order();
        first.orderId = "1";
        next.orderId = "2";
        orders.addData(first);
        // The observer writes into this two-slot array because an anonymous class cannot assign a
        // local variable; slot 0 holds the start, slot 1 the count.
        int[] inserted = new int[2];
        orders.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        // the next page's order comes after the tip header and the first order: row 2
        orders.addData(new ViewOrderResponse.Order[]{next});
        assertEquals(2, inserted[0]);
        // One order was appended, so the range covers one row.
        assertEquals(1, inserted[1]);
    }
}
