/*
 * Holds either a search text or a barcode array, never both, because each pair of constructors
 * sets the other one to null; isBarcodeScanSearch goes by the array, not by type. toString shows
 * whichever of the two is set. The parcel stores text, codes, note, type and search-type ordinal
 * in that order, and createFromParcel reads them back in the same order to choose the matching
 * constructor.
 */
package com.zalmelix.android.restapi.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A text search, or a barcode search (one or more scanned codes). type 0 is a text search, any
 * other value a barcode search; note is the label shown for it in the recent searches.
 */
public class AsdaSearchData extends SearchData {

    /**
     * These are the values of type; any value other than zero counts as a barcode search.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_BARCODE = 1;

    private final CharSequence searchText;
    /**
     * Non-null exactly when one of the barcode constructors built this object.
     */
    public final String[] barcodes;
    public final String note;
    /**
     * The barcode constructors always set TYPE_BARCODE; the text constructors store whatever value
     * they are given.
     */
    public final int type;

    public AsdaSearchData(CharSequence searchText, SearchType searchType, String note) {
        this(searchText, searchType, note, TYPE_TEXT);
    }

    public AsdaSearchData(CharSequence searchText, SearchType searchType, String note, int type) {
        super(searchType);
        this.searchText = searchText;
        this.barcodes = null;
        this.note = note;
        this.type = type;
    }

    public AsdaSearchData(String[] barcodes, SearchType searchType) {
        this(barcodes, searchType, null);
    }

    public AsdaSearchData(String[] barcodes, SearchType searchType, String note) {
        super(searchType);
        this.searchText = null;
        this.barcodes = barcodes;
        this.note = note;
        this.type = TYPE_BARCODE;
    }

    @Override
    public CharSequence getSearchText() {
        return searchText;
    }

    public boolean isBarcodeScanSearch() {
        return barcodes != null;
    }

    /** The scanned codes joined with commas; null for a text search. */
    public String getBarcodesStr() {
        return barcodes == null ? null : TextUtils.join(",", barcodes);
    }

    @Override
    public String toString() {
        return isBarcodeScanSearch() ? getBarcodesStr() : String.valueOf(searchText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the characters go into the parcel, so any spans on the text are lost.
        dest.writeString(searchText == null ? null : searchText.toString());
        dest.writeStringArray(barcodes);
        dest.writeString(note);
        dest.writeInt(type);
        // -1 stands for a null search type, and createFromParcel turns it back into null.
        dest.writeInt(searchType == null ? -1 : searchType.ordinal());
    }

    public static final Parcelable.Creator<AsdaSearchData> CREATOR = new Parcelable.Creator<AsdaSearchData>() {
        @Override
        public AsdaSearchData createFromParcel(Parcel in) {
            String text = in.readString();
            String[] codes = in.createStringArray();
            String note = in.readString();
            int type = in.readInt();
            int ordinal = in.readInt();
            // The ordinal is used as an index into the enum, so the reader needs the same constant
            // order as the writer.
            SearchType searchType = ordinal < 0 ? null : SearchType.values()[ordinal];
            // When codes are present the barcode constructor is chosen; it ignores the type just
            // read and sets TYPE_BARCODE again.
            return codes != null ? new AsdaSearchData(codes, searchType, note)
                    : new AsdaSearchData(text, searchType, note, type);
        }

        @Override
        public AsdaSearchData[] newArray(int size) {
            return new AsdaSearchData[size];
        }
    };
}
