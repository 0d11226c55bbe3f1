/*
 * Binds a favourites listing: shelf items, a department map, paging counts and two nutrition
 * filter maps. The filter map classes accept arbitrary JSON keys instead of fixed fields.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

public final class Favorites {
    public static class AvailableNutritionMap {
        private HashMap<String, String> availableFilters = new HashMap<String, String>();

        @JsonAnyGetter
        public HashMap<String, String> getAvailableFilters() {
            return this.availableFilters;
        }

        @JsonAnySetter
        public void fillMap(String code, String value) {
            availableFilters.put(code, value);
        }
    }

    public static class UnavailableNutritionMap {
        /**
         * Works the same way as AvailableNutritionMap, but for the excluded filters.
         */
        private HashMap<String, String> unavailableFilters = new HashMap<String, String>();

        @JsonAnyGetter
        public HashMap<String, String> getUnavailableFilters() {
            return this.unavailableFilters;
        }

        @JsonAnySetter
        public void fillMap(String code, String value) {
            unavailableFilters.put(code, value);
        }
    }

    public static class Payload {
        public ShelfItem[] items;
        public Map<String, String> departmentMap;
        public int totalResult;
        public int currentPage;
        public int maxPages;
        public AvailableNutritionMap availableNutritionsMap;
        public UnavailableNutritionMap excludedNutritionsMap;
    }

    public String status;
    public Payload payload;
}
