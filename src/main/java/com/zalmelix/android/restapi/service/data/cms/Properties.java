/*
 * Maps a refinement's category id and type from JSON, accepting either the flat or the dotted key
 * names, and parcels both strings between Android components.
 */
package com.zalmelix.android.restapi.service.data.cms;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The category a refinement (navigation entry) leads to: its repository id and its type ("shelf",
 * "aisle", ... or "fill" for a layout filler).
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
public class Properties implements Parcelable {

    // Either alias fills this field when deserializing. The dotted form matches a JSON key that
    // literally contains a dot, not a nested object.
    @JsonAlias({"categoryRepositoryId", "category.repositoryId"})
    public String categoryRepositoryId;

    @JsonAlias({"categoryType", "category.type"})
    public String categoryType;

    public Properties() {
    }

    // Reads the id and then the type, the order in which writeToParcel writes them; CREATOR calls
    // this constructor.
    protected Properties(Parcel in) {
        categoryRepositoryId = in.readString();
        categoryType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryRepositoryId);
        dest.writeString(categoryType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, e.g. Properties{categoryRepositoryId='null',
        // categoryType='fill'}.
        return "Properties{categoryRepositoryId='" + categoryRepositoryId + "', categoryType='" + categoryType + "'}";
    }

    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel source) {
            return new Properties(source);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };
}
