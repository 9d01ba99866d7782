/*
 * Carries the email for a password reset request, defaulting to an empty string.
 */
package talnodex.vpnturbojetapp.backend.request

class ForgetPasswordRequest {
    var email:String = ""
}
