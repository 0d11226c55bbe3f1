/*
 * Holds a named node of a content tree: the cartridges collected for it and a list of child nodes.
 * It can be written to and rebuilt from a Parcel, with children and cartridges each written
 * through their own Parcelable support.
 */
package com.zalmelix.android.app.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelix.android.restapi.service.data.cms.Content;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ComponentMap implements Parcelable {
    public static final Parcelable.Creator<com.zalmelix.android.app.dynamic.ComponentMap> CREATOR = new Parcelable.Creator<com.zalmelix.android.app.dynamic.ComponentMap>() {
        @Override
        public com.zalmelix.android.app.dynamic.ComponentMap createFromParcel(Parcel source) {
            return new com.zalmelix.android.app.dynamic.ComponentMap(source);
        }

        @Override
        public com.zalmelix.android.app.dynamic.ComponentMap[] newArray(int size) {
            return new com.zalmelix.android.app.dynamic.ComponentMap[size];
        }
    };
    private String mName;
    /**
     * Child nodes; the public constructor starts this list empty and only the Parcel constructor
     * fills it.
     */
    private List<com.zalmelix.android.app.dynamic.ComponentMap> mChildComponent;
    private List<Content> mCartridges;

    public ComponentMap(String name) {
        this.mName = name;
        this.mChildComponent = new ArrayList<>();
        this.mCartridges = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers such as ContentManager add cartridges to it
     * directly.
     */
    public List<Content> getCartridges() {
        return mCartridges;
    }

    @Override
    public String toString() {
        return "ComponentMap{" +
                "mName='" + mName + '\'' +
                ", mChildComponent=" + mChildComponent +
                ", mCartridges=" + mCartridges +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as name, children, cartridges. The Parcel constructor must read them in
     * exactly this order, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeTypedList(this.mChildComponent);
        dest.writeTypedList(this.mCartridges);
    }

    protected ComponentMap(Parcel in) {
        this.mName = in.readString();
        // Children are rebuilt through this class's own CREATOR, so nested maps round-trip
        // recursively.
        this.mChildComponent = in.createTypedArrayList(com.zalmelix.android.app.dynamic.ComponentMap.CREATOR);
        this.mCartridges = in.createTypedArrayList(Content.CREATOR);
    }
}
