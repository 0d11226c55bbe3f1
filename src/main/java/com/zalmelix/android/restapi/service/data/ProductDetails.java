/*
 * Models a product-details response: an array of Items, each with images, icon details, bundled
 * items and a nested Details block of ingredients, allergy text and nutrition tables. Jackson
 * fills the public fields by their names, so field names such as ingrediantsTags double as JSON
 * keys. Two setters shape the input: one turns a loosely typed icon object into AuxIconsDetails or
 * null, and one maps a bundled-item quantity onto the inherited qty field. Parts declares its own
 * nested tag and nutrition classes, which shadow the outer ones of the same simple names and are
 * separate types. The toString methods print only a subset of fields for debugging.
 */
package com.zalmelix.android.restapi.service.data;

import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.BaseItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public final class ProductDetails extends AsdaResponse {

    public static final String PRICE_PER_WEIGHT_WEIGHTED = "Weighted";
    public static final String PRICE_PER_WEIGHT_BOTH = "Both";

    /**
     * One entry per product in the response; stays null if the JSON has no items key.
     */
    public Item[] items;

    /**
     * Text with tags whose index, start and length are all strings, not numbers; callers must
     * parse them before using them as offsets.
     */
    public static class TaggableAllergyText {
        public String content;
        public IngredientTag[] tags;
    }

    public static class TaggableInformation {
        public String content;
        public IngredientTag[] tags;
    }

    public static class TaggableIngredient {
        public String text;
        public String textIndex;
    }

    /**
     * Shared by TaggableAllergyText, TaggableInformation and Details.ingrediantsTags at the top
     * level; the classes nested in Parts use their own Tags type instead.
     */
    public static class IngredientTag {
        public String index;
        public String length;
        public String startIndex;
        public String textIndex;
    }

    /**
     * Inherits from BaseItem, which supplies getOnSale() and getSalePrice() as used in toString.
     */
    public static class Item extends BaseItem {
        public String asdaSuggest;
        public String availability;
        public String cartDesc;
        public String cin;
        public String deptId;
        public String deptName;
        public String description;
        public String id;
        public Images images;
        /**
         * Declared as a float, so a missing key leaves it at 0 rather than null.
         */
        public float maxQty;
        public String name;
        public String pickerDesc;
        public String price;
        public String pricePerUOM;
        public String pricePerWt;
        public String primaryShelf;
        public Details productDetails;
        public String productURL;
        public String promoDetailFull;
        public String promoEndDate;
        public String promoId;
        public String promoStDate;
        public String promoType;
        public String wasPrice;
        public String weight;
        public String avgWeight;
        public String brandName;
        public String promoValue;
        public String promoQty;
        public String promoOfferTypeCode;
        public String bundledItemCount;
        public String bundleDiscount;
        public String meatStickerDetails;
        public BundledItem[] bundledItems;
        public String futureItemText;
        public String showFutureProductPrice;
        public String scene7Host;
        public String scene7AssetId;
        public String totalReviewCount;
        public String avgStarRating;
        public String productAttribute;
        public String additionalInformation;
        public AuxIconsDetails iconDetails;
        public PromotionInfo promotionInfo;

        /**
         * These JsonIgnore fields are never read from JSON and are set only in code.
         */
        @JsonIgnore
        public String qtyInCart;

        @JsonIgnore
        public String qtyRequired;

        @JsonIgnore
        public boolean storeCupboard;

        /**
         * The argument-less JsonSetter takes its property name from the method name, here
         * "bundledItemQuantity", and stores the value in the qty field inherited from ShelfItem.
         */
        public static class BundledItem extends ShelfItem {
            @JsonSetter
            public void setBundledItemQuantity(String quantity) {
                this.qty = quantity;
            }
        }

        public static class Images implements Serializable {
            public String largeImage;
            public String thumbnailImage;
        }

        /**
         * Takes a plain Object so any JSON shape deserializes without error; getInstance reduces
         * it to AuxIconsDetails or null.
         */
        @JsonSetter
        public void setIconDetails(Object iconDetails) {
            this.iconDetails = AuxIconsDetails.getInstance(iconDetails);
        }

        public static class AuxIconsDetails implements Serializable {
            public String[] promotionalIcons;
            public String[] informationalIcons;

            public AuxIconsDetails(String json) {
            }

            public AuxIconsDetails() {
            }

            /**
             * Returns null unless the input is a Map and at least one icon list converts to a
             * non-null array. Example: a map with only "promotionalIcons" that converts to an
             * array gives details whose promotionalIcons is set and whose informationalIcons holds
             * whatever the conversion returned for the missing key.
             */
            public static AuxIconsDetails getInstance(Object iconObject) {
                if (iconObject instanceof Map) {
                    Map raw = (Map) iconObject;
                    Object promotionalIcons = raw.get("promotionalIcons");
                    Object informationalIcons = raw.get("informationalIcons");
                    String[] promoArray = RestUtils.getArrayOfStrings(promotionalIcons);
                    String[] infoArray = RestUtils.getArrayOfStrings(informationalIcons);
                    if (promoArray != null || infoArray != null) {
                        AuxIconsDetails details = new AuxIconsDetails();
                        details.promotionalIcons = promoArray;
                        details.informationalIcons = infoArray;
                        return details;
                    }
                }
                return null;
            }

            /**
             * Returns the first promotional icon, or null when the array is null or empty.
             */
            public String getPromotionalIconDetails() {
                if (this.promotionalIcons != null && this.promotionalIcons.length > 0) {
                    return this.promotionalIcons[0];
                }
                return null;
            }

        }

        /**
         * Covers only some fields; sale state comes from the inherited getters rather than from
         * fields.
         */
        @Override
        public String toString() {
            return "Item [asdaSuggest=" + asdaSuggest + ", availability=" + availability + ", cartDesc=" + cartDesc + ", cin=" + cin + ", deptId="
                    + deptId + ", deptName=" + deptName + ", description=" + description + ", id=" + id + ", images=" + images
                    + ", maxQty=" + maxQty + ", name=" + name + ", pickerDesc=" + pickerDesc + ", price=" + price + ", pricePerUOM="
                    + pricePerUOM + ", pricePerWt=" + pricePerWt + ", primaryShelf=" + primaryShelf + ", productDetails=" + productDetails
                    + ", productURL=" + productURL + ", promoDetailFull=" + promoDetailFull + ", promoEndDate=" + promoEndDate + ", promoId="
                    + promoId + ", promoStDate=" + promoStDate + ", promoType=" + promoType + ", wasPrice=" + wasPrice + ", weight=" + weight
                    + ", onSale=" + getOnSale() + ", salePrice=" + getSalePrice() + "]";
        }

        /**
         * Holds the long-form product text and nutrition data; every part is optional and may be
         * null.
         */
        public static class Details {
            public String additivesInfoformatted;
            public String alcohol;
            public String allergyInfoformatted;
            public String colour;
            public String consumerItemNumber;
            public CookingGuideline[] cookingGuidelines;
            public String countryOfOrigin;
            public String dietaryInfo;
            public String grapeVariety;
            public String storage;
            public String ingredients;
            public String manufacturerPath;
            public NutritionalColorTable frontOfPackGDA;
            public NutritionalValues nutritionalValues;
            /**
             * Uses the same NutritionalValues type as nutritionalValues, so hasInfo() applies to
             * both.
             */
            public NutritionalValues generalAlcoholData;
            public String packaging;
            public String preparationUsage;
            public String recyclingInfoformatted;
            public String featuresformatted;
            public String safetyWarning;
            public String regulatedPrdName;
            public String allergyInfoformattedWeb;
            public String brandMarketing;
            public String productMarketing;
            public TaggableAllergyText taggableAllergyText;
            public TaggableIngredient[] taggableIngredients;
            /**
             * The misspelled name is also the JSON key Jackson matches, so renaming the field
             * stops it from being filled.
             */
            public IngredientTag[] ingrediantsTags;
            public TaggableInformation taggableInformation;
            public Parts[] part;
            public String nappySize;
            public String returnTo;


            /**
             * Some products are split into parts, each with its own description, ingredients and
             * nutrition; the nested classes below are separate from the Details-level ones with
             * the same names.
             */
            public static class Parts {
                public String description;
                public String ingredientsformatted;
                public NutritionalValues nutritionalValues;
                /**
                 * An array here, while Details.taggableAllergyText is a single object.
                 */
                public TaggableAllergyText[] taggableAllergyText;
                public TaggableIngredient[] taggableIngredients;
                public IngredientTag[] ingrediantsTags;
                public TaggableInformation taggableInformation;

                public static class TaggableInformation {
                    public String content;
                    public Tags[] tags;

                    /**
                     * Tags in parts carry a type in place of index and textIndex.
                     */
                    public static class Tags {
                        public String type;
                        public String startIndex;
                        public String length;
                    }
                }

                public static class TaggableAllergyText {
                    public String content;
                    public Tags[] tags;

                    public static class Tags {
                        public String type;
                        public String startIndex;
                        public String length;
                    }
                }

                /**
                 * Same shape as Details.NutritionalValues but a distinct type, so values of one
                 * cannot be assigned to the other.
                 */
                public static class NutritionalValues {
                    public Titles titles;
                    public Values[] values;

                    /**
                     * True when titles exist even if values is empty; false only when titles is
                     * null and values is null or empty.
                     */
                    public boolean hasInfo() {
                        return titles != null || (values != null && values.length > 0);
                    }

                    public static class Titles {
                        public String title1;
                        public String title2;
                        public String title3;

                        @Override
                        public String toString() {
                            return "Titles [title1=" + title1 + ", title2=" + title2 + ", title3=" + title3 + "]";
                        }
                    }

                    public static class Values {
                        public String value1;
                        public String value2;
                        public String value3;

                        @Override
                        public String toString() {
                            return "Values [value1=" + value1 + ", value2=" + value2 + ", value3=" + value3 + "]";
                        }
                    }

                    @Override
                    public String toString() {
                        return "NutritionalValues [titles=" + titles + ", values=" + Arrays.toString(values) + "]";
                    }
                }
            }

            public static class CookingGuideline {
                public String cookingGuideline;
            }

            /**
             * Nutrition table with up to three columns: titles gives the headers and each Values
             * entry a row.
             */
            public static class NutritionalValues {
                public Titles titles;
                public Values[] values;

                /**
                 * Example: titles null and values of length 0 gives false; titles set with values
                 * null gives true.
                 */
                public boolean hasInfo() {
                    return titles != null || (values != null && values.length > 0);
                }

                public static class Titles {
                    public String title1;
                    public String title2;
                    public String title3;

                    @Override
                    public String toString() {
                        return "Titles [title1=" + title1 + ", title2=" + title2 + ", title3=" + title3 + "]";
                    }
                }

                public static class Values {
                    public String value1;
                    public String value2;
                    public String value3;

                    @Override
                    public String toString() {
                        return "Values [value1=" + value1 + ", value2=" + value2 + ", value3=" + value3 + "]";
                    }
                }

                @Override
                public String toString() {
                    return "NutritionalValues [titles=" + titles + ", values=" + Arrays.toString(values) + "]";
                }
            }

            /**
             * Front-of-pack table; entries may give a single qtyvalue with unit, or several
             * amounts in quantity.
             */
            public static class NutritionalColorTable {
                public String headers[];
                public String footers[];
                public NutritionalEntry[] frontOfPackGDAValues;

                public static class NutritionalEntry {
                    public String name;
                    public String unit;
                    public String qtyvalue;
                    public QtyValue[] quantity;
                    public String percentage;
                    public String rating;

                    public static class QtyValue {
                        public String unit;
                        public String qtyvalue;
                    }
                }
            }

            /**
             * Prints a subset of fields, leaving out tagged text, parts and marketing copy.
             */
            @Override
            public String toString() {
                return "Details [additivesInfoformatted=" + additivesInfoformatted + ", alcohol=" + alcohol + ", allergyInfoformatted="
                        + allergyInfoformatted + ", colour=" + colour + ", consumerItemNumber=" + consumerItemNumber + ", cookingGuidelines="
                        + Arrays.toString(cookingGuidelines) + ", countryOfOrigin=" + countryOfOrigin + ", dietaryInfo=" + dietaryInfo
                        + ", grapeVariety=" + grapeVariety + ", ingredients=" + ingredients + ", manufacturerPath=" + manufacturerPath
                        + ", nutritionalValues=" + nutritionalValues + ", packaging=" + packaging + ", storage=" + storage + "]";
            }

        }
    }

    /**
     * Arrays.toString calls each Item's toString; a null items array prints as "null".
     */
    @Override
    public String toString() {
        return "ProductDetails [items=" + Arrays.toString(items) + "]";
    }
}
