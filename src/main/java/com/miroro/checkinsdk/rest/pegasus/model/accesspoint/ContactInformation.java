/*
 * Carries an access point's contact phone number as a string and lets it travel in a Parcel.
 * writeToParcel writes the single field and the Parcel constructor reads it back, and Parcel
 * consumers use CREATOR to rebuild it. The number is neither parsed nor checked.
 */
package com.miroro.checkinsdk.rest.pegasus.model.accesspoint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact of an access point: its phone number, as received.
 */
public class ContactInformation implements Parcelable {

    private String contactPhoneNo;

    public ContactInformation() {
    }

    /**
     * Must read exactly what writeToParcel writes; adding a field means adding it to both in the
     * same position.
     */
    protected ContactInformation(Parcel in) {
        contactPhoneNo = in.readString();
    }

    public String getContactPhoneNo() {
        return contactPhoneNo;
    }

    public void setContactPhoneNo(String contactPhoneNo) {
        this.contactPhoneNo = contactPhoneNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactPhoneNo);
    }

    public static final Creator<ContactInformation> CREATOR = new Creator<ContactInformation>() {
        @Override
        public ContactInformation createFromParcel(Parcel source) {
            return new ContactInformation(source);
        }

        @Override
        public ContactInformation[] newArray(int size) {
            return new ContactInformation[size];
        }
    };
}
