/*
 * Maps a page of review results from JSON: paging values, an error flag, the Review array and an
 * Includes block with per-product statistics. Every nested type ignores unknown keys and the key
 * stability, so extra fields do not fail deserialization. Review keeps its submission time as the
 * raw string and parses it on the first call to getSubmissionTime, through one formatter shared by
 * all reviews. ReviewStatistics and its RatingDistributionClass entries are Parcelable, and each
 * writes and reads its fields in one fixed order.
 */
package com.zalmelix.android.restapi.service.data.direct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
public final class ReviewsResponse {
    @JsonProperty("HasErrors")
    public boolean hasErrors;

    @JsonProperty("Limit")
    public int limit;

    @JsonProperty("Offset")
    public int offset;

    // Unannotated, so it binds to the JSON key TotalResults by its field name, as do the other
    // capitalised fields below.
    public int TotalResults;

    // Placed on the property, this annotation applies the same ignore rules to each Review read
    // into the array.
    @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
    @JsonProperty("Results")
    public Review[] reviews;

    @JsonProperty("Locale")
    public String locale;

    @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
    public Includes Includes;

    @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
    public static class Review {
        public boolean IsSyndicated;
        public String Id;
        public String Title;
        public String UserNickname;
        public String ReviewText;
        public String[] SecondaryRatingsOrder;
        public Map<String, Rating> SecondaryRatings;
        public String TotalPositiveFeedbackCount;
        public String TotalNegativeFeedbackCount;
        public String RatingRange;
        public int Rating;

        // Built once for the class in the static block below. If construction throws, it stays
        // null, and getSubmissionTime then always returns null.
        private static final SimpleDateFormat DATE_FORMAT;

        static {
            SimpleDateFormat dateFormat;
            try {
                // The pattern is the date, a literal T, the time with milliseconds and then an RFC
                // 822 style zone offset. Locale.UK keeps parsing independent of the device locale.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.UK);
            } catch (Exception e) {
                Log.e("Review", "failed to create date format", e);
                dateFormat = null;
            }
            DATE_FORMAT = dateFormat;
        }

        // Raw value from the JSON key SubmissionTime, stored by the setter; submissionTimeParsed
        // caches its parsed form.
        private String submissionTime;
        private Date submissionTimeParsed;

        // Parses only while no cached Date exists, the formatter exists and the string is
        // non-empty, and a successful result is cached for later calls. A parse failure is logged
        // and returns null, and the next call tries again.
        public Date getSubmissionTime() {
            if ((submissionTimeParsed == null) && (DATE_FORMAT != null) && (!TextUtils.isEmpty(submissionTime))) {
                try {
                    submissionTimeParsed = DATE_FORMAT.parse(submissionTime);
                } catch (Exception e) {
                    Log.e("Review", "failed to parse date '" + submissionTime + "'", e);
                }
            }
            return submissionTimeParsed;
        }

        // Jackson sends SubmissionTime here; only the raw string is stored, and parsing waits for
        // getSubmissionTime.
        @JsonProperty("SubmissionTime")
        public void setSubmissionTime(String submissionTime) {
            this.submissionTime = submissionTime;
        }

        @Override
        public String toString() {
            return "Review{" +
                    "UserNickname='" + UserNickname + '\'' +
                    ", Title='" + Title + '\'' +
                    ", ReviewText='" + ReviewText + '\'' +
                    ", Rating=" + Rating +
                    ", RatingRange='" + RatingRange + '\'' +
                    ", SecondaryRatingsOrder=" + Arrays.toString(SecondaryRatingsOrder) +
                    ", SecondaryRatings=" + SecondaryRatings +
                    ", TotalPositiveFeedbackCount='" + TotalPositiveFeedbackCount + '\'' +
                    ", submissionTime='" + submissionTime + '\'' +
                    '}';
        }

        @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
        public static class Rating {
            public String Label;
            public int Value;
            public String ValueRange;

            @Override
            public String toString() {
                return "Rating{" +
                        "Value=" + Value +
                        ", ValueRange='" + ValueRange + '\'' +
                        '}';
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
    public static class Includes {
        @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
        public Map<String, Product> Products;

        @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
        public static class Product {
            public ReviewStatistics ReviewStatistics;

            @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
            public static class ReviewStatistics implements Parcelable {
                public int TotalReviewCount;
                public double AverageOverallRating;
                public RatingDistributionClass[] RatingDistribution;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Fields are written in declaration order and must be read back the same way.
                    // A null RatingDistribution is written as a -1 length, and createTypedArray
                    // then returns null.
                    dest.writeInt(this.TotalReviewCount);
                    dest.writeDouble(this.AverageOverallRating);
                    dest.writeTypedArray(this.RatingDistribution, flags);
                }

                public ReviewStatistics() {
                }

                protected ReviewStatistics(Parcel in) {
                    this.TotalReviewCount = in.readInt();
                    this.AverageOverallRating = in.readDouble();
                    this.RatingDistribution = in.createTypedArray(RatingDistributionClass.CREATOR);
                }

                // Lets Parcel recreate a ReviewStatistics, or an array of them, from data written
                // by writeToParcel.
                public static final Creator<ReviewStatistics> CREATOR = new Creator<ReviewStatistics>() {
                    @Override
                    public ReviewStatistics createFromParcel(Parcel source) {
                        return new ReviewStatistics(source);
                    }

                    @Override
                    public ReviewStatistics[] newArray(int size) {
                        return new ReviewStatistics[size];
                    }
                };

                @JsonIgnoreProperties(ignoreUnknown = true, value = {"stability"})
                public static class RatingDistributionClass implements Parcelable {
                    public int RatingValue;
                    public int Count;

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Count is written before RatingValue, the reverse of declaration order.
                        // The Parcel constructor reads them in this same order, so both must
                        // change together.
                        dest.writeInt(this.Count);
                        dest.writeInt(this.RatingValue);
                    }

                    public RatingDistributionClass() {
                    }

                    protected RatingDistributionClass(Parcel in) {
                        this.Count = in.readInt();
                        this.RatingValue = in.readInt();
                    }

                    public static final Creator<RatingDistributionClass> CREATOR = new Creator<RatingDistributionClass>() {
                        @Override
                        public RatingDistributionClass createFromParcel(Parcel source) {
                            return new RatingDistributionClass(source);
                        }

                        @Override
                        public RatingDistributionClass[] newArray(int size) {
                            return new RatingDistributionClass[size];
                        }
                    };
                }
            }
        }
    }
}
