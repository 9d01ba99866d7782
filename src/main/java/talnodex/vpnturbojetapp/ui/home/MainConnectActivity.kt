/*
 * Runs the home screen of a VPN client. A tap on the connect frame either asks the system for VPN
 * permission and gets a server configuration, or tears the tunnel down, depending on the
 * connectNow flag. The configuration comes from the backend through connectVpnNow or from the
 * reward screen's result, and goes to OpenVpnApi.startVpn. The VPN library reports state and
 * traffic counters back through setVPNStateForUI and getVpnBytes, which redraw the connected UI on
 * the main thread. The premium flag is re-read from shared preferences under the key "false"
 * before most decisions. Analytics go out through fireEvents to four SDKs, and billing is handled
 * by a BillingManager and by a BillingClient whose purchase callback lands in onPurchasesUpdated.
 */
package talnodex.vpnturbojetapp.ui.home

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.bumptech.glide.Glide
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.mikhaellopez.circularprogressbar.CircularProgressBar

import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

import io.branch.referral.util.BranchEvent

import java.nio.charset.Charset

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.TalnoDexApplication
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest
import talnodex.vpnturbojetapp.backend.response.ConnectResponse
import talnodex.vpnturbojetapp.backend.response.UserInfoResponse
import talnodex.vpnturbojetapp.ui.BaseActivity
import talnodex.vpnturbojetapp.ui.about.AboutActivity
import talnodex.vpnturbojetapp.ui.countries_list.CountriesListScreen
import talnodex.vpnturbojetapp.ui.help.HelpActivity
import talnodex.vpnturbojetapp.ui.nf_carousel.NFActivity
import talnodex.vpnturbojetapp.utilities.BillingManager
import talnodex.vpnturbojetapp.utilities.Constants
import talnodex.vpnturbojetapp.utilities.Constants.eventsSdks
import talnodex.vpnturbojetapp.utilities.log_events.FirebaseLogEvent
import talnodex.vpnturbojetapp.vpnservice.VpnByteCounterInterface
import talnodex.vpnturbojetapp.vpnservice.VpnStateInterface

/**
 * The activity passes itself to VpnStatus.initVpnInterface in onCreate to receive tunnel state and
 * byte counts. It also passes itself as the listener to the BillingClient builder in
 * setupBillingClient, so purchase results arrive in onPurchasesUpdated.
 */
