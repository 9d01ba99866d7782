/*
 * Wraps a Retrofit-built ApiInterface so each public method starts one backend call and reports
 * the outcome through an ApiInterfaceCallBack. Every method follows the same path: build the
 * request observable, run it on a fresh background thread, switch to the Android main thread, then
 * hand the typed result to onSuccess or the Throwable to onFailure. All subscriptions go into one
 * shared CompositeDisposable, and unSubscribe clears it to drop any callbacks still pending.
 * Tokens and request bodies are supplied by the caller on every call, and the manager keeps no
 * other state between calls.
 */
package talnodex.vpnturbojetapp.backend

import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Retrofit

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

/**
 * Holds one service proxy and one disposable set for its whole life, so a screen that creates its
 * own ApiManager can cancel just its own requests.
 */
class ApiManager constructor(retrofit: Retrofit) {

    /**
     * Created once in the constructor; every method below reuses this proxy, and the argument
     * order in each call must match the parameter order declared in ApiInterface, since all
     * arguments are positional.
     */
    private val apiService: ApiInterface = retrofit.create(ApiInterface::class.java)
    /**
     * Finished subscriptions are not removed on their own; they stay in this set until clear is
     * called, so it grows by one entry per request between clears.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * clear rather than dispose keeps the set usable: requests started after this still get added
     * and delivered, while those in flight are disposed and their callbacks never fire.
     */
    fun unSubscribe() {
        mCompositeDisposable.clear()
    }

