/*
 * Builds a title and a product list from a personalisation response. onCreateMountContent inflates
 * one layout holding a title view and a RecyclerView. onMount sets the title's visibility and the
 * list direction from viewInfo, flattens the response through shelfListItems and hands the result
 * to a new ProductsAdapter; onUnbind detaches that adapter. The Builder requires handler and
 * responseData, while viewInfo is optional.
 */
package com.zalmelix.android.app.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.cms.PersonalizationViewInfo;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.ComponentLifecycle;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.annotations.ResType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Litho component of a personalised product list (trolley recommendations): the strategy title
 * from viewInfo and one tile per recommended product of the response; a tap on a tile opens the
 * product through the handler.
 */
public final class PersonalizationComponent extends Component<PersonalizationComponent> {

    /**
     * Receives a tile's tap through onShelfListItemClicked; when it is null, taps do nothing.
     */
    @Prop(resType = ResType.NONE)
    DynamicPageFragment.OnActionHandler handler;

    @Prop(resType = ResType.NONE)
    PersonalizationResponse responseData;

    /**
     * When unset, the title is hidden, the list is horizontal and built items get no metric id.
     */
    @Prop(optional = true, resType = ResType.NONE)
    PersonalizationViewInfo viewInfo;

    private PersonalizationComponent() {
    }

    @Override
    public boolean isEquivalentTo(final Component<?> other) {
        if (this == other) {
            return true;
        }
        if (other == null || PersonalizationComponent.class != other.getClass()) {
            return false;
        }
        final PersonalizationComponent that = (PersonalizationComponent) other;
        // Two instances with the same id count as equivalent before any prop is compared.
        if (getId() == that.getId()) {
            return true;
        }
        if (handler != null ? !handler.equals(that.handler) : that.handler != null) {
            return false;
        }
        if (responseData != null ? !responseData.equals(that.responseData) : that.responseData != null) {
            return false;
        }
        // viewInfo is compared last with equals, and two null values also match.
        return viewInfo != null ? viewInfo.equals(that.viewInfo) : that.viewInfo == null;
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout parameter attributes on the layout's root
        // element are not applied.
        return inflater.inflate(R.layout.layout_p13n_item, null, false);
    }

