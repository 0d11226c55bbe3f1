/*
 * Models a recipe detail record that Jackson fills from JSON and that Android can hand between
 * components as a Parcelable through kotlinx.parcelize. Nearly every field is nullable and starts
 * as null, so a key missing from the payload simply leaves its field null, while a few flags start
 * as fixed true or false values. Fields with private setters can be read but not reassigned by
 * other classes. The public mutable fields (local servings, selected SKU details, variation and
 * display flags) hold state that other code writes after the object exists. The nested MatchedSku
 * records describe each matched ingredient product and are built from their annotated constructor
 * parameters.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcelable
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.IgnoreOnParcel
import kotlinx.parcelize.Parcelize

/**
 * ignoreUnknown lets payloads with extra keys deserialize without failing, and "stability" is
 * listed so that key is dropped even if a property of that name exists here or in RecipeResponse.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@Parcelize
class RecipeViewResponse() : RecipeResponse(), Parcelable {

    /**
     * A private setter means other classes can read this value but cannot reassign it. Every field
     * below that is marked private set follows the same rule.
     */
    var id: String? = null
        private set

    var name: String? = null
        private set

    var experimentalKey: String? = null
        private set

    var numberOfServings: String? = null
        private set

    var servingsUnit: String? = null
        private set

    /**
     * Unlike servingsUnit and numberOfServings, this field and localNumberOfServings have public
     * setters. Callers can store an adjusted unit and count here while the other two fields keep
     * their original values.
     */
    var localServingsUnit: String? = null

    var localNumberOfServings: String? = null

    var completionTime: String? = null
        private set

    var category: CuisineEntity? = null
        private set

    /**
     * The setter is private, but the ArrayList itself is mutable, so a caller holding the
     * reference can still add or remove categories.
     */
    var categoryList: ArrayList<CuisineEntity>? = null
        private set

    var level: String? = null
        private set

    var borderColor: String? = null
        private set

    var description: String? = null
        private set

    var calories: String? = null
        private set

    var healthTags: List<HealthLabelTagEntity>? = null
        private set

    var dietaryOtherTags: List<DietaryLabelTagEntity>? = null
        private set

    var proTips: String? = null
        private set

    var needMoreItemsLabel: String? = null
        private set

    var tooExpensiveLabel: String? = null
        private set

    var allergyInfo: String? = null
        private set

    /**
     * Being a nullable Boolean, this field has three states, and null means the flag was never
     * supplied, which is distinct from false.
     */
    var isFavorite: Boolean? = null
        private set

    var likeCount: String? = null
        private set

    var totalReviewCount: String? = null
        private set

    var avgStarRating: String? = null
        private set

    var landingPageimageId: String? = null
        private set

    var ingredientCollection: List<IngredientEntity>? = null
        private set

    /**
     * This is null when no position was given, so callers must treat null separately from index 0.
     */
    var positionInCarousel: Int? = null
        private set

    var isAddAllToList: Boolean? = null
        private set

    var proIngredientList: ProIngredientList? = null
        private set

    var qtyingredientCount: Int? = null
        private set

    var ingredientsources: String? = null
        private set

    var cuisineType: String? = null
        private set

    var tag: String? = null
        private set

    var status: String? = null
        private set

    var recipeCost: String? = null
        private set

    var matchedSkus: List<MatchedSku>? = null
        private set

    var recipePickListObject: RecipePickListObject? = null
        private set

    var joinedRecipe: String? = null
        private set

    /**
     * This promotion flag has a public setter, unlike postPointPromotions and most neighbouring
     * fields, so other code can switch it on or off after loading.
     */
    var showPromotionsAndSavings: Boolean? = null

    var postPointPromotions: String? = null
        private set

    var avgUserRating: String? = null
        private set

    var calorieSource: String? = null
        private set

    var isNotDealAd: Boolean? = null
        private set

    var showPromotionsTotal: Boolean? = null

    var cost: String? = null
        private set

    var userRatingCount: Int? = null

    @IgnoreOnParcel
    var categorySelectedPosition: Int = 0

    @IgnoreOnParcel
    var skuId: String? = null
    @IgnoreOnParcel
    var skuPrice: String? = null
    @IgnoreOnParcel
    var skuqty: Double? = null
    @IgnoreOnParcel
    var skuproductImageURL: String? = null
    @IgnoreOnParcel
    var skutotalPackageQty: String? = null
    @IgnoreOnParcel
    var skuimageURL: String? = null
    @IgnoreOnParcel
    var skuavgStarRating: String? = null
    @IgnoreOnParcel
    var skuimageitem: Items? = null
    /**
     * These are nullable lists of the same SharedQtyParentRecipe type that MatchedSku carries for
     * each matched product.
     */
    @IgnoreOnParcel
    var sharedQtyParentRecipes: List<SharedQtyParentRecipe>? = null

    @IgnoreOnParcel
    var availableQty: String? = null
    @IgnoreOnParcel
    var skuparentRecipes: List<SharedQtyParentRecipe>? = null
    /**
     * This starts as false and, being excluded from the parcel, returns to false on any copy
     * rebuilt from a parcel.
     */
    @IgnoreOnParcel
    var isShoppingListOpen: Boolean = false

    /**
     * This is a plain non-null flag set to false by default. variationIDs and variationAplicable
     * below stay null until something assigns them.
     */
    var isVariationCase: Boolean = false

    var variationIDs: ArrayList<String>? = null
    var variationAplicable: String? = null

    var sku_id: String? = null
    var display_name: String? = null
    var item_name: String? = null
    var dept_id: String? = null
    var dept_name: String? = null

    var imageURL: String? = null
    var productImageURL: String? = null
    var promoIcon: String? = null
    var promotionId: String? = null
    var short_desc: String? = null

    var prop65Text: String? = null
    var temperatureToBeDisplayed: String? = null
    var price: String? = null
    var price_per_weight_desc: String? = null
    var sales_uom_desc: String? = null
    var total_package_qty: String? = null
    var average_star_rating_count: String? = null
    var scene7AssetId: String? = null
    var scene7Host: String? = null

    var avgWeight: String? = null
    var additionalInformation: String? = null;
    /**
     * This starts as the literal "empty" rather than null. Readers therefore always get a non-null
     * string, and a null check cannot tell whether the field was ever set.
     */
    var isSkuAddedInCart: String = "empty"

    var kflStatus: String? = null

    var hasSharedResult: Boolean = false

    @IgnoreOnParcel
    var skuBrandName: String = ""

    var baseRecipeQty: String? = null
    var selectedPortion: String = ""

    var complementaryProductType: String? = null
        private set

    /**
     * Both the list and its elements are nullable, so consumers must handle a null list as well as
     * null rows inside it.
     */
    var skuDataPoJoList: ArrayList<ItemRowInfo?>? = null

    var introMediaType: String?=null
    var varientIntroContent: String?=null
    /**
     * This nullable flag has a private setter, so only this class or reflective binding can assign
     * it.
     */
    var isGATVariationAvailable: Boolean? = null
        private set

    var equipmentCount: Int? = null

    var notSellableLabel: String? = ""

    var geoLocation: String? = null
    var isAgeRestrictedRecipe: Boolean? = null
    /**
     * This overrides the showSkuDetails property declared in RecipeResponse and gives it a default
     * of false in this type.
     */
    override var showSkuDetails = false

    /**
     * This map is mutable and nullable, with String keys and String values. It stays null unless
     * it is supplied or assigned.
     */
    var categoryDetailsMap: HashMap<String, String>? = null
    /**
     * This is a nullable Boolean, unlike the non-null showRecommendedQntyTracking below. Code
     * reading it has to decide what null means, while the tracking flag falls back to false.
     */
    var showRecommendedQntyForOriginalServing: Boolean? = null
    var showRecommendedQntyTracking: Boolean = false

    var showRecipeCardBaseQuantityButton: Boolean = false

    var isLocalRecipe: Boolean? = null
    var hasAllergyInformation: Boolean? = null

    /**
     * Both of these flags default to true. A payload that omits them therefore leaves nutrition
     * and dietary data marked as applicable, and only an explicit false turns them off.
     */
    var isNutritionApplicable: Boolean = true
    var isDietaryApplicable: Boolean = true


    // One matched ingredient SKU with its quantities, promotions and display fields.
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    @Parcelize
    data class MatchedSku(
        @JsonProperty("ingredient_id") val ingredientId: String?,
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("qty_needed_for_recipe") val qtyNeededForRecipe: Double?,
        @JsonProperty("qty_present_for_ingredient") val qtyPresentForIngredient: Double?,
        @JsonProperty("qty_in_cart") val qtyFromCart: Double?,
        @JsonProperty("qty_from_other_recipe") val qtyFromOtherRecipe: Int?,
        @JsonProperty("qty_shared_recipes") val qtySharedRecipes: List<String>?,
        @JsonProperty("qty_per_serving_size") val qtyPerServingSize: Double?,
        @JsonProperty("display_name") val displayName: String?,
        @JsonProperty("description") val description: String?,
        @JsonProperty("shared_qty_parent_recipes") val sharedQtyParentRecipes: List<SharedQtyParentRecipe>?,
        @JsonProperty("item_cost_for_recipe") val itemCostForRecipe: String?,
        @JsonProperty("dept_name") val deptName: String?,
        @JsonProperty("weight") val weight: String?,
        @JsonProperty("max_qty") val maxQty: String?,
        @JsonProperty("bundled_item_count") val bundledItemCount: String?,
        @JsonProperty("brand_name") val brandName: String?,
        @JsonProperty("extra_large_image_url") val extraLargeImageURL: String?,
        @JsonProperty("is_bundle") val isBundle: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("is_favourite") val isFavorite: String?,
        @JsonProperty("total_review_count") val totalReviewCount: String?,
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("primary_shelf") val primaryShelf: String?,
        @JsonProperty("promo_type") var promoType: String?,
        @JsonProperty("promo_info") var promoInfo: PromotionInfo.Data?,
        @JsonProperty("promo_icon") var promoIconId: Int?,
        @JsonProperty("promo_offer_type_code") var promoOfferTypeCode: String?,
        @JsonProperty("promoQty") @JsonAlias("promo_qty") var promoQty: String?,
        @JsonProperty("promoValue") @JsonAlias("promo_value") var promoValue: String?,
        @JsonProperty("max_ideal_day_value") val maxIdealDayValue: String?,
        @JsonProperty("min_ideal_day_value") val minIdealDayValue: String?,
        @JsonProperty("is_sell_by_date_required") val isSellByDateRequired: String?,
        @JsonProperty("product_attribute") val productAttribute: String?,
        @JsonProperty("avg_weight") val avgWeight: String?,
        @JsonProperty("additional_information") val additionalInformation: String?,
        @JsonProperty("promo_detail") var promoDetail: String?,
        @JsonProperty("promo_id") val promoId: String?,
        @JsonProperty("asda_suggest") val asdaSuggest: String?,
        @JsonProperty("bundle_discount") val bundleDiscount: String?,
        @JsonProperty("was_price") val wasPrice: String?,
        @JsonProperty("promo_detail_full") var promoDetailFull: String?,
        @JsonProperty("meat_sticker_details") val meatStickerDetails: String?,
        @JsonProperty("availability") val availability: String?,
        @JsonProperty("has_alternates") val hasAlternatives: Boolean?,
        @JsonProperty("item_name") val itemName: String?,
        @JsonProperty("shelf_id") val shelfId: String?,
        @JsonProperty("aisle_name") val aisleName: String?,
        @JsonProperty("price") val price: String?,
        @JsonProperty("shelf_name") val shelfName: String?,
        @JsonProperty("dept_id") val deptId: String?,
        @JsonProperty("image_url") val imageUrl: String?,
        @JsonProperty("price_per_uom") val pricePerUom: String?,
        @JsonProperty("price_per_wt") val pricePerWt: String?,
        @JsonProperty("avg_star_rating") val avgStarRating: String?,
        @JsonProperty("product_url") val productUrl: String?,
        @JsonProperty("scene7_asset_id") val scene7AssetId: String?,
        @JsonProperty("scene7_host") val scene7Host: String?,
        @JsonProperty("category_type") val categoryType: String?,
        @JsonProperty("picker_desc") val pickerDesc: String?,
        @JsonProperty("item_cost_with_cart_in_use") val itemCostWithCartInUse: String?,
        @JsonProperty("on_sale") val onSale: Boolean?,
        @JsonProperty("sale_price") val salePrice: String?,
        @JsonProperty("sales_uom") val salesUom: String?
    ) : Parcelable
}
