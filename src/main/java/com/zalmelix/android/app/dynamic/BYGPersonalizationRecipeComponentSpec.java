/*
 * Builds and drives a recipe grid for a list component. onPrepare turns the response's recipes
 * into a list adapter and a cart listener that refreshes that adapter. onCreateMountContent
 * inflates the layout, and onMount gives its RecyclerView a grid layout manager and sets the
 * header texts. onBind registers the listener and attaches the adapter, and onUnbind undoes both.
 * onMeasure estimates the height from one measured item row. The column count is three on tablets
 * and one otherwise; the adapter, the layout manager and the measurement all use it.
 */
package com.zalmelix.android.app.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.beforeyougo.formatter.RecipeIdsFormatter;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.recipes.model.P13NRecipeInfo;
import com.zalmelix.android.recipes.view.adapters.P13NRecipesListAdapter;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.view.ViewUtil;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.ComponentLayout;
import com.facebook.litho.Output;
import com.facebook.litho.Size;
import com.facebook.litho.annotations.MountSpec;
import com.facebook.litho.annotations.OnBind;
import com.facebook.litho.annotations.OnMount;
import com.facebook.litho.annotations.OnUnbind;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.annotations.State;
import com.facebook.litho.utils.MeasureUtils;

import java.util.Arrays;
import java.util.Collections;

@MountSpec(isPureRender = true)
public class BYGPersonalizationRecipeComponentSpec extends BaseListComponentSpec {

    private static final int PREFERRED_CARD_WIDTH_DP = 175;
    /**
     * Gap in dp added to each row's height in onMeasure.
     */
    private static final int MIN_THRESHOLD_HEIGHT_DP = 16;
    /**
     * Extra height in dp added once to the measured total, on top of the rows.
     */
    private static final int PREFERRED_CARD_TITLE_HEIGHT = 115;
    private static final int PREFERRED_CARD_SUBTITLE_HEIGHT = 150;
    private static final String ANALYTICS_SEGMENT = " > P13N";
    /**
     * Passed with RECIPE_DETAIL_PAGE_NAME into the P13NRecipeInfo that the adapter receives.
     */
    private static final String ANALYTICS_LOCATION = "checkout > before you go > recipes " + ANALYTICS_SEGMENT.toLowerCase();
    private static final String RECIPE_DETAIL_PAGE_NAME = "checkout > before you go > recipe details";
    private static final String TAG = "BygP13NComponentSpec";

    /**
     * When the response is null or has no valid recipe array, it returns without setting either
     * Output, so there is no adapter and no listener.
     */
    static void onPrepare(
            ComponentContext context,
            @Prop DynamicPageFragment.OnActionHandler handler,
            @Prop PersonalizationResponse.BYGResults responseData,
            @Prop(optional = true) String trackingCode,
            Output<P13NRecipesListAdapter> adapter,
            Output<ICartManager.CartListener> cartListener
                ) {
        if (responseData == null || !Content.checkArray(responseData.getRecipes())) {
            return;
        }

        RecipeIdsFormatter formatter = new RecipeIdsFormatter();

        // The adapter gets the base context, a fixed-size list view of the recipe array, the media
        // host, the analytics info with the formatted recipe ids, the column count and an empty
        // map.
        adapter.set(new P13NRecipesListAdapter(
                context.getBaseContext(),
                Arrays.asList(responseData.getRecipes()),
                AsdaBaseUtils.INSTANCE.getScene7Host(AsdaServiceFactory.get()),
                new P13NRecipeInfo(ANALYTICS_LOCATION, responseData.getStrategyId(), responseData.getStrategyMessage(),responseData.getPlacement(), formatter.format(responseData.getRecipes()), RECIPE_DETAIL_PAGE_NAME, "Checkout"),
                getColumnCount(context), Collections.emptyMap()));
        // Cart changes rebind the rows, so each recipe's added-to-trolley state follows the cart.
        final P13NRecipesListAdapter listAdapter = adapter.get();
        // The listener refers to the adapter created just above, so each prepare pairs a listener
        // with its own adapter.
        cartListener.set(new ICartManager.CartListener() {
            @Override
            public void onChanged() {
                listAdapter.notifyDataSetChanged();
            }
        });
    }


