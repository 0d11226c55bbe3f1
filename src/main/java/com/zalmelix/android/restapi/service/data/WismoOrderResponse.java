/*
 * Models an order-tracking response as Jackson-bound fields and moves it between Android
 * components as a Parcelable. Jackson fills a WismoOrderResponse whose payload holds order state,
 * payment, addresses and several item lists. Setters annotated with JSON names rename properties
 * and normalise values, such as the unit-of-measurement codes. They also flatten the shopping
 * list, which arrives either as one department-keyed map or as an array of such maps, into a
 * single item array. Each type here that defines writeToParcel reads the same fields back in its
 * Parcel constructor in the same order, so the two must change together. Helper methods derive
 * pending and modifiable status from the parsed strings and flags.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are dropped, and "stability" is ignored even if a matching field or
 * setter exists on this class or its superclass.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
public class WismoOrderResponse extends AsdaResponse implements Parcelable {

  /**
   * Shared label that all three setPricePerWt mappers store for the "qt" and "E" unit codes.
   */
  public static final String EACH = "Each";
  /**
   * Null when the JSON carries no payload; writeParcelable and readParcelable carry that null
   * through a round trip.
   */
  public Payload payload;
  public static final Creator<WismoOrderResponse> CREATOR = new Creator<WismoOrderResponse>() {
    @Override
    public WismoOrderResponse createFromParcel(Parcel in) {
      return new WismoOrderResponse(in);
    }

    @Override
    public WismoOrderResponse[] newArray(int size) {
      return new WismoOrderResponse[size];
    }
  };

  public WismoOrderResponse() {
  }

  /**
   * Reads the superclass state first, then status and payload, which is the same order
   * writeToParcel uses.
   */
  protected WismoOrderResponse(Parcel in) {
    super(in);
    status = in.readString();
    payload = in.readParcelable(Payload.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(status);
    dest.writeParcelable(payload, flags);
  }

  /**
   * Jackson routes the "status" property here. Only the exact, case-sensitive value "OK" also sets
   * statusCode to "0" and statusCodeNumber to 0. For example, "ok" or "FAILED" store the status
   * but leave both codes as they were.
   */
  @JsonProperty("status")
  @Override
  public void setStatus(String status) {
    this.status = status;
    if ("OK".equals(status)) {
      statusCode = "0";
      statusCodeNumber = 0;
    }
  }

  /**
   * Compares orderStatus case-sensitively against two pending labels, so "order placed" yields
   * false here even though isModifiable accepts it. The payload argument must not be null, or the
   * field access throws NullPointerException.
   */
  public static boolean isOrderPending(Payload payload) {
    return "Order Placed".equals(payload.orderStatus) || "Order Processing".equals(payload.orderStatus);
  }

  public static class Payload implements Parcelable {

    public static final Creator<Payload> CREATOR = new Creator<Payload>() {
      @Override
      public Payload createFromParcel(Parcel in) {
        return new Payload(in);
      }

      @Override
      public Payload[] newArray(int size) {
        return new Payload[size];
      }
    };
    public String fulfillmentDate;
    public String slotStartTime;
    public String slotEndTime;
    public String orderStatus;
    public String dateOfDelivery;
    public String etaTrackingEnd;
    public String etaTrackingStart;
    public String vanRegistrationId;
    public String driverName;
    public String numberOfStopsAway;
    public String refundAvailabilityPeriod;
    public String refundAvailable;
    public String fulfillmentType;
    public String isPysipypEnabled;
    public String webOrderID;
    public String storeID;
    @JsonProperty("orderSource")
    public String orderSource;

    public Payment payment;

    /**
     * Stays false when the JSON omits is_express. A true value makes isModifiable return false
     * whatever the other flags say.
     */
    @JsonProperty("is_express")
    public boolean isExpress = false;
    @JsonProperty("contains_recipe")
    public boolean containsRecipe;
    public List<RecipeCartAddResponse.Recipe> recipes;
    public boolean associatedWithCart;
    public String amendedOrderID;
    public String orderDate;
    public boolean isCancellable;
    public boolean isLoyaltyOrder;
    @JsonProperty("3p_delivery_order")
    public boolean thirdPartyDeliveryOrder;

    /**
     * True only for the exact lowercase string "true"; null, "TRUE" or "1" give false.
     */
    public boolean isFromPysipypEnabledStore() {
      return "true".equals(isPysipypEnabled);
    }

    public String thirdPartyDeliveryProvider;
    public String vehicleMake;
    public String driverPhoneNumber;
    @JsonProperty("show_gc_details")
    public boolean showGcDetails;
      @JsonProperty("payapp_migrated")
    public boolean isPayAppMigrated ;
    @JsonProperty("gift_cards")
    public List<GiftCardPayment> giftCards;

    @Override
    public int describeContents() {
      return 0;
    }

    public UnavailableItem[] unavailableItemList;
    @JsonProperty("cd_eligible")
    public boolean colleagueDiscountEligible;
    /**
     * Boxed so that null can mean absent: isModifiable returns a non-null value as its answer and
     * applies its own rule only when this is null.
     */
    public Boolean isAmendable;
    public Refund refundItemList;
    public SubstitutedItem[] substitutedItemList;
    public ViewOrderResponse.Order.OrderItem[] shoppingItemList;

    public CncStoreAddress cncStoreAddress;
    public DeliveryAddress customerAddress;
    public String orderAuthStatus;
    public String authStatusMsg;
    public String status;
    public String orderStatusText;
    public boolean allowCardEdit;
    public String bookedUntilTime;
    public String vehicleModel;

    /**
     * Always returns false; no field is consulted.
     */
    public boolean wasDeliveryPassApplied() {
      return false;
    }

    @JsonProperty("deliveryTracking")
    public String trackingId;
    /**
     * Boxed. In isModifiable, null counts like true, so only an explicit false lets the status
     * check pass.
     */
    @JsonProperty("pause_amend")
    public Boolean pauseAmend;
    public boolean isReturnAvailable;

    public Payload() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving one
     * read without the matching write shifts every later value.
     */
    protected Payload(Parcel in) {
      slotStartTime = in.readString();
      slotEndTime = in.readString();
      orderStatus = in.readString();
      dateOfDelivery = in.readString();
      fulfillmentDate = in.readString();
      bookedUntilTime = in.readString();
      etaTrackingEnd = in.readString();
      etaTrackingStart = in.readString();
      vanRegistrationId = in.readString();
      driverName = in.readString();
      numberOfStopsAway = in.readString();
      refundAvailabilityPeriod = in.readString();
      refundAvailable = in.readString();
      fulfillmentType = in.readString();
      isPysipypEnabled = in.readString();
      webOrderID = in.readString();
      storeID = in.readString();
      // createTypedArray builds each element with ViewOrderResponse.Order.OrderItem.CREATOR, so
      // OrderedItem entries produced by the JSON setter come back as instances made by that
      // creator, not as OrderedItem.
      shoppingItemList = in.createTypedArray(ViewOrderResponse.Order.OrderItem.CREATOR);
      cncStoreAddress = in.readParcelable(CncStoreAddress.class.getClassLoader());
      customerAddress = in.readParcelable(DeliveryAddress.class.getClassLoader());
      orderAuthStatus = in.readString();
      authStatusMsg = in.readString();
      status = in.readString();
      orderStatusText = in.readString();
      // These four flags travel as single bytes, 1 for true and 0 for false, and are decoded with
      // != 0.
      allowCardEdit = in.readByte() != 0;
      associatedWithCart = in.readByte() != 0;
      containsRecipe = in.readByte() != 0;
      colleagueDiscountEligible = in.readByte() != 0;
      amendedOrderID = in.readString();
      orderDate = in.readString();
      // These flags travel as strings instead: String.valueOf writes "true" or "false" and
      // parseBoolean reads them back. The byte and string encodings must stay paired with
      // writeToParcel field by field.
      isCancellable = Boolean.parseBoolean(in.readString());
      isLoyaltyOrder = Boolean.parseBoolean(in.readString());
      thirdPartyDeliveryOrder = Boolean.parseBoolean(in.readString());
      thirdPartyDeliveryProvider = in.readString();
      trackingId = in.readString();
      isReturnAvailable = Boolean.parseBoolean(in.readString());
      // Payment is last in both methods; its class loader lets readParcelable resolve the Payment
      // class written by writeParcelable.
      payment = in.readParcelable(Payment.class.getClassLoader());
    }

    /**
     * Jackson hands over the raw shoppingItemList node so that both shapes are accepted. An array
     * is read as a list of department-keyed maps, and anything else as one map from department
     * name to items. Each item gets its map key as deptName, and all items are flattened in
     * iteration order. For example, {"Bakery":[a,b],"Dairy":[c]} yields [a, b, c] tagged Bakery,
     * Bakery, Dairy. An IOException is logged and leaves shoppingItemList as it was.
     */
    @JsonProperty("shoppingItemList")
    public void setShoppingItemList(JsonNode files) {
      JsonMapper mapper = JsonMapper.get();
      try {
        if (files != null && files.isArray()) {
          updateShoppingList(mapper, files);
        } else {
          // A null or non-array node reaches this branch. If the mapper returns null, the method
          // returns without touching shoppingItemList.
          Map<String, OrderedItem[]> shoppingList = mapper.readValue(files,
              new TypeReference<Map<String, OrderedItem[]>>() {
              });
          if (shoppingList == null) {
            return;
          }
          ArrayList<ViewOrderResponse.Order.OrderItem> itemList = new ArrayList<>();
          for (Map.Entry<String, OrderedItem[]> entry : shoppingList.entrySet()) {
            // Departments whose item array is null are skipped rather than dereferenced.
            if (entry.getValue() == null) {
              continue;
            }
            for(OrderedItem item :entry.getValue()){
              // The department name is stored on each item before it joins the flat list, because
              // the flat array no longer keeps the map keys.
              item.deptName = entry.getKey();
              itemList.add(item);
            }
          }
          // Replaces any earlier list. An object with no departments, or only null arrays, gives
          // an empty array rather than null.
          shoppingItemList = itemList.toArray(new ViewOrderResponse.Order.OrderItem[itemList.size()]);
        }
      } catch (IOException e) {
        Log.w("WismoOrderResponse", e);
      }
    }

    /**
     * Flattens an array of department maps in array order, then map order within each element. An
     * empty array returns early and leaves shoppingItemList unchanged, while a non-empty array
     * whose maps hold no items sets it to an empty array. For example,
     * [{"Bakery":[a]},{"Dairy":[b,c]}] yields [a, b, c] tagged Bakery, Dairy, Dairy.
     */
    private void updateShoppingList(JsonMapper mapper, JsonNode files) throws IOException {
      if (!(files.size() > 0)) {
        return;
      }
      Map<String, OrderedItem[]>[] shoppingList = mapper.readValue(files,
          new TypeReference<Map<String, OrderedItem[]>[]>() {
          });
      ArrayList<ViewOrderResponse.Order.OrderItem> itemList = new ArrayList<>();
      if (shoppingList != null && shoppingList.length > 0) {
        for (Map<String, OrderedItem[]> map : shoppingList) {
          for (Map.Entry<String, OrderedItem[]> entry : map.entrySet()) {
            if (entry.getValue() == null) {
              continue;
            }
            for(OrderedItem item :entry.getValue()){
              item.deptName = entry.getKey();
              itemList.add(item);
            }
          }
        }
        shoppingItemList = itemList.toArray(new ViewOrderResponse.Order.OrderItem[itemList.size()]);
      }
    }

    /**
     * Must mirror Payload(Parcel) field for field, including which booleans go as bytes and which
     * as strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(slotStartTime);
      dest.writeString(slotEndTime);
      dest.writeString(orderStatus);
      dest.writeString(dateOfDelivery);
      dest.writeString(fulfillmentDate);
      dest.writeString(bookedUntilTime);
      dest.writeString(etaTrackingEnd);
      dest.writeString(etaTrackingStart);
      dest.writeString(vanRegistrationId);
      dest.writeString(driverName);
      dest.writeString(numberOfStopsAway);
      dest.writeString(refundAvailabilityPeriod);
      dest.writeString(refundAvailable);
      dest.writeString(fulfillmentType);
      dest.writeString(isPysipypEnabled);
      dest.writeString(webOrderID);
      dest.writeString(storeID);
      // writeTypedArray writes a null array as a marker that createTypedArray turns back into
      // null.
      dest.writeTypedArray(shoppingItemList, flags);
      dest.writeParcelable(cncStoreAddress, flags);
      dest.writeParcelable(customerAddress, flags);
      dest.writeString(orderAuthStatus);
      dest.writeString(authStatusMsg);
      dest.writeString(status);
      dest.writeString(orderStatusText);
      dest.writeByte((byte) (allowCardEdit ? 1 : 0));
      dest.writeByte((byte) (associatedWithCart ? 1 : 0));
      dest.writeByte((byte) (containsRecipe ? 1 : 0));
      dest.writeByte((byte) (colleagueDiscountEligible ? 1 : 0));
      dest.writeString(amendedOrderID);
      dest.writeString(orderDate);
      dest.writeString(String.valueOf(isCancellable));
      dest.writeString(String.valueOf(isLoyaltyOrder));
      dest.writeString(String.valueOf(thirdPartyDeliveryOrder));
      dest.writeString(thirdPartyDeliveryProvider);
      dest.writeString(trackingId);
      dest.writeString(String.valueOf(isReturnAvailable));
      dest.writeParcelable(payment, flags);
    }

    /**
     * Decides whether the order may still be changed. Express orders never can be. Otherwise a
     * non-null isAmendable is the answer. With isAmendable null, the order is modifiable only when
     * pauseAmend is exactly false and either orderStatus is "Order Placed" or status is "Created",
     * both ignoring case. For example, pauseAmend=false, orderStatus="order placed" and
     * isAmendable=null give true, and the same with isAmendable=false gives false. With
     * pauseAmend=null, the result is false unless isAmendable is true.
     */
    public boolean isModifiable() {
      if(isExpress){
        return false;
      }
      boolean editable = pauseAmend != null && !pauseAmend && ("Order Placed".equalsIgnoreCase(orderStatus) ||"Created".equalsIgnoreCase(status));
      editable = isAmendable != null ? isAmendable : editable;
      return editable;
    }
  }

  /**
   * Holds the order's payment amounts and card details, mostly as the strings received. gcTotal
   * and orderTotal are not written to the parcel, so they are null after a round trip.
   */
  public static class Payment implements Parcelable {

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
      @Override
      public Payment createFromParcel(Parcel in) {
        return new Payment(in);
      }

      @Override
      public Payment[] newArray(int size) {
        return new Payment[size];
      }
    };
    public String totalCost;
    public String cardType;
    public String maskedCardNumber;
    public String expirationMonth;
    public String expirationYear;
    public String paymentStatus;
    public String failureReason;
    public String paymentStatusMsg;
    public String cardHolderName;
    public String cardIssueNumber;
    public String costBeforePromo;
    public String incentiveDiscount;
    public String totalPostRefund;
    public String refundAmount;
    public String serviceItemstotal;
    public String carrierBagCharge;
    @JsonProperty("delivery_surcharge")
    public String deliverySurcharge;
    public String deliveryCharge;
    @JsonProperty("min_order_value")
    public String minOrderValue;
    @JsonProperty("cd_amount")
    public String colleagueDiscountAmount;
    public Double amount;
    public Float rewardsVoucher;
    public String evoucherTotalAmount;
    public String brandPoweredDiscountAmount;
    public String freeSamplesDiscountAmount;
    @JsonProperty("gc_total")
    public Double gcTotal;
    @JsonProperty("order_total")
    public Double orderTotal;
    public String orderCardNickName;

    public Payment() {
    }

    /**
     * Reads in the order writeToParcel writes, which differs from declaration order; keep the two
     * in step when adding a field.
     */
    protected Payment(Parcel in) {
      orderCardNickName = in.readString();
      costBeforePromo = in.readString();
      carrierBagCharge = in.readString();
      deliveryCharge = in.readString();
      evoucherTotalAmount = in.readString();
      refundAmount = in.readString();
      incentiveDiscount = in.readString();
      serviceItemstotal = in.readString();
      totalCost = in.readString();
      totalPostRefund = in.readString();
      deliverySurcharge = in.readString();
      minOrderValue = in.readString();
      cardType = in.readString();
      maskedCardNumber = in.readString();
      expirationMonth = in.readString();
      expirationYear = in.readString();
      paymentStatus = in.readString();
      failureReason = in.readString();
      paymentStatusMsg = in.readString();
      cardHolderName = in.readString();
      cardIssueNumber = in.readString();
      colleagueDiscountAmount = in.readString();
      // amount and rewardsVoucher are boxed types read here as values, so a null survives the
      // round trip.
      amount = (Double) in.readValue(Double.class.getClassLoader());
      rewardsVoucher = (Float) in.readValue(Float.class.getClassLoader());
      brandPoweredDiscountAmount = in.readString();
      freeSamplesDiscountAmount = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(orderCardNickName);
      dest.writeString(costBeforePromo);
      dest.writeString(carrierBagCharge);
      dest.writeString(deliveryCharge);
      dest.writeString(evoucherTotalAmount);
      dest.writeString(refundAmount);
      dest.writeString(incentiveDiscount);
      dest.writeString(serviceItemstotal);
      dest.writeString(totalCost);
      dest.writeString(totalPostRefund);
      dest.writeString(deliverySurcharge);
      dest.writeString(minOrderValue);
      dest.writeString(cardType);
      dest.writeString(maskedCardNumber);
      dest.writeString(expirationMonth);
      dest.writeString(expirationYear);
      dest.writeString(paymentStatus);
      dest.writeString(failureReason);
      dest.writeString(paymentStatusMsg);
      dest.writeString(cardHolderName);
      dest.writeString(cardIssueNumber);
      dest.writeString(colleagueDiscountAmount);
      dest.writeValue(amount);
      dest.writeValue(rewardsVoucher);
      dest.writeString(brandPoweredDiscountAmount);
      dest.writeString(freeSamplesDiscountAmount);
    }
  }

  /**
   * Reuses the parent address type and its parcelling, adding only a JSON alias. writeParcelable
   * records this subclass's name, so this CREATOR is the one used when a Payload is unparcelled,
   * and the result keeps this type.
   */
  public static class DeliveryAddress extends SlotResponse.DeliveryAddress implements Parcelable {

    public static final Creator<DeliveryAddress> CREATOR = new Creator<DeliveryAddress>() {
      @Override
      public DeliveryAddress createFromParcel(Parcel in) {
        return new DeliveryAddress(in);
      }

      @Override
      public DeliveryAddress[] newArray(int size) {
        return new DeliveryAddress[size];
      }
    };

    public DeliveryAddress() {
    }

    protected DeliveryAddress(Parcel in) {
      super(in);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Maps JSON "addressOne" onto the inherited address field.
     */
    @JsonProperty("addressOne")
    public void setAddress(String address) {
      this.address = address;
    }
  }

  /**
   * Renames three JSON properties onto inherited store address fields. Parcelling is the parent's,
   * and this CREATOR makes unparcelled instances keep this subclass type.
   */
  public static class CncStoreAddress extends SlotResponse.CncStoreAddress implements Parcelable {

    public static final Creator<CncStoreAddress> CREATOR = new Creator<CncStoreAddress>() {
      @Override
      public CncStoreAddress createFromParcel(Parcel in) {
        return new CncStoreAddress(in);
      }

      @Override
      public CncStoreAddress[] newArray(int size) {
        return new CncStoreAddress[size];
      }
    };

    public CncStoreAddress() {
    }

    @JsonProperty("addressOne")
    public void setAddressLine1(String addressLine1) {
      this.addressLine1 = addressLine1;
    }

    @JsonProperty("addressTwo")
    public void setAddressLine2(String addressLine2) {
      this.addressLine2 = addressLine2;
    }
    @JsonProperty("cncStoreName")
    public void setStoreName(String storename) {
      this.storename = storename;
    }

    protected CncStoreAddress(Parcel in) {
      super(in);
    }

    @Override
    public int describeContents() {
      return 0;
    }

  }

  /**
   * Order line item whose setters translate this response's JSON names into fields inherited from
   * ViewOrderResponse.Order.OrderItem. Because it is a subclass, setShoppingItemList can put these
   * items straight into the OrderItem array. Parcelling is inherited.
   */
  public static class OrderedItem extends ViewOrderResponse.Order.OrderItem implements Parcelable {

    public static final Creator<OrderedItem> CREATOR = new Creator<OrderedItem>() {
      @Override
      public OrderedItem createFromParcel(Parcel in) {
        return new OrderedItem(in);
      }

      @Override
      public OrderedItem[] newArray(int size) {
        return new OrderedItem[size];
      }
    };

    public OrderedItem() {
    }

    protected OrderedItem(Parcel in) {
      super(in);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    @JsonProperty("quantity")
    public void setQty(String qty) {
      this.qty = qty;
    }

    /**
     * One description fills desc, itemName and name, so code reading any of the three inherited
     * fields sees the same text.
     */
    @JsonProperty("description")
    public void setDesc(String desc) {
      this.desc = desc;
      this.itemName = desc;
      this.name = desc;
    }

    @JsonProperty("bundleItemCount")
    public void setBundledItemCount(int bundledItemCount) {
      this.bundledItemCount = bundledItemCount;
    }
    @JsonProperty("bundleDiscount")
    public void setBundleDiscount(String bundleDiscount) {
      this.bundleDiscount = bundleDiscount;
    }

    /**
     * Both "total" and "totalPrice" write cost; if a JSON object has both, the one Jackson applies
     * last wins.
     */
    @JsonProperty("total")
    public void setCost(String cost) {
      this.cost = cost;
    }
    @JsonProperty("totalPrice")
    public void setCostFromTotalPrice(String cost) {
      this.cost = cost;
    }

    @JsonProperty("unitPrice")
    public void setPrice(String price) {
      this.price = price;
    }

    @JsonProperty("consumerItemNumber")
    public void setCin(String cin) {
      this.cin = cin;
    }

    /**
     * Normalises the unit code: "wt" or "K" become "Weighted", "qt" or "E" become EACH, and any
     * other value becomes "Both", including null, "k" or "kg".
     */
    @JsonProperty("unitOfMeasurement")
    public void setPricePerWt(String pricePerWt) {
      if ("wt".equals(pricePerWt) || "K".equals(pricePerWt)) {
        this.pricePerWt = "Weighted";
      }
      else if ("qt".equals(pricePerWt) || "E".equals(pricePerWt)) {
        this.pricePerWt = EACH;
      } else {
        this.pricePerWt = "Both";
      }
    }
  }

  /**
   * An ordered product together with what was sent in its place, held in sub. The sub array is not
   * parcelled, so it is null after a round trip.
   */
  public static class SubstitutedItem implements Parcelable {

    public static final Creator<SubstitutedItem> CREATOR = new Creator<SubstitutedItem>() {
      @Override
      public SubstitutedItem createFromParcel(Parcel in) {
        return new SubstitutedItem(in);
      }

      @Override
      public SubstitutedItem[] newArray(int size) {
        return new SubstitutedItem[size];
      }
    };
    public String id;
    public String consumerItemNumber;
    public String imageURL;
    public String quantity;
    public String price;
    public String description;
    public String pricePerUOM;
    public String bundleItemCount;
    public String bundleDiscount;
    public String pricePerWt;
    public String totalPrice;
    public boolean isStarProduct;
    public SubItem[] sub;

    public SubstitutedItem() {
    }

    /**
     * Builds a copy of oitem that carries exactly one substitute built from subItem. The
     * substitute takes its description, prices, quantity and image from subItem, but its
     * pricePerWt and pricePerUOM from oitem. The outer item copies only description, quantity,
     * price, id and totalPrice, so fields such as consumerItemNumber, imageURL, the bundle fields
     * and isStarProduct stay at their defaults. Both arguments must be non-null.
     */
    public SubstitutedItem(SubstitutedItem oitem, SubItem subItem) {
      SubItem item = new SubItem();
      item.subdescription = subItem.subdescription;
      item.subprice = subItem.subprice;
      item.subquantity = subItem.subquantity;
      item.totalPrice = subItem.totalPrice;
      item.pricePerWt = oitem.pricePerWt;
      item.pricePerUOM = oitem.pricePerUOM;
      item.imageUrl = subItem.imageUrl;
      sub = new SubItem[] { item };
      description = oitem.description;
      quantity = oitem.quantity;
      price = oitem.price;
      id = oitem.id;
      totalPrice = oitem.totalPrice;
    }

    /**
     * Mirrors writeToParcel field by field, with the star flag read back from a single byte.
     */
    protected SubstitutedItem(Parcel in) {
      id = in.readString();
      consumerItemNumber = in.readString();
      imageURL = in.readString();
      description = in.readString();
      quantity = in.readString();
      price = in.readString();
      pricePerUOM = in.readString();
      bundleItemCount= in.readString();
      bundleDiscount= in.readString();
      pricePerWt= in.readString();
      totalPrice= in.readString();
      isStarProduct= in.readByte() != 0;
    }
    /**
     * Uses the same unit-code mapping as OrderedItem.setPricePerWt: "K" gives "Weighted", "E"
     * gives EACH, and anything else gives "Both".
     */
    @JsonProperty("unitOfMeasurement")
    public void setPricePerWt(String pricePerWt) {
      if ("wt".equals(pricePerWt) || "K".equals(pricePerWt)) {
        this.pricePerWt = "Weighted";
      }
      else if ("qt".equals(pricePerWt) || "E".equals(pricePerWt)) {
        this.pricePerWt = EACH;
      } else {
        this.pricePerWt = "Both";
      }
    }
    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(consumerItemNumber);
      dest.writeString(imageURL);
      dest.writeString(description);
      dest.writeString(quantity);
      dest.writeString(price);
      dest.writeString(pricePerUOM);
      dest.writeString(bundleItemCount);
      dest.writeString(bundleDiscount);
      dest.writeString(pricePerWt);
      dest.writeString(totalPrice);
      dest.writeByte((byte) (isStarProduct ? 1 : 0));
    }
  }

  /**
   * One substitute line. Its parcel order puts pricePerUOM before pricePerWt, unlike the field
   * declarations, and both the constructor and writeToParcel follow that order.
   */
  public static class SubItem implements Parcelable {

    public static final Creator<SubItem> CREATOR = new Creator<SubItem>() {
      @Override
      public SubItem createFromParcel(Parcel in) {
        return new SubItem(in);
      }

      @Override
      public SubItem[] newArray(int size) {
        return new SubItem[size];
      }
    };
    public String subdescription;
    public String subquantity;
    public String subprice;
    public String totalPrice;
    public String pricePerWt;
    public String pricePerUOM;
    public String imageUrl;

    public SubItem() {
    }

    protected SubItem(Parcel in) {
      subdescription = in.readString();
      subquantity = in.readString();
      subprice = in.readString();
      totalPrice = in.readString();
      pricePerUOM= in.readString();
      pricePerWt= in.readString();
      imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(subdescription);
      dest.writeString(subquantity);
      dest.writeString(subprice);
      dest.writeString(totalPrice);
      dest.writeString(pricePerUOM);
      dest.writeString(pricePerWt);
      dest.writeString(imageUrl);
    }
  }

  /**
   * An item that could not be supplied, with ordered and delivered kept as the strings received.
   * It is parcelled field by field, with the star flag as a byte.
   */
  public static class UnavailableItem implements Parcelable {

    public static final Creator<UnavailableItem> CREATOR = new Creator<UnavailableItem>() {
      @Override
      public UnavailableItem createFromParcel(Parcel in) {
        return new UnavailableItem(in);
      }

      @Override
      public UnavailableItem[] newArray(int size) {
        return new UnavailableItem[size];
      }
    };
    public String id;
    public String description;
    public String ordered;
    public String delivered;
    public String imageURL;
    public String pricePerUOM;
    public String bundleItemCount;
    public String bundleDiscount;
    public String pricePerWt;
    public String totalPrice;
    public boolean isStarProduct;

    public UnavailableItem() {
    }

    protected UnavailableItem(Parcel in) {
      id = in.readString();
      description = in.readString();
      ordered = in.readString();
      delivered = in.readString();
      imageURL = in.readString();
      pricePerUOM = in.readString();
      bundleItemCount= in.readString();
      bundleDiscount= in.readString();
      pricePerWt= in.readString();
      totalPrice= in.readString();
      isStarProduct= in.readByte() != 0;
    }

    /**
     * Repeats the unit-code mapping of the other two item types; a change here is not picked up by
     * them.
     */
    @JsonProperty("unitOfMeasurement")
    public void setPricePerWt(String pricePerWt) {
      if ("wt".equals(pricePerWt) || "K".equals(pricePerWt)) {
        this.pricePerWt = "Weighted";
      }
      else if ("qt".equals(pricePerWt) || "E".equals(pricePerWt)) {
        this.pricePerWt = EACH;
      } else {
        this.pricePerWt = "Both";
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(description);
      dest.writeString(ordered);
      dest.writeString(delivered);
      dest.writeString(imageURL);
      dest.writeString(pricePerUOM);
      dest.writeString(bundleItemCount);
      dest.writeString(bundleDiscount);
      dest.writeString(pricePerWt);
      dest.writeString(totalPrice);
      dest.writeByte((byte) (isStarProduct ? 1 : 0));
    }
  }

  /**
   * Groups refunded lines by state. Each array is parcelled as a typed array in the order
   * approved, pending, cancelled, and a null array stays null.
   */
  public static class Refund implements Parcelable {

    public static final Creator<Refund> CREATOR = new Creator<Refund>() {
      @Override
      public Refund createFromParcel(Parcel in) {
        return new Refund(in);
      }

      @Override
      public Refund[] newArray(int size) {
        return new Refund[size];
      }
    };
    public RefundItem[] approved;
    public RefundItem[] pending;
    public RefundItem[] cancelled;

    public Refund() {
    }

    protected Refund(Parcel in) {
      approved = in.createTypedArray(RefundItem.CREATOR);
      pending = in.createTypedArray(RefundItem.CREATOR);
      cancelled = in.createTypedArray(RefundItem.CREATOR);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeTypedArray(approved, flags);
      dest.writeTypedArray(pending, flags);
      dest.writeTypedArray(cancelled, flags);
    }
  }

  /**
   * Refunded line. It inherits OrderedItem's JSON setters and renames two of them, but its
   * parcelling covers only the four fields declared here. Inherited item fields such as qty, price
   * and cost are neither written nor read.
   */
  public static class RefundItem extends OrderedItem implements Parcelable {
    public String quantityRefunded;
    public String refundReason;
    public String refundDate;
    public RefundItem[] sub;

    public static final Creator<RefundItem> CREATOR = new Creator<RefundItem>() {
      @Override
      public RefundItem createFromParcel(Parcel in) {
        return new RefundItem(in);
      }

      @Override
      public RefundItem[] newArray(int size) {
        return new RefundItem[size];
      }
    };

    public RefundItem() {
    }

    protected RefundItem(Parcel in) {
      quantityRefunded = in.readString();
      refundReason = in.readString();
      refundDate = in.readString();
      // sub uses this class's own CREATOR, so nested refund items unparcel recursively in the
      // order writeToParcel wrote them.
      sub = in.createTypedArray(CREATOR);
    }

    /**
     * For refund lines, the JSON "ordered" value becomes qty through OrderedItem.setQty.
     */
    @JsonProperty("ordered")
    @Override
    public void setQty(String qty) {
      super.setQty(qty);
    }

    /**
     * The JSON "refundPrice" value becomes price through OrderedItem.setPrice.
     */
    @JsonProperty("refundPrice")
    @Override
    public void setPrice(String price) {
      super.setPrice(price);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(quantityRefunded);
      dest.writeString(refundReason);
      dest.writeString(refundDate);
      dest.writeTypedArray(sub, flags);
    }
  }

  public static class GiftCardPayment implements Parcelable {

    public static final Creator<GiftCardPayment> CREATOR = new Creator<GiftCardPayment>() {
      @Override
      public GiftCardPayment createFromParcel(Parcel in) {
        return new GiftCardPayment(in);
      }

      @Override
      public GiftCardPayment[] newArray(int size) {
        return new GiftCardPayment[size];
      }
    };

    @JsonProperty("masked_gc_num")
    public String maskedGcNum;

    @JsonProperty("gc_num")
    public String gcNum;

    @JsonProperty("panel_code")
    public String panelCode;

    @JsonProperty("amt_applied")
    public Double amtApplied;

    public GiftCardPayment() {
    }

    /**
     * amtApplied is read as a value, so a null survives the round trip.
     */
    protected GiftCardPayment(Parcel in) {
      maskedGcNum= in.readString();
      gcNum = in.readString();
      panelCode = in.readString();
      amtApplied = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.maskedGcNum);
      dest.writeString(this.gcNum);
      dest.writeString(this.panelCode);
      dest.writeValue(this.amtApplied);
    }
  }
}
