/*
 * Declares the Retrofit endpoints for login, profile, address, contact, card, membership and
 * logout calls; Retrofit generates the implementation, so each method's annotations alone decide
 * the HTTP verb, path, query parameters and request body. Every call returns an RxJava Observable
 * that emits the parsed response, except updateProfileV2, which returns a Single. Profile
 * resources are versioned in the path, so the v1, v2 and v3 profile calls are separate endpoints
 * taking different body types.
 */
package com.zalmelix.android.singleprofile.api.service

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.singleprofile.RegistrationInfo
import com.zalmelix.android.singleprofile.api.model.ContactsResponse
import com.zalmelix.android.singleprofile.api.model.MembershipResponse
import com.zalmelix.android.singleprofile.api.model.MembershipResponse.Membership
import com.zalmelix.android.singleprofile.api.model.Response
import com.zalmelix.android.singleprofile.api.model.ValidateEmailRequestModel
import com.zalmelix.android.singleprofile.api.model.ValidateEmailResponse
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import com.zalmelix.android.singleprofile.features.tnc.model.TncRequestInfo
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * SingleProfileService interface for all the single profile services
 */
interface SingleProfileService {

    /**
     * Only this call sets the Content-Type header to application/json in its own annotation.
     */
    @Headers("Content-Type:application/json")
    @POST("v1/login")
    fun loginUser(@Body loginInfo: LoginInfo): Observable<LoginResponse>

    /**
     * A Single emits one ProfileResponse or an error rather than a stream, so callers of this
     * version subscribe differently from the other profile calls.
     */
    @PUT("v2/profile")
    fun updateProfileV2(@Body profileResponse: TncRequestInfo): Single<ProfileResponse>

    @PUT("v3/profile")
    fun updateProfileV3(@Body profileResponse: ProfileResponse): Observable<ProfileResponse>

    @POST("v3/profile")
    fun createProfileV3(@Body registrationInfo: RegistrationInfo): Observable<ProfileResponse>

    /**
     * The flag is sent as a string query value, e.g. getProfile("true") requests
     * v1/profile?full=true.
     */
    @GET("v1/profile")
    fun getProfile(@Query("full") value: String): Observable<ProfileResponse>

    @PUT("v1/profile")
    fun updateProfile(@Body profileResponse: ProfileResponse): Observable<ProfileResponse>

    /**
     * The profile is chosen by a query parameter because this DELETE carries no body.
     */
    @DELETE("v1/profile")
    fun deleteProfile(@Query("profileId") profileId: String): Observable<ProfileResponse>

    @POST("v1/profile")
    fun createProfile(@Body registrationInfo: RegistrationInfo): Observable<ProfileResponse>

    @GET("v1/address")
    fun getAddresses(@Query("profileId") profileId: String): Observable<AddressBookResponse>

    @PUT("v1/address")
    fun updateAddress(@Body addresses: AddressBookResponse): Observable<AddressBookResponse>

    @POST("v1/address")
    fun addAddress(@Body addresses: AddressBookResponse): Observable<AddressBookResponse>

    /**
     * Both identifiers travel in the query string; addressIds is a single string, so any list of
     * ids must already be encoded into that one value by the caller.
     */
    @DELETE("v1/address")
    fun deleteAddress(@Query("addressIds") addressIds: String,
                      @Query("profileId") profileId: String): Observable<AddressBookResponse>

    /**
     * A Kotlin caller that omits records sends 10, e.g. addressSuggest("SW1A1AA") requests
     * v1/address/suggest?postcode=SW1A1AA&records=10.
     */
    @GET("v1/address/suggest")
    fun addressSuggest(@Query("postcode") postCode: String, @Query("records") records: Int = 10): Observable<PostcodeCheckResponse>

    @POST("v1/validateEmail")
    fun validateEmail(@Body email: ValidateEmailRequestModel): Observable<ValidateEmailResponse>

    @GET("v1/contact")
    fun getContacts(@Query("profileId") profileId: String, @Query("contactType") contactType: String): Observable<ContactsResponse>

    @POST("v1/contact")
    fun addContacts(@Body contacts: ContactsResponse): Observable<ContactsResponse>

    @PUT("v1/contact")
    fun updateContacts(@Body contacts: ContactsResponse): Observable<ContactsResponse>

    @DELETE("v1/contact")
    fun deleteContacts(@Query("profileId") profileId: String, @Query("contactIds") contactIds: String): Observable<ContactsResponse>

    @GET("v1/card")
    fun getCards(@Query("profileId") profileId: String): Observable<PaymentDetailsResponse>

    @POST("v1/card")
    fun addCards(@Body creditCard: PaymentDetailsResponse): Observable<PaymentDetailsResponse>

    @PUT("v1/card")
    fun updateCard(@Body creditCard: PaymentDetailsResponse): Observable<PaymentDetailsResponse>

    /**
     * As with the other deletes, identifiers are sent as query parameters, here under the name
     * cardIds.
     */
    @DELETE("v1/card")
    fun deleteCard(@Query("profileId") profileId: String, @Query("cardIds") cardId: String): Observable<PaymentDetailsResponse>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment of the base URL, unlike the relative v1/... paths above.
     */
    @GET("/membership")
    fun getMembership(@Query("profileId") profileId: String): Observable<MembershipResponse>

    /**
     * The profile goes in the query while the memberships to store are sent as a JSON array body.
     */
    @POST("/membership")
    fun updateMembership(@Query("profileId") profileId: String, @Body memberships: Array<Membership>): Observable<MembershipResponse>

    @HTTP(method = "DELETE", path = "/membership", hasBody = true)
    fun deleteMembership(@Query("profileId")profileId: String,@Body deleteMemberships: Array<Membership>): Observable<MembershipResponse>

    /**
     * Posts to the host root with no parameters or body and maps the reply to the generic Response
     * model.
     */
    @POST("/")
    fun logoutUser(): Observable<Response>

}
