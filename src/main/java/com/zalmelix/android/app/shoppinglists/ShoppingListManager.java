/*
 * Mediates between UI callers and the shopping-list repositories: it creates, renames and deletes
 * lists, adds and removes items, and loads list contents. Most public methods wrap a private
 * builder that subscribes to a PCMShoppingListRepository call, runs it on the io scheduler and
 * delivers the result on the Android main thread. Each successful mutation posts the server's
 * returned lists to the static listsLiveData and updates the local ShoppingListsModel on a
 * background thread. Items known to be in a list are cached in sStoreItems under the key listId +
 * itemId so getItemByStoresId can answer without a network call.
 */
package com.zalmelix.android.app.shoppinglists;

import android.content.Context;
import android.content.Intent;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.IShoppingListManager;
import com.zalmelix.android.favourites.features.shoppinglists.datasource.ShoppingListRepository;
import com.zalmelix.android.favourites.features.shoppinglists.datasource.ShoppingListsModel;
import com.zalmelix.android.favourites.features.shoppinglists.model.ShoppingList;
import com.zalmelix.android.favourites.features.shoppinglists.repository.PCMShoppingListRepository;
import com.zalmelix.android.favourites.features.shoppinglists.view.ManagingShoppingListActivity;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.ListItemsResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListResponse;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements IShoppingListManager; the instance is obtained through getInstance, which returns the
 * one held by the application component.
 */
public class ShoppingListManager implements IShoppingListManager {

    /**
     * Intent extra key under which the shelf object is passed to ManagingShoppingListActivity.
     */
    private static final String EXTRA_ITEM = "item";
    /**
     * Static, so every instance posts to and exposes the same LiveData; every mutation handler
     * replaces its whole value with the full list set returned by the server.
     */
    private static MutableLiveData<BaseStateResponse<ArrayList<ListUIInfo>>> listsLiveData =
            new MutableLiveData<>();
    /**
     * Cache of list items keyed by listId concatenated with the item id, for example list "L1" and
     * item "42" give "L142"; every read and write is guarded by synchronizing on the map itself
     * because callbacks arrive on io threads.
     */
    private final ArrayMap<String, Cart.CartItem> sStoreItems;
    private final ShoppingListRepository shoppingListRepository;
    private final PCMShoppingListRepository pcmShoppingListRepository;
    private final Context mContext;
    /**
     * Returned as-is by getListsChangeObservable; being a PublishSubject, it delivers only values
     * emitted after a subscriber joins.
     */
    private final PublishSubject<String> mListsChangeEmitter;

    /**
     * Package-private, so instances are created only inside this package, with the application
     * component's getShoppingListManager as the public path.
     */
    ShoppingListManager() {
        sStoreItems = new ArrayMap<>();
        shoppingListRepository = new ShoppingListRepository();
        pcmShoppingListRepository = new PCMShoppingListRepository();
        // Keeps the application context, which is later used to start activities, read strings and
        // open ShoppingListsModel, so no activity is held by this long-lived object.
        mContext = AsdaApplication.getComponent().getApplication();
        mListsChangeEmitter = PublishSubject.create();
    }

    @Override
    public Observable<String> getListsChangeObservable() {
        return mListsChangeEmitter;
    }

    /**
     * Access method to get a singleton instance
     *
     * @return the singleton instance
     */
    public static synchronized ShoppingListManager getInstance() {
        // Delegates to the application component, so whether one instance is shared depends on how
        // the component provides it.
        return AsdaApplication.getComponent().getShoppingListManager();
    }

