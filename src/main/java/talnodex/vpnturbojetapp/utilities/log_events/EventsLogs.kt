/*
 * Holds the event names that FirebaseLogEvent passes to logEvent, plus a Parcelable wrapper whose
 * getValue returns a type field preset to the page view name. Only a marker int travels through
 * the parcel, so an instance rebuilt through CREATOR holds that default type.
 */
package talnodex.vpnturbojetapp.utilities.log_events

import android.os.Parcel
import android.os.Parcelable
import kotlin.annotation.AnnotationRetention

class EventsLogs() : Parcelable {


    companion object {
        const val PAYMENT_ATTEMPT = "payment_attempt"
        const val SUBSCRIPTION = "subscribe"
        const val START_TRIAL = "vpn_start_trial"
        const val CONNECTED = "connected"
        const val CONNECTION_REVIEW = "connection_review"
        const val REWARD_AMOUNT = "REWARDED_VIDEO_AD_AMOUNT"
        const val SCREEN_VIEW = "page_view"

        const val FIRST_OPEN= "first_open"
        const val DYNAMIC_LINK_APP_OPEN= "dynamic_link_app_open"
        const val DYNAMIC_LINK_FIRST_OPEN= "dynamic_link_first_open"

        @JvmField
        val CREATOR: Parcelable.Creator<EventsLogs> = Creator()

        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    private var type: String=EventsLogs.SCREEN_VIEW


    override fun describeContents(): Int {
         return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes 1 as the only payload, and createFromParcel reads it back as a non-null flag.
    parcel.writeInt(1)
    }

    class Creator :
        Parcelable.Creator<EventsLogs> {
        override fun createFromParcel(`in`: Parcel): EventsLogs? {
            // A 0 gives null, and any other value gives a new instance with the default type.
            return if (`in`.readInt() != 0) EventsLogs() else null
        }

        override fun newArray(size: Int): Array<EventsLogs?> {
            return arrayOfNulls(size)
        }
    }



    fun getValue():String
    {
        return type
    }
}
