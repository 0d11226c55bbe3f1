/*
 * Holds one page of gallery entries plus paging counters, filled from JSON by matching field
 * names. The Image key of each entry goes through setImage, which receives the raw JSON tree so
 * that array-shaped values can be dropped before the rest is mapped into a RecipeImage.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

import androidx.annotation.Nullable;

import com.zalmelix.android.analytics.JsonMapper;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public final class Galleries {

    public Gallery[] data;
    public int current_page;
    public int per_page;
    public String next_page_url;
    public String prev_page_url;
    public int total;
    public int last_page;

    public static class Gallery {
        @Nullable
        public String Id, Title, StrapLine, Url, LastUpdated;
        @Nullable
        public NewRecipe.RecipeImage Image;

        @JsonProperty("Image")
        public void setImage(@Nullable JsonNode tree) {
            JsonMapper mapper = JsonMapper.get();
            try {
                // An array in the Image key leaves Image null. Any other value is mapped, and an
                // IOException is only printed, so the earlier Image stays in place.
                if (tree != null && tree.isArray()) {
                    this.Image = null;
                } else {
                    this.Image = mapper.readValue(tree, NewRecipe.RecipeImage.class);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
