/*
 * Declares the Retrofit endpoints for viewing slots, reserving a slot, checking whether a postcode
 * is eligible for service, and reverse geocoding coordinates into an address, each returning an
 * RxJava Single or Observable. The repository wraps these calls and adds threading to them. Both
 * eligibility methods share one path template, so they differ only in their query parameters and
 * their Rx return type.
 */
package com.zalmelix.android.slots.bookslot.bookslotv3.service

import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ReverseGeoCoderResult
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit API for viewing and reserving slots and checking service eligibility. **/
interface BookSlotAPI {
    @POST("v3/slot/view")
    fun viewSlots(@Body viewSlotRequestData: ViewSlotRequestV3): Single<ViewSlotResponseV3>

    /**
     * This overload sends the coordinates as latitude and longitude query parameters and returns
     * an Observable rather than a Single.
     */
    @GET("postcode/service-eligibility/{postcode}")
    fun getServiceEligibility(
        @Path("postcode") postCode: String,
        @Query("latitude") lat: Float,
        @Query("longitude") lon: Float
    ): Observable<ServiceEligibilityData>

    /**
     * Retrofit leaves out null query values, so with the defaults the request is only the bare
     * postcode path; the repository calls this overload.
     */
    @GET("postcode/service-eligibility/{postcode}")
    fun getServiceEligibility(
        @Path("postcode") postCode: String,
        @Query("include_accesspoint_list") includeAccessPointList: Boolean? = null,
        @Query("apiKey") apiKey: String? = null
    ): Single<ServiceEligibilityData>

    /**
     * The token goes in a query parameter spelled apikey, in lowercase, unlike the apiKey
     * parameter on the eligibility call.
     */
    @POST("v3/slots/reserve")
    fun reserveBookSlot(
        @Query("apikey") token: String,
        @Body reserveSlotRequestV3: ReserveSlotRequestV3
    ): Single<ReserveSlotResponseV3>

    /**
     * Converts Latitude & Longitude to postal address
     */
    @GET("maps/api/geocode/json")
    fun getAddressFromLatLon(
        @Query("latlng") latlng: String,
        @Query("key") key: String
    ): Observable<ReverseGeoCoderResult>
}
