/*
 * Turns an inflated root view and its layout resource id into the binding object for one of this
 * module's 40 layouts. It also answers two reverse lookups: from a view tag to a layout id, and
 * from a variable id to its name. getDataBinder first folds the resource id into a dense local
 * number through INTERNAL_LAYOUT_ID_LOOKUP. It then reads the root view's tag, whose folder prefix
 * (land, sw600dp, w720dp and others) chooses between the default layout and its qualified
 * variants. Layouts not listed here get null from this mapper, and collectDependencies names
 * eleven further mappers. All tables are static and are written only in static initialisers, so
 * every instance shares them and no setup call is needed.
 */
package com.zalmelix.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.databinding.AccountHomeBindingImpl;
import com.zalmelix.android.databinding.AccountRecurringSlotsBindingImpl;
import com.zalmelix.android.databinding.AsdaLoadingPageBindingImpl;
import com.zalmelix.android.databinding.CcCheckInBindingImpl;
import com.zalmelix.android.databinding.CcCheckInBindingLandImpl;
import com.zalmelix.android.databinding.CcCheckInBindingLandLdpiImpl;
import com.zalmelix.android.databinding.DeliveryPassCheckoutBindingImpl;
import com.zalmelix.android.databinding.DpDetailsBindingImpl;
import com.zalmelix.android.databinding.DpOfferCardBindingImpl;
import com.zalmelix.android.databinding.DpOrderDetailsBindingImpl;
import com.zalmelix.android.databinding.EditPaymentMethodBindingImpl;
import com.zalmelix.android.databinding.HomeAnonymousBindingImpl;
import com.zalmelix.android.databinding.HomeAnonymousBindingW720dpImpl;
import com.zalmelix.android.databinding.HomeButtonMessagesBindingImpl;
import com.zalmelix.android.databinding.HomeButtonPetrolBindingImpl;
import com.zalmelix.android.databinding.HomeButtonRecipesBindingImpl;
import com.zalmelix.android.databinding.HomeButtonShoppinglistsBindingImpl;
import com.zalmelix.android.databinding.HomeButtonStorefinderBindingImpl;
import com.zalmelix.android.databinding.HomeCardAreaCBindingImpl;
import com.zalmelix.android.databinding.HomeCardButtonsBindingImpl;
import com.zalmelix.android.databinding.HomeCardButtonsBindingSw600dpImpl;
import com.zalmelix.android.databinding.HomeCardButtonsBindingSw600dpLandImpl;
import com.zalmelix.android.databinding.HomeCardLastmileBindingImpl;
import com.zalmelix.android.databinding.HomeCardOrderShopBindingImpl;
import com.zalmelix.android.databinding.HomeCardOrderShopBindingSw600dpImpl;
import com.zalmelix.android.databinding.HomeCardSignInBindingImpl;
import com.zalmelix.android.databinding.HomeCardSignInBindingSw600dpImpl;
import com.zalmelix.android.databinding.HomeCardSignInBindingSw600dpLandImpl;
import com.zalmelix.android.databinding.HomeCardSignInBindingSw720dpImpl;
import com.zalmelix.android.databinding.HomeCardSignInSimpleBindingImpl;
import com.zalmelix.android.databinding.HomeCardTrolleyBindingImpl;
import com.zalmelix.android.databinding.HomeCardWismoBindingImpl;
import com.zalmelix.android.databinding.HomeCardWismoNewBindingImpl;
import com.zalmelix.android.databinding.HomeCardYourOrdersBindingImpl;
import com.zalmelix.android.databinding.HomeCardYourOrdersBindingSw600dpImpl;
import com.zalmelix.android.databinding.HomeHelpButtonBindingImpl;
import com.zalmelix.android.databinding.HomeSettingsButtonBindingImpl;
import com.zalmelix.android.databinding.HomeSignedInBindingImpl;
import com.zalmelix.android.databinding.HomeSignedInBindingW720dpImpl;
import com.zalmelix.android.databinding.HomeTcButtonBindingImpl;
import com.zalmelix.android.databinding.HomeYourNextShopHeaderBindingImpl;
import com.zalmelix.android.databinding.InstoreAddToShoppingListBindingImpl;
import com.zalmelix.android.databinding.InstoreEditShoppingListsBindingImpl;
import com.zalmelix.android.databinding.MerchandisingBannerCardHorizontalBindingImpl;
import com.zalmelix.android.databinding.OrderHistoryDetailsFooterBindingImpl;
import com.zalmelix.android.databinding.OrderHistoryDetailsFooterBindingSw600dpImpl;
import com.zalmelix.android.databinding.OrderHistoryDetailsHeaderBindingImpl;
import com.zalmelix.android.databinding.OrderHistoryDetailsHeaderBindingSw600dpImpl;
import com.zalmelix.android.databinding.RecipesFeaturedTabBindingImpl;
import com.zalmelix.android.databinding.SelectBindingImpl;
import com.zalmelix.android.databinding.SelectCardFragmentBindingImpl;
import com.zalmelix.android.databinding.SettingsBindingImpl;
import com.zalmelix.android.databinding.ShoppingListsHomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app module's layouts to their binding classes; the modules' mappers follow as dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 40 with no gaps. 0 is left out because SparseIntArray.get
   * answers 0 for a missing key, so 0 must keep meaning "not one of ours" in getDataBinder. A new
   * layout takes the next free number, a new put in the static block and a new switch case.
   */
  private static final int LAYOUT_ACCOUNTHOME = 1;

  private static final int LAYOUT_ACCOUNTRECURRINGSLOTS = 2;

  private static final int LAYOUT_ASDALOADINGPAGE = 3;

  /**
   * One number covers every variant of a layout. cc_check_in has three accepted tags (default,
   * land and land-ldpi), all mapping to this number, and the tag decides between them inside the
   * switch case.
   */
  private static final int LAYOUT_CCCHECKIN = 4;

  private static final int LAYOUT_DELIVERYPASSCHECKOUT = 5;

  private static final int LAYOUT_DPDETAILS = 6;

  private static final int LAYOUT_DPOFFERCARD = 7;

  private static final int LAYOUT_DPORDERDETAILS = 8;

  private static final int LAYOUT_EDITPAYMENTMETHOD = 9;

  private static final int LAYOUT_HOMEANONYMOUS = 10;

  private static final int LAYOUT_HOMEBUTTONMESSAGES = 11;

  private static final int LAYOUT_HOMEBUTTONPETROL = 12;

  private static final int LAYOUT_HOMEBUTTONRECIPES = 13;

  private static final int LAYOUT_HOMEBUTTONSHOPPINGLISTS = 14;

  private static final int LAYOUT_HOMEBUTTONSTOREFINDER = 15;

  private static final int LAYOUT_HOMECARDAREAC = 16;

  private static final int LAYOUT_HOMECARDBUTTONS = 17;

  private static final int LAYOUT_HOMECARDLASTMILE = 18;

  private static final int LAYOUT_HOMECARDORDERSHOP = 19;

  /**
   * home_card_sign_in has the most variants in this table, four in all: the default folder plus
   * sw600dp, sw600dp-land and sw720dp.
   */
  private static final int LAYOUT_HOMECARDSIGNIN = 20;

  private static final int LAYOUT_HOMECARDSIGNINSIMPLE = 21;

  private static final int LAYOUT_HOMECARDTROLLEY = 22;

  private static final int LAYOUT_HOMECARDWISMO = 23;

  private static final int LAYOUT_HOMECARDWISMONEW = 24;

  private static final int LAYOUT_HOMECARDYOURORDERS = 25;

  private static final int LAYOUT_HOMEHELPBUTTON = 26;

  private static final int LAYOUT_HOMESETTINGSBUTTON = 27;

  private static final int LAYOUT_HOMESIGNEDIN = 28;

  private static final int LAYOUT_HOMETCBUTTON = 29;

  private static final int LAYOUT_HOMEYOURNEXTSHOPHEADER = 30;

  private static final int LAYOUT_INSTOREADDTOSHOPPINGLIST = 31;

  private static final int LAYOUT_INSTOREEDITSHOPPINGLISTS = 32;

  private static final int LAYOUT_MERCHANDISINGBANNERCARDHORIZONTAL = 33;

  private static final int LAYOUT_ORDERHISTORYDETAILSFOOTER = 34;

  private static final int LAYOUT_ORDERHISTORYDETAILSHEADER = 35;

  private static final int LAYOUT_RECIPESFEATUREDTAB = 36;

  private static final int LAYOUT_SELECT = 37;

  private static final int LAYOUT_SELECTCARDFRAGMENT = 38;

  private static final int LAYOUT_SETTINGS = 39;

  /**
   * Last and highest local number; it equals the count of layouts and the capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP below.
   */
  private static final int LAYOUT_SHOPPINGLISTSHOME = 40;

  /**
   * The key is the R.layout resource id and the value is the local number above. The capacity of
   * 40 matches the 40 puts in the static block, one per layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Each layout's resource id is registered once, however many folder variants it has, because
    // the variants share one R.layout id. The variant is told apart later only by the view tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.account_home, LAYOUT_ACCOUNTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.account_recurring_slots, LAYOUT_ACCOUNTRECURRINGSLOTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.asda_loading_page, LAYOUT_ASDALOADINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.cc_check_in, LAYOUT_CCCHECKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.delivery_pass_checkout, LAYOUT_DELIVERYPASSCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.dp_details, LAYOUT_DPDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.dp_offer_card, LAYOUT_DPOFFERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.dp_order_details, LAYOUT_DPORDERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.edit_payment_method, LAYOUT_EDITPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_anonymous, LAYOUT_HOMEANONYMOUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_button_messages, LAYOUT_HOMEBUTTONMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_button_petrol, LAYOUT_HOMEBUTTONPETROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_button_recipes, LAYOUT_HOMEBUTTONRECIPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_button_shoppinglists, LAYOUT_HOMEBUTTONSHOPPINGLISTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_button_storefinder, LAYOUT_HOMEBUTTONSTOREFINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_area_c, LAYOUT_HOMECARDAREAC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_buttons, LAYOUT_HOMECARDBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_lastmile, LAYOUT_HOMECARDLASTMILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_order_shop, LAYOUT_HOMECARDORDERSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_sign_in, LAYOUT_HOMECARDSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_sign_in_simple, LAYOUT_HOMECARDSIGNINSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_trolley, LAYOUT_HOMECARDTROLLEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_wismo, LAYOUT_HOMECARDWISMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_wismo_new, LAYOUT_HOMECARDWISMONEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_card_your_orders, LAYOUT_HOMECARDYOURORDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_help_button, LAYOUT_HOMEHELPBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_settings_button, LAYOUT_HOMESETTINGSBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_signed_in, LAYOUT_HOMESIGNEDIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_tc_button, LAYOUT_HOMETCBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.home_your_next_shop_header, LAYOUT_HOMEYOURNEXTSHOPHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.instore_add_to_shopping_list, LAYOUT_INSTOREADDTOSHOPPINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.instore_edit_shopping_lists, LAYOUT_INSTOREEDITSHOPPINGLISTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.merchandising_banner_card_horizontal, LAYOUT_MERCHANDISINGBANNERCARDHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.order_history_details_footer, LAYOUT_ORDERHISTORYDETAILSFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.order_history_details_header, LAYOUT_ORDERHISTORYDETAILSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.recipes_featured_tab, LAYOUT_RECIPESFEATUREDTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.select, LAYOUT_SELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.select_card_fragment, LAYOUT_SELECTCARDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.settings, LAYOUT_SETTINGS);
    // The order of the puts does not matter to lookups, because SparseIntArray keeps its keys
    // sorted for binary search whatever order they arrive in.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalmelix.android.R.layout.shopping_lists_home, LAYOUT_SHOPPINGLISTSHOME);
  }

  /**
   * Builds the binding for one root view in three steps: map layoutId to a local number, demand a
   * tag on the view, then match the tag against the folder-qualified names for that layout. For
   * example, R.layout.home_card_buttons gives 17, and a view tagged
   * layout-sw600dp-land/home_card_buttons_0 then returns a HomeCardButtonsBindingSw600dpLandImpl.
   * A layout that is not listed returns null without its tag being read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId missing from the table reads back as 0, the SparseIntArray default, which the
    // next test treats as not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this module, so untagged views
      // of other layouts never reach the exception below.
      final Object tag = view.getTag();
      // A missing tag stops the call with a RuntimeException; returning null here would look the
      // same as an unknown layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on a string literal, so a non-String tag such as an Integer
      // compares unequal instead of throwing a ClassCastException. It then lands on that case's
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTHOME: {
          // The whole string, folder prefix and _0 suffix included, must match exactly. A layout
          // with only a default folder accepts just this one tag.
          if ("layout/account_home_0".equals(tag)) {
            return new AccountHomeBindingImpl(component, view);
          }
          // A known layout whose view carries another tag, for example layout-land/account_home_0,
          // fails here with an IllegalArgumentException that names the tag received.
          throw new IllegalArgumentException("The tag for account_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTRECURRINGSLOTS: {
          if ("layout/account_recurring_slots_0".equals(tag)) {
            return new AccountRecurringSlotsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_recurring_slots is invalid. Received: " + tag);
        }
        case  LAYOUT_ASDALOADINGPAGE: {
          if ("layout/asda_loading_page_0".equals(tag)) {
            return new AsdaLoadingPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for asda_loading_page is invalid. Received: " + tag);
        }
        // Three accepted tags for one layout. The checks are exact and the three strings differ,
        // so their order never changes which binding is chosen.
        case  LAYOUT_CCCHECKIN: {
          if ("layout/cc_check_in_0".equals(tag)) {
            return new CcCheckInBindingImpl(component, view);
          }
          // The tag layout-land/cc_check_in_0 selects CcCheckInBindingLandImpl, although it binds
          // the same layout id as the default tag.
          if ("layout-land/cc_check_in_0".equals(tag)) {
            return new CcCheckInBindingLandImpl(component, view);
          }
          // The land-ldpi tag gets its own binding class, separate from the plain land one, even
          // though both bind R.layout.cc_check_in.
          if ("layout-land-ldpi/cc_check_in_0".equals(tag)) {
            return new CcCheckInBindingLandLdpiImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cc_check_in is invalid. Received: " + tag);
        }
        case  LAYOUT_DELIVERYPASSCHECKOUT: {
          if ("layout/delivery_pass_checkout_0".equals(tag)) {
            return new DeliveryPassCheckoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for delivery_pass_checkout is invalid. Received: " + tag);
        }
        case  LAYOUT_DPDETAILS: {
          if ("layout/dp_details_0".equals(tag)) {
            return new DpDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dp_details is invalid. Received: " + tag);
        }
        case  LAYOUT_DPOFFERCARD: {
          if ("layout/dp_offer_card_0".equals(tag)) {
            return new DpOfferCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dp_offer_card is invalid. Received: " + tag);
        }
        case  LAYOUT_DPORDERDETAILS: {
          if ("layout/dp_order_details_0".equals(tag)) {
            return new DpOrderDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dp_order_details is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITPAYMENTMETHOD: {
          if ("layout/edit_payment_method_0".equals(tag)) {
            return new EditPaymentMethodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_payment_method is invalid. Received: " + tag);
        }
        // home_anonymous accepts the default tag and the w720dp tag. Any other prefix, such as
        // sw600dp, is rejected even though the layout itself is listed.
        case  LAYOUT_HOMEANONYMOUS: {
          if ("layout/home_anonymous_0".equals(tag)) {
            return new HomeAnonymousBindingImpl(component, view);
          }
          if ("layout-w720dp/home_anonymous_0".equals(tag)) {
            return new HomeAnonymousBindingW720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_anonymous is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEBUTTONMESSAGES: {
          if ("layout/home_button_messages_0".equals(tag)) {
            return new HomeButtonMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_button_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEBUTTONPETROL: {
          if ("layout/home_button_petrol_0".equals(tag)) {
            return new HomeButtonPetrolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_button_petrol is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEBUTTONRECIPES: {
          if ("layout/home_button_recipes_0".equals(tag)) {
            return new HomeButtonRecipesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_button_recipes is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEBUTTONSHOPPINGLISTS: {
          if ("layout/home_button_shoppinglists_0".equals(tag)) {
            return new HomeButtonShoppinglistsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_button_shoppinglists is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEBUTTONSTOREFINDER: {
          if ("layout/home_button_storefinder_0".equals(tag)) {
            return new HomeButtonStorefinderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_button_storefinder is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDAREAC: {
          if ("layout/home_card_area_c_0".equals(tag)) {
            return new HomeCardAreaCBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_area_c is invalid. Received: " + tag);
        }
        // home_card_buttons accepts three tags (default, sw600dp and sw600dp-land), each with its
        // own binding class.
        case  LAYOUT_HOMECARDBUTTONS: {
          if ("layout/home_card_buttons_0".equals(tag)) {
            return new HomeCardButtonsBindingImpl(component, view);
          }
          if ("layout-sw600dp/home_card_buttons_0".equals(tag)) {
            return new HomeCardButtonsBindingSw600dpImpl(component, view);
          }
          if ("layout-sw600dp-land/home_card_buttons_0".equals(tag)) {
            return new HomeCardButtonsBindingSw600dpLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDLASTMILE: {
          if ("layout/home_card_lastmile_0".equals(tag)) {
            return new HomeCardLastmileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_lastmile is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDORDERSHOP: {
          if ("layout/home_card_order_shop_0".equals(tag)) {
            return new HomeCardOrderShopBindingImpl(component, view);
          }
          if ("layout-sw600dp/home_card_order_shop_0".equals(tag)) {
            return new HomeCardOrderShopBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_order_shop is invalid. Received: " + tag);
        }
        // Four accepted tags, the most of any case here. Adding a variant folder to a layout means
        // adding a branch here and a tag entry in InnerLayoutIdLookup; otherwise views of that
        // variant either fail here or are not found by getLayoutId.
        case  LAYOUT_HOMECARDSIGNIN: {
          if ("layout/home_card_sign_in_0".equals(tag)) {
            return new HomeCardSignInBindingImpl(component, view);
          }
          if ("layout-sw600dp/home_card_sign_in_0".equals(tag)) {
            return new HomeCardSignInBindingSw600dpImpl(component, view);
          }
          if ("layout-sw600dp-land/home_card_sign_in_0".equals(tag)) {
            return new HomeCardSignInBindingSw600dpLandImpl(component, view);
          }
          // The sw720dp prefix is accepted only for home_card_sign_in, while home_anonymous and
          // home_signed_in use w720dp. The two prefixes are different strings and never match each
          // other.
          if ("layout-sw720dp/home_card_sign_in_0".equals(tag)) {
            return new HomeCardSignInBindingSw720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDSIGNINSIMPLE: {
          if ("layout/home_card_sign_in_simple_0".equals(tag)) {
            return new HomeCardSignInSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_sign_in_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDTROLLEY: {
          if ("layout/home_card_trolley_0".equals(tag)) {
            return new HomeCardTrolleyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_trolley is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDWISMO: {
          if ("layout/home_card_wismo_0".equals(tag)) {
            return new HomeCardWismoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_wismo is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECARDWISMONEW: {
          if ("layout/home_card_wismo_new_0".equals(tag)) {
            return new HomeCardWismoNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_wismo_new is invalid. Received: " + tag);
        }
        // home_card_your_orders, like home_card_order_shop and the order history header and
        // footer, accepts only the default and sw600dp tags.
        case  LAYOUT_HOMECARDYOURORDERS: {
          if ("layout/home_card_your_orders_0".equals(tag)) {
            return new HomeCardYourOrdersBindingImpl(component, view);
          }
          if ("layout-sw600dp/home_card_your_orders_0".equals(tag)) {
            return new HomeCardYourOrdersBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_card_your_orders is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEHELPBUTTON: {
          if ("layout/home_help_button_0".equals(tag)) {
            return new HomeHelpButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_help_button is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESETTINGSBUTTON: {
          if ("layout/home_settings_button_0".equals(tag)) {
            return new HomeSettingsButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_settings_button is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMESIGNEDIN: {
          if ("layout/home_signed_in_0".equals(tag)) {
            return new HomeSignedInBindingImpl(component, view);
          }
          if ("layout-w720dp/home_signed_in_0".equals(tag)) {
            return new HomeSignedInBindingW720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_signed_in is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMETCBUTTON: {
          if ("layout/home_tc_button_0".equals(tag)) {
            return new HomeTcButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_tc_button is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEYOURNEXTSHOPHEADER: {
          if ("layout/home_your_next_shop_header_0".equals(tag)) {
            return new HomeYourNextShopHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_your_next_shop_header is invalid. Received: " + tag);
        }
        case  LAYOUT_INSTOREADDTOSHOPPINGLIST: {
          if ("layout/instore_add_to_shopping_list_0".equals(tag)) {
            return new InstoreAddToShoppingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for instore_add_to_shopping_list is invalid. Received: " + tag);
        }
        case  LAYOUT_INSTOREEDITSHOPPINGLISTS: {
          if ("layout/instore_edit_shopping_lists_0".equals(tag)) {
            return new InstoreEditShoppingListsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for instore_edit_shopping_lists is invalid. Received: " + tag);
        }
        case  LAYOUT_MERCHANDISINGBANNERCARDHORIZONTAL: {
          if ("layout/merchandising_banner_card_horizontal_0".equals(tag)) {
            return new MerchandisingBannerCardHorizontalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for merchandising_banner_card_horizontal is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERHISTORYDETAILSFOOTER: {
          if ("layout/order_history_details_footer_0".equals(tag)) {
            return new OrderHistoryDetailsFooterBindingImpl(component, view);
          }
          if ("layout-sw600dp/order_history_details_footer_0".equals(tag)) {
            return new OrderHistoryDetailsFooterBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_history_details_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERHISTORYDETAILSHEADER: {
          if ("layout/order_history_details_header_0".equals(tag)) {
            return new OrderHistoryDetailsHeaderBindingImpl(component, view);
          }
          if ("layout-sw600dp/order_history_details_header_0".equals(tag)) {
            return new OrderHistoryDetailsHeaderBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_history_details_header is invalid. Received: " + tag);
        }
        case  LAYOUT_RECIPESFEATUREDTAB: {
          if ("layout/recipes_featured_tab_0".equals(tag)) {
            return new RecipesFeaturedTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recipes_featured_tab is invalid. Received: " + tag);
        }
        // layout/select_0 is matched whole, so a tag for select_card_fragment is never taken for
        // select; the two layouts also have separate local numbers, 37 and 38.
        case  LAYOUT_SELECT: {
          if ("layout/select_0".equals(tag)) {
            return new SelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTCARDFRAGMENT: {
          if ("layout/select_card_fragment_0".equals(tag)) {
            return new SelectCardFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_card_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGS: {
          if ("layout/settings_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
        }
        // Last case. There is no default branch, and none is needed: every nonzero value from
        // INTERNAL_LAYOUT_ID_LOOKUP has a case above.
        case  LAYOUT_SHOPPINGLISTSHOME: {
          if ("layout/shopping_lists_home_0".equals(tag)) {
            return new ShoppingListsHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shopping_lists_home is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in this module's table, since every case either
    // returns a binding or throws.
    return null;
  }

  /**
   * Multi-root form, where views[0] is the first root. Every path that does not throw ends in
   * null, because no case here builds a binding from several roots. For listed layouts, the only
   * work done is the same tag check as in the single-view form.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array is answered with null before views[0] is read, which would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same folding to a local number as in the single-view form, with 0 again meaning the layout
    // is not listed here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Whether the tag was present or the layout is unknown, the result is null.
    return null;
  }

  /**
   * Reverse of the tag match in getDataBinder: a tag string gives back the R.layout id. Every
   * folder variant gives the same id, so layout/cc_check_in_0, layout-land/cc_check_in_0 and
   * layout-land-ldpi/cc_check_in_0 all return R.layout.cc_check_in.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so its table is not built on this
    // path.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs its static block, so the 53-entry map is
    // filled on the first call with a non-null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A tag not in the map gets null from HashMap.get and therefore 0 here, the same value that
    // means "not handled" elsewhere in this class.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable id back into its name. 42 gives model and 81 gives viewModel, while an id
   * with no entry, such as 30, gives null because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The ids in InnerBrLookup repeat the constants in BR one for one. Changing a BR value without
    // changing this table leaves names and ids out of step.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers for other modules, plus the androidx base adapters. Each call builds new
   * instances rather than returning a shared list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 11 matches the eleven add calls below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    // The androidx base adapters mapper comes first. The ten mappers after it each sit in a
    // package under com.zalmelix.android, one per module.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.cmsprovider.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.cxo.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.designlibrary.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.orders.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.payment.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.product.ui.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.singleprofile.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.slots.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.three_ds.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the variable-name table. As a nested class it is initialised only when
   * convertBrIdToString first reads sKeys, not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 7 equals the seven puts below, from _all at 0 up to viewModel at 81.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Keys are BR ids, not positions, so the gaps between 0, 25, 28 and the rest cost nothing in
      // a SparseArray.
      sKeys.put(0, "_all");
      sKeys.put(25, "fragment");
      sKeys.put(28, "handler");
      sKeys.put(29, "handlers");
      sKeys.put(38, "isVisible");
      sKeys.put(42, "model");
      sKeys.put(81, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-layout map used by getLayoutId; like InnerBrLookup, it is built on its
   * first read.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Initial capacity 53 matches the 53 tags below: 40 default tags plus 13 variant tags for the
     * nine layouts that have qualified folders.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // Keys are exactly the tags that getDataBinder accepts. Each value is an R.layout id present
      // in INTERNAL_LAYOUT_ID_LOOKUP, so an id returned from here also passes the first step of
      // getDataBinder.
      sKeys.put("layout/account_home_0", com.zalmelix.android.R.layout.account_home);
      sKeys.put("layout/account_recurring_slots_0", com.zalmelix.android.R.layout.account_recurring_slots);
      sKeys.put("layout/asda_loading_page_0", com.zalmelix.android.R.layout.asda_loading_page);
      sKeys.put("layout/cc_check_in_0", com.zalmelix.android.R.layout.cc_check_in);
      // Variant tags repeat the value of their default entry, because the folder prefix is dropped
      // in this direction.
      sKeys.put("layout-land/cc_check_in_0", com.zalmelix.android.R.layout.cc_check_in);
      sKeys.put("layout-land-ldpi/cc_check_in_0", com.zalmelix.android.R.layout.cc_check_in);
      sKeys.put("layout/delivery_pass_checkout_0", com.zalmelix.android.R.layout.delivery_pass_checkout);
      sKeys.put("layout/dp_details_0", com.zalmelix.android.R.layout.dp_details);
      sKeys.put("layout/dp_offer_card_0", com.zalmelix.android.R.layout.dp_offer_card);
      sKeys.put("layout/dp_order_details_0", com.zalmelix.android.R.layout.dp_order_details);
      sKeys.put("layout/edit_payment_method_0", com.zalmelix.android.R.layout.edit_payment_method);
      sKeys.put("layout/home_anonymous_0", com.zalmelix.android.R.layout.home_anonymous);
      sKeys.put("layout-w720dp/home_anonymous_0", com.zalmelix.android.R.layout.home_anonymous);
      sKeys.put("layout/home_button_messages_0", com.zalmelix.android.R.layout.home_button_messages);
      sKeys.put("layout/home_button_petrol_0", com.zalmelix.android.R.layout.home_button_petrol);
      sKeys.put("layout/home_button_recipes_0", com.zalmelix.android.R.layout.home_button_recipes);
      sKeys.put("layout/home_button_shoppinglists_0", com.zalmelix.android.R.layout.home_button_shoppinglists);
      sKeys.put("layout/home_button_storefinder_0", com.zalmelix.android.R.layout.home_button_storefinder);
      sKeys.put("layout/home_card_area_c_0", com.zalmelix.android.R.layout.home_card_area_c);
      sKeys.put("layout/home_card_buttons_0", com.zalmelix.android.R.layout.home_card_buttons);
      sKeys.put("layout-sw600dp/home_card_buttons_0", com.zalmelix.android.R.layout.home_card_buttons);
      sKeys.put("layout-sw600dp-land/home_card_buttons_0", com.zalmelix.android.R.layout.home_card_buttons);
      sKeys.put("layout/home_card_lastmile_0", com.zalmelix.android.R.layout.home_card_lastmile);
      sKeys.put("layout/home_card_order_shop_0", com.zalmelix.android.R.layout.home_card_order_shop);
      sKeys.put("layout-sw600dp/home_card_order_shop_0", com.zalmelix.android.R.layout.home_card_order_shop);
      sKeys.put("layout/home_card_sign_in_0", com.zalmelix.android.R.layout.home_card_sign_in);
      sKeys.put("layout-sw600dp/home_card_sign_in_0", com.zalmelix.android.R.layout.home_card_sign_in);
      sKeys.put("layout-sw600dp-land/home_card_sign_in_0", com.zalmelix.android.R.layout.home_card_sign_in);
      sKeys.put("layout-sw720dp/home_card_sign_in_0", com.zalmelix.android.R.layout.home_card_sign_in);
      sKeys.put("layout/home_card_sign_in_simple_0", com.zalmelix.android.R.layout.home_card_sign_in_simple);
      sKeys.put("layout/home_card_trolley_0", com.zalmelix.android.R.layout.home_card_trolley);
      sKeys.put("layout/home_card_wismo_0", com.zalmelix.android.R.layout.home_card_wismo);
      sKeys.put("layout/home_card_wismo_new_0", com.zalmelix.android.R.layout.home_card_wismo_new);
      sKeys.put("layout/home_card_your_orders_0", com.zalmelix.android.R.layout.home_card_your_orders);
      sKeys.put("layout-sw600dp/home_card_your_orders_0", com.zalmelix.android.R.layout.home_card_your_orders);
      sKeys.put("layout/home_help_button_0", com.zalmelix.android.R.layout.home_help_button);
      sKeys.put("layout/home_settings_button_0", com.zalmelix.android.R.layout.home_settings_button);
      sKeys.put("layout/home_signed_in_0", com.zalmelix.android.R.layout.home_signed_in);
      sKeys.put("layout-w720dp/home_signed_in_0", com.zalmelix.android.R.layout.home_signed_in);
      sKeys.put("layout/home_tc_button_0", com.zalmelix.android.R.layout.home_tc_button);
      sKeys.put("layout/home_your_next_shop_header_0", com.zalmelix.android.R.layout.home_your_next_shop_header);
      sKeys.put("layout/instore_add_to_shopping_list_0", com.zalmelix.android.R.layout.instore_add_to_shopping_list);
      sKeys.put("layout/instore_edit_shopping_lists_0", com.zalmelix.android.R.layout.instore_edit_shopping_lists);
      sKeys.put("layout/merchandising_banner_card_horizontal_0", com.zalmelix.android.R.layout.merchandising_banner_card_horizontal);
      sKeys.put("layout/order_history_details_footer_0", com.zalmelix.android.R.layout.order_history_details_footer);
      sKeys.put("layout-sw600dp/order_history_details_footer_0", com.zalmelix.android.R.layout.order_history_details_footer);
      sKeys.put("layout/order_history_details_header_0", com.zalmelix.android.R.layout.order_history_details_header);
      sKeys.put("layout-sw600dp/order_history_details_header_0", com.zalmelix.android.R.layout.order_history_details_header);
      sKeys.put("layout/recipes_featured_tab_0", com.zalmelix.android.R.layout.recipes_featured_tab);
      sKeys.put("layout/select_0", com.zalmelix.android.R.layout.select);
      sKeys.put("layout/select_card_fragment_0", com.zalmelix.android.R.layout.select_card_fragment);
      sKeys.put("layout/settings_0", com.zalmelix.android.R.layout.settings);
      // Last entry. A layout or variant added to getDataBinder without a matching tag here gets 0
      // from getLayoutId.
      sKeys.put("layout/shopping_lists_home_0", com.zalmelix.android.R.layout.shopping_lists_home);
    }
  }
}
