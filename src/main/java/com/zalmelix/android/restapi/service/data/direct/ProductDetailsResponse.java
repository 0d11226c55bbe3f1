/*
 * Holds one product's details as mapped from JSON, with review count, average rating and price
 * kept as the strings received; it is Serializable.
 */
package com.zalmelix.android.restapi.service.data.direct;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ProductDetailsResponse implements Serializable {
    public String id;
    public String brand;
    @JsonProperty("long_description")
    public String longDescription;
    public String name;
    public String upc;
    @JsonProperty("c_NumberOfReviews")
    public String numberOfReviews;
    @JsonProperty("c_AverageOverallRating")
    public String overallRating;
    @JsonProperty("c_primaryImage")
    public String primaryImage;
    public String price;
    /**
     * Starts as true, so a response without c_availabilityFlag leaves the product marked
     * available.
     */
    @JsonProperty("c_availabilityFlag")
    public boolean available = true;

    @Override
    public String toString() {
        return "ProductDetailsResponse{" +
                "id='" + id + '\'' +
                ", brand='" + brand + '\'' +
                ", longDescription='" + longDescription + '\'' +
                ", name='" + name + '\'' +
                ", upc='" + upc + '\'' +
                '}';
    }
}