    /**
     * Public entry for adding several cart items in one request; itemIds and quantities are passed
     * through as already-built strings, while items is used only for the local cache and model.
     */
    public Single<AsdaResponse> addItems(List<Cart.CartItem> items, String itemIds,
                                         String quantities, String listId) {
        return addItemsToSLFromCart(items, itemIds, quantities, listId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-item add; weighted items get a quantity suffix in the private addItem.
     */
    public Single<AsdaResponse> addItem(Cart.CartItem item, String listId) {
        return addItem(listId, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On completion the cache entry, the LiveData and the local model are all updated; HTTP
     * failures arrive as RxFailure with code -1.
     */
    public Completable removeItem(String listId, String itemId) {
        return removeAnItemFromShoppingList(listId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up a cached item in the currently selected shopping list only; with no selected list
     * it returns null without touching the cache.
     */
    @Override
    public Cart.CartItem getItemByStoresId(String id) {
        String listId = AsdaApplication.getComponent().getShopContext().getSelectedShoppingListId();

        if (listId == null) {
            return null;
        }

        synchronized (sStoreItems) {
            // Key built the same way as in cachecListItem, so an item appears here only after it
            // was loaded or added for this list id.
            return sStoreItems.get(listId + id);
        }
    }

    /**
     * Unlike the mutation methods, this does not post the loaded lists to listsLiveData.
     */
    @Override
    public Observable<List<ListUIInfo>> getShoppingLists() {
        return pcmShoppingListRepository.viewAllShoppingLists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Result arrives through the Kotlin callback rather than an Rx stream, with the store id taken
     * from the service factory at call time.
     */
    public void getSystemGeneratedList(String ref, Function1<ShoppingList, Unit> call) {
        shoppingListRepository.getShoppingList("", ref, "", "true", AsdaServiceFactory.get().getStoreId(), call);
    }

    /**
     * Loading already runs on io inside getShoppingListItems; this only moves delivery to the main
     * thread.
     */
    public Observable<List<ListItemsResponse.Item>> getListItems(String listId) {
        return getListItemsInternal(listId).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the repository stream so only its first response is used: onNext caches and forwards
     * it, then completes the outer stream at once, which is why the inner onComplete has nothing
     * to do.
     */
    private Observable<ListItemsResponse> getShoppingListItems(String listId) {
        return Observable.<ListItemsResponse>create(emitter -> {
            pcmShoppingListRepository.viewAShoppingList(listId).subscribe(new DisposableObserver<ListItemsResponse>() {
                @Override
                public void onNext(ListItemsResponse response) {
                    if (!emitter.isDisposed()) {
                        // A null response or one with no item array is not emitted, but the stream
                        // still completes, so getListItemsInternal then sees an empty list and
                        // yields no items.
                        if (response != null && response.getShoppingListItems() != null) {
                            cachingListItem(response, listId);
                            emitter.onNext(response);
                        }
                        emitter.onComplete();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fills the cache from a server response so later getItemByStoresId calls for this list find
     * these items.
     */
    private void cachingListItem(ListItemsResponse listItems, final String listId) {
        ListItemsResponse.Item[] items = listItems.getShoppingListItems();
        for (ListItemsResponse.Item item : items) {
            cachecListItem(item, listId);
        }
    }

    /**
     * Pipeline: the (at most one) response is collected by toList, flattened and sorted by
     * getItems, then on an io thread each item's checked flag is restored from ShoppingListsModel.
     */
    Observable<List<ListItemsResponse.Item>> getListItemsInternal(final String listId) {
        return getShoppingListItems(listId).
                toList().
                toObservable().
                flatMap(consignmentList -> {
                    return Observable.fromCallable(() -> {
                        return getItems(consignmentList);
                    });
                }).observeOn(Schedulers.io()).flatMap(items -> {
                    return Observable.fromCallable(() -> {

                        ShoppingListsModel shoppingListsModel = ShoppingListsModel.Companion.getInstance(mContext);
                        Map<String, Boolean> checkeditems = shoppingListsModel.getShoppingListItems(listId);
                        for (ListItemsResponse.Item item : items) {
                            // Flags are looked up by item id in the locally stored map for this
                            // list; an item with no stored flag defaults to checked, so a newly
                            // seen item shows as checked.
                            Boolean flag = checkeditems.get(item.getId());
                            if (flag != null) {
                                item.setChecked(flag);
                            } else {
                                item.setChecked(true);
                            }
                        }
                        return items;
                    });
                });
    }

    /**
     * Merges the item arrays of all responses into one list; null or empty input gives an
     * immutable empty list, so callers must not add to it.
     */
    private List<ListItemsResponse.Item> getItems(List<ListItemsResponse> consignmentList) {

        if (consignmentList == null || consignmentList.isEmpty()) {
            return Collections.emptyList();
        }

        List<ListItemsResponse.Item> items = new ArrayList<>();
        for (ListItemsResponse listItemsResponse : consignmentList) {
            // Responses that are null or carry a null or zero-length item array are skipped rather
            // than failing the merge.
            if ((listItemsResponse != null) && (listItemsResponse.getShoppingListItems() != null) &&
                    (listItemsResponse.getShoppingListItems().length > 0)) {
                items.addAll(Arrays.asList(listItemsResponse.getShoppingListItems()));
            }
        }

        // Orders items by the configured department order; Collections.sort is stable, so items in
        // the same department keep the order the server sent.
        Collections.sort(items, (item1, item2) -> {
            String deptName = item1.getDeptName();
            String departmentName = item2.getDeptName();
            return Utils.compare(Utils.getDepartmentOrder(mContext, deptName),
                    Utils.getDepartmentOrder(mContext, departmentName));
        });
        return items;
    }

    /**
     * Both overloads end here; a later put with the same list and id replaces the earlier entry.
     */
    private void cachecListItem(Cart.CartItem item, String listId) {
        synchronized (sStoreItems) {
            sStoreItems.put(listId + item.id, item);
        }
    }

    /**
     * Converts a server list item into a CartItem so the cache holds one type whatever the source.
     */
    private void cachecListItem(ListItemsResponse.Item item, String listId) {
        Cart.CartItem cartItem = new Cart.CartItem.CartItemBuilder()
                .setId(item.getId())
                .setDesc(item.getName())
                .setImageURL(item.getImageURL())
                .setDeptName(item.getDeptName())
                .setAvgWeight(item.getAvgWeight())
                .setPricePerWt(item.getPricePerWt())
                .setWeight(item.getWeight())
                .setPricePerUOM(item.getPricePerUOM())
                .setQuantityString(item.getQuantity())
                .setPrice(item.getPrice())
                .setIsSdrs(item.isSdrs())
                .setSdrsDepositPrice(item.getSdrsDepositPrice())
                .setCost(ItemQuantityController.calcCost(
                        RestUtils.poundStringToBigDecimal(item.getPrice()),
                        item.getAvgWeight(),
                        item.getPricePerWt(),
                        item.getQuantity()))
                .setMaxQty(item.getMaxQty())
                .setCin(item.getCin())
                .setFutureItemText(item.getFutureItemText())
                .setAvailability(item.getAvailability())
                .build();
        // Cost is derived from the price string parsed to BigDecimal together with average weight,
        // price-per-weight and quantity, all via ItemQuantityController.calcCost.
        cachecListItem(cartItem, listId);
    }

    /**
     * The emitted ListUIInfo is the created list picked out by name from the server's full set of
     * lists.
     */
    @Override
    public Observable<ListUIInfo> addList(String listName) {
        return createList(listName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Success always carries status "0"; the local model record for the list is removed afterwards
     * in the background.
     */
    @Override
    public Single<AsdaResponse> deleteShoppingList(String listId) {
        return deleteAShoppingList(listId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Succeeds only when the server's returned lists contain listId.
     */
    @Override
    public Single<AsdaResponse> renameShoppingList(String listId, String listName) {
        return updateAShoppingList(listId, listName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts the activity with the application context in mContext rather than the passed context,
     * which is why FLAG_ACTIVITY_NEW_TASK is set; Android requires it when starting an activity
     * from a non-activity context.
     */
    @Override
    public void launchShoppingList(Context context, IroProductDetailsPlp.Items item,
                                   boolean showPurchaseTitle, boolean isFullView) {
        Intent intent = new Intent(mContext, ManagingShoppingListActivity.class);
        intent.putExtra(EXTRA_ITEM,
                ShelfListItem.buildShelfObject(item, showPurchaseTitle, isFullView));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Same launch path as the PLP overload, building the shelf object from PDP details instead.
     */
    @Override
    public void launchShoppingList(Context context, IroProductDetailsPdp.Items item,
                                   boolean isFullView) {
        Intent intent = new Intent(mContext, ManagingShoppingListActivity.class);
        intent.putExtra(EXTRA_ITEM,
                ShelfListItem.buildShelfObjectPdp(item, isFullView));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The repository returns all lists after creation, so updateListOfShoppingLists has to find
     * the new one by name before anything is emitted.
     */
    private Observable<ListUIInfo> createList(String listName) {
        return Observable.create(emitter -> {
            pcmShoppingListRepository.createAShoppingList(listName)
                    .subscribe(new DisposableObserver<ArrayList<ListUIInfo>>() {
                        @Override
                        public void onNext(ArrayList<ListUIInfo> listUIInfos) {
                            // Both success and failure signalling happen in
                            // updateListOfShoppingLists, including the disposal check.
                            updateListOfShoppingLists(listUIInfos, emitter, listName);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        });
    }

    /**
     * A null or empty result fails with RxFailure code -1; LiveData is posted only when a name
     * matches, and at most one list is emitted because the loop breaks on the first match.
     */
    private void updateListOfShoppingLists(ArrayList<ListUIInfo> listUIInfos,
                                           ObservableEmitter<ListUIInfo> emitter,
                                           String listName) {
        if (!emitter.isDisposed()) {
            if (listUIInfos != null && !listUIInfos.isEmpty()) {
                boolean found = false;
                for (ListUIInfo item : listUIInfos) {
                    // The item emitted is the one whose name matched. If no name matches,
                    // nothing is posted and an RxFailure with code -1 is emitted.
                    if (item.name.equals(listName)) {
                        emitter.onNext(item);
                        listsLiveData.postValue(new BaseStateResponse<>(listUIInfos));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    emitter.onError(new RxFailure(-1, null));
                }
            } else {
                emitter.onError(new RxFailure(-1, null));
            }
        }
    }

    /**
     * Direct pass-through without scheduler changes or cache and LiveData updates, so the caller
     * chooses threads and handles refreshing.
     */
    @Override
    public Observable<ShoppingListResponse> createAndAdd(String listName, String itemId,
                                                         String minHoursBeforeDelivery,
                                                         String deliveryDate) {
        return pcmShoppingListRepository
                .createAndAddToAShoppingList(listName, itemId, minHoursBeforeDelivery, deliveryDate);
    }

    /**
     * Getter to access the lists live data
     *
     * @return the live data holding the shopping lists
     */
    public MutableLiveData<BaseStateResponse<ArrayList<ListUIInfo>>> getListsLiveData() {
        // Shared static instance; observers receive values posted by any mutation of any manager
        // instance.
        return listsLiveData;
    }

    /**
     * Note the repository takes (listName, listId), the reverse of this method's parameter order.
     */
    public Single<AsdaResponse> updateAShoppingList(String listId, String listName) {
        return Single.create(emitter -> {
            Single.fromObservable(pcmShoppingListRepository
                    .updateAShoppingList(listName, listId))
                    .subscribe(new ResourceSingleObserver<ArrayList<ListUIInfo>>() {
                        @Override
                        public void onSuccess(ArrayList<ListUIInfo> listUIInfos) {
                            if (!emitter.isDisposed()) {
                                AsdaResponse asdaResponse = new AsdaResponse();
                                for (ListUIInfo item : listUIInfos) {
                                    // Matching the renamed list by id confirms the server applied
                                    // the change; success is emitted before the LiveData post.
                                    if (item.id.equals(listId)) {
                                        asdaResponse.setStatus("0");
                                        emitter.onSuccess(asdaResponse);
                                        ShoppingListManager.listsLiveData
                                                .postValue(new BaseStateResponse<>(listUIInfos));
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            processError(emitter, e);
                        }
                    });
        });
    }

    /**
     * The server's remaining lists are posted so observers drop the deleted list.
     */
    public Single<AsdaResponse> deleteAShoppingList(String listId) {

        return Single.create(emitter -> {
            Single.fromObservable(pcmShoppingListRepository.deleteAShoppingList(listId))
                    .subscribe(new ResourceSingleObserver<ArrayList<ListUIInfo>>() {
                        @Override
                        public void onSuccess(ArrayList<ListUIInfo> listUIInfos) {
                            if (!emitter.isDisposed()) {
                                AsdaResponse asdaResponse = new AsdaResponse();
                                asdaResponse.setStatus("0");
                                emitter.onSuccess(asdaResponse);
                                ShoppingListManager.listsLiveData
                                        .postValue(new BaseStateResponse<>(listUIInfos));

                                // Local cleanup runs on io after success is already emitted, so
                                // the caller never waits on it and any failure there is not
                                // reported.
                                Completable.create(deleteEmitter -> {
                                    ShoppingListsModel shoppingListsModel = ShoppingListsModel
                                            .Companion.getInstance(mContext);
                                    shoppingListsModel.deleteShoppingList(listId);
                                }).subscribeOn(Schedulers.io()).subscribe();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            processError(emitter, e);
                        }
                    });
        });
    }

    /**
     * Pass-through like createAndAdd: no scheduler, cache or LiveData handling here.
     */
    @Override
    public Observable<AllShoppingListResponse> getShoppingListsForItem(String itemId, String cin,
                                                                        String minHoursBeforeDelivery,
                                                                        String deliveryDate) {
        return pcmShoppingListRepository
                .getAllShoppingListsForItem(itemId, cin, minHoursBeforeDelivery, deliveryDate);
    }

    /**
     * A Completable, so processError (which takes a SingleEmitter) cannot be reused; the same
     * HttpException mapping is written inline in onError below.
     */
    public Completable removeAnItemFromShoppingList(String listId, String itemId) {

        return Completable.create(emitter -> {
            Single.fromObservable(pcmShoppingListRepository
                    .removeItemFromShoppingList(listId, itemId))
                    .subscribe(new ResourceSingleObserver<ArrayList<ListUIInfo>>() {
                        @Override
                        public void onSuccess(ArrayList<ListUIInfo> listUIInfos) {
                            if (!emitter.isDisposed()) {
                                // The cache entry is dropped under the map lock with the same
                                // listId + itemId key used when caching.
                                synchronized (sStoreItems) {
                                    sStoreItems.remove(listId + itemId);
                                }
                                new AsdaResponse().setStatus("0");
                                ShoppingListManager.listsLiveData
                                        .postValue(new BaseStateResponse<>(listUIInfos));
                                // Removes the item from the local model on an io thread so its
                                // stored checked flag no longer applies.
                                Completable.create(removeEmitter -> {
                                    ShoppingListsModel shoppingListsModel = ShoppingListsModel.Companion
                                            .getInstance(mContext);
                                    shoppingListsModel.removeitem(listId, itemId);
                                }).subscribeOn(Schedulers.io()).subscribe();
                                // Completion is signalled only after the cache, LiveData and
                                // background model removal have been set in motion.
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!emitter.isDisposed()) {
                                // HTTP errors are replaced by a generic failure with code -1 and
                                // the localized oops_error text; any other error is passed through
                                // unchanged.
                                if (e instanceof HttpException) {
                                    AsdaResponse output = new AsdaResponse();
                                    output.setErrorDescription(
                                            mContext.getString(R.string.oops_error));
                                    emitter.onError(new RxFailure(-1, output));
                                } else {
                                    emitter.onError(e);
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Pass-through returning the server response directly; the cache and LiveData are not touched.
     */
    @Override
    public Observable<ShoppingListResponse> removeItemFromExistingShoppingList(String listId, String itemId) {
        return pcmShoppingListRepository
                .removeItemFromExistingShoppingList(listId, itemId);
    }

    /**
     * The repository is called with true as its last argument, where addItem passes false.
     */
    private Single<AsdaResponse> addItemsToSLFromCart(List<Cart.CartItem> cartItems,
                                                      String itemIds, String quantities, String listId) {
        return Single.create(emitter -> {
            Single.fromObservable(pcmShoppingListRepository
                    .addItemsToShoppingList(listId, itemIds,
                            quantities, true))
                    .subscribe(new ResourceSingleObserver<ArrayList<ListUIInfo>>() {
                        @Override
                        public void onSuccess(ArrayList<ListUIInfo> listUIInfos) {
                            // Every cart item is cached and its id collected even if the caller
                            // has already disposed, so the cache reflects what the server
                            // accepted.
                            ArrayList<String> ids = new ArrayList<>();
                            for (Cart.CartItem item : cartItems) {
                                cachecListItem(item, listId);
                                ids.add(item.id);
                            }
                            if (!emitter.isDisposed()) {
                                AsdaResponse response = new AsdaResponse();
                                response.setStatus("0");
                                emitter.onSuccess(response);
                            }
                            // Posted outside the disposal check, so observers refresh even when
                            // the caller no longer listens.
                            ShoppingListManager.listsLiveData
                                    .postValue(new BaseStateResponse<>(listUIInfos));
                            // Records each added id in the local model on io; ids are gathered
                            // first so the background task does not read cartItems later.
                            Completable.create(addEmitter -> {
                                for (String id : ids) {
                                    ShoppingListsModel shoppingListsModel =
                                            ShoppingListsModel.Companion.getInstance(mContext);
                                    shoppingListsModel.addItem(listId, id);
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            processError(emitter, e);
                        }
                    });

        });

    }

    /**
     * Shared error path for the Single-based operations: a disposed emitter drops the error, an
     * HttpException becomes RxFailure(-1) with the oops_error text, and other errors pass through.
     */
    private void processError(SingleEmitter emitter, Throwable e) {
        if (emitter.isDisposed()) {
            return;
        }

        if (e instanceof HttpException) {
            AsdaResponse response = new AsdaResponse();
            response.setErrorDescription(mContext.getString(R.string.oops_error));
            emitter.onError(new RxFailure(-1, response));
        } else {
            emitter.onError(e);
        }
    }

    private Single<AsdaResponse> addItem(String listId, Cart.CartItem item) {
        return Single.create(emitter -> {
            // Weighted items send their quantity with a ":wt" suffix, for example quantity "2"
            // with pricePerWt "Weighted" is sent as "2:wt"; other items send the quantity string
            // as is.
            String quantity = item.getQuantityString();
            if ("Weighted".equals(item.pricePerWt)) {
                quantity = quantity + ":wt";
            }
            Single.fromObservable(pcmShoppingListRepository.addItemsToShoppingList(listId, item.id,
                    quantity, false)).subscribe(new ResourceSingleObserver<ArrayList<ListUIInfo>>() {
                @Override
                public void onSuccess(ArrayList<ListUIInfo> listUIInfos) {
                    // The cache is updated before the disposal check, so it stays in step with the
                    // server even if the caller has gone.
                    cachecListItem(item, listId);
                    if (!emitter.isDisposed()) {
                        AsdaResponse output = new AsdaResponse();
                        output.setStatus("0");
                        emitter.onSuccess(output);
                    }
                    ShoppingListManager.listsLiveData.postValue(new BaseStateResponse<>(listUIInfos));
                    // The local model is updated only when the item has an id, since the model is
                    // keyed by list and item id.
                    if (item.id != null) {
                        Completable.create(addEmitter -> {
                            ShoppingListsModel shoppingListsModel = ShoppingListsModel.Companion.getInstance(mContext);
                            shoppingListsModel.addItem(listId, item.id);
                        }).subscribeOn(Schedulers.io()).subscribe();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    processError(emitter, e);
                }
            });
        });
    }

    /**
     * Pass-through to the repository with no scheduler, cache or LiveData handling.
     */
    @Override
    public Observable<ShoppingListResponse> addItemToExistingShoppingList(String listId, String itemId, String minHoursBeforeDelivery, String deliveryDate) {
        return pcmShoppingListRepository
                .addItemsToExistingShoppingList(listId, itemId, minHoursBeforeDelivery, deliveryDate);
    }
}