    fun registerUser(
        registerationRequest: RegisterationRequest,
        apiResponseCallback: ApiInterfaceCallBack
    ) {
        // The same pair of "application/json" strings leads the arguments of most calls here;
        // Schedulers.newThread starts a new thread for each request, and observeOn moves both
        // callbacks to the main thread so they may touch views.
        mCompositeDisposable.add(apiService.registerUser("application/json", "application/json", registerationRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: UserModel ->
                    apiResponseCallback.onSuccess(
                        model
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * Unlike most calls, getToken passes only the request object, with no leading
     * "application/json" pair.
     */
    fun getToken(getTokenRequest: GetTokenRequest, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(apiService.getToken(getTokenRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: GetTokenResponse ->
                    apiResponseCallback.onSuccess(
                        response
                    )
                } ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * The token, server, device, app version and country values are passed through unchanged, in
     * this order, after the two "application/json" strings.
     */
    fun connectVPN(
        token: String,
        serverId: String,
        deviceId: String,
        appVersion: String,
        countryCode: String,
        apiResponseCallback: ApiInterfaceCallBack
    ) {
        mCompositeDisposable.add(apiService.connectToVPN(
            "application/json",
            "application/json",
            token,
            serverId,
            deviceId,
            appVersion,
            countryCode
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: ConnectResponse ->
                apiResponseCallback.onSuccess(
                    response
                )
            }
            ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * The signature mirrors connectVPN, so callers can switch between the two without changing
     * their arguments.
     */
    fun connectVPN2(
        token: String,
        serverId: String,
        deviceId: String,
        appVersion: String,
        countryCode: String,
        apiResponseCallback: ApiInterfaceCallBack
    ) {
        // connectToVPN2 receives only token, deviceId and appVersion after the two
        // "application/json" strings.
        mCompositeDisposable.add(apiService.connectToVPN2(
            "application/json",
            "application/json",
            token,
            deviceId,
            appVersion
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: ConnectResponse ->
                apiResponseCallback.onSuccess(
                    response
                )
                // Runs after onSuccess has returned, on the main thread, so the log line appears
                // only once the callback has finished.
                Log.d("vpn-here", response.toString())
            }
            ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }


    /**
     * Call For Users
     * post subscription, login validation, get servers list
     */


    fun loginValidation(token: String, apiResponseCallback: ApiInterfaceCallBack) {
        // The token alone identifies the user; a UserInfoResponse is passed to onSuccess, and any
        // error in the stream goes to onFailure.
        mCompositeDisposable.add(apiService.loginValidation("application/json", "application/json", token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: UserInfoResponse ->
                    apiResponseCallback.onSuccess(
                        response
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * Takes the purchase token and product id plus the campaign values, all as plain strings
     * forwarded without checks.
     */
    fun userPostSubscription(
        token: String, formProductToken: String, formProductId: String,
        utmSource: String, utmMedium: String, utmCampaign: String, utmGclid: String,
        deepLink: String, apiResponseCallback: ApiInterfaceCallBack
    ) {
        // Fixed values "production", "android" and the package name sit between the caller's
        // arguments; for example token "t", product token "p" and id "i" become the sequence JSON,
        // JSON, t, p, production, android, i, package name, then the campaign values and deep
        // link.
        mCompositeDisposable.add(
            apiService.userPostSubscribe(
                "application/json",
                "application/json",
                token,
                formProductToken,
                "production",
                "android",
                formProductId,
                "talnodex.vpnturbojetapp",
                utmSource,
                utmMedium,
                utmCampaign,
                utmGclid,
                deepLink
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ msc: MainSubscriptionClass ->
                    apiResponseCallback.onSuccess(
                        msc
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * Needs no token and no leading "application/json" pair, so it can run before the user has
     * signed in.
     */
    fun getCountryCode(apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(apiService.getCountryCode()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model: CountryCodeModel ->
                    apiResponseCallback.onSuccess(
                        model
                    )
                }
                ) { e: Throwable ->
                    apiResponseCallback.onFailure(
                        e
                    )
                })
    }

    /**
     * The ServersListResponse is forwarded whole; choosing a server from it is left to the
     * callback.
     */
    fun getServersList(token: String, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(apiService.getServersList("application/json", "application/json", token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: ServersListResponse ->
                    apiResponseCallback.onSuccess(
                        response
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * onSuccess receives the raw ResponseBody rather than a parsed model, so the callback must
     * read and parse it; an OkHttp body can be read only once.
     */
    fun userInputLogin(token: String, userLoginRequest: UserInputLoginRequest, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(apiService.userLogin("application/json", "application/json", token,userLoginRequest)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ body: ResponseBody ->
                    apiResponseCallback.onSuccess(
                        body
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * Registration returns a raw ResponseBody as well, so it has the same read-once rule as the
     * login call.
     */
    fun userInputRegister(token: String, request: UserInputRegisterRequest, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(apiService.userInputRegister("application/json", "application/json", token,request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ body: ResponseBody ->
                    apiResponseCallback.onSuccess(
                        body
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * The first step of password recovery; its result type is ForgotPasswordResponse.
     */
    fun userInputForgotPassword(token: String, userForgetPasswordRequest: ForgetPasswordRequest, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(
                apiService.userInputForgetPassword("application/json", "application/json", token,
                    userForgetPasswordRequest
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: ForgotPasswordResponse ->
                    apiResponseCallback.onSuccess(
                        response
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }

    /**
     * Sends the code the user entered and reuses ForgotPasswordResponse as its result type, so the
     * callback sees the same shape for both recovery steps.
     */
    fun userInputPasswordCode(token: String, userCodeRequest: ForgotPasswordCodeRequest, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(
                apiService.userInputVerifyCode("application/json", "application/json", token,
                    userCodeRequest
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(  {response: ForgotPasswordResponse ->
                apiResponseCallback.onSuccess(
                    response
                )
            }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }


    /**
     * The last recovery step yields a ResetPasswordResponse; the ResetPasswordRequest is forwarded
     * unchanged.
     */
    fun userInputResetPassword(token: String, userResetPasswordRequest: ResetPasswordRequest, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(
                apiService.userInputResetPassword("application/json", "application/json", token,
                    userResetPasswordRequest
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: ResetPasswordResponse ->
                    apiResponseCallback.onSuccess(
                        response
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }


    /**
     * Logout returns a raw ResponseBody; no token or other local state is cleared here, so that is
     * left to the callback.
     */
    fun userLogout(token: String, apiResponseCallback: ApiInterfaceCallBack) {
        mCompositeDisposable.add(apiService.userLogout("application/json", "application/json", token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { body: ResponseBody ->
                    apiResponseCallback.onSuccess(
                        body
                    )
                }
                ) { e: Throwable -> apiResponseCallback.onFailure(e) })
    }
}
