/*
 * Mutable holder for the fields of a check-in result: the associate's name and image URL, the
 * status string and whether the customer has arrived.
 */
package com.miroro.checkinsdk.model.checkin;

public class CheckInResponse {
    private String associateName;
    private String associateImgURL;
    private String checkInStatus;
    /**
     * A primitive boolean, so it reads false unless it is set.
     */
    private boolean hasArrived;

    public String getAssociateName() {
        return associateName;
    }

    public void setAssociateName(String associateName) {
        this.associateName = associateName;
    }

    public String getAssociateImgURL() {
        return associateImgURL;
    }

    public void setAssociateImgURL(String associateImgURL) {
        this.associateImgURL = associateImgURL;
    }

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    /**
     * Returns the primitive flag, which is never null.
     */
    public boolean getHasArrived() {
        return hasArrived;
    }

    public void setHasArrived(boolean hasArrived) {
        this.hasArrived = hasArrived;
    }


    @Override
    public String toString() {
        return "CheckInResponse{" +
                "associateName='" + associateName + '\'' +
                ", associateImgURL='" + associateImgURL + '\'' +
                ", checkInStatus='" + checkInStatus + '\'' +
                ", hasArrived=" + hasArrived +
                '}';
    }
}
