/*
 * Typed email and password plus fcm_token; all three default to empty strings, not null.
 */
package talnodex.vpnturbojetapp.backend.request

class UserInputRegisterRequest {
    var email: String = ""
    var password: String = ""
    var fcm_token: String = ""
}
