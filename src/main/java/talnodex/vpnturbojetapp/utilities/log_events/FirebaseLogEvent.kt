/*
 * Sends analytics events and user attributes to Firebase Analytics through one shared instance.
 * Each public log method builds a Bundle with fixed keys, puts in its string arguments, and passes
 * it to sendLog with an event name from EventsLogs. Custom and experiment events go out with no
 * parameters. The user id and user properties are set directly on the instance.
 */
package talnodex.vpnturbojetapp.utilities.log_events

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import talnodex.vpnturbojetapp.TalnoDexApplication

internal object FirebaseLogEvent {
    /**
     * This is created on first use of the object, so TalnoDexApplication.applicationContext() must
     * already return a context by then.
     */
    val firebaseAnalytics: FirebaseAnalytics =
       FirebaseAnalytics.getInstance(TalnoDexApplication.applicationContext())

    private fun sendLog(logEvent: String, bundle: Bundle?) {
        firebaseAnalytics.logEvent(logEvent, bundle)
    }
    fun setUserId(userId:String){
        firebaseAnalytics.setUserId(userId)
    }
    private fun sendCustomLog(itemName: String) {
        firebaseAnalytics.logEvent(itemName, null)

    }
    private fun setUserProperty(strProperty:String?,strValue:String?){
        firebaseAnalytics.setUserProperty(strProperty,strValue)
    }

   fun logScreenView(screenName: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        sendLog(EventsLogs.SCREEN_VIEW, bundle)
    }

    fun logPaymentAttempt(paymentPageId: String) {
        val bundle = Bundle()
        // The key comes from ScreenName.PAYMENT_ID rather than a literal, so renaming that
        // constant changes the parameter name that is sent.
        bundle.putString(ScreenName.PAYMENT_ID, paymentPageId)
        sendLog(EventsLogs.PAYMENT_ATTEMPT, bundle)
    }

    fun logSubscribe(packageId: String) {
        val bundle = Bundle()
        bundle.putString("package_id", packageId)
        sendLog(EventsLogs.SUBSCRIPTION, bundle)
    }
    fun logStartTrial(packageId: String) {
        val bundle = Bundle()
        bundle.putString("package_id", packageId)
        sendLog(EventsLogs.START_TRIAL, bundle)
    }

    fun logConnection(serverId: String) {
        val bundle = Bundle()
        bundle.putString("server_id", serverId)
        sendLog(EventsLogs.CONNECTED, bundle)
    }
    fun logReview(likeOrDislike: String) {
        val bundle = Bundle()
        bundle.putString("liked", likeOrDislike)
        sendLog(EventsLogs.CONNECTION_REVIEW, bundle)
    }
    /**
     * This method and the two open methods below send the same three keys and differ only in the
     * event name.
     */
    fun logDynamicLinkFirstOpen(fbclid: String, cuuid: String, adnuid: String) {
        val bundle = Bundle()
        bundle.putString("fbclid", fbclid)
        bundle.putString("cuuid", cuuid)
        bundle.putString("adnuid", adnuid)
        sendLog(EventsLogs.DYNAMIC_LINK_FIRST_OPEN, bundle)
    }
    fun logFirstOpen(fbclid: String, cuuid: String, adnuid: String) {
        val bundle = Bundle()
        bundle.putString("fbclid", fbclid)
        bundle.putString("cuuid", cuuid)
        bundle.putString("adnuid", adnuid)
        sendLog(EventsLogs.FIRST_OPEN, bundle)
    }
    fun logDynamicLinkAppOpen(fbclid: String, cuuid: String, adnuid: String) {
        val bundle = Bundle()
        bundle.putString("fbclid", fbclid)
        bundle.putString("cuuid", cuuid)
        bundle.putString("adnuid", adnuid)
        sendLog(EventsLogs.DYNAMIC_LINK_APP_OPEN, bundle)
    }
    fun  logRewardAmount(rewardAdAmount:String) {
        val bundle = Bundle()
        // The key is written with a hyphen and a capital A, so changing it sends a different
        // parameter name.
        bundle.putString("reward-Amount", rewardAdAmount)
        sendLog(EventsLogs.REWARD_AMOUNT, bundle)
    }
    /**
     * Uses the given string itself as the event name and sends no parameters.
     */
    fun logExperiment(eventExperiment: String) {
        sendCustomLog(eventExperiment)

    }

    fun logCustomEvent(eventName: String) {
        sendCustomLog(eventName)
    }

    /**
     * Both strings go straight to setUserProperty with no checks.
     */
    fun logUserProperties(strPropertyName: String, strPropertyValue: String) {
        setUserProperty(strPropertyName, strPropertyValue)
    }

}