    @Override
    protected void onMount(final ComponentContext c, final Object mountContent, final Component component) {
        final PersonalizationComponent p13n = (PersonalizationComponent) component;
        final View view = (View) mountContent;
        final PersonalizationViewInfo info = p13n.viewInfo;

        TextView titleView = view.findViewById(R.id.title_tv);
        String title = info != null ? info.getTitle() : null;
        // The title shows only when viewInfo exists, asks for a title and has a non-empty one.
        // Otherwise GONE removes it from the layout instead of leaving blank space.
        if (info != null && info.isShowTitle() && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        RecyclerView list = view.findViewById(R.id.product_rv);
        // A missing viewInfo means horizontal; only a viewInfo whose isHorizontal is false gives a
        // vertical list.
        boolean horizontal = info == null || info.isHorizontal();
        list.setLayoutManager(new LinearLayoutManager(c,
                horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        // Each mount builds a fresh item list and adapter from the current props, so nothing
        // carries over from an earlier mount.
        list.setAdapter(new ProductsAdapter(shelfListItems(p13n.responseData, info), p13n.handler));
    }

    @Override
    protected void onUnbind(final ComponentContext c, final Object mountContent, final Component component) {
        // Detaching the adapter releases the items and handler from the previous mount while the
        // view waits for reuse.
        RecyclerView list = ((View) mountContent).findViewById(R.id.product_rv);
        list.setAdapter(null);
    }

    /**
     * Products of all results, in order, as shelf items carrying the strategy and beacons;
     * a sponsored item keeps the shelf item it was made from.
     */
    private static List<ShelfListItem> shelfListItems(PersonalizationResponse response, PersonalizationViewInfo info) {
        List<ShelfListItem> shelfItems = new ArrayList<>();
        // A null response or a null results list gives no tiles.
        if (response == null || response.getResults() == null) {
            return shelfItems;
        }
        for (PersonalizationResponse.Results result : response.getResults()) {
            // Null results, results without items and null items are skipped. E.g. results with 2
            // and 3 items, one of them null, give 4 tiles in response order.
            if (result == null || result.getItems() == null) {
                continue;
            }
            for (PersonalizationResponse.Items item : result.getItems()) {
                if (item == null) {
                    continue;
                }
                // An item that already carries a shelf item is added as it is, without the
                // strategy, placement, beacon or flag fields set below.
                if (item.getShelfListItem() != null) {
                    shelfItems.add(item.getShelfListItem());
                    continue;
                }
                ShelfListItem shelfItem = new ShelfListItem();
                shelfItem.id = item.getId();
                shelfItem.cin = item.getCin();
                shelfItem.title = item.getName();
                shelfItem.priceToDisplay = item.getPrice();
                shelfItem.wasPrice = item.getWasPrice();
                shelfItem.pricePerUOM = item.getPricePerUOM();
                shelfItem.imageURL = item.getImageURL();
                shelfItem.maxQty = item.getMaxQty();
                shelfItem.clickUrl = item.getOnClickBeacon();
                shelfItem.viewUrl = item.getOnViewBeacon();
                // Strategy fields come from the enclosing result and placement from the whole
                // response, so all items of one result share them.
                shelfItem.strategyId = result.getStrategyId();
                shelfItem.strategyTitle = result.getStrategyMessage();
                shelfItem.placement = response.getPlacement();
                // Both personalisation flags are set on every item built here.
                shelfItem.isPersonalised = true;
                shelfItem.personalizedRecommendation = true;
                if (info != null) {
                    shelfItem.metricId = info.getMetricId();
                }
                shelfItems.add(shelfItem);
            }
        }
        return shelfItems;
    }

    /** One tile per product: its name and price; a tap goes to the handler. */
    private static class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ShelfListItem> mItems;
        private final DynamicPageFragment.OnActionHandler mHandler;

        ProductsAdapter(List<ShelfListItem> items, DynamicPageFragment.OnActionHandler handler) {
            mItems = items;
            mHandler = handler;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each tile is a plain TextView built in code, not inflated.
            TextView tile = new TextView(parent.getContext());
            // 8 dp in pixels: at density 3.0 the padding is 24 px on every side, and the cast
            // truncates any fraction.
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            tile.setPadding(padding, padding, padding, padding);
            tile.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the tile.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShelfListItem item = mItems.get(position);
            TextView tile = (TextView) holder.itemView;
            // The price goes on a second line only when present; e.g. title Milk with price 1.00
            // shows Milk with 1.00 below it, while an empty price shows just Milk.
            tile.setText(TextUtils.isEmpty(item.priceToDisplay) ? item.title
                    : item.title + "\n" + item.priceToDisplay);
            // The listener is set again on every bind, so a recycled tile always reports the item
            // now bound to it.
            tile.setOnClickListener(v -> {
                if (mHandler != null) {
                    mHandler.onShelfListItemClicked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    @Override
    public ComponentLifecycle.MountType getMountType() {
        return ComponentLifecycle.MountType.VIEW;
    }

    public static Builder create(ComponentContext context) {
        return create(context, 0, 0);
    }

    public static Builder create(ComponentContext context, int defStyleAttr, int defStyleRes) {
        final Builder builder = new Builder();
        builder.init(context, defStyleAttr, defStyleRes, new PersonalizationComponent());
        return builder;
    }

    public static class Builder extends Component.Builder<PersonalizationComponent, Builder> {
        PersonalizationComponent mPersonalizationComponent;

        /**
         * Names are in bit order: handler is bit 0 and responseData bit 1; viewInfo sets no bit.
         */
        private final String[] REQUIRED_PROPS_NAMES = new String[] {"handler", "responseData"};

        private final int REQUIRED_PROPS_COUNT = 2;

        private final BitSet mRequired = new BitSet(REQUIRED_PROPS_COUNT);

        private void init(ComponentContext context, int defStyleAttr, int defStyleRes,
                PersonalizationComponent component) {
            super.init(context, defStyleAttr, defStyleRes, component);
            mPersonalizationComponent = component;
            mRequired.clear();
        }

        public Builder handler(DynamicPageFragment.OnActionHandler handler) {
            this.mPersonalizationComponent.handler = handler;
            mRequired.set(0);
            return this;
        }

        public Builder responseData(PersonalizationResponse responseData) {
            this.mPersonalizationComponent.responseData = responseData;
            mRequired.set(1);
            return this;
        }

        public Builder viewInfo(PersonalizationViewInfo viewInfo) {
            this.mPersonalizationComponent.viewInfo = viewInfo;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public PersonalizationComponent build() {
            // Fails when handler or responseData was never set, naming the missing ones; setting
            // either to null still counts as set.
            checkArgs(REQUIRED_PROPS_COUNT, mRequired, REQUIRED_PROPS_NAMES);
            PersonalizationComponent component = mPersonalizationComponent;
            // After release the builder holds no component, so further setter calls on it throw a
            // NullPointerException.
            release();
            return component;
        }

        @Override
        protected void release() {
            super.release();
            mPersonalizationComponent = null;
        }
    }
}
