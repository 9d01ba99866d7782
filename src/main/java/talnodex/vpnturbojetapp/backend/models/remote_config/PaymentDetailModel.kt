/*
 * Holds the texts, image, button labels and custom styles for a payment screen, keyed by
 * android_payment_package_id, the one field that must be set before it is read.
 */
package talnodex.vpnturbojetapp.backend.models.remote_config

class PaymentDetailModel {
    /**
     * As a lateinit property, reading it before assignment throws
     * UninitializedPropertyAccessException instead of returning null; every other field here
     * defaults to null.
     */
    lateinit var android_payment_package_id:String
    var custom_styles: CustomStyleModel? = null
    var description1: String? = null
    var description2: String? = null
    var description3: String? = null
    var description4: String? = null
    var description5: String? = null
    var image1: String? = null
    var not_now: String? = null
    var bottom_button_text:String? = null
    var top_button_text:String? = null
    var bottom_short_subscription_description:String? = null
    var top_short_subscription_description:String? = null
    var restore: String? = null
    var short_description: String? = null
    var subtitle1: String? = null
    var subtitle2: String? = null
    var subtitle3: String? = null
    var subtitle4: String? = null
    var title1: String? = null
    var title2: String? = null
}
