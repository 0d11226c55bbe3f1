package com.zalmelix.android.app.bookslotv3.service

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
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit 2.0 service interface to make Book Slot requests to server.
 *
 */
interface BookSlotAPI {

    /**
     * Provides service eligibility for postcode object.
     * @param postCode The postcode of service location
     * @param lat Location's latitude.
     * @param lon Location's longitude.
     * @return obtained postcode object.
     */
    @GET("postcode/service-eligibility/{postcode}")
    fun getServiceEligibility(@Path("postcode") postCode: String, @Query("latitude") lat: Float, @Query("longitude") lon: Float): Observable<ServiceEligibilityData>

    /**
     * Get service eligibility data for the postcode
     */
    @GET("postcode/service-eligibility/{postcode}")
    fun getServiceEligibility(@Path("postcode") postCode: String, @Query("include_accesspoint_list") includeAccessPointList: Boolean? = null): Single<ServiceEligibilityData>

    /**
     * Reverse geocoding takes "lat,lng" as one string plus an API key; the key is sent in the
     * query.
     */
    @GET("maps/api/geocode/json")
    fun getAddressFromLatLon(@Query("latlng") latlng: String, @Query("key") key: String): Observable<ReverseGeoCoderResult>

    /**
     * Provides delivery slots (HD V3 service) as response to view slots request.
     * @param viewSlotRequestData The view slot request body
     * @return obtained delivery slots.
     */
    @POST("v3/slot/view")
    fun viewSlots(@Header("is_xcatch_enabled") xCatchHeader: Boolean,
                  @Body viewSlotRequestData: ViewSlotRequestV3): Single<ViewSlotResponseV3>

    /**
     * reserve slot (HD V3 service) as response to reserve slot request.
     * token - api key sent as query parameter.
     */
    @POST("v3/slots/reserve")
    fun reserveBookSlot(@Query("apikey") token: String?, @Body reserveSlotRequestV3: ReserveSlotRequestV3): Single<ReserveSlotResponseV3>
}
