/*
 * Binds a list of product icons. Jackson passes description text through
 * RestUtils.doubleHtmlDecode as it sets the fields, and setImageUrl strips whitespace from image
 * URLs. The two label getters each pick whichever description is non-empty. A second constructor
 * copies an IroIconographyResponse.Icon field by field.
 */
package com.zalmelix.android.restapi.service.data;

import android.text.TextUtils;

import com.zalmelix.android.restapi.service.RestUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

public final class IconographyResponse extends AsdaResponse {
    public static class Icon {
        public Boolean showSimilarProds;
        public String id;

        public String shortDescription;

        @JsonSetter
        public void setShortDescription(final String shortDescription) {
            // Runs only during JSON binding; values assigned directly, as in the copying
            // constructor, are not decoded.
            this.shortDescription = RestUtils.doubleHtmlDecode(shortDescription);
        }

        public String longDescription;

        @JsonSetter
        public void setLongDescription(final String longDescription) {
            this.longDescription = RestUtils.doubleHtmlDecode(longDescription);
        }

        public String imageUrl;

        public void setImageUrl(String imageUrl) {
            // A null URL leaves the field unchanged. Every whitespace character is removed, inner
            // ones included, so "a b<tab>c" becomes abc.
            if (imageUrl != null) {
                StringBuilder purifiedUrl = new StringBuilder(imageUrl.length());
                for (int i = 0; i < imageUrl.length(); i++) {
                    char chapter = imageUrl.charAt(i);
                    if (!Character.isWhitespace(chapter)) {
                        purifiedUrl.append(chapter);
                    }
                }
                this.imageUrl = purifiedUrl.toString();
            }
        }

        public String iconName;
        public Boolean clickable;

        public Icon() {
        }

        public Icon(IroIconographyResponse.Icon iro_icon) {
            // Assigns fields directly and bypasses the setters, so copied text is not decoded and
            // the image URL keeps any whitespace.
            this.id = iro_icon.getId();
            this.shortDescription = iro_icon.getShort_description();
            this.longDescription = iro_icon.getLong_description();
            this.imageUrl = iro_icon.getImage_url();
            this.iconName = iro_icon.getIcon_name();
            this.showSimilarProds = iro_icon.getShow_similar_prods();
            this.clickable = iro_icon.getClickable();
        }

        @JsonIgnore
        public String getDescription() {
            // Prefers the long text and falls back to the short text, even when that is also null
            // or empty.
            if (!TextUtils.isEmpty(longDescription)) {
                return longDescription;
            }
            return shortDescription;
        }

        @JsonIgnore
        public String getShortLabel() {
            // Mirror of getDescription: short text first, with the long text as fallback.
            if (!TextUtils.isEmpty(shortDescription)) {
                return shortDescription;
            }
            return longDescription;
        }
    }

    public IconographyResponse.Icon[] icons;
}
