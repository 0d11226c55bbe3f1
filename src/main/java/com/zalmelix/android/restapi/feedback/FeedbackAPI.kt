package com.zalmelix.android.restapi.feedback

import com.zalmelix.android.restapi.feedback.model.FeedbackFormResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Data API to send/receive feedback.
 */
interface FeedbackAPI {

    /**
     * Fetches a feedback form for the submission.
     * @param entityType - Entity type
     * @param entityId - The Id to which the feedback form should be submitted.
     * @return The feedback form in the form of
     * {Observable<FeedbackFormResponse>}
     */
    @Headers("Content-Type:application/json",
            "WM_CONSUMER.ID:internal-test",
            "WM_CONSUMER.TENANT_ID:3",
            "WM_QOS.CORRELATION_ID:31aaa9cb-5a47-4b3e-90c8-73a1ff8f7b79",
            "WM_SVC.ENV:local",
            "WM_SVC.NAME:customer-feedback-services-app",
            "WM_SVC.VERSION:1.0.1")
    /**
     * The trailing slash is part of the path template; both segments are required and non-empty.
     */
    @GET("{entityType}/{entityId}/")
    fun fetchFeedbackForm (
            @Path(value = "entityType") entityType: String?,
            @Path(value = "entityId") entityId: String
    ): Observable<FeedbackFormResponse>

    /**
     * Send the feedback.
     * @param entityType : Entity type
     * @param entityId : The Id to which the feedback form should be submitted.
     * @param feedbackFormResponse: The feedback form object
     * @param options: The query parameters.
     * @return: The submitted payload as {Observable<FeedbackFormResponse.Payload>}
     */
    @Headers("Content-Type:application/json",
            "WM_CONSUMER.ID:internal-test",
            "WM_CONSUMER.TENANT_ID:3",
            "WM_QOS.CORRELATION_ID:31aaa9cb-5a47-4b3e-90c8-73a1ff8f7b79",
            "WM_SVC.ENV:local",
            "WM_SVC.NAME:customer-feedback-services-app",
            "WM_SVC.VERSION:1.0.1")
    /**
     * Same path and headers as the fetch call; the body is the whole form, and options become
     * query parameters.
     */
    @POST("{entityType}/{entityId}/")
    fun postFeedbackForm (
            @Path(value = "entityType") entityType: String?,
            @Path(value = "entityId") entityId: String,
            @Body feedbackFormResponse: FeedbackFormResponse,
            @QueryMap options: Map<String, String>
    ): Observable<FeedbackFormResponse.Payload>

}
