/*
 * Holds store entries bound from JSON. A collection type id and description are derived from the
 * comments text while Jackson sets it. The string coordinates are parsed into doubles on first use
 * and cached per store.
 */
package com.zalmelix.android.restapi.service.data;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Locale;

public final class CncStoreResponse extends AsdaResponse {
    public static class CncStore {
        public String storeid;
        public String storename;
        public String addressLine1;
        public String addressLine2;
        public String city;
        public String postalCode;
        public String phoneNumber;
        public String lat;
        public String lng;
        @JsonIgnore
        private Double parsedLat;
        @JsonIgnore
        private Double parsedLon;
        public String distance;
        public String directions;
        public String fulfillmentType;

        public String comments;

        @JsonSetter
        public void setComments(String name) {
            // Jackson routes the comments key through this setter, so the derived fields are
            // filled during parsing. Null or empty text leaves them at their previous values.
            this.comments = name;

            if (!TextUtils.isEmpty(comments)) {
                int sep = comments.indexOf(':');
                // A colon at index 0 would give an empty id, so that case falls to the else
                // branch. For example, " LCK : Lockers : x" yields the id lck and the description
                // Lockers; any text after a second colon is dropped.
                if (sep > 0) {
                    // value is encoded like `ctype-id: Collection Type`
                    collectionTypeId = comments.substring(0, sep).trim()
                            .toLowerCase(Locale.UK);

                    sep++;
                    int sep2 = comments.indexOf(':', sep);
                    if (sep2 < 0) {
                        sep2 = comments.length();
                    }

                    collectionTypeDescription = comments.substring(sep, sep2)
                            .trim();
                } else {
                    // Without a usable colon, the whole text becomes the id and the description is
                    // cleared.
                    collectionTypeId = comments.trim().toLowerCase(Locale.UK);
                    collectionTypeDescription = null;
                }
            }
        }

        @JsonIgnore
        public String collectionTypeId;
        @JsonIgnore
        public String collectionTypeDescription;

        @JsonIgnore
        public double getLatitude() {
            // The value is parsed once and cached in parsedLat, so later changes to lat are not
            // seen. Unparseable text becomes NaN, so callers should check Double.isNaN.
            if (parsedLat == null) {
                try {
                    parsedLat = Double.parseDouble(lat);
                } catch (NumberFormatException ignored) {
                    parsedLat = Double.NaN;
                }
            }
            return parsedLat;
        }

        @JsonIgnore
        public double getLongitude() {
            // Uses the same caching and NaN fallback as getLatitude, with lng and parsedLon.
            if (parsedLon == null) {
                try {
                    parsedLon = Double.parseDouble(lng);
                } catch (NumberFormatException ignored) {
                    parsedLon = Double.NaN;
                }
            }
            return parsedLon;
        }
    }

    public CncStore[] storeDetails;
}
