/*
 * Describes one filter entry and sets its name, category, singleDimensionId, refinement and
 * integer type from one of several sources. Those sources are a CMS Refinement, a recipe Facet, a
 * view-list Facet, a placeholder string, a special-offers flag or explicit values. It can be
 * written to and read from a Parcel. Equality and hashing depend on name alone, so two filters
 * with the same name compare equal. collapse, expand and the visibility, active and special-offer
 * setters change state after construction.
 */
package com.zalmelix.android.app.shop;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.restapi.service.data.recipes.Facet;

public class AsdaFilter implements Parcelable {

    /**
     * These defaults apply in every constructor. The Parcel constructor restores isActive but
     * leaves isVisible at its default.
     */
    private boolean isActive = true;
    private boolean isVisible = true;

    public static final Parcelable.Creator<AsdaFilter> CREATOR = new Parcelable.Creator<AsdaFilter>() {
        @Override
        public AsdaFilter createFromParcel(Parcel parcel) {
            return new AsdaFilter(parcel);
        }

        @Override
        public AsdaFilter[] newArray(int size) {
            return new AsdaFilter[size];
        }
    };

    /**
     * Each constructor sets it, and it stays 0 when a constructor's branch does not assign it.
     */
    public int type;

    public AsdaFilter() {
    }

    /**
     * type is 4 when isOption is true and 1 otherwise. value goes to category and
     * dynamicFilterName goes to name.
     */
    public AsdaFilter(@Nullable String value, @Nullable final String dynamicFilterName, @Nullable String singleDimensionId, boolean isOption) {
        type = isOption ? 4 : 1;
        this.category = value;
        name = dynamicFilterName;
        this.singleDimensionId = singleDimensionId;
    }

    /**
     * The same string serves as both name and category, so equality follows the placeholder text.
     */
    public AsdaFilter(@NonNull String placeHolder) {
        type = 0;
        name = placeHolder;
        category = placeHolder;
    }

    /**
     * With a null refinement, name, category and singleDimensionId stay null and type is 1.
     * Otherwise singleDimensionId takes the last token CMSUtils returns for the dimension id, or
     * the whole id when no tokens come back. A category of exactly "Nutrition" gives type 3.
     */
    public AsdaFilter(@Nullable Refinement refinement) {
        boolean isConstraint = false;

        if (refinement != null) {
            name = refinement.label != null ? refinement.label.toString() : "";
            final String[] tokens = CMSUtils.INSTANCE.getDimensionParameterRegex(refinement.dimensionId, "N", " ");
            if (tokens != null && tokens.length > 0) {
                singleDimensionId = tokens[tokens.length - 1];
            } else {
                singleDimensionId = refinement.dimensionId;
            }

            category = refinement.category;
            isConstraint = "Nutrition".equals(category);
        }
        this.refinement = refinement;
        type = isConstraint ? 3 : 1;
    }

    public AsdaFilter(@NonNull Facet facet) {

        // get view all value
        if (facet.getLegibleDisplayName() != null && !"Listing".equals(facet.getLegibleDisplayName())) {
            name = facet.getLegibleDisplayName();
        } else if (facet.getDisplayName() != null && !"Listing".equals(facet.getDisplayName())) { // in case the legible name is listing, use the display name.
            name = facet.getDisplayName();
        }

        // set category filter.
        category = TextUtils.isEmpty(facet.getName()) ? facet.getDimensionName() : facet.getName();
        // category not collapsible
        isCollapsed = false;

        isVisible = true;

        // set refinement count
        if (facet.getCount() != null || facet.getDimensionName() != null) {
            refinement = new Refinement();
            refinement.label = facet.getDimensionName();
            refinement.count = facet.getCount();
        }

        // set selected category
        type = 9;
        singleDimensionId = facet.getValue();
    }

    /**
     * A category-type facet with a null facetName sets nothing, so type stays 0 and name and
     * category stay null. Otherwise a sort option gets type 4 before the Nutrition check is
     * applied, and a new Refinement carries only the item count.
     */
    public AsdaFilter(@NonNull ViewListResponse.Facet facet) {
        boolean isConstraint = false;

        // get view all value
        if (facet.isCategoryType()) {
            /* View all categories*/
            if (facet.facetName != null) {

                type = 0;

                // the name of the category.
                name = facet.facetName;

                // get name of category.
                category = facet.facetName;

            }
        } else {
            /* Filters + View All value*/
            name = facet.displayName;
            category = facet.facetName;
            isConstraint = "Nutrition".equals(category);
            this.singleDimensionId = facet.value;

            if (facet.isSortOption) {
                type = 4;
            } else {
                type = isConstraint ? 3 : 1;
            }

            // flag special category.
            isSpecialOffer = facet.isSpecialOffer;

            // set refinement.
            refinement = new Refinement();
            refinement.count = facet.itemCount;
        }
    }

    /**
     * Special offer filter when the flag is true
     */
    public AsdaFilter(Boolean isSpecialOffers) {
        // With null or false, type stays 0 and every other field keeps its default.
        if (Boolean.TRUE.equals(isSpecialOffers)) {
            type = 10;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must also
     * be made to the other. isVisible, isSpecialOffer and isSelected are not written, so a copy
     * read back gets the defaults true, false and false.
     */
    protected AsdaFilter(Parcel in) {
        name = in.readString();
        refinement = in.readParcelable(Refinement.class.getClassLoader());
        type = in.readInt();
        isActive = in.readByte() != 0;
        singleDimensionId = in.readString();
        isCollapsed = in.readByte() != 0;
        category = in.readString();
    }

    @Nullable
    public String name;

    private boolean isSpecialOffer = false;
    @Nullable
    public Refinement refinement;
    @Nullable
    public String singleDimensionId;
    @Nullable
    public String category;

    boolean isCollapsed = false;
    boolean isSelected = false;

    public void collapse() {
        isCollapsed = true;
    }

    public void expand() {
        isCollapsed = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(refinement, flags);
        dest.writeInt(type);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(singleDimensionId);
        dest.writeByte((byte) (isCollapsed ? 1 : 0));
        dest.writeString(category);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof AsdaFilter) {
            AsdaFilter filter = (AsdaFilter) obj;
            // Two filters with null names are equal only when they are the same object; hashCode
            // returns 0 for them, which matches this rule.
            isEqual = filter == this || (name != null && name.equals(filter.name));
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public boolean isSpecialOffer() {
        return isSpecialOffer;
    }

    public void setSpecialOffer(boolean specialOffer) {
        isSpecialOffer = specialOffer;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
