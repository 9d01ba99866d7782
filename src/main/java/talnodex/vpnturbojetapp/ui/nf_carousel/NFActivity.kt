/*
 * Shows a carousel of subscription packages priced by store billing queries and returns connection
 * data to the calling activity. onCreate reads the stored token and UTM request and the device id,
 * creates the billing manager and a rewarded ad, then calls connectVpnNow. A successful connect
 * stores the decoded server config and password and runs initBilling, whose three nested SKU
 * queries fill modelList before initRecyclerView builds the pager. The pager index kept in
 * currentPosition decides which analytics event a landing or purchase fires. Each RESULT_OK finish
 * puts the same three extras: "Earned", "serverConfig" and "serverPass".
 */
package talnodex.vpnturbojetapp.ui.nf_carousel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.github.islamkhsh.viewpager2.ViewPager2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import de.blinkt.openvpn.core.VpnStatus

import io.branch.referral.util.BranchEvent

import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_nf.*
import kotlinx.android.synthetic.main.dialog_free_ad_connect.view.*
import kotlinx.android.synthetic.main.dialog_show_rewarded_video.view.*

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.models.NFFlowModel
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest
import talnodex.vpnturbojetapp.backend.response.ConnectResponse
import talnodex.vpnturbojetapp.backend.response.UserInfoResponse
import talnodex.vpnturbojetapp.ui.BaseActivity
import talnodex.vpnturbojetapp.ui.nf_carousel.adapters.PackagesAdapter
import talnodex.vpnturbojetapp.utilities.BillingManager
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.PROPERTIES_USER_ID
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.PROPERTIES_USER_TYPE
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.PROPERTIES_VALUE_FREE
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.PROPERTIES_VALUE_PREMIUM
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.REWARDED_AD_CLOSED
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.REWARDED_AD_FAILED_TO_SHOW
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.REWARDED_AD_OPENED
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks.USER_EARNED_REWARD
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.GIFT_BUTTON
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.GIFT_LANDED
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_1MONTH_LANDED
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_1MONTH_SUBSCRIBE
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_1YEAR_LANDED
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_1YEAR_SUBSCRIBE
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_6MONTHS_LANDED
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_6MONTHS_SUBSCRIBE
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_BACK_BUTTON
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.NF_BASIC_LANDED
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.WATCH_AD_CONTINUE
import talnodex.vpnturbojetapp.utilities.Constants.nfFlow.WATCH_AD_FASTER
import talnodex.vpnturbojetapp.utilities.log_events.FirebaseLogEvent

class NFActivity : BaseActivity() {

    /**
     * Filled in onCreate by getDeviceId_2 before connectVpnNow sends it with the connect request.
     */
    private var android_id: String? = ""
    private lateinit var adapter: PackagesAdapter
    /**
     * Set from the connect response's password and returned as the "serverPass" extra; stays "" if
     * connect has not succeeded.
     */
    private var strServerPass: String? = ""
    /**
     * Holds the Base64-decoded configuration text from the connect response, returned as
     * "serverConfig".
     */
    private var strServerConfig: String = ""
    private var adLoadLimit: Int? = 0
    /**
     * Stays 0 until a reward, a dialog choice or a login validation sets it to 1; returned as the
     * "Earned" extra.
     */
    private var userEarned: Int? = 0
    var logger: AppEventsLogger? = null
    /**
     * Supplies the UTM fields, gclid and deeplink that are posted with a subscription purchase.
     */
    internal var savedRegisterationRequest: RegisterationRequest? = null
    internal var userToken: String? = null
    /**
     * Its order is the pager order: index 0 monthly, 1 six months, 2 yearly and 3 the basic
     * package, which the position checks below depend on.
     */
    internal var modelList: MutableList<NFFlowModel> = ArrayList()
    lateinit var billingManager: BillingManager
    internal lateinit var modelNF: NFFlowModel
    /**
     * Starts at 5, which matches none of the purchase branches, so no subscribe event fires until
     * onPageSelected stores a real index.
     */
    internal var currentPosition: Int? = 5

    private lateinit var myBottomToast: Toast
    /**
     * Replaced whenever a new ad is created; showRewardedVideo only shows it once isLoaded is
     * true.
     */
    internal lateinit var mRewardedAd: RewardedAd


