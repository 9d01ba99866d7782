/*
 * Collects account, device, campaign tracking and push token values for a registration request.
 * Every field starts as an empty string and is never null, so callers fill in only the values they
 * have.
 */
package talnodex.vpnturbojetapp.backend.request

class RegisterationRequest {
    var username: String = ""
    var password: String = ""
    var name: String = ""
    var tracking_uuid: String = ""
    var country_code: String = ""
    var gclid: String = ""
    var os:String = ""
    var registration_lang: String = ""
    var fbclid: String = ""
    var login_token: String = ""
    var utm_source: String = ""
    var utm_medium: String = ""
    var utm_campaign: String = ""
    var cookie_uuid: String = ""
    var adnid: String = ""
    var deeplink: String = ""
    var firebase_exp: String = ""

    var fcm_token: String = ""
}
