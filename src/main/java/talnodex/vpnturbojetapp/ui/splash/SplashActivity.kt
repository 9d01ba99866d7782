package talnodex.vpnturbojetapp.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import at.favre.lib.crypto.bcrypt.BCrypt
import at.favre.lib.crypto.bcrypt.LongPasswordStrategies
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.branch.referral.Branch
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.TalnoDexApplication
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.ApiManager
import talnodex.vpnturbojetapp.backend.models.CountryCodeModel
import talnodex.vpnturbojetapp.backend.models.UserModel
import talnodex.vpnturbojetapp.backend.request.GetTokenRequest
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest
import talnodex.vpnturbojetapp.backend.response.GetTokenResponse
import talnodex.vpnturbojetapp.backend.response.UserInfoResponse
import talnodex.vpnturbojetapp.ui.BaseActivity
import talnodex.vpnturbojetapp.ui.home.MainConnectActivity
import talnodex.vpnturbojetapp.utilities.Constants
import talnodex.vpnturbojetapp.utilities.NetworkUtils
import talnodex.vpnturbojetapp.utilities.log_events.FirebaseLogEvent

class SplashActivity : BaseActivity() {
    //Local variables

    private var countryCode: String? = null
    val registerationRequest = RegisterationRequest()
    private var savedRegisterationRequest: RegisterationRequest? = null
    private var androidID: String? = null
    private var passV2: String? = null
    private var userToken: String? = null
    private var fcmToken: String? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var currentExp = "true" //default exp

    /**
     * Init values from sharedPreferences and start the splash flow
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)


        //1.Init values from sharedPreferences
        initFirebaseAndGetToken()

        //2.get device id (user id in backend)
        getDeviceId2()

        //3.get User pass v2
        getV2Password()

        //4.get fcm token
        getFcmTokenThenInitFlow() // initRemoteConfig() -> getCountryCodeThenInitFlow() -> initFlow()

    }


    /**
     * NORMAL FLOW
     * 1. try to get android id
     */
    private fun getDeviceId2() {
        androidID = tryToGetAndroidID(this)
    }


    /**
     * NORMAL FLOW
     * 1. try to reach to androidID for 5 times
     */
    private fun tryToGetAndroidID(context: Context): String? {
        // One initial read plus up to 5 retries gives at most 6 reads; the result stays null if
        // every read fails.
        var androidID = getAndroidID(context)
        var loops = 5
        while (androidID == null && loops > 0) {
            loops--
            androidID = getAndroidID(context)
        }
        return androidID
    }

