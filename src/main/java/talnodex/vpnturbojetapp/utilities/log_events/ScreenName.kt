/*
 * Holds screen names and the payment page parameter key used by FirebaseLogEvent, plus a
 * Parcelable wrapper whose getValue returns a type field preset to the onboarding value. Only a
 * marker int travels through the parcel, so a rebuilt instance always holds that default.
 */
package talnodex.vpnturbojetapp.utilities.log_events

import android.os.Parcel
import android.os.Parcelable
import kotlin.annotation.AnnotationRetention

class ScreenName() : Parcelable {


    companion object {
        const val CHATS = "chats"
        const val CREATE_PROFILE = "createProfile"
        const val ENTERT_PHONE = "enter_phone"
        const val GROUP_CHAT = "group_chat"
        const val ONE_TO_ONE_CHAT = "one_to_one_chat"
        const val ONBOARDING_ANONYMOUS = "onboarding_anonymous"
        const val ONBOARDING_JAWAB = "onboarding_jawab"
        const val ONBOARDING_SECURE = "onboarding_secure"
        const val VERIFY_PHONE = "verify_phone"
        /**
         * logPaymentAttempt uses this as a Bundle key, not as a screen name.
         */
        const val PAYMENT_ID= "payment_page_id"

        @JvmField
        val CREATOR: Parcelable.Creator<ScreenName> = Creator()

        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    private var type: String=ScreenName.ONBOARDING_JAWAB


    override fun describeContents(): Int {
         return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(1)
    }

    class Creator :
        Parcelable.Creator<ScreenName> {
        override fun createFromParcel(`in`: Parcel): ScreenName? {
            // A 0 in the parcel gives null, and anything else gives a new default instance.
            return if (`in`.readInt() != 0) ScreenName() else null
        }

        override fun newArray(size: Int): Array<ScreenName?> {
            return arrayOfNulls(size)
        }
    }



    fun getValue():String
    {
        return type
    }
}
