/*
 * Models the JSON body that the feedback endpoints send and receive: an outer wrapper holding an
 * optional Payload, which carries the form's identifiers, the question collection ids visited and
 * a Feedback with a rating and two optional comments. Jackson fills these through the no-arg
 * constructors and setters. Each level skips unknown JSON properties and one named "stability".
 * The outer class is Parcelable, but a round trip through CREATOR yields an instance with a null
 * payload.
 */
package com.zalmelix.android.restapi.feedback.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import java.util.ArrayList

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class FeedbackFormResponse() : Parcelable {

    var payload: Payload? = null

    constructor(payload: Payload) : this() {
        this.payload = payload
    }

    /**
     * Reads nothing from the parcel, so the payload stays null.
     */
    protected constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    // The payload is not written to the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    class Payload() {

        var createdDate: String? = null
        var createdId: String? = null
        /**
         * Lateinit: reading any of these four before it is set, for example when the JSON lacks
         * it, throws UninitializedPropertyAccessException.
         */
        lateinit var tenantId: String
        lateinit var entityType: String
        lateinit var entityId: String
        lateinit var questionCollectionId: String
        var questionCollectionsVisited: List<String> = ArrayList<String>()
        /**
         * Defaults to an empty Feedback rather than null, so a new Payload already has an object
         * to fill.
         */
        var feedback: Feedback? = Feedback()

        constructor(createdDate: String, createdId: String, tenantId: String, entityType: String,
                    entityId: String, questionCollectionId: String,
                    questionCollectionsVisited: List<String>, feedback: Feedback) : this() {
            this.createdDate = createdDate
            this.createdId = createdId
            this.tenantId = tenantId
            this.entityType = entityType
            this.entityId = entityId
            this.questionCollectionId = questionCollectionId
            this.questionCollectionsVisited = questionCollectionsVisited
            this.feedback = feedback
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Feedback {

        lateinit var data_rating: String
        var text_mobile_optIn_survey_comments: String? = null
        var text_mobile_order_confirmation_survey_comments: String? = null
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FeedbackFormResponse> = object : Parcelable.Creator<FeedbackFormResponse> {
            override fun createFromParcel(source: Parcel): FeedbackFormResponse {
                return FeedbackFormResponse(source)
            }

            override fun newArray(size: Int): Array<FeedbackFormResponse?> {
                return arrayOfNulls<FeedbackFormResponse?>(size)
            }
        }
    }
}
