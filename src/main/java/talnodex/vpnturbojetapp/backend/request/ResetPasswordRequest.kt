package talnodex.vpnturbojetapp.backend.request

/**
 * Email and code come from the verify step as intent extras, so either may be null; Gson then leaves it out.
 */
class ResetPasswordRequest {
    /**
     * Gson leaves out null fields by default, so an unset password is omitted rather than sent as
     * null.
     */
    var email: String? = null
    var password: String? = null
    var code: String? = null
}