class MainConnectActivity : BaseActivity(), VpnByteCounterInterface,
        VpnStateInterface, PurchasesUpdatedListener {

    /**
     * This is assigned only in setupBillingClient. purchaseClicked and onPurchasesUpdated
     * dereference it, so they throw UninitializedPropertyAccessException if setupBillingClient has
     * not run first.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Built in onCreate through billingStartConnection. The connect tap for expired free users
     * checks isBillingServiceConnected on it before startPurchase.
     */
    lateinit var billingManager: BillingManager

    /**
     * Filled in getScreenDpi. For a screen 2000 px high, the connected positions become 300 and
     * -360 px, and both end positions become 800 px.
     */
    private lateinit var dm: DisplayMetrics
    private var translationYFrameConnect:Float = 0f
    private var translationYLinearConnected:Float = 0f
    private var translationYFrameConnectEnd:Float = 0f
    private var translationYLinearConnectedEnd:Float = 0f

    /**
     * These are dp values converted to pixels for the current density. At density 3.0, -120 dp
     * becomes -360 px and 50 dp becomes 150 px.
     */
    private var distanceBtnUp:Float = 0f
    private var distanceBtnDown:Float = 0f
    private var distanceView1Up:Float = 0f
    private var distanceView1Down:Float = 0f
    private var xDpi : Float = 0f
    private var yDpi : Float = 0f
    private var drawerToggle: ActionBarDrawerToggle? = null
    private lateinit var txt1Dialog: String
    private lateinit var txt2Dialog: String
    private lateinit var txtMaybeDialog: String
    private lateinit var txtSureDialog: String
    /**
     * Defaults to "US" and is replaced by the country picker's result. It is sent with every
     * connectVPN2 request.
     */
    private var countryCode = "US"
    /**
     * When true, the next tap on the connect frame starts a connection; when false, it
     * disconnects. The tap flips it immediately, and onCreate sets it to false when the tunnel is
     * already connected.
     */
    private var connectNow :Boolean = true
    var savedRegisterationRequest: RegisterationRequest? = null
    /**
     * Request codes that tell onActivityResult whether a result came from the country picker or
     * from the reward screen.
     */
    private val REQUEST_FORM = 11
    private val USER_EARNED_REWARD = 1
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Filled in onCreate through getDeviceId_2. It goes to the backend as the device ID and to
     * OpenVpnApi.startVpn, and connectVpnNow dereferences it with !!.
     */
    private var android_id : String? = ""
    /**
     * This is the intent extra "exp", compared as a string. When it is "true", free users' connect
     * taps go to the subscription purchase and the ad setup is skipped. Disconnect ads need
     * exactly "false", so a missing extra gets neither the ads nor the purchase path.
     */
    private var currentExp : String? = ""
    /**
     * Index into the SKU details list returned in purchaseClicked. The offer dialog sets it to 1
     * and the premium dialog sets it to 2.
     */
    private var pckId : Int? = 0
    /**
     * Stays 0 until the first disconnect that qualifies for an ad, then becomes 1. This allows at
     * most one interstitial request per activity instance.
     */
    private var limitAdShow : Int? = 0
    /**
     * Set from the last successful connectVpnNow response; the configuration is stored after
     * Base64 decoding. onPurchasesUpdated reuses these values to start the tunnel after a
     * subscription.
     */
    private var strServerConfig : String? = ""
    private var strServerPass : String?  = ""
    private var strServerAddress : String? = ""
    /**
     * The string "true" means premium. It is re-read from the preference key "false", which
     * loginValidation overwrites with the server's is_premium value.
     */
    var isPremium  :String? = ""
    /**
     * Together with currentScreenShowing, this records which dialog and choice the user came from.
     * purchaseClicked and onPurchasesUpdated use that to pick the analytics event.
     */
    var strBasicOrPrem : String? = eventsSdks.BASIC_USER
    var currentScreenShowing : String? = eventsSdks.UPSELL_SCREEN
    /**
     * The binder is cast to OpenVPNService.LocalBinder, so the bind must reach OpenVPNService.
     * mService is filled asynchronously after bindService and cleared when the service connection
     * drops.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as OpenVPNService.LocalBinder
            mService = binder.service
        }
        override fun onServiceDisconnected(arg0: ComponentName) {
            mService = null
        }
    }
    /**
     * Queried as subscription SKUs in purchaseClicked. The element chosen from the result list
     * depends on pckId.
     */
    private val skuList = listOf("vpn_monthly_upsell", "vpn_6_month", "monthly_first_phase_with_trial")
    companion object {
        val BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS"
        // Request codes for the system VPN permission screen opened by VpnService.prepare. Only
        // START_VPN_PROFILE has a branch in onActivityResult.
        private var START_VPN_PROFILE = 70
        private var START_VPN_PROFILE_BASIC = 80
        private var mVPNService: OpenVPNService? = null
    }
    /**
     * Non-null only while bound. stopVpn and onDestroy check it before using the service.
     */
    protected var mService: OpenVPNService? = null

    /**
     * Read from the preference "USER_TOKEN". connectVpnNow does nothing at all while it is null.
     */
    internal var userToken: String? = null
    private var userCred :RegisterationRequest? = null
    private var logger: AppEventsLogger? = null
    /**
     * The order matters: the layout is set before any findViewById, the device ID is read before
     * it is needed, and the logger is created before fireEvents. VpnStatus is initialised before
     * mLastLevel is read to restore the connected UI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_connect)
        currentExp = intent.getStringExtra("exp")

        // Only non-expired sessions get the animated connect hint and Mobile Ads initialisation.
        // Interstitials are also limited to currentExp "false".
        if (currentExp != "true"){
            loadGif()
            MobileAds.initialize(this) { }
        }
        getDeviceId_2()
        // The logger must exist before the first fireEvents call a few lines below,
        // because that method dereferences it with !! and would throw otherwise.
        logger = AppEventsLogger.newLogger(this)
        isPremium = sharedPreferences!!.getDataString("false")!!

        // Only premium users see the downloaded and uploaded counters that getVpnBytes fills in.
        if (isPremium=="true"){
            findViewById<LinearLayout>(R.id.linearDownloadedData).visibility = View.VISIBLE
            fireEvents(eventsSdks.HOME_PREMIUM_LANDED)

        }else{
            findViewById<LinearLayout>(R.id.linearDownloadedData).visibility = View.GONE
            fireEvents(eventsSdks.HOME_FREE_LANDED)

        }
        getScreenDpi()

        billingStartConnection()

        userToken = sharedPreferences?.getDataString("USER_TOKEN")
        // A stored registration object is required here; without one the !! throws during
        // onCreate.
        userCred = sharedPreferences!!.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)!!

        // After this registration, tunnel state and byte counts reach this activity. The callbacks
        // wrap their view updates in runOnUiThread.
        VpnStatus.initLogCache(applicationContext.cacheDir)
        VpnStatus.initVpnInterface(this)

        // mLastLevel is static library state, so it survives this activity being recreated. If the
        // tunnel is already connected, the connected layout is restored and connectNow is cleared
        // so the next tap disconnects.
        if(VpnStatus.mLastLevel!= null){
            if (VpnStatus.mLastLevel.toString() == "LEVEL_CONNECTED") {

                animationAfterConnected()
                findViewById<ProgressBar>(R.id.pBarConnect).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linearPressConnectHere).visibility = View.GONE

                connectNow = false
                FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_CONNECTION_STATUS,eventsSdks.PROPERTIES_VALUE_CONNECTED)

            }else{
                FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_CONNECTION_STATUS,eventsSdks.PROPERTIES_VALUE_DISCONNECTED)

            }
        }
        // The drawer toggle must be registered as a drawer listener so its icon follows the
        // drawer's open and close state.
        drawerToggle = ActionBarDrawerToggle(this, findViewById(R.id.homeContextRL), R.string.openTxt, R.string.closeTxt)
        drawerToggle!!.syncState()

        findViewById<DrawerLayout>(R.id.homeContextRL).addDrawerListener(drawerToggle!!)

        findViewById<Button>(R.id.imgNavMenu).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                findViewById<DrawerLayout>(R.id.homeContextRL).openDrawer(Gravity.START)
            }
        })
        // Like opens the review dialog. Dislike stores "1", which stops animationAfterConnected
        // from showing the prompt again.
        findViewById<ImageView>(R.id.imgLike).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                FirebaseLogEvent.logReview("1")
                showThanksDialog()

            }
        })

        findViewById<ImageView>(R.id.imgDislike).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                FirebaseLogEvent.logReview("0")
                sharedPreferences!!.putDataString("like_dislike", "1")
                findViewById<LinearLayout>(R.id.linearLikeOrDislike).visibility = View.GONE
            }
        })


        // Only the premium path reaches connectVpnNow, through chechPermission and
        // onActivityResult. Free users get their configuration from the NF screen's result, and
        // expired free users are sent to a purchase.
        findViewById<FrameLayout>(R.id.frameAnimatedConnect).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {


                if (connectNow){

                    // Re-read on each tap because loginValidation can change the stored flag after
                    // a purchase.
                    isPremium = sharedPreferences!!.getDataString("false")!!

                    findViewById<LinearLayout>(R.id.linearPressConnectHere).visibility = View.GONE

                    if(isPremium=="true"){

                        strBasicOrPrem = eventsSdks.BASIC_USER
                        chechPermission()

                    }
                    else{
                        // Expired free users start the monthly subscription purchase. If billing
                        // is not connected, nothing starts, but the UI below still switches to
                        // "disconnect".
                        if(currentExp == "true"){



                            if(billingManager.isBillingServiceConnected()){
                                startPurchase(Constants.oldPackage.SUBS_MONTHLY_OLD_PHASE)

                            }

                        }else{
                            // The permission prompt and the NF screen are launched together. The
                            // NF screen's result under USER_EARNED_REWARD carries the
                            // configuration and password that start the tunnel.
                            checkPermissionForBasic()
                            val intentNF = Intent(this@MainConnectActivity,NFActivity::class.java)
                            startActivityForResult(intentNF, USER_EARNED_REWARD)
                        }

                    }

                    // This runs whatever the branch above did. The ring fills from 0 to 100 over
                    // 3000 ms on a timer, not by connection progress.
                    findViewById<TextView>(R.id.txtConnect).setText(resources.getString(R.string.disconnect))

                    findViewById<CircularProgressBar>(R.id.progressConnect).progress = 0f
                    findViewById<CircularProgressBar>(R.id.progressConnect).setProgressWithAnimation(100f,3000)
                    findViewById<CircularProgressBar>(R.id.progressConnect).setOnProgressChangedListener { }
                    connectNow = false

                }
                else{
                    // Moves the frame and the data row to 40% of the screen height, hides the
                    // counters and the timer, and re-arms connectNow.
                    disconnectVpnNow()

                    val objAnimator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.frameAnimatedConnect), "y", translationYFrameConnectEnd)
                    objAnimator.duration = 1000
                    objAnimator.start()

                    findViewById<LinearLayout>(R.id.linearDataConnected).animate().translationY(translationYLinearConnectedEnd).duration = 1000
                    findViewById<LinearLayout>(R.id.linearDataConnected).visibility = View.GONE

                    findViewById<TextView>(R.id.txtConnect).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txtConnect).text = getString(R.string.connect)

                    findViewById<ImageView>(R.id.imgConnect).visibility = View.VISIBLE
                    findViewById<Chronometer>(R.id.simpleChronometer).visibility = View.GONE
                    findViewById<TextView>(R.id.txtStopConnection).visibility = View.GONE

                    findViewById<Chronometer>(R.id.simpleChronometer).stop()

                    connectNow = true


                }







            }


        })

        // Matches the default countryCode "US". A picker result replaces both the label and the
        // code.
        findViewById<TextView>(R.id.txtServerLocation).setText("United States")

        val navigationView = findViewById<NavigationView>(R.id.nv)
        // Returning false for unknown items leaves them unhandled, so the drawer does not treat
        // them as selected.
        navigationView.setNavigationItemSelectedListener(object :NavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {

                    R.id.navAbout -> {
                        startActivity(Intent(this@MainConnectActivity,AboutActivity::class.java))
                    }

                    R.id.navHelp -> {
                        startActivity(Intent(this@MainConnectActivity,HelpActivity::class.java))
                    }

                    else -> return false

                }
                return true
            }
        })

        // LinkMovementMethod makes the links inside this text view respond to taps.
        findViewById<TextView>(R.id.txtPrivaceAndTerms).movementMethod = LinkMovementMethod.getInstance()

        findViewById<ImageView>(R.id.imgCountriesPicker).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@MainConnectActivity, CountriesListScreen::class.java)
                startActivityForResult(intent, REQUEST_FORM)    // REQUEST_FORM is simply a private int
            }

        })

    }
    /**
     * Values based on height scale with the physical screen. Values based on dp use the density,
     * so both sets of offsets stay proportional across devices.
     */
    private fun getScreenDpi() {

        dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        translationYFrameConnect = dm.heightPixels * 0.15f
        translationYLinearConnected = dm.heightPixels * -0.18f

        translationYFrameConnectEnd= dm.heightPixels * 0.4f
        translationYLinearConnectedEnd= dm.heightPixels * 0.4f

        xDpi = dm.xdpi
        yDpi = dm.ydpi

        distanceBtnUp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,-120f, resources.displayMetrics)
        distanceBtnDown = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20f, resources.displayMetrics)
        distanceView1Up = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,-60f, resources.displayMetrics)
        distanceView1Down = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50f, resources.displayMetrics)

    }
    public override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // check if the request code is same as what is passed  here it is 11
        if (requestCode == REQUEST_FORM && resultCode == Activity.RESULT_OK) {
            // The picker must return "country_code", or the !! throws.
            countryCode = data?.getStringExtra("country_code")!!
            val country_name = data?.getStringExtra("country_name")
            findViewById<TextView>(R.id.txtServerLocation).setText(country_name)
            Toast.makeText(this, countryCode + " " + country_name, Toast.LENGTH_SHORT)
                    .show()
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == USER_EARNED_REWARD) {
            // The reward screen must return an intent. Only an "Earned" value of 1 starts the
            // tunnel, using the configuration and password from that intent instead of the
            // backend.
            val isAdWatched = data!!.getIntExtra("Earned", 0)
            val strConfig = data.getStringExtra("serverConfig")
            val strPass = data.getStringExtra("serverPass")

            if (isAdWatched == 1) {
                findViewById<ProgressBar>(R.id.pBarConnect).visibility = View.VISIBLE
                fireEvents(eventsSdks.CONNECT_BTN_PREMIUM)
                bindService()
                startVpnFromFile(strConfig!!, strPass!!)
            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == START_VPN_PROFILE) {

            fireEvents(eventsSdks.CONNECT_BTN_PREMIUM)
            bindService()
            connectVpnNow()
        }
    }

     /**
      * The stop is skipped when mService is null or its management interface is not available yet;
      * only the profile is marked disconnected then.
      */
     private fun stopVpn() {

        // The profile is marked disconnected before the tunnel is stopped. If the service was
        // never bound, disconnectVpnNow's intent stops it.
        ProfileManager.setConntectedVpnProfileDisconnected(TalnoDexApplication.applicationContext())

        if (mService != null) {
            if (mService!!.getManagement() != null) {
                mService!!.getManagement().stopVPN(false)
            }
        }
    }
    /**
     * Logs the attempt as premium or free, shows the spinner, and hands the configuration text,
     * device ID and password to the VPN library. The connected result arrives later through
     * setVPNStateForUI.
     */
    private fun startVpnFromFile(serverConfig: String, serverPass: String) {

            isPremium = sharedPreferences!!.getDataString("false")!!

            if(isPremium=="true"){
                fireEvents(eventsSdks.CONNECT_ATTEMPT_PREMIUM)
            }else{
                fireEvents(eventsSdks.CONNECT_ATTEMPT_FREE)
           }

            findViewById<ProgressBar>(R.id.pBarConnect).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearPressConnectHere).visibility = View.GONE


            OpenVpnApi.startVpn(TalnoDexApplication.applicationContext(),  serverConfig, android_id,
                    serverPass, "")
        }

    /**
     * VpnService.prepare returns null when permission is already granted. The method then calls
     * onActivityResult with RESULT_OK itself, so both cases continue through the same branch.
     */
    fun chechPermission() {

        // try to connect
        val intent = VpnService.prepare(this)

        if (intent != null) {
            startActivityForResult(intent, START_VPN_PROFILE)
        } else {
            val emptyIntent = Intent()
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, emptyIntent)
        }
    }

    /**
     * onActivityResult has no branch for START_VPN_PROFILE_BASIC, so this only makes sure the
     * permission is granted. The connection itself comes from the NF screen's result.
     */
    private fun checkPermissionForBasic(){
        val intent = VpnService.prepare(this)

        if (intent != null) {
            startActivityForResult(intent, START_VPN_PROFILE_BASIC)
        } else {
            val emptyIntent = Intent()
            onActivityResult(START_VPN_PROFILE_BASIC, Activity.RESULT_OK, emptyIntent)
        }
    }

    /**
     * Base64 then UTF-8; for example, "aGk=" decodes to "hi". Malformed Base64 makes decode throw
     * IllegalArgumentException.
     */
    private fun readEncodedJsonString(encodedServerConfig: String): String {
        val valueDecoded = android.util.Base64.decode(encodedServerConfig, Base64.DEFAULT)
        return String(valueDecoded, Charset.forName("UTF-8"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the first chance at the home button; it is set in onCreate before
        // any menu can appear.
        if (drawerToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Only "LEVEL_CONNECTED" changes the UI here. Other states leave the screen as it is, and
     * disconnecting updates the UI directly in the click handler.
     */
    override fun setVPNStateForUI(strState: String) {
        super.setVPNStateForUI(strState)
        runOnUiThread(object :Runnable{
            override fun run() {
                if (strState == "LEVEL_CONNECTED"){
                    findViewById<ProgressBar>(R.id.pBarConnect).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linearPressConnectHere).visibility = View.GONE
                    connectedState = true
                    findViewById<TextView>(R.id.txtConnect)?.text = getString(R.string.disconnect)
                    FirebaseLogEvent.logConnection("2")
                    isPremium =sharedPreferences!!.getDataString("false")!!

                    FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_CONNECTION_STATUS,eventsSdks.PROPERTIES_VALUE_CONNECTED)


                    if(isPremium=="true"){
                        fireEvents(eventsSdks.VPN_CONNECTED_PREMIUM)
                    }else{
                        fireEvents(eventsSdks.VPN_CONNECTED_FREE)
                    }
                    animationAfterConnected()

                }
            }
        })
    }
    /**
     * The request sends the picked country. On success, the configuration is decoded and the
     * server values are kept for later reuse before the tunnel starts. On failure, the user only
     * gets a toast.
     */
    private fun connectVpnNow() {
        if(userToken != null){
            Log.d("vpn-here", android_id!!);
            val appVersion = "4.1"
            Log.d("vpn-here", appVersion);

            // The request sends the picked country, a fixed serverId "2" and version "4.1", together
            // with the device ID; android_id must be non-null for the !!.
            apiManager?.connectVPN2(token = userToken!!, serverId = "2", deviceId = android_id!!, appVersion = appVersion, countryCode = countryCode, apiResponseCallback = object : ApiInterfaceCallBack {
                override fun onSuccess(response: Any) {
                    val connectResponse = response as ConnectResponse

                    strServerConfig = readEncodedJsonString(connectResponse.configuration!!)
                    strServerPass = connectResponse.password
                    strServerAddress = connectResponse.server

                    sharedPreferences!!.getDataString("false")!!


                    startVpnFromFile(strServerConfig!!,strServerPass!!)

                }
                override fun onFailure(response: Throwable) {
                    fireEvents(eventsSdks.CONNECT_API_FAILURE)
                    Toast.makeText(applicationContext, "There is an issue occurred please try again.", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
    /**
     * The management interface is stopped first and the DISCONNECT_VPN intent is sent after it.
     * The UI and the connection-status property are then reset, and a single interstitial may be
     * requested.
     */
    private fun disconnectVpnNow(){
        stopVpn()

        val stopVPN = Intent(this, OpenVPNService::class.java)
        stopVPN.action = "de.blinkt.openvpn.DISCONNECT_VPN"
        // The service stops the tunnel itself, also when this activity was recreated and is not bound.
        startService(stopVPN)

        Toast.makeText(this, getString(R.string.disconnectingTxt)+"...", Toast.LENGTH_SHORT).show()

        findViewById<TextView>(R.id.txtConnect).text = getString(R.string.connect)
        if (findViewById<ProgressBar>(R.id.pBarConnect).visibility == View.VISIBLE){
            findViewById<ProgressBar>(R.id.pBarConnect).visibility = View.GONE
        }
        FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_CONNECTION_STATUS,eventsSdks.PROPERTIES_VALUE_DISCONNECTED)


        // The ad needs limitAdShow at 0, currentExp exactly "false", and isPremium other than
        // "true". isPremium is the value last read into the field.
        if (limitAdShow!=null && limitAdShow==0){
            if (currentExp == "false" && !(isPremium=="true")){
                initInterstialAds()
                limitAdShow=1
            }
        }

    }

    private var connectedState :Boolean = false

    /**
     * Moves the connect frame to 15% of the screen height and the data row to -18%. The
     * chronometer restarts from the current time, so after onCreate restores a live tunnel it
     * counts from the restore, not from when the tunnel came up.
     */
    private  fun animationAfterConnected(){
        Log.d("connected", "done")

        val objAnimator =  ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.frameAnimatedConnect), "y", translationYFrameConnect)
        objAnimator.duration = 1000
        objAnimator.start()
        findViewById<LinearLayout>(R.id.linearDataConnected).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linearDataConnected).animate().translationY(translationYLinearConnected).duration = 1000
        findViewById<TextView>(R.id.txtConnect).visibility = View.GONE
        findViewById<ImageView>(R.id.imgConnect).visibility = View.GONE
        findViewById<Chronometer>(R.id.simpleChronometer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtStopConnection).visibility = View.VISIBLE

        findViewById<Chronometer>(R.id.simpleChronometer).base = SystemClock.elapsedRealtime()
        findViewById<Chronometer>(R.id.simpleChronometer).start()

        // An empty value or "0" shows the prompt. "0" comes from "Maybe"; "1" comes from Dislike
        // or "Sure". The !! requires getDataString to return non-null.
        val prefDataLikeDislikeCheck = sharedPreferences?.getDataString( "like_dislike")!!

        if (prefDataLikeDislikeCheck == "" || prefDataLikeDislikeCheck == "0" ){
            findViewById<LinearLayout>(R.id.linearLikeOrDislike).visibility = View.VISIBLE
        }
        else{
            findViewById<LinearLayout>(R.id.linearLikeOrDislike).visibility = View.GONE
        }

    }

    /**
     * The library's strings are shown as they come with " KB" appended; no unit conversion happens
     * here.
     */
    override fun getVpnBytes(downloadedStr:String, uploadedStr: String){
        super.getVpnBytes(downloadedStr, uploadedStr)
        runOnUiThread(object:Runnable{
            override fun run() {
                findViewById<TextView>(R.id.txtDownloaded).text = "$downloadedStr KB"
                findViewById<TextView>(R.id.txtUploaded).text = "$uploadedStr KB"
            }

        })
    }

    /**
     * "Maybe" stores "0", so the prompt comes back on the next connect. "Sure" stores "1" and
     * opens the store listing.
     */
    private fun showThanksDialog() {
        val mDialogView = layoutInflater.inflate(R.layout.dialog_review_connect, null)
        //AlertDialogBuilder
        val mBuilder = AlertDialog.Builder(this)
                .setView(mDialogView)
        //show dialog
        val  mAlertDialog = mBuilder.show()
        mDialogView.findViewById<TextView>(R.id.txtMaybe).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                sharedPreferences!!.putDataString("like_dislike", "0")
                mAlertDialog.dismiss()
            }

        })
        mDialogView.findViewById<TextView>(R.id.txtSurePopupDialog).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                sharedPreferences!!.putDataString("like_dislike", "1")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=talnodex.vpnturbojetapp"))
                startActivity(intent)
            }
        })
    }

    /**
     * "Basic" leads to the offer dialog. "Premium" sets pckId to 2 and goes to the permission
     * check, which continues into connectVpnNow.
     */
    private fun showPremiumDialog(){
        val mDialogView = layoutInflater.inflate(R.layout.activity_premium_new_two, null)
        var mDialog =  Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        mDialog.setContentView(mDialogView)

        //show dialog
        mDialog.show()

        fireEvents(eventsSdks.UPSELL_TABLE_LANDED)
        currentScreenShowing = eventsSdks.UPSELL_SCREEN


        mDialogView.findViewById<LinearLayout>(R.id.linearContinueBasic).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                strBasicOrPrem = eventsSdks.BASIC_USER

                fireEvents(eventsSdks.Basic_Clicked)
                showOfferDialog()
                mDialog.dismiss()

            }

        })

        mDialogView.findViewById<LinearLayout>(R.id.linearContinuePremium).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                strBasicOrPrem = eventsSdks.PREMIUM_USER
                pckId=2
                chechPermission()

                fireEvents(eventsSdks.Premium_Clicked)
                mDialog.dismiss()

            }

        })



        mDialogView.findViewById<ImageView>(R.id.imgClosePremiumDialog).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                fireEvents(eventsSdks.Close_Clicked)
                mDialog.dismiss()


            }

        })
    }
    /**
     * Each button records the choice, logs its event and then runs the permission check. Only
     * "premium" changes pckId, to 1.
     */
    private fun showOfferDialog(){
        val mDialogView = layoutInflater.inflate(R.layout.layout_offer_dialog, null)
        var mDialog =  Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        mDialog.setContentView(mDialogView)

        //show dialog
        mDialog.show()

        fireEvents(eventsSdks.LT_LANDED)
        currentScreenShowing = eventsSdks.LT_SCREEN


        mDialogView.findViewById<LinearLayout>(R.id.linearContinueBasic2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                strBasicOrPrem = eventsSdks.BASIC_USER
                chechPermission()
                fireEvents(eventsSdks.LT_Basic_Button)
                mDialog.dismiss()

            }

        })

        mDialogView.findViewById<LinearLayout>(R.id.linearContinuePremium2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                strBasicOrPrem = eventsSdks.PREMIUM_USER
                pckId=1
                chechPermission()

                fireEvents(eventsSdks.LT_Premium_Button)
                mDialog.dismiss()

            }

        })


        mDialogView.findViewById<ImageView>(R.id.imgCloseOfferDialog).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                strBasicOrPrem = eventsSdks.BASIC_USER
                fireEvents(eventsSdks.LT_Close_Button)
                chechPermission()
                mDialog.dismiss()


            }

        })

    }

    /**
     * enablePendingPurchases is set on the builder before build(). Setup results are not acted on;
     * a lost billing connection only shows a toast.
     */
    private fun setupBillingClient(){

        billingClient = BillingClient.newBuilder(applicationContext)
                .enablePendingPurchases()
                .setListener(this)
                .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                billingResult.responseCode
            }
            override fun onBillingServiceDisconnected() {
                Toast.makeText(applicationContext,"there is something wrong with your billing account",Toast.LENGTH_SHORT).show()
            }
        })

    }
    /**
     * The callback takes element pckId of the returned list, so the list must have more than pckId
     * entries; for example, pckId 2 needs three. A failed query result is not checked before
     * indexing.
     */
    private fun purchaseClicked() {
        FirebaseLogEvent.logPaymentAttempt("direct_pay_first_phase_with_trial")

        if(billingClient.isReady) {
            if (currentScreenShowing==eventsSdks.UPSELL_SCREEN){
                fireEvents(eventsSdks.UPSELL_TABLE_INITIATE_PURCHASE)
            }
            else{
                fireEvents(eventsSdks.LT_INITIATE_PURCHASE)
            }
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()

            billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
                Log.d("check-sku", skuDetailsList.toString())

                var billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(pckId!!)).build()
                Log.d("check-sku", skuDetailsList.get(pckId!!).toString())

                billingClient.launchBillingFlow(this@MainConnectActivity,billingFlowParams)

            }
        }

    }
    /**
     * Only the last purchase in the list is consumed and posted to the backend. The saved
     * registration must hold every UTM field, the gclid and the deep link, or the !! throws.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            userToken = sharedPreferences?.getDataString("USER_TOKEN")
            savedRegisterationRequest = sharedPreferences?.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)
            Log.d("subs-acknowledge",billingResult.responseCode.toString()+ purchases.get(purchases.size-1).purchaseToken!!)
            val consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchases.get(purchases.size-1).purchaseToken)
                            .build()
            val listener = ConsumeResponseListener { billingResult, outToken ->
                Log.d("subs-acknowledge", billingResult.responseCode.toString()+outToken) }

            billingClient.consumeAsync(consumeParams, listener)


            if(!purchases.isEmpty() && userToken!=null){
                apiManager?.userPostSubscription(token = userToken!!, formProductToken = purchases.get(purchases.size-1).purchaseToken!!, formProductId = purchases.get(purchases.size-1).sku!!, utmSource = savedRegisterationRequest!!.utm_source!!, utmMedium = savedRegisterationRequest!!.utm_medium!!, utmCampaign = savedRegisterationRequest!!.utm_campaign!!,utmGclid = savedRegisterationRequest!!.gclid!!, deepLink=savedRegisterationRequest!!.deeplink!!, apiResponseCallback = object :ApiInterfaceCallBack{
                    override fun onSuccess(response: Any) {

                        if (!purchases.isEmpty()){
                            fireEvents(eventsSdks.VPN_START_TRIAL)
                            fireEvents(eventsSdks.VPN_SUBSCRIBE)
                        }
                        if (currentScreenShowing==eventsSdks.UPSELL_SCREEN){
                            fireEvents(eventsSdks.UPSELL_TABLE_SUBSCRIBE)
                        }else{
                            fireEvents(eventsSdks.LT_SUBSCRIBE)

                        }

                        // loginValidation runs asynchronously, so the premium flag may update
                        // after the tunnel has started below.
                        loginValidation()

                        // Uses the configuration stored by the last successful connectVpnNow;
                        // nothing here fetches a new one.
                        startVpnFromFile(strServerConfig!!, strServerPass!!)
                    }

                    override fun onFailure(response: Throwable) {
                        fireEvents(eventsSdks.SUBS_API_FAILURE)
                    }

                })
            }


        }
    }



    /**
     * Sends the same event name to Branch, Firebase, Flurry and the Facebook logger. The logger
     * must be created in onCreate first, or the !! throws.
     */
    fun fireEvents(strEventName:String){
        BranchEvent(strEventName)
                .logEvent(applicationContext)
        FirebaseLogEvent.logCustomEvent(strEventName)
        FlurryAgent.logEvent(strEventName)
        logger!!.logEvent(strEventName)
    }


    /**
     * BIND_AUTO_CREATE creates OpenVPNService if it is not running. mService is filled later in
     * mConnection, so a stopVpn right after this call may still see null.
     */
    private fun bindService() {
        val i = Intent(this, OpenVPNService::class.java)
        i.action = "de.blinkt.openvpn.START_SERVICE"
        bindService(i, mConnection, BIND_AUTO_CREATE)

    }

    /**
     * Unbinds only while mService is set; after onServiceDisconnected it is null and the unbind is
     * skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mService != null) unbindService(mConnection)
    }

    private fun loadGif(){
        Glide.with(this).load(R.drawable.gif_press_connect).into(findViewById<ImageView>(R.id.imgArrowGifConnect))
    }
    private fun getDeviceId_2() {
        android_id = tryToGetAndroidID(this);

    }
    private fun tryToGetAndroidID(context: Context): String? { // retries a few times while the lookup returns null
        // The post-decrement allows at most six lookups in total: one initial call plus five
        // retries, as retries counts down from 5 to 0.
        var androidID = getAndroidID(context);
        var retries = 5;
        while (androidID == null && retries-- > 0) {
            androidID = getAndroidID(context);
        }
        return androidID
    }
    /**
     * Any exception from the Secure settings lookup becomes null, which makes tryToGetAndroidID
     * retry.
     */
    private fun getAndroidID(context: Context): String? {
        return try {
            Settings.Secure.getString(context.contentResolver,
                    Settings.Secure.ANDROID_ID)
        } catch (e: java.lang.Exception) {
            null
        }
    }
    /**
     * Stores the server's is_premium under the key "false", so later reads of isPremium see it,
     * and sets the user ID and user type properties. Failures are ignored.
     */
    private fun loginValidation() {
       apiManager!!.loginValidation(token = userToken!!, apiResponseCallback = object : ApiInterfaceCallBack {
           override fun onSuccess(response: Any) {
               val response = response as UserInfoResponse
               FirebaseLogEvent.setUserId(response.id.toString())
               FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_ID,response.id.toString())

               sharedPreferences!!.putDataString("false", response.is_premium!!)
               if (response.is_premium!! == "true"){
                   FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_TYPE,eventsSdks.PROPERTIES_VALUE_PREMIUM)

               }
               else{
                   FirebaseLogEvent.logUserProperties(eventsSdks.PROPERTIES_USER_TYPE,eventsSdks.PROPERTIES_VALUE_FREE)

               }
           }
           override fun onFailure(response: Throwable) {
           }
       })

    }

    /**
     * The ad is shown as soon as it loads unless isPremium is "true". The listener is set after
     * loadAd is called.
     */
    private fun initInterstialAds() {

        isPremium = sharedPreferences!!.getDataString("false")!!


        mInterstitialAd = InterstitialAd(this)
        // set the ad unit ID
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // Create ad listener
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if(mInterstitialAd.isLoaded && isPremium!="true" ) {
                    mInterstitialAd.show()
                    limitAdShow = 1
                }

            }
            override fun onAdClosed() {
            }


        }

    }



    /**
     * Creates a BillingManager bound to this activity with a BillingPurchaseHandler; startPurchase
     * depends on it.
     */
    private fun billingStartConnection(){
        billingManager = BillingManager(this@MainConnectActivity, BillingPurchaseHandler(this@MainConnectActivity))
    }

    /**
     * Queries the monthly old-phase SKU details and starts a purchase flow for each entry whose
     * sku equals skuId. Errors are shown as the response code followed directly by the debug
     * message.
     */
    private fun startPurchase(skuId :String){


        billingManager.queryIndividualSubscriptionSkuDetailsMonthlyOldPhase(
                { list ->

                    for (callForMainSubs in list) {

                        when (callForMainSubs.sku) {
                            skuId -> {

                                billingManager.startPurchaseFlow(callForMainSubs)

                            }
                        }

                    }
                },
                { responseCode, debugMessage ->
                    Toast.makeText(this, "$responseCode$debugMessage", Toast.LENGTH_SHORT).show()
                }
        )
    }
}
