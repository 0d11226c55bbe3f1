package com.miroro.checkinsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miroro.checkinsdk.rest.Kind;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * This class contains a set of commonFields related to an http error. Also contains static
 * factories to generate EligibleOrdersError from exceptions.
 */
public class EligibleOrdersError implements Parcelable {
  /** Default constructor. */
  private EligibleOrdersError() {
    /* Default empty constructor */
  }
  /** The kind of error. */
  private Kind kind;
  /** HTTP status code, when kind is kind.HTTP */
  private Integer responseStatus;
  /** HTTP error message, when kind is kind.HTTP */
  private String errorReason;
  /** Full exception description */
  private String detailMessage;
  /**
   * Creates an EligibleOrdersError from the values stored in a parcel.
   *
   * @param src the parcel used to create the new EligibleOrdersError
   */
  protected EligibleOrdersError(Parcel src) {
    // Reads must mirror writeToParcel exactly: kind ordinal, status, reason, then detail message.
    // Reordering either side shifts every later value.
    int tmpKind = src.readInt();
    // -1 marks a null kind. Any other value is an index into Kind.values(), so reordering or
    // removing enum constants breaks parcels written before the change.
    this.kind = tmpKind == -1 ? null : Kind.values()[tmpKind];
    int tmpStatus = src.readInt();
    // -1 stands for a null status, so a real status of -1 would come back as null.
    this.responseStatus = tmpStatus == -1 ? null : tmpStatus;
    this.errorReason = src.readString();
    this.detailMessage = src.readString();
  }
  /**
   * Create an EligibleOrdersError from an Http Exception. If the input is null will return an empty
   * EligibleOrdersError instance.
   *
   * @param e the http exception
   * @return the EligibleOrdersError created.
   */
  public static EligibleOrdersError fromHttpError(HttpException e) {
    // A null exception yields an instance whose fields are all null, not an exception being
    // thrown.
    EligibleOrdersError rto = new EligibleOrdersError();
    if (e == null) { // should not happen.
      return rto;
    }
    rto.kind = Kind.HTTP;
    rto.detailMessage = e.getMessage();
    // When the response is absent, kind and message are still set but status and reason stay null.
    Response response = e.response();
    if (response != null) {
      rto.responseStatus = response.code();
      rto.errorReason = response.message();
    }
    return rto;
  }
  /**
   * Create a EligibleOrdersError from an IO Exception. If the input is null will return an empty
   * EligibleOrdersError instance.
   *
   * @param e the IO exception
   * @return the EligibleOrdersError created.
   */
  public static EligibleOrdersError fromIOError(IOException e) {
    // Network failures carry only a message; status and reason are always null here.
    EligibleOrdersError rto = new EligibleOrdersError();
    if (e == null) { // should not happen.
      return rto;
    }
    rto.kind = Kind.NETWORK;
    rto.detailMessage = e.getMessage();
    return rto;
  }
  /**
   * Create a EligibleOrdersError from a Json Conversion Exception. If the input is null will
   * return an empty EligibleOrdersError instance.
   *
   * @param e the JSON exception
   * @return the EligibleOrdersError created.
   */
  public static EligibleOrdersError fromConversionError(JSONException e) {
    // A JSON parse failure maps to CONVERSION with only the message set.
    EligibleOrdersError rto = new EligibleOrdersError();
    if (e == null) { // should not happen.
      return rto;
    }
    rto.kind = Kind.CONVERSION;
    rto.detailMessage = e.getMessage();
    return rto;
  }
  /**
   * Create a EligibleOrdersError from any throwable error. If the input is null will return an
   * empty EligibleOrdersError instance.
   *
   * @param e the throwable exception
   * @return the EligibleOrdersError created.
   */
  public static EligibleOrdersError fromThrowable(Throwable e) {
    // Catch-all mapping; any throwable, including the more specific types above, becomes
    // UNEXPECTED if routed here.
    EligibleOrdersError rto = new EligibleOrdersError();
    if (e == null) { // should not happen.
      return rto;
    }
    rto.kind = Kind.UNEXPECTED;
    rto.detailMessage = e.getMessage();
    return rto;
  }
  /**
   * Getter for kind.
   *
   * @return the kind of error.
   */
  public Kind getKind() {
    return kind;
  }
  /**
   * Getter for response status.
   *
   * @return the http response status when Kind is Kind.HTTP, null otherwise.
   */
  public Integer getResponseStatus() {
    return responseStatus;
  }
  /**
   * Getter for the error reason/message.
   *
   * @return the error reason/message when kind is Kind.HTTP, null otherwise.
   */
  public String getErrorReason() {
    return errorReason;
  }
  /**
   * The detail message for the error exception.
   *
   * @return full exception description
   */
  public String getDetailMessage() {
    return detailMessage;
  }
  @Override
  public int describeContents() { // NOSONAR
    return 0;
  }
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes -1 for null kind and status so the parcel constructor can restore nulls; the order
    // here must match the constructor.
    dest.writeInt(this.kind == null ? -1 : this.kind.ordinal());
    dest.writeInt(this.responseStatus == null ? -1 : this.responseStatus);
    dest.writeString(this.errorReason);
    dest.writeString(this.detailMessage);
  }
  /**
   * The Creator implementation of the EligibleOrdersError.
   */
  public static final Parcelable.Creator<EligibleOrdersError> CREATOR =
      new Parcelable.Creator<EligibleOrdersError>() {
        @Override
        public EligibleOrdersError createFromParcel(Parcel source) {
          return new EligibleOrdersError(source);
        }
        @Override
        public EligibleOrdersError[] newArray(int size) {
          return new EligibleOrdersError[size];
        }
      };
}
