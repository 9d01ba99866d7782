package talnodex.vpnturbojetapp.backend.request

/**
 * The emailed code with the email it was sent to.
 */
class ForgotPasswordCodeRequest {
    /**
     * Unset fields default to empty strings, so they are sent as "" rather than left out.
     */
    var email: String = ""
    var code: String = ""
}