    /**
     * NORMAL FLOW
     * 1. get androidID
     */
    private fun getAndroidID(context: Context?): String? {
        var id: String? = null
        try {
            // Any exception is swallowed, so a failed read comes back as null and the caller's
            // retry loop handles it.
            id = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {

        }
        return id
    }

    /**
     * NORMAL FLOW
     * 1. make [registerationRequest] object with id and password...
     * 2. send object to [apiManager] to get user info from backend...
     * 2. [userRegistration] returns an object to store [UserModel] in sharedPreferences
     * 3. request a token with the same credentials
     */
    private fun userRegistration(currentExp: String) {

        registerationRequest.username = androidID.orEmpty()
        registerationRequest.password = passV2.orEmpty()
        registerationRequest.name = ""
        registerationRequest.country_code = countryCode.orEmpty()
        // Carries the remote config result ("true" or "false"), so registration only happens after
        // initRemoteConfig has completed.
        registerationRequest.firebase_exp = currentExp
        registerationRequest.os = "android"
        registerationRequest.fcm_token = fcmToken.orEmpty()


        apiManager!!.registerUser(registerationRequest, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                val userModel = response as UserModel
                FirebaseLogEvent.setUserId(userModel.id.toString())
                sharedPreferences?.saveObjectToSharedPreferences("USER_INFO", userModel)
                // Stored under the same key that initFirebaseAndGetToken reads, so the next launch
                // finds a saved request and skips registration.
                sharedPreferences?.saveObjectToSharedPreferences("USER_LOGIN_KEYS", registerationRequest)
                sharedPreferences!!.putDataString("false", userModel.is_premium!!)
                // The token is requested with the same username and password that were just
                // registered.
                getToken(registerationRequest)

            }

            override fun onFailure(response: Throwable) {
                showErrorToast()
            }
        })
    }

    /**
     * NORMAL FLOW
     * 1. check userToken and login from backend...
     * 2. if [loginValidation] got login with user token
     * 3. going to open connect screen
     */
    private fun loginValidation() {
        // Only reached from initFlow when userToken is non-empty and savedRegisterationRequest is
        // non-null, so both non-null assertions hold.
        apiManager!!.loginValidation(userToken!!, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                val userInfoResponse = response as UserInfoResponse
                FirebaseLogEvent.setUserId(userInfoResponse.id.toString())
                FirebaseLogEvent.logUserProperties(Constants.eventsSdks.PROPERTIES_USER_ID, userInfoResponse.id.toString())
                sharedPreferences!!.putDataString("false", userInfoResponse.is_premium!!)
                if (userInfoResponse.is_premium == "true")
                    FirebaseLogEvent.logUserProperties(Constants.eventsSdks.PROPERTIES_USER_TYPE, Constants.eventsSdks.PROPERTIES_VALUE_PREMIUM)
                else
                    FirebaseLogEvent.logUserProperties(Constants.eventsSdks.PROPERTIES_USER_TYPE, Constants.eventsSdks.PROPERTIES_VALUE_FREE)

                openConnectScreen()
            }

            override fun onFailure(response: Throwable) {
                // If validating the stored token fails, a fresh token is requested with the saved
                // credentials instead of registering again.
                getToken(savedRegisterationRequest!!)
            }
        })
    }

    private fun openConnectScreen() {
        // Forwards the remote config experiment flag so the connect screen can read it as the
        // "exp" extra.
        startActivity(Intent(this, MainConnectActivity::class.java).putExtra("exp", currentExp))
        // Finishing removes the splash screen from the back stack.
        finish()
    }

    /**
     * NORMAL FLOW
     * 1. make [GetTokenRequest] object
     * 2. get access token from [apiManager] by send [GetTokenRequest] object
     * 3. save [token_type] and [access_token] in sharedPreferences
     */
    private fun getToken(request: RegisterationRequest) {
        val getTokenRequest = GetTokenRequest()
        getTokenRequest.client_id = "2"
        getTokenRequest.client_secret = "YOUR_CLIENT_SECRET"
        getTokenRequest.scope = ""
        getTokenRequest.grant_type = "password"
        getTokenRequest.username = request.username
        getTokenRequest.password = request.password
        apiManager!!.getToken(getTokenRequest, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                val getTokenResponse = response as GetTokenResponse
                // The value is stored ready to use as a header, token_type plus a space plus
                // access_token; for example "Bearer abc123".
                sharedPreferences!!.putDataString(
                        "USER_TOKEN",
                        getTokenResponse.token_type.toString() + " " + getTokenResponse.access_token
                )
                openConnectScreen()

            }

            override fun onFailure(response: Throwable) {
                showErrorToast()
            }
        })
    }

    /**
     * NORMAL FLOW
     * 1. hash androidID + v1Password to get user v2Password [productionSalt]
     *
     * NOTICE : don't edit [productionSalt]
     */
    private fun getV2Password() {
        // LongPasswordStrategies.none() applies no special handling to long input, so the whole
        // androidID plus salt string is passed to bcrypt as is.
        val bcrypt: BCrypt.Hasher = BCrypt.with(LongPasswordStrategies.none())
        val productionSalt = "YOUR_PRODUCTION_SALT"
        // A cost factor of 10 means 2^10 key expansion rounds.
        passV2 = bcrypt.hashToString(10, (androidID + productionSalt).toCharArray())
    }


    private fun getFcmTokenThenInitFlow() {
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("token-failed", "getInstanceId failed", task.exception)
                        // On failure the flow goes on with no token, which registration sends
                        // as "".
                        initRemoteConfig()
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    fcmToken = task.result?.token
                    Log.d("fcm", fcmToken)
                    // Remote config starts only after fcmToken is set, so registration sends the
                    // token obtained here.
                    initRemoteConfig()
                })

    }

    /**
     * NORMAL FLOW
     * 1. check for network connection
     * 2. check [savedRegisterationRequest] is not null ( mean user registered )
     * 2-1. call [loginValidation] if [userToken] is Not empty -> open [openConnectScreen]
     * 2-2. call [getToken] if [userToken] is Empty to get new userToken
     * 3. savedRegisterationRequest object is null -> call [userRegistration] to register
     */
    private fun initFlow() {

        //1.check Network
        if (!NetworkUtils.isNetworkConnected(this)) Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show() else  //  else => network connected

        //2.
        if (savedRegisterationRequest != null) {  //registerationRequest exist ->  mean user registered
            // A null token and an empty string are both treated as "no token", and either case
            // leads to requesting a new one.
            if (userToken == null || userToken == "") getToken(savedRegisterationRequest!!) else  //2-2.
                loginValidation() //2-1
        } else  //3.
            userRegistration(currentExp)
    }

    override fun onStart() {
        super.onStart()
        // Branch init
        Branch.getInstance().initSession(Branch.BranchReferralInitListener { referringParams, error ->
            if (error == null) {
                // params are the deep linked params associated with the link that the user clicked before showing up.
                Log.e("BRANCH-SDK", referringParams.toString())

                // Each tracking value is copied into registerationRequest only when the link
                // actually contains that key.
                if (referringParams.has("fbclid")) {
                    Log.e("fbclid", referringParams["fbclid"].toString())
                    registerationRequest.fbclid = referringParams["fbclid"].toString()
                }
                if (referringParams.has("adnid")) {
                    Log.e("adnid", referringParams["adnid"].toString())
                    registerationRequest.adnid = referringParams["adnid"].toString()
                }
                if (referringParams.has("gclid")) {
                    Log.e("gclid", referringParams["gclid"].toString())
                    registerationRequest.gclid = referringParams["gclid"].toString()
                }
                if (referringParams.has("~channel")) {
                    Log.e("utm_source", referringParams["~channel"].toString())
                    registerationRequest.utm_source = referringParams["~channel"].toString()
                }
                if (referringParams.has("~feature")) {
                    Log.e("utm_medium", referringParams["~feature"].toString())
                    registerationRequest.utm_medium = referringParams["~feature"].toString()
                }
                if (referringParams.has("~campaign")) {
                    Log.e("utm_campaign", referringParams["~campaign"].toString())
                    registerationRequest.utm_campaign = referringParams["~campaign"].toString()
                }
                if (referringParams.has("~referring_link")) {
                    Log.e("deeplink", referringParams["~referring_link"].toString())
                    registerationRequest.deeplink = referringParams["~referring_link"].toString()
                }

                // The plain utm_* keys are checked after Branch's ~channel, ~feature and
                // ~campaign, so when both are present the plain utm values win.
                if (referringParams.has("utm_campaign")) {
                    Log.e("utm_campaign", referringParams["utm_campaign"].toString())
                    registerationRequest.utm_campaign = referringParams["utm_campaign"].toString()
                }
                if (referringParams.has("utm_medium")) {
                    Log.e("utm_medium", referringParams["utm_medium"].toString())
                    registerationRequest.utm_medium = referringParams["utm_medium"].toString()
                }
                if (referringParams.has("utm_source")) {
                    Log.e("utm_source", referringParams["utm_source"].toString())
                    registerationRequest.utm_source = referringParams["utm_source"].toString()
                }


                //save in sp, once userRegistration has set the username and password; a
                // returning launch doesn't register, and keeps the keys it saved
                if (registerationRequest.username.isNotEmpty())
                    sharedPreferences?.saveObjectToSharedPreferences("USER_LOGIN_KEYS", registerationRequest)
            } else {
                Log.e("BRANCH SDK", error.message)
            }
        }, this.intent.data, this)


    }


    public override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent lets the next Branch initSession in onStart read the new
        // link's data.
        this.intent = intent
    }


    /**
     * get country code from country code api and go to main flow [initFlow]
     */
    private fun getCountryCodeThenInitFlow(context: Context) {
        // The country code lookup uses its own base URL, so apiManager is temporarily pointed at
        // that service.
        val retrofit: Retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Constants.BackendConstants.GET_COUNTRY_CODE_API_URL).build()
        apiManager = ApiManager(retrofit)
        apiManager!!.getCountryCode(
                object : ApiInterfaceCallBack {
                    override fun onSuccess(response: Any) {
                        val countryCodeModel = response as CountryCodeModel
                        // An empty code takes the same SIM country fallback as a failed call.
                        if (countryCodeModel.countryCode != "" && countryCodeModel != null) {
                            countryCode = countryCodeModel.countryCode
                            // This must come before initFlow, because the registration and login
                            // calls go through apiManager and need the main backend URL.
                            returnToBaseURL()
                            initFlow()
                        } else onFailure(IllegalStateException("no country code"))
                    }

                    override fun onFailure(response: Throwable) {
                        //if country code api didn't work
                        val tm: TelephonyManager = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                        // Fallback: simCountryIso is the two-letter country of the SIM, and it may
                        // be empty when no SIM is present.
                        val sim = tm.simCountryIso
                        // Upper-casing matches the format of the API result; for example "de"
                        // becomes "DE".
                        countryCode = sim.toUpperCase()
                        returnToBaseURL()
                        initFlow()
                    }
                })
    }


    /**
     * 1. init firebase
     * 2. get user login request from sp
     * 3. get userToken from sp
     */
    private fun initFirebaseAndGetToken() {
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(TalnoDexApplication.applicationContext())
        // This stays null until a registration, or a Branch callback once it has begun, has saved
        // a request, and null makes initFlow register.
        savedRegisterationRequest = sharedPreferences?.getObjectFromPreferences(
                "USER_LOGIN_KEYS", RegisterationRequest::class.java)
        userToken = sharedPreferences?.getDataString("USER_TOKEN")
    }

    /**
     * show and connection error to user
     */
    private fun showErrorToast() {
        Toast.makeText(
                applicationContext, resources.getString(R.string.error),
                Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * NORMAL FLOW
     * return default base url for the rest of login requests
     */
    private fun returnToBaseURL() {
        // Rebuilds the client against BASE_URL, replacing the client that was built for the
        // country code service.
        val retrofit: Retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Constants.BackendConstants.BASE_URL).build()
        apiManager = ApiManager(retrofit)
    }


    private fun initRemoteConfig() {

        // Remote Config
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // Developer mode lets fetches run without the usual throttling, so every launch can pull
        // fresh values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {

                        // A missing key returns an empty string, which is handled the same as
                        // "false".
                        val admobVsTrial = mFirebaseRemoteConfig.getString("android_admob_vs_trial")

                        // Only the exact string "true" enables the experiment; any other value
                        // sets it to "false".
                        if (admobVsTrial == "true") currentExp = "true" else currentExp = "false"

                        getCountryCodeThenInitFlow(this)
                    } else {
                        Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
                        // A remote config failure still continues the flow, and currentExp keeps
                        // its default of "true".
                        getCountryCodeThenInitFlow(this)
                    }
                }
    }
}
