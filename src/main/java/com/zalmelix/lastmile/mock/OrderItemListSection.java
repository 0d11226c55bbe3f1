/*
 * Defines a Litho list section for order items: the builder fills the required orderList prop and
 * two optional listeners, createInitialState seeds the orders state from that prop, and
 * createChildren builds the rows from both the state and the props. State changes go through
 * updateOrders or updateOrdersAsync, which queue an UpdateOrdersStateUpdate that hands the current
 * orders to OrderItemListSectionSpec and stores what it returns. Handlers made by onOrderUpdated
 * reach the spec through dispatchOnEvent, which matches them by handler id. Builders come from a
 * shared pool and go back to it in build, so a builder must not be used after build.
 */
package com.zalmelix.lastmile.mock;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.facebook.litho.EventHandler;
import com.facebook.litho.HasEventDispatcher;
import com.facebook.litho.StateValue;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.annotations.ResType;
import com.facebook.litho.annotations.State;
import com.facebook.litho.sections.Children;
import com.facebook.litho.sections.LoadingEvent;
import com.facebook.litho.sections.Section;
import com.facebook.litho.sections.SectionContext;
import com.facebook.litho.sections.SectionLifecycle;

import java.util.BitSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OrderItemListSection extends Section<OrderItemListSection> {

  /**
   * Holds at most two released builders for reuse; create takes one from here and Builder.release
   * puts it back.
   */
  private static final Pools.SynchronizedPool<Builder> sBuilderPool = new Pools.SynchronizedPool<>(2);

  private OrderItemListSection() {}

  /**
   * The only required prop; build rejects a builder on which orderList was never called.
   */
  @Prop(optional = false, resType = ResType.NONE) List<? extends ViewOrderResponse.Order> orderList;

  @Prop(optional = true, resType = ResType.NONE)
  Function2<? super Integer,? super String,Unit> orderStateChglistener;

  @Prop(optional = true, resType = ResType.NONE)
  Function2<? super Integer,? super Boolean,Unit> checkinStateChgListener;

  /**
   * Per-instance orders state; makeShallowCopy gives non-deep copies a new container so the copy
   * does not write into this section's state.
   */
  private OrderItemListSectionStateContainer mStateContainer = new OrderItemListSectionStateContainer();

  @Override
  protected SectionLifecycle.StateContainer getStateContainer() {
    return mStateContainer;
  }

  /**
   * Two sections are equivalent only when both are this class and hold equal orderList, equal
   * listeners and equal state orders, each compared null-safely: null on both sides counts as
   * equal, null on one side does not.
   */
  @Override
  public boolean isEquivalentTo(Section<?> other) {
    if (this == other) {
      return true;
    }

    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    OrderItemListSection orderItemListSection = (OrderItemListSection) other;

    if (orderList != null ? !orderList.equals(orderItemListSection.orderList) : orderItemListSection.orderList != null) {
        return false;
    }
    if (orderStateChglistener != null ? !orderStateChglistener.equals(orderItemListSection.orderStateChglistener) : orderItemListSection.orderStateChglistener != null) {
        return false;
    }
    if (checkinStateChgListener != null ? !checkinStateChgListener.equals(orderItemListSection.checkinStateChgListener) : orderItemListSection.checkinStateChgListener != null) {
        return false;
    }
    if (mStateContainer.orders != null ? !mStateContainer.orders.equals(orderItemListSection.mStateContainer.orders) : orderItemListSection.mStateContainer.orders != null) {
        return false;
    }

    return true;
  }

  private UpdateOrdersStateUpdate createUpdateOrdersStateUpdate(
      String status, Boolean isCheckinEnabled, int index) {
      return new UpdateOrdersStateUpdate(status, isCheckinEnabled, index);
  }

  /**
   * When deep is false the copy gets an empty state container, so its orders stay null until state
   * is created or transferred.
   */
  @Override
  public OrderItemListSection makeShallowCopy(boolean deep) {
    OrderItemListSection result = (OrderItemListSection) super.makeShallowCopy(deep);
    if (!deep) {
      result.mStateContainer = new OrderItemListSectionStateContainer();
    }
    return result;
  }

  /**
   * Takes a pooled builder if one is free, otherwise creates one; acquire returns null when the
   * pool is empty.
   */
  public static OrderItemListSection.Builder create(SectionContext context) {
    Builder builder = sBuilderPool.acquire();
    if (builder == null) {
      builder = new Builder();
    }
    builder.init(context, new OrderItemListSection());
    return builder;
  }

  /**
   * Assigns the orders reference from the given previous state container into the state of the
   * section passed as previousSection.
   */
  @Override
  protected void transferState(
      SectionContext c,
      SectionLifecycle.StateContainer previousStateContainer,
      Section previousSection) {
    final OrderItemListSectionStateContainer _prevStateContainer =
        (OrderItemListSectionStateContainer) previousStateContainer;
    OrderItemListSection _nextSection = (OrderItemListSection) previousSection;
    _nextSection.mStateContainer.orders = _prevStateContainer.orders;
  }

  /**
   * Queues the orders change to be applied asynchronously; the arguments are handed unchanged to
   * the spec's updateOrders.
   */
  protected static void updateOrdersAsync(
      SectionContext c, String status, Boolean isCheckinEnabled, int index) {
      final Section _section = c.getSectionScope();
      // With no section in scope the update is dropped silently.
      if (_section == null) {
        return;
      }
      final UpdateOrdersStateUpdate _stateUpdate =((OrderItemListSection)_section).createUpdateOrdersStateUpdate(status,isCheckinEnabled,index);
      c.updateStateAsync(_stateUpdate);
  }  

  /**
   * Same as updateOrdersAsync, except that the state update is applied through the synchronous
   * updateState call.
   */
  protected static void updateOrders(
      SectionContext c, String status, Boolean isCheckinEnabled, int index) {
      final Section _section = c.getSectionScope();
      if (_section == null) {
        return;
      }
      final UpdateOrdersStateUpdate _stateUpdate =((OrderItemListSection)_section).createUpdateOrdersStateUpdate(status,isCheckinEnabled,index);
      c.updateState(_stateUpdate);
    }  

  private static class UpdateOrdersStateUpdate implements SectionLifecycle.StateUpdate {
      
      private String mStatus;
      private Boolean mIsCheckinEnabled;
      private int mIndex;
      

    UpdateOrdersStateUpdate(String status, Boolean isCheckinEnabled, int index) {
      this.mStatus = status;
      this.mIsCheckinEnabled = isCheckinEnabled;
      this.mIndex = index;
    }

    /**
     * Reads orders from the given container, wraps them in a StateValue for the spec to change or
     * replace, then stores whatever value the spec left.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void updateState(SectionLifecycle.StateContainer stateContainer, Section section) {
      final OrderItemListSectionStateContainer _localStateContainer =
          (OrderItemListSectionStateContainer) stateContainer;
      OrderItemListSection _localSection = (OrderItemListSection) section;
      final StateValue<List<? extends ViewOrderResponse.Order>> orders =new StateValue<List<? extends ViewOrderResponse.Order>>();
      // The container types orders as List<?>, so this cast is unchecked.
      orders.set((List<? extends ViewOrderResponse.Order>) _localStateContainer.orders);
      OrderItemListSectionSpec.INSTANCE.updateOrders(orders,
          mStatus,
          mIsCheckinEnabled,
          mIndex);

      // The result goes into the section's own container, not into the container passed in.
      _localSection.mStateContainer.orders = orders.get();
    }
  }

  private void onOrderUpdated(HasEventDispatcher _dispatcher, SectionContext _context, int index, String status) {
      OrderItemListSection mCredentialsSection = (OrderItemListSection)_dispatcher;
      OrderItemListSectionSpec.INSTANCE.onOrderUpdated(_context, index, status);
  }

  /**
   * The id here must match the case in dispatchOnEvent; the context is stored as params[0] and
   * read back there.
   */
  public static EventHandler<UpdateOrderStatusEvent> onOrderUpdated (SectionContext context) {
      return newEventHandler(context, "onOrderUpdated", -1672066804,new Object[]{context});
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object dispatchOnEvent(EventHandler eventHandler, Object eventState) {
      // Only the onOrderUpdated id is handled; any other id falls through and returns null.
      switch (eventHandler.id) {
          case -1672066804:
          {
              UpdateOrderStatusEvent _event = (UpdateOrderStatusEvent) eventState;
              // The event's index and status are forwarded with the context captured when the
              // handler was made.
              onOrderUpdated((HasEventDispatcher)eventHandler.mHasEventDispatcher,(SectionContext)eventHandler.params[0],_event.index,_event.status);
              return null;
          }
      }
  return null;
  }

  /**
   * The spec receives the orderList prop and an empty StateValue; whatever it sets becomes the
   * initial orders state, and null if it sets nothing.
   */
  @Override
  protected void createInitialState(SectionContext c,Section _section) {
    final OrderItemListSection _localSection = (OrderItemListSection) _section;
      StateValue<List<? extends ViewOrderResponse.Order>> orders = new StateValue<List<? extends ViewOrderResponse.Order>>();
      OrderItemListSectionSpec.INSTANCE.createInitialState$ws_prodRelease(c, orders,_localSection.orderList);

    _localSection.mStateContainer.orders = orders.get();
  }

  @Override
  protected Children createChildren(SectionContext c,Section _section) {
    final OrderItemListSection _localSection = (OrderItemListSection) _section;
    // Passes both the state orders and the original orderList prop, so the spec can tell updated
    // orders from the ones it was given.
    final Children children = OrderItemListSectionSpec.INSTANCE.onCreateChildren$ws_prodRelease(c,_localSection.mStateContainer.orders, _localSection.orderList,_localSection.orderStateChglistener,_localSection.checkinStateChgListener);
    return children;
  }

   @Override
  public String getSimpleName() {
    return "OrderItemListSection";
  }

  public static class Builder extends Section.Builder<OrderItemListSection, Builder> {
    private static final int REQUIRED_PROPS_COUNT = 1;
    private static final String[] REQUIRED_PROPS_NAMES =
        new String[] {"orderList"};

    OrderItemListSection mOrderItemListSection;
    SectionContext mContext;

    /**
     * Bit 0 tracks whether orderList was set; a fresh set is made in init so a reused builder
     * starts with nothing marked.
     */
    private BitSet mRequired;

    private void init(SectionContext context, OrderItemListSection orderItemListSection) {
      super.init(context, orderItemListSection);
      mOrderItemListSection = orderItemListSection;
      mContext = context;
      mRequired = new BitSet(1);
    }

    public OrderItemListSection.Builder orderList(
        @NotNull List<? extends ViewOrderResponse.Order> orderList) {
      this.mOrderItemListSection.orderList = orderList;
      // Marks the required prop as supplied for the check in build.
      mRequired.set(0);
      return this;
    }

    public OrderItemListSection.Builder orderStateChglistener(
        @Nullable Function2<? super Integer, ? super String, Unit> orderStateChglistener) {
      this.mOrderItemListSection.orderStateChglistener = orderStateChglistener;
      return this;
    }

    public OrderItemListSection.Builder checkinStateChgListener(
        @Nullable Function2<? super Integer, ? super Boolean, Unit> checkinStateChgListener) {
      this.mOrderItemListSection.checkinStateChgListener = checkinStateChgListener;
      return this;
    }

    @Override
    public OrderItemListSection.Builder key(String key) {
      super.key(key);
      return this;
    }

    @Override
    public OrderItemListSection.Builder loadingEventHandler(EventHandler<LoadingEvent> loadingEventHandler) {
      super.loadingEventHandler(loadingEventHandler);
      return this;
    }

    @Override
    public Section<OrderItemListSection> build() {
      // Rejects the build if bit 0 is clear, naming orderList as missing.
      checkArgs(REQUIRED_PROPS_COUNT, mRequired, REQUIRED_PROPS_NAMES);
      OrderItemListSection orderItemListSection = mOrderItemListSection;
      // Releasing before returning puts this builder back in the pool, so the section is read out
      // into a local first.
      release();
      return orderItemListSection;
    }

    @Override
    protected void release() {
      super.release();
      // Drops references so a pooled builder does not keep the last section or context alive.
      mOrderItemListSection = null;
      mContext = null;
      sBuilderPool.release(this);
    }

    @Override
    public OrderItemListSection.Builder getThis() {
      return this;
    }
  }

  @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
  static class OrderItemListSectionStateContainer implements SectionLifecycle.StateContainer {
    /**
     * Typed as List<?>, which is why reads of it in updateState need a cast.
     */
    @State List<?> orders;
  }
}