    //region Life Cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nf)
        logger = AppEventsLogger.newLogger(this)
        // Must run before connectVpnNow, which skips the request when userToken is null.
        this.getTokenAndUTMParams()
        this.getDeviceId_2()
        // billingManager has to exist before connectVpnNow's success callback reaches initBilling.
        billingStartConnection()
        initRewardedAds()
        connectVpnNow()
        // Finishes without setResult, so the caller gets the platform default result,
        // RESULT_CANCELED, and no extras.
        btnBackNF.setOnClickListener {
            fireNFEvents(NF_BACK_BUTTON)
            finish()
        }
    }
    //endregion

    private fun billingStartConnection() {
        billingManager = BillingManager(this, {})
    }

    private fun getTokenAndUTMParams() {
        // Both values are null when nothing was saved under these keys.
        savedRegisterationRequest =
            sharedPreferences?.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)
        userToken = sharedPreferences?.getDataString("USER_TOKEN")
    }


    //region Adapter Sec
    internal fun initRecyclerView() {
        // The cast holds because initBilling and initPackagesStrings always assign an ArrayList to
        // modelList.
        adapter = PackagesAdapter(
            this,
            modelList as ArrayList<NFFlowModel>,
            { purchase ->
                if (currentPosition == 0)
                    fireNFEvents(NF_1MONTH_SUBSCRIBE)
                else if (currentPosition == 1)
                    fireNFEvents(NF_6MONTHS_SUBSCRIBE)
                else if (currentPosition == 2)
                    fireNFEvents(NF_1YEAR_SUBSCRIBE)
                // Each UTM field and the token must be non-null here, because the !! operators
                // throw otherwise.
                apiManager!!.userPostSubscription(
                    userToken!!, purchase.purchaseToken, purchase.sku,
                    savedRegisterationRequest?.utm_source!!,
                    savedRegisterationRequest?.utm_medium!!,
                    savedRegisterationRequest?.utm_campaign!!,
                    savedRegisterationRequest?.gclid!!,
                    savedRegisterationRequest?.deeplink!!,
                    object : ApiInterfaceCallBack {
                        override fun onSuccess(response: Any) {
                            // Writes "true" under the key "false", which loginValidation then
                            // overwrites with the server's is_premium value.
                            sharedPreferences!!.putDataString("false", "true")
                            loginValidation()
                        }

                        // A failed post leaves the activity open with no result set.
                        override fun onFailure(response: Throwable) {

                        }
                    })
            },
            {

            }, {
                // Only the value 1 opens the watch-ad dialog; any other value does nothing.
                if (it == 1) showWatchAdDialog()
            }
        )

        viewPagerPremium.adapter = adapter
        viewPagerPremium.setAutoSlideTime(-1)
        viewPagerPremium.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 3 is the basic package added last by initBilling, so it greys the three
            // icons and swaps the header text; the paid pages restore the primary color.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (position == 3) {
                    imgFirstNF.setColorFilter(
                        ContextCompat.getColor(VpnStatus.context, R.color.lightGrey),
                        PorterDuff.Mode.SRC_IN
                    )
                    imgSecondNF.setColorFilter(
                        ContextCompat.getColor(VpnStatus.context, R.color.lightGrey),
                        PorterDuff.Mode.SRC_IN
                    )
                    imgThirdNF.setColorFilter(
                        ContextCompat.getColor(VpnStatus.context, R.color.lightGrey),
                        PorterDuff.Mode.SRC_IN
                    )
                    txtNFInTop.text = resources.getString(R.string.strCVBasicContent)
                    fireNFEvents(NF_BASIC_LANDED)
                } else {
                    imgFirstNF.setColorFilter(
                        ContextCompat.getColor(VpnStatus.context, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN
                    )
                    imgSecondNF.setColorFilter(
                        ContextCompat.getColor(VpnStatus.context, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN
                    )
                    imgThirdNF.setColorFilter(
                        ContextCompat.getColor(VpnStatus.context, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN
                    )
                    txtNFInTop.text = resources.getString(R.string.paymentOptionsTopTxt)
                    if (position == 2) {
                        fireNFEvents(NF_1YEAR_LANDED)
                    } else if (position == 1) {
                        fireNFEvents(NF_6MONTHS_LANDED)
                    } else {
                        fireNFEvents(NF_1MONTH_LANDED)
                    }
                }
            }
        })
    }

    /**
     * Sends one event name to Branch, Firebase, Flurry and the Facebook logger; logger is created
     * in onCreate, so calling this earlier would throw on the !!.
     */
    fun fireNFEvents(strEventName: String) {
        BranchEvent(strEventName).logEvent(this)
        FirebaseLogEvent.logCustomEvent(strEventName)
        FlurryAgent.logEvent(strEventName)
        logger!!.logEvent(strEventName)
    }
    //endregion

    //region Ads Sec


    private fun createAndLoadRewardedAd(): RewardedAd {
        // Starts loading right away; the load callbacks are empty, so isLoaded is the only sign
        // that loading finished.
        val rewardedAd = RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID")
        val adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {

            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                // Ad failed to load
            }
        }
        rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        return rewardedAd
    }

    private fun initRewardedAds() {
        // SDK initialization is started here but not awaited before the ad is created.
        MobileAds.initialize(this, OnInitializationCompleteListener { })
        mRewardedAd = RewardedAd(this, "YOUR_INITIAL_REWARDED_AD_UNIT_ID")
        // Overwrites the instance from the line above, so only the ad made by
        // createAndLoadRewardedAd is loaded.
        mRewardedAd = createAndLoadRewardedAd()
    }


    private fun loadRewardedAd() {
        // Checking isInitialized guards the lateinit field; an ad that is already loaded is kept
        // rather than reloaded.
        if (this::mRewardedAd.isInitialized && mRewardedAd.isLoaded) {
            return
        }
        mRewardedAd = RewardedAd(this, getString(R.string.testRewardedAdID))
        mRewardedAd.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {

            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                // Shows the numeric load error code to the user in a long toast.
                Toast.makeText(
                    this@NFActivity,
                    "Video Failed To Load $errorCode",
                    Toast.LENGTH_LONG
                ).show()
                // Ad failed to load.
            }
        })
    }

    private fun showRewardedVideo() {
        // When no ad is ready, the user gets the gift dialog instead, which still returns Earned
        // 1.
        if (mRewardedAd.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {
                    fireNFEvents(REWARDED_AD_OPENED)
                }

                // Returns whatever userEarned holds at close: 1 if onUserEarnedReward ran before
                // closing, otherwise the initial 0.
                override fun onRewardedAdClosed() {
                    fireNFEvents(REWARDED_AD_CLOSED)
                    val returnIntent = Intent()
                    returnIntent.putExtra("Earned", userEarned)
                    returnIntent.putExtra("serverConfig", strServerConfig)
                    returnIntent.putExtra("serverPass", strServerPass)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    fireNFEvents(USER_EARNED_REWARD)
                    // Setting the flag here, before the ad closes, is what makes
                    // onRewardedAdClosed return Earned 1.
                    userEarned = 1
                    showBottomToast()
                }

                // Only logs the event; the activity stays open and no result is set.
                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    fireNFEvents(REWARDED_AD_FAILED_TO_SHOW)
                }
            }
            mRewardedAd.show(this, adCallback)
        } else {
            showGiftDialog()
        }
    }

    private fun showWatchAdDialog() {
        // Inflated with no parent, so the dialog view supplies its own layout parameters.
        val mDialogView = layoutInflater.inflate(R.layout.dialog_show_rewarded_video, null)
        val mBuilder = AlertDialog.Builder(this).setView(mDialogView)
        val mAlertDialog = mBuilder.show()
        mDialogView.btnWatchRewardedVideo.setOnClickListener {
            fireNFEvents(WATCH_AD_FASTER)
            showRewardedVideo()
            mAlertDialog.dismiss()
        }
        mDialogView.btnContinueSlow.setOnClickListener {
            fireNFEvents(WATCH_AD_CONTINUE)
            // Continuing without the ad also returns Earned 1, with the same extras as the
            // rewarded path.
            userEarned = 1
            val returnIntent = Intent()
            returnIntent.putExtra("Earned", userEarned!!)
            returnIntent.putExtra("serverConfig", strServerConfig)
            returnIntent.putExtra("serverPass", strServerPass)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            mAlertDialog.dismiss()
        }
    }

    private fun showGiftDialog() {
        // GIFT_LANDED fires every time the dialog opens, before any button press.
        fireNFEvents(GIFT_LANDED)
        val mDialogView = layoutInflater.inflate(R.layout.dialog_free_ad_connect, null)
        val mBuilder = AlertDialog.Builder(this).setView(mDialogView)
        val mAlertDialog = mBuilder.show()
        mDialogView.btnGetFreeConnection.setOnClickListener {
            fireNFEvents(GIFT_BUTTON)
            // The gift button returns Earned 1 exactly as the other success paths do.
            userEarned = 1
            val returnIntent = Intent()
            returnIntent.putExtra("Earned", userEarned!!)
            returnIntent.putExtra("serverConfig", strServerConfig)
            returnIntent.putExtra("serverPass", strServerPass)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            mAlertDialog.dismiss()
        }
    }

    private fun showBottomToast() {
        myBottomToast = Toast.makeText(
            applicationContext, resources.getString(R.string.toastMsgConnect),
            Toast.LENGTH_LONG
        )
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates the custom layout into the custom_toast_container view and sets it as the
        // toast's content.
        val toastLayout = layoutInflater.inflate(
            R.layout.bottom_toast_layout,
            findViewById<ViewGroup>(R.id.custom_toast_container)
        )
        myBottomToast.setView(toastLayout)
        myBottomToast.show()
    }
    //endregion

    //region DG Validation
    internal fun loginValidation() {
        // Requires a non-null userToken; it runs only after a subscription post succeeds.
        apiManager!!.loginValidation(userToken!!, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                val userInfo = response as UserInfoResponse
                FirebaseLogEvent.setUserId(userInfo.id.toString())
                FirebaseLogEvent.logUserProperties(
                    PROPERTIES_USER_ID,
                    userInfo.id.toString()
                )

                // Stores the server's is_premium string under the same key the purchase callback
                // set to "true".
                sharedPreferences!!.putDataString(
                    "false",
                    userInfo.is_premium!!
                )

                // Only the exact string "true" counts as premium; any other value is logged as
                // free.
                if (userInfo.is_premium!! == "true") {
                    FirebaseLogEvent.logUserProperties(
                        PROPERTIES_USER_TYPE,
                        PROPERTIES_VALUE_PREMIUM
                    )
                } else {
                    FirebaseLogEvent.logUserProperties(
                        PROPERTIES_USER_TYPE,
                        PROPERTIES_VALUE_FREE
                    )
                }


                // A validated purchase ends the activity with Earned 1 and the connection extras.
                userEarned = 1
                val returnIntent = Intent()
                returnIntent.putExtra("Earned", userEarned!!)
                returnIntent.putExtra("serverConfig", strServerConfig)
                returnIntent.putExtra("serverPass", strServerPass)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()

            }

            // A failed validation leaves the activity open with no result set.
            override fun onFailure(response: Throwable) {
            }
        })
    }
    //endregion

    //region Connect



    private fun connectVpnNow() {
        // The progress bar is hidden only in initBilling after all three SKU queries succeed, so
        // it stays visible when there is no token or a step fails.
        pBarNF.visibility = View.VISIBLE
        if (userToken != null) {
            Log.d("vpn-here", android_id!!)
            Log.d("vpn-here", "4.1")
            apiManager?.connectVPN2(
                userToken!!, "2", android_id!!, "4.1",
                "nl", object : ApiInterfaceCallBack {
                    @Throws(IOException::class)
                    override fun onSuccess(response: Any) {
                        val connectResponse = response as ConnectResponse
                        Log.d("vpn-here", connectResponse.configuration)
                        // The configuration must be non-null because of the !!, and it is decoded
                        // from Base64 text into a UTF-8 string.
                        strServerConfig = readEncodedJsonString(connectResponse.configuration!!)
                        strServerPass = connectResponse.password
                        // Billing starts only after a successful connect, so the carousel is never
                        // built when this request fails.
                        initBilling()
                    }

                    override fun onFailure(response: Throwable) {
                        // Shows a short toast; no retry follows, and the carousel stays empty.
                        Toast.makeText(
                            applicationContext,
                            "There is an issue occurred please try again.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
        }
    }


    private fun getDeviceId_2() {
        android_id = tryToGetAndroidID(this)
    }

    // Retries up to five more times while the id is unavailable
    private fun tryToGetAndroidID(context: Context): String? {
        // Returns the first non-null id, with at most six reads in total.
        var id = getAndroidID(context)
        var retries = 5
        while (id == null && retries > 0) {
            id = getAndroidID(context)
            retries--
        }
        return id
    }

    private fun getAndroidID(context: Context?): String? {
        var id: String? = null
        try {
            // Any exception is swallowed and gives null, which makes tryToGetAndroidID read again.
            id = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {

        }
        return id
    }

    @Throws(IOException::class)
    private fun readEncodedJsonString(encodedServerConfig: String): String {
        // The platform Base64 decoder throws IllegalArgumentException on malformed input, which
        // reaches the connect callback.
        val base64code = Base64.decode(
            encodedServerConfig, Base64.DEFAULT
        )
        return String(base64code, StandardCharsets.UTF_8)
    }

    private fun initBilling() {
        // Starts from a fresh list, so calling this again does not append a second set of
        // packages.
        modelList = ArrayList()
        // Each query runs inside the previous one's success callback; a failure only logs its code
        // and message, so later packages are never added and the pager is not built.
        billingManager.queryIndividualSubscriptionSkuDetailsMonthly({
            Log.d("billingInfo", it.toString())
            modelNF = NFFlowModel()
            modelNF.pckPeriod = resources.getString(R.string.strCVPeriod3)
            // Uses the store's formatted price of the first SKU detail, so the list must not be
            // empty.
            modelNF.pckPrice = "${it[0].price} " + "${resources.getString(R.string.strCVPricePerMonth3)}"
            modelNF.pckSave = resources.getString(R.string.strCVSave3)
            modelNF.pckOldPrice = resources.getString(R.string.strCVOldPrice3)
            modelNF.pckNewPrice = resources.getString(R.string.strCVNewPriceBilled3)
            modelList.add(modelNF)
            billingManager.queryIndividualSubscriptionSkuDetails6Month({ list ->
                Log.d("billingInfo", list.toString())
                modelNF = NFFlowModel()
                modelNF.pckPeriod = resources.getString(R.string.strCVPeriod2)
                // For example, 29,990,000 micros over 6 months gives "USD 3.99" per month (see
                // getPriceInPerMonth).
                modelNF.pckPrice =
                    "${getPriceInPerMonth(list[0].priceCurrencyCode, list[0].priceAmountMicros, 6)} ${resources.getString(
                        R.string.strCVPricePerMonth2
                    )}"
                modelNF.pckSave = resources.getString(R.string.strCVSave2)
                // Shows a price 32% above the real six-month price, truncated to whole units.
                modelNF.pckOldPrice = getOldPrice(list[0].priceCurrencyCode, list[0].priceAmountMicros, 32)
                modelNF.pckNewPrice = "${list[0].price} ${resources.getString(R.string.strCVNewPriceBilled2)}"
                modelList.add(modelNF)
                billingManager.queryIndividualSubscriptionSkuDetails1Yearly({ listTwo ->
                    Log.d("billingInfo", listTwo.toString())
                    modelNF = NFFlowModel()
                    modelNF.pckPeriod = resources.getString(R.string.strCVPeriod)
                    modelNF.pckPrice =
                        "${getPriceInPerMonth(listTwo[0].priceCurrencyCode, listTwo[0].priceAmountMicros, 12)} ${resources.getString(
                            R.string.strCVPricePerMonth
                        )}"
                    modelNF.pckSave = resources.getString(R.string.strCVSave)
                    // The yearly package uses a 40% mark-up for its old price.
                    modelNF.pckOldPrice = getOldPrice(
                        listTwo[0].priceCurrencyCode,
                        listTwo[0].priceAmountMicros, 40
                    )
                    modelNF.pckNewPrice = "${listTwo[0].price} ${resources.getString(R.string.strCVNewPriceBilled)}"
                    modelList.add(modelNF)

                    /************* Free Package **************/
                    modelNF = NFFlowModel()
                    modelNF.pckPeriod = resources.getString(R.string.strNFBasic)
                    modelNF.pckPrice = resources.getString(R.string.strNFBasicSpeed)
                    modelNF.pckSave = resources.getString(R.string.strNFBasicLocations)
                    modelNF.pckOldPrice = resources.getString(R.string.strNFBasicAds)
                    modelNF.pckNewPrice = resources.getString(R.string.strCVBtnBasic)
                    modelList.add(modelNF)

                    // Runs only after all four entries exist, so the adapter is always given the
                    // full list.
                    pBarNF.visibility = View.GONE
                    initRecyclerView()
                }, { responseCodeTwo, debugMessageTwo ->
                    Log.d("billingInfo", "$responseCodeTwo $debugMessageTwo")
                })
            }, { responseCode, debugMessage ->
                Log.d("billingInfo", "$responseCode $debugMessage")
            })

        }, { responseCode, debugMessage ->
            Log.d("billingInfo", "$responseCode $debugMessage")
        })
    }

    // Whole monthly amount turned into a ".99" price
    internal fun getPriceInPerMonth(currencyCode:String, priceInMicros:Long, period:Int):String{
        // Integer division truncates before the ".99" is applied: 29,990,000 / 6 / 1,000,000 gives
        // 4, then 4.0 - 1 + 0.99 gives 3.99.
        val amount = priceInMicros/period/1000000
        return currencyCode+" "+(amount.toDouble() - 1+0.99)
    }

    internal fun getOldPrice(currencyCode:String, priceInMicros:Long, percent:Int):String{
        // Integer arithmetic on micros: 29,990,000 plus 32% (9,596,800) is 39,586,800, and
        // dividing by 1,000,000 gives "USD 39".
        val oldPrice:Long = priceInMicros + priceInMicros*percent/100
        return currencyCode+" "+oldPrice/1000000
    }

    /**
     * Builds the same four entries in the same order from string resources only, with no store
     * prices, and resets modelList first.
     */
    private fun initPackagesStrings() {
        modelList = ArrayList()
        modelNF = NFFlowModel()
        modelNF.pckPeriod = resources.getString(R.string.strCVPeriod3)
        modelNF.pckPrice = resources.getString(R.string.strCVPricePerMonth3)
        modelNF.pckSave = resources.getString(R.string.strCVSave3)
        modelNF.pckOldPrice = resources.getString(R.string.strCVOldPrice3)
        modelNF.pckNewPrice = resources.getString(R.string.strCVNewPriceBilled3)
        modelList.add(modelNF)


        modelNF = NFFlowModel()
        modelNF.pckPeriod = resources.getString(R.string.strCVPeriod2)
        modelNF.pckPrice = resources.getString(R.string.strCVPricePerMonth2)
        modelNF.pckSave = resources.getString(R.string.strCVSave2)
        modelNF.pckOldPrice = resources.getString(R.string.strCVOldPrice2)
        modelNF.pckNewPrice = resources.getString(R.string.strCVNewPriceBilled2)
        modelList.add(modelNF)


        modelNF = NFFlowModel()
        modelNF.pckPeriod = resources.getString(R.string.strCVPeriod)
        modelNF.pckPrice = resources.getString(R.string.strCVPricePerMonth)
        modelNF.pckSave = resources.getString(R.string.strCVSave)
        modelNF.pckOldPrice = resources.getString(R.string.strCVOldPrice)
        modelNF.pckNewPrice = resources.getString(R.string.strCVNewPriceBilled)
        modelList.add(modelNF)

        /************* Free Package **************/
        modelNF = NFFlowModel()
        modelNF.pckPeriod = resources.getString(R.string.strNFBasic)
        modelNF.pckPrice = resources.getString(R.string.strNFBasicSpeed)
        modelNF.pckSave = resources.getString(R.string.strNFBasicLocations)
        modelNF.pckOldPrice = resources.getString(R.string.strNFBasicAds)
        modelNF.pckNewPrice = resources.getString(R.string.strCVBtnBasic)
        modelList.add(modelNF)


    }

    //endregion
}