    static View onCreateMountContent(ComponentContext c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.recipe_listing_layout, null, false);
    }

    @OnMount
    static void onMount(
            ComponentContext c,
            View view,
            @Prop String title,
            @Prop String subTitle,
            P13NRecipesListAdapter adapter
    ) {
        // Each mount sets a new GridLayoutManager whose span count matches the column count the
        // adapter was built with.
        RecyclerView list = (RecyclerView) ViewUtil.findViewById(view, R.id.bygRecipesList);
        GridLayoutManager layoutManager = new GridLayoutManager(c, getColumnCount(c));
        list.setLayoutManager(layoutManager);

        TextView titleView = (TextView) ViewUtil.findViewById(view, R.id.title);
        TextView subTitleView = (TextView) ViewUtil.findViewById(view, R.id.subtitle);

        // An empty or null title leaves the TextView's text unchanged instead of clearing it; the
        // same holds for the subtitle.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }
    }

    /**
     * Example: on a tablet with 7 items, 7 / 3 gives 2 rows and the remainder 1 raises it to 3.
     * Height is (itemHeight + dp(16)) * 3 + dp(115), and the desired width is the screen width /
     * 3. On a phone, the same 7 items give 7 rows.
     */
    static void onMeasure(ComponentContext context,
                          ComponentLayout layout,
                          int widthSpec,
                          int heightSpec,
                          Size size,
                          P13NRecipesListAdapter adapter,
                          @Prop int itemCount,
                          @State int headerHeight) {


        int columns = getColumnCount(context);
        int itemHeight = getItemHeight(adapter, context);
        int rows = itemCount / columns;

        // Adds a partial last row, so the division rounds up.
        if ( itemCount % columns != 0) {
            rows++;
        }
        int height = ((itemHeight + ViewUtil.dpToPixels(MIN_THRESHOLD_HEIGHT_DP, context)) * rows ) + ViewUtil.dpToPixels(PREFERRED_CARD_TITLE_HEIGHT, context);
        // The desired size is passed through measureWithDesiredPx, so the parent's width and
        // height specs can still limit the result.
        MeasureUtils.measureWithDesiredPx(widthSpec, heightSpec, ViewUtil.getScreenWidth(context)/columns, height, size);
    }

    /**
     * Inflates one item layout and measures it with no constraints, so every onMeasure call
     * inflates a fresh View to get the row height.
     */
    private static int getItemHeight(P13NRecipesListAdapter adapter, ComponentContext context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recipe_list_item_layout, null, false);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @OnBind
    static void onBind(
            ComponentContext context,
            View view,
            P13NRecipesListAdapter adapter,
            ICartManager.CartListener cartListener,
            @State int headerHeight
    ) {
        // Registers the listener before the adapter is attached; onUnBind removes the same
        // instance.
        CartManager.get(context).addCartListener(cartListener);
        RecyclerView list = (RecyclerView) ViewUtil.findViewById(view, R.id.bygRecipesList);
        list.setAdapter(adapter);
    }

    @OnUnbind
    static void onUnBind(ComponentContext context,
                         View view,
                         ICartManager.CartListener cartListener) {
        // Removing the listener stops cart changes from refreshing an adapter that is about to be
        // detached; the list then holds no adapter.
        CartManager.get(context).removeCartListener(cartListener);
        RecyclerView list = (RecyclerView) ViewUtil.findViewById(view, R.id.bygRecipesList);
        list.setAdapter(null);
    }

    /**
     * Always false, so the component's shouldUpdate never reports a change.
     */
    static boolean shouldUpdate() {
       return false;
   }

    /**
     * Three columns on tablets and one otherwise; the adapter, the layout manager and onMeasure
     * each call this so that all three agree.
     */
    private static int getColumnCount(ComponentContext context) {
        return RestUtils.isTablet(context)?3:1;
    }
}
