/*
 * Shows extra information about an order whose card authorisation failed. onCreate fills the card
 * number from the launching intent's extras, renders an HTML string with tappable links and turns
 * on the action bar's up arrow without the home icon. onStart reports a page view whose name
 * includes the order status when one is given, and the single menu item handled here closes the
 * screen.
 */
package com.zalmelix.android.orders.order.view;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.orders.R;
import com.zalmelix.android.orders.utils.OrdersConfig;

public class UnauthorizedOrderMoreInfoActivity
extends AppCompatActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unauthorized_order_activity);
        String cardNumber = "";
        // The intent or its extras can be missing. The card number then stays an empty string, so
        // the field shows blank instead of failing.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            cardNumber = this.getIntent().getExtras().getString("card_number", "");
        }
        TextView cardNumberView = (TextView)this.findViewById(R.id.card_number);
        cardNumberView.setText(cardNumber);
        TextView futureText4 = (TextView)this.findViewById(R.id.future_text_4);
        futureText4.setText((CharSequence)Html.fromHtml(this.getString(R.string.more_info_future_text_4)));
        // Without this movement method the links parsed from the HTML would be displayed but would
        // ignore taps.
        futureText4.setMovementMethod(LinkMovementMethod.getInstance());
        this.setTitle(R.string.more_info_title);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    protected void onStart() {
        super.onStart();
        String orderStatus = null;
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            orderStatus = this.getIntent().getExtras().getString("order_status");
        }
        // Example: status "Cancelled" gives "... More Info : Cancelled". A null or empty status
        // keeps the base name with no trailing separator.
        String pageName = TextUtils.isEmpty((CharSequence)orderStatus) ? "Order Details : Authorisation Failed More Info" : "Order Details : Authorisation Failed More Info : " + orderStatus;
        OrdersConfig.INSTANCE.getTracker().trackPageView(new PageViewEvent(pageName, "My Account", "My Account"));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this item id finishes the activity; any other id goes to the default handler.
        if (item.getItemId() == 16908332) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
