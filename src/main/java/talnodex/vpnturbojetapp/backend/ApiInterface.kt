/*
 * Declares the backend HTTP API as a Retrofit interface: each method maps to one endpoint path,
 * relative to the base URL of the Retrofit instance that creates it. Each method returns an RxJava
 * Observable that sends the request on subscription and emits the parsed body, while a non-2xx
 * status arrives as an error. Callers pass Content-Type, Accept and Authorization as arguments on
 * each call. The exceptions are getToken, whose headers are fixed, and getCountryCode, which sends
 * none. Request and response bodies go through whichever converter the Retrofit instance has.
 */
package talnodex.vpnturbojetapp.backend

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import talnodex.vpnturbojetapp.backend.models.CountryCodeModel
import talnodex.vpnturbojetapp.backend.models.UserModel
import talnodex.vpnturbojetapp.backend.request.ForgetPasswordRequest
import talnodex.vpnturbojetapp.backend.request.ForgotPasswordCodeRequest
import talnodex.vpnturbojetapp.backend.request.GetTokenRequest
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest
import talnodex.vpnturbojetapp.backend.request.ResetPasswordRequest
import talnodex.vpnturbojetapp.backend.request.UserInputLoginRequest
import talnodex.vpnturbojetapp.backend.request.UserInputRegisterRequest
import talnodex.vpnturbojetapp.backend.response.ConnectResponse
import talnodex.vpnturbojetapp.backend.response.ForgotPasswordResponse
import talnodex.vpnturbojetapp.backend.response.GetTokenResponse
import talnodex.vpnturbojetapp.backend.response.MainSubscriptionClass
import talnodex.vpnturbojetapp.backend.response.ResetPasswordResponse
import talnodex.vpnturbojetapp.backend.response.ServersListResponse
import talnodex.vpnturbojetapp.backend.response.UserInfoResponse

interface ApiInterface {
    /**
     * These headers are fixed by annotation, so unlike the other methods getToken cannot change
     * Accept per call.
     */
    @Headers("Content-Type: application/json", "Accept: 1.0")
    @POST("oauth/token")
    fun getToken(@Body getTokenRequest: GetTokenRequest): Observable<GetTokenResponse>

    /**
     * A Content-Type passed as a header argument becomes the media type of the serialized body, so
     * a malformed value makes Retrofit throw when it builds the request.
     */
    @POST("api/v2/registration")
    fun registerUser(@Header("Content-Type") contentType: String, @Header("Accept") acceptApi: String, @Body registerationBody: RegisterationRequest) : Observable<UserModel>

    /**
     * The Authorization value is sent exactly as given, so the caller must include any scheme
     * prefix the server expects.
     */
    @GET("api/user")
    fun loginValidation(@Header("Content-Type") contentType: String,
                        @Header("Accept") acceptApi: String,
                        @Header("Authorization") jwtToken: String): Observable<UserInfoResponse>

    @GET("api/servers")
    fun getServersList(@Header("Content-Type") contentType: String,
                       @Header("Accept") acceptApi: String,
                       @Header("Authorization") jwtToken: String): Observable<ServersListResponse>

    /**
     * The query values go into the URL even though this is a POST. An empty string still sends the
     * key with no value, for example country_code= with nothing after it.
     */
    @POST("api/connect")
    fun connectToVPN(@Header("Content-Type") contentType: String,
                     @Header("Accept") acceptApi: String,
                     @Header("Authorization") jwtToken: String,
                     @Query("server_id") serverId: String,
                     @Query("uuid") androidId: String,
                     @Query("app_version") packageVersionName: String,
                     @Query("country_code") countryCode: String): Observable<ConnectResponse>

    /**
     * Same path and verb as connectToVPN but without server_id and country_code, so neither key
     * appears in the URL.
     */
    @POST("api/connect")
    fun connectToVPN2(@Header("Content-Type") contentType: String,
                      @Header("Accept") acceptApi: String,
                      @Header("Authorization") jwtToken: String,
                      @Query("uuid") androidId: String,
                      @Query("app_version") packageVersionName: String): Observable<ConnectResponse>

    /**
     * Returns the raw ResponseBody, so no model parsing happens and the subscriber must read and
     * close it.
     */
    @POST("api/link-user")
    fun userLogin(@Header("Content-Type") contentType: String,
                  @Header("Accept") acceptApi: String,
                  @Header("Authorization") authorization: String,
                  @Body userLoginRequest: UserInputLoginRequest): Observable<ResponseBody>

    @PUT("api/user/update")
    fun userInputRegister(@Header("Content-Type") contentType: String,
                          @Header("Accept") acceptApi: String,
                          @Header("Authorization") authorization: String,
                          @Body userInputRegisterRequest: UserInputRegisterRequest
    ) : Observable<ResponseBody>

    @POST("api/forget-password")
    fun userInputForgetPassword(@Header("Content-Type") forgotPasswordContentType: String,
                                @Header("Accept") forgotPasswordAcceptApi: String,
                                @Header("Authorization") forgotPasswordAuthorization: String,
                                @Body userInputForgetPassword: ForgetPasswordRequest
                                ): Observable<ForgotPasswordResponse>

    @POST("api/forget-password/verify-code")
    fun userInputVerifyCode(@Header("Content-Type") contentType: String,
                                @Header("Accept") acceptApi: String,
                                @Header("Authorization") authorization: String,
                                @Body userInputVerifyCode : ForgotPasswordCodeRequest
    ): Observable<ForgotPasswordResponse>

    @POST("api/reset-password")
    fun userInputResetPassword(@Header("Content-Type") contentType: String,
                               @Header("Accept") acceptApi: String,
                               @Header("Authorization") authorization: String,
                               @Body userInputResetPassword: ResetPasswordRequest
    ): Observable<ResetPasswordResponse>

    /**
     * Takes no headers or auth, and the path resolves against the base URL of whichever Retrofit
     * instance creates this interface.
     */
    @GET("json")
    fun getCountryCode(): Observable<CountryCodeModel>

    /**
     * All ten query values are non-null Strings. A missing attribution value must therefore be
     * passed as an empty string, which still appends, for example, gclid= to the URL.
     */
    @POST("api/user/subscription")
    fun userPostSubscribe(@Header("Content-Type") contentType: String,
                          @Header("Accept") acceptApi: String,
                          @Header("Authorization") authorization: String,
                          @Query("token") productToken: String,
                          @Query("mode") mode: String,
                          @Query("client") client: String,
                          @Query("product_id") product_id: String,
                          @Query("app_bundle_id") app_bundle_id: String,
                          @Query("utm_source") utm_source: String,
                          @Query("utm_medium") utm_medium: String,
                          @Query("utm_campaign") utm_campaign: String,
                          @Query("gclid") gclid: String,
                          @Query("deeplink") deeplink: String): Observable<MainSubscriptionClass>

    /**
     * Also yields a raw ResponseBody: success comes through onNext and an HTTP error status
     * through onError.
     */
    @POST("api/logout")
    fun userLogout(@Header("Content-Type") contentType: String,
                   @Header("Accept") acceptApi: String,
                   @Header("Authorization") authorization: String): Observable<ResponseBody>
}
