/*
 * Runs the screen shown before leaving the cart. It loads managed page content, decides whether
 * there is anything worth showing, and either closes at once with result 1002 or pushes a
 * BeforeYouGoFragment while keeping an order total up to date. Control runs from onResume through
 * initContent to the ContentLoader, then to mContentListener, sometimes through a suggestions
 * request, and ends in initializeFragment. The listener sets the two flags and the page
 * configuration that initializeFragment then reads. A feature flag picks which cart manager
 * supplies the basket total and its change notifications.
 */
package com.zalmelix.android.app.cart.forgottenitems.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.R;
import com.zalmelix.android.app.beforeyougo.view.BeforeYouGoFragment;
import com.zalmelix.android.app.cart.forgottenitems.viewmodel.ForgottenItemsViewModel;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.restapi.app.dynamic.ContentHandler;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.service.data.cms.AsdaBeforeYouGoPageConfig;
import com.zalmelix.android.restapi.service.data.cms.AsdaHeaderSearchBarPlaceholder;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public final class ForgottenItemsActivity extends AsdaAppCompatActivity {
  private static final String POUND_STRING = "£";
  private static final String TAG = "ForgottenItemsActivity";
  private static final String ZERO_VALUE = "0";
  /**
   * Boolean extra set to true in the result intent when the user picks the search action.
   */
  public static final String KEY_SEARCH_DATA = "SEARCH_DATA_QUERY";

  /**
   * Holds the suggestions request subscription so onDestroy can dispose it if the activity dies
   * before the response arrives.
   */
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
  private TextView mOrderTotal;
  private Button mContinueButton;
  private View mBottomContainer;
  /**
   * Set by the content listener before initializeFragment runs; if neither flag is true there is
   * nothing to show and the screen closes itself.
   */
  private boolean mHasHaveYouForgotten = false;
  private boolean mHasIncompleteOffers = false;
  /**
   * Page configuration captured from the Main Content block; its records-per-page and sort order
   * drive the suggestions request.
   */
  private AsdaBeforeYouGoPageConfig mConfiguration;
  private ContentLoader mContentLoader;
  private ForgottenItemsViewModel viewModel;


  /**
   * Legacy cart listener, registered only by initializeFragment when the migration flag is off, so
   * the total refreshes on cart changes.
   */
  private final ICartManager.CartListener mCartListener = new ICartManager.CartListener() {
    @Override
    public void onChanged() {
      updateBasketCost();
    }
  };

  /**
   * Runs when the page content has loaded. Every branch ends in initializeFragment, either
   * directly or from the suggestions response or error callback.
   */
  private final ContentLoader.ContentListener mContentListener = new ContentLoader.ContentListener() {
    @Override
    public void onComplete(@Nullable ContentLoader.ContentLoaderItem item) {
      if (item != null && item.baseMap != null) {
        ContentHandler ch;
        // Each Main Content entry is handed to ContentManager.produce; mConfiguration is checked
        // after each call, so scanning stops once the handler has stored a before-you-go config.
        if (item.baseMap.containsKey("Main Content")) {
          ch = pageContent -> {
            if (pageContent instanceof AsdaBeforeYouGoPageConfig) {
              mConfiguration = (AsdaBeforeYouGoPageConfig) pageContent;
            }
          };
          final Content[] mainContent = item.baseMap.get("Main Content");
          for (Content content : mainContent) {
            ContentManager.produce(ch, content);
            if (mConfiguration != null)
              break;
          }
        }

        if (mConfiguration != null) {
          final Content[] headerContent = item.baseMap.get("Header Content");
          boolean hasSearchIcon = false;
          // The search action stays in the menu only if a search bar placeholder appears among the
          // header entries.
          for (Content content : headerContent) {
            if (content instanceof AsdaHeaderSearchBarPlaceholder) {
              hasSearchIcon = true;
              break;
            }
          }
          if (!hasSearchIcon) {
            hideSpecificAction(R.id.action_search);
          }
          // An offer counts as incomplete when an item still needs promo items, has a promo and is
          // available; for example promoMissingCount "2" sets the flag and ends the scan.
          final ArrayList<Cart.CartItem> cartItem = CartManager.get(getBaseContext()).getCartItems();
          if (cartItem != null) {
            for (Cart.CartItem cartItem1 : cartItem) {
              try {
                final int promoCount = Integer.parseInt(cartItem1.promoMissingCount);
                if (promoCount > 0 && cartItem1.promo != null && ShelfItem.isAvailable(cartItem1.availability)) {
                  mHasIncompleteOffers = true;
                  break;
                }
              } catch (Exception e) {
                Log.w(TAG, e);
              }
            }
          }
          // Without personalisation the suggestions are fetched; a non-empty item list sets the
          // flag and is stored on the cart manager. An error still calls initializeFragment, so
          // the screen never waits forever.
          if (!Utils.hasPersonalization(item)) {
            Disposable disposable = AsdaServiceFactory.get().getHaveYouForgottenSuggestions(mConfiguration.getRecordsPerPage(),
                mConfiguration.getSortOrder()).subscribe(response -> {
                  if (response != null && response.items != null && response.items.length > 0) {
                    mHasHaveYouForgotten = true;
                    CartManager.get(getBaseContext()).setHaveYouForgottenItems(response.items);
                  }
                  initializeFragment(item);
                },
                error -> {
                  initializeFragment(item);
                });
            mCompositeDisposable.add(disposable);
          } else {
            // Personalised content counts as having suggestions without a separate request.
            mHasHaveYouForgotten = true;
            initializeFragment(item);
          }

        } else {
          initializeFragment(item);
        }
      } else {
        initializeFragment(item);
      }
    }
  };

  /**
   * Either leaves with result 1002 when nothing is flagged, or reveals the action bar, hides the
   * loading view, pushes the fragment with both flags and then subscribes to cart updates.
   */
  private void initializeFragment(ContentLoader.ContentLoaderItem item) {
    if (!mHasIncompleteOffers && !mHasHaveYouForgotten) {
      setResult(1002);
      onBackPressed();
    } else {
      if (getSupportActionBar() != null) {
        getSupportActionBar().show();
        View shopNowButton = findViewById(com.zalmelix.android.home.R.id.loading_view);
        shopNowButton.setVisibility(View.GONE);
      }
      push(BeforeYouGoFragment.newInstance(item, mHasHaveYouForgotten, mHasIncompleteOffers));

      // The migration flag decides whether the newer cart manager's LiveData or the legacy
      // listener triggers updateBasketCost.
      if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(this)) {
        if(com.zalmelix.android.cxo.CartManager.Companion.getInstance()!=null){
          com.zalmelix.android.cxo.CartManager.Companion.getInstance().getUpdatedCart().observe(this, updatedCart -> {
            updateBasketCost();
          });
        }
      } else {
        //register cart listener if migration disabled
        CartManager.get(getBaseContext()).addCartListener(mCartListener);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The action bar stays hidden and the loading view stays visible until initializeFragment
    // shows the content.
    Utils.addNewRefToLeakDetector("ForgottenItemsActivity", this);
    super.onCreate(savedInstanceState);
    viewModel = ViewModelProviders.of(this).get(ForgottenItemsViewModel.class);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowHomeEnabled(false);
      getSupportActionBar().hide();
    }
    setContentView(R.layout.before_you_go_activity);
    View shopNowButton = findViewById(com.zalmelix.android.home.R.id.loading_view);
    shopNowButton.setVisibility(View.VISIBLE);

    mOrderTotal = findViewById(R.id.order_total);
    mContinueButton = findViewById(R.id.continue_button);
    mBottomContainer = findViewById(R.id.bottom_container);
    // Phones get a bottom bar whose continue button ends the screen with result 1002. Tablets hide
    // that bar and show the total in a menu item instead.
    if (!RestUtils.isTablet(getBaseContext())) {
      mBottomContainer.setVisibility(View.VISIBLE);
      mContinueButton.setOnClickListener(view -> {
        setResult(1002);
        clearContentLoader();
        finish();
      });
      updateBasketCost();
    } else {
      mBottomContainer.setVisibility(View.GONE);
    }
    // Default result, which the continue button, the menu actions or initializeFragment replace.
    setResult(0);

    if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(this)){
      com.zalmelix.android.cxo.CartManager cartManager =  com.zalmelix.android.cxo.CartManager.Companion.getInstance();
      if(cartManager != null){
        cartManager.getUpdatedCart().observe(this, cartResponse -> {
          if (cartResponse != null) {
            // Under migration the total is the item cost after discount, or "0" when any link in
            // that chain is null.
            setBasketCost(String.valueOf(cartResponse.getCartPriceSummary()!=null &&
                        cartResponse.getCartPriceSummary().getItemCost()!=null &&
                            cartResponse.getCartPriceSummary().getItemCost().getItemCostAfterDiscount()!=null?
                            cartResponse.getCartPriceSummary().getItemCost().getItemCostAfterDiscount():
                            ZERO_VALUE));
          }
        });
      }

    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Content reloads on every resume. onStop clears the loader, so coming back builds a fresh
    // one.
    initContent();
  }

  @Override
  protected int getFragmentContainer() {
    return R.id.fragment_container;
  }

  /**
   * Creates the loader lazily for the before-you-go page, with a segment suffix taken from the
   * view model, and starts loading on every call.
   */
  public void initContent() {
    if (mContentLoader == null) {
      mContentLoader = new ContentLoader(getBaseContext(), "/pages/mobileapp/checkout/before-you-go",
          null, null, null, "|checkoutOptimization" + viewModel.getUserSegment(AsdaApplication.getComponent()));
      mContentLoader.addContentListener(mContentListener);
    }
    mContentLoader.initLoader();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Refreshing here matters on tablets, where setBasketCost writes into the menu item that
    // exists only once the menu is built.
    if (menu != null) {
      updateBasketCost();
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public int getMenuResourceId() {
    return R.menu.before_you_go;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Search finishes with RESULT_OK and the search extra, next goes back with 1002, and home goes
    // back with 0.
    switch (item.getItemId()) {
      case R.id.action_search: {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_SEARCH_DATA, true);
        setResult(RESULT_OK, returnIntent);

        finish();
        return true;
      }
      case R.id.action_next: {
        setResult(1002);
        onBackPressed();
        return true;
      }
      case android.R.id.home: {
        setResult(0);
        onBackPressed();
        return true;
      }
      default: {
        return false;
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removal runs whatever the migration flag, including when the listener was never registered.
    CartManager.get(getBaseContext()).removeCartListener(mCartListener);
    mCompositeDisposable.dispose();
    clearContentLoader();
  }

  @Override
  protected void onStop() {
    super.onStop();
    clearContentLoader();
  }

  private void clearContentLoader() {
    if (mContentLoader != null) {
      mContentLoader.onDestroy();
      mContentLoader = null;
    }
  }

  /**
   * Starts from a zero-total text. Under migration with a cart response it uses the total cost
   * passed through addPoundIfNecessary; otherwise it uses the legacy cart's totalBasketCost when a
   * cart exists.
   */
  public void updateBasketCost() {
    String bodyText = "Order total: " + POUND_STRING + "0.00";
    if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(this) && com.zalmelix.android.cxo.CartManager.Companion.getInstance() != null && com.zalmelix.android.cxo.CartManager.Companion.getInstance().getCartResponse() != null) {
      CartResponse cartResponse =  com.zalmelix.android.cxo.CartManager.Companion.getInstance().getCartResponse();
      if (cartResponse.getData() != null && cartResponse.getData().getCart() != null && cartResponse.getData().getCart().getCartPriceSummary() != null &&
              cartResponse.getData().getCart().getCartPriceSummary().getItemCost()!=null && cartResponse.getData().getCart().getCartPriceSummary().getItemCost().getTotalCost()!=null) {
        bodyText = RestUtils.addPoundIfNecessary(cartResponse.getData().getCart().getCartPriceSummary().getItemCost().getTotalCost().toString());
      }
    }else{
      Cart cart = CartManager.get(getBaseContext()).getCart();
      if (cart != null) {
        bodyText = cart.totalBasketCost;
      }
    }
    setBasketCost(bodyText);
  }

  /**
   * Phones write the formatted total into the bottom bar's text view. Tablets write it into the
   * order_total menu item, but only once the inherited mMenu and that item exist.
   */
  private void setBasketCost(String basketTotal) {
    if (!RestUtils.isTablet(getBaseContext())) {
      mOrderTotal.setText(getBaseContext().getResources().getString(R.string.before_you_go_total, basketTotal));
    } else {
      if (mMenu != null) {
        MenuItem basket = mMenu.findItem(R.id.order_total);
        if (basket != null) {
          basket.setTitle(getBaseContext().getResources().getString(R.string.before_you_go_total, basketTotal));
        }
      }
    }
  }

}
