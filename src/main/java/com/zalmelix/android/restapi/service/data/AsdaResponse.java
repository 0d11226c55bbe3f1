package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalmelix.android.analytics.info.SessionMetaData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

/**
 * Base class for responses from the Asda servers. There are 2 different formats:-
 * 1.	statusCode,statusMessage,error
 * 2.	token,sId,version,status,error
 * This class handles both formats.
 */
public class AsdaResponse implements Parcelable {

    /**
     * Standard constructor
     */

    public AsdaResponse() {

    }

    /**
     * Field order must match writeToParcel. The errors array and sessionMetaData are not
     * parcelled, so they come back null.
     */
    protected AsdaResponse(final Parcel in) {
        statusCodeNumber = in.readInt();
        statusCode = in.readString();
        statusMessage = in.readString();
        token = in.readString();
        sId = in.readString();
        version = in.readString();
        status = in.readString();
        errorCode = in.readString();
        errorDescription = in.readString();
    }

    public static final Creator<AsdaResponse> CREATOR = new Creator<AsdaResponse>() {
        @Override
        public AsdaResponse createFromParcel(final Parcel in) {
            return new AsdaResponse(in);
        }

        @Override
        public AsdaResponse[] newArray(final int size) {
            return new AsdaResponse[size];
        }
    };

    /** Will be a single numeric status code only one of statusCode or status can be set by Jackson mapper*/
    public String statusCode;
    /**
     * Integer.MAX_VALUE means no numeric status was parsed. A successful status sets it to 0.
     */
    public int statusCodeNumber = Integer.MAX_VALUE;

    /** A textual description */
    public String statusMessage;

    /** If there was an error getting the response then here is some info */
    public Error[] errors;


    public String token;

    public String sId;
    public String version;
    /** The slightly older error status, only one of statusCode or status can be set by Jackson mapper */
    public String status;

    public String errorCode;

    public String errorDescription;

    public SessionMetaData sessionMetaData;

    @Override
    public String toString() {
        return "AsdaResponse{" + "statusCodeNumber=" + statusCodeNumber + ", statusCode='" + statusCode + '\'' + ", statusMessage='" + statusMessage + '\'' +
                ", errors=" + Arrays.toString(errors) + ", token='" + token + '\'' + ", sId='" + sId + '\'' + ", version='" + version + '\'' + ", status='" + status + '\'' +
                ", errorCode='" + errorCode + '\'' + ", errorDescription='" + errorDescription + '\'' + ", sessionMetaData=" + sessionMetaData + '}';
    }

    /**
     * This is to support the old <code>AsdaResponse.errorCode</code><br>.
     * For now just setup the errors array
     *
     * @param errorCode the error code to use.
     */
    public void setErrorCode(final String errorCode) {
        // Lazily creates a one-element errors array, so the legacy single-error fields are
        // mirrored into errors[0]. An empty errors array is replaced the same way.
        if (errors == null || errors.length == 0) {
            this.errors = new Error[1];
            errors[0] = new Error();
        }
        this.errors[0].errorCode = errorCode;
        this.errorCode = errorCode;
    }

    /**
     * This is to support the old <code>AsdaResponse.errorDescription</code><br>.
     * For now just setup the errors array
     *
     * @param errorMessage the error message to use.
     */
    public void setErrorDescription(final String errorMessage) {
        // Shares errors[0] with setErrorCode, so calling both fills a single Error with the code
        // and the message.
        if (errors == null || errors.length == 0) {
            this.errors = new Error[1];
            errors[0] = new Error();
        }
        this.errors[0].errorMessage = errorMessage;
        this.errorDescription = errorMessage;
    }


    /**
     * Called by Jackson if the server sends the old "status" field <br>
     * <p/>
     * only one of statusCode or status can be set by Jackson mapper
     */
    @JsonProperty("status")
    public void setStatus(final String status) {
        // set the status code anyway !!!
        if ("OK".equals(status)) {
            // An "OK" status also marks the numeric code as 0. Any other status leaves the code
            // fields unchanged.
            statusCode = "0";
            statusCodeNumber = 0;
        }
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        // Null or blank codes skip parsing, so statusCodeNumber keeps its previous value while
        // statusCode is still stored.
        if ((statusCode != null) && !statusCode.trim().equals("")) {
            try {
                // this code is treated as a success status
                if ("ASDAGWS_CARD_USED_BY_DP".equalsIgnoreCase(statusCode)) {
                    // The stored statusCode also becomes "0", not the original text, because the
                    // parameter is reassigned before it is saved.
                    statusCode = "0";
                }
                this.statusCodeNumber = Integer.parseInt(statusCode);
            } catch (final NumberFormatException ex) {
                Log.w("AsdaResponse", "Error in setStatusCode : " + ex);
            }
        }
        this.statusCode = statusCode;
    }

    /**
     * Does this response have a certain error code ?
     *
     * @param code The error code to check for.
     * @return True if this response has the specified error code or false
     */
    public boolean hasErrorCode(final String code) {
        if (errors != null) {
            for (final Error error : errors) {
                // Exact, case-sensitive match. Error entries with a null code never match.
                if ((error.errorCode != null) && error.errorCode.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get an error by its error code.
     *
     * @param errCode The error code.
     * @return The <code>Error</code> with the specified error code or null if not found or errors is null.
     */
    public Error getByErrorCode(final String errCode) {
        if (errors != null) {
            for (Error error : errors) {
                if (error.errorCode != null && error.errorCode.equals(errCode)) {
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * Does this response have a certain error message ?
     *
     * @param message A substring of the error message to check for.
     * @return True if this response has the specified error descriptions or false
     */
    public boolean hasError(final String message) {
        if (errors != null) {
            for (final Error error : errors) {
                // Substring match, unlike hasErrorCode. A null message argument would throw as
                // soon as an error has a non-null message.
                if ((error.errorMessage != null) && error.errorMessage.contains(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getFirstErrorMessage() {
        Error error = getFirstError();
        return error == null? null:error.errorMessage;
    }

    public Error getFirstError() {
        return errors== null || errors.length <=0 ? null: errors[0];
    }

    /**
     * Has this request had successful response
     *
     * @return True if there wasn't an error
     */
    public boolean isSuccess() {
        // Depends only on the legacy status field. A response that carried only statusCode "0"
        // reports false here.
        return "OK".equalsIgnoreCase(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Keep in step with AsdaResponse(Parcel). Subclasses that add fields must write them after
        // these.
        dest.writeInt(statusCodeNumber);
        dest.writeString(statusCode);
        dest.writeString(statusMessage);
        dest.writeString(token);
        dest.writeString(sId);
        dest.writeString(version);
        dest.writeString(status);
        dest.writeString(errorCode);
        dest.writeString(errorDescription);
    }

    /**
     * Holds information about an error in a response
     */
    @JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
    public static class Error {

        public String errorCode;
        /** Message associated with the error */
        public String errorMessage;

        public List<AddToExistingOrderResponse.ShoppingListData> errorData;

        /** Prints out the error and message */
        @Override
        public String toString() {
            return errorCode + " \'" + errorMessage + '\'';
        }

        // Maps the server's "code" and "info" keys onto errorCode and errorMessage.
        @JsonProperty("code")
        public void setCode(final String errorCode) {
            this.errorCode = errorCode;
        }

        @JsonProperty("info")
        public void setInfo(final String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @JsonProperty("shoppingListData")
        public void setShoppingListData(List<AddToExistingOrderResponse.ShoppingListData> shoppingListErrorData) {
            this.errorData = shoppingListErrorData;
        }
    }
}
