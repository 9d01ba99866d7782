package talnodex.vpnturbojetapp.backend.response

/**
 * The user behind a token; is_premium is the string "true" or "false".
 */
class UserInfoResponse {
    /**
     * Property names are the JSON keys. Any missing key leaves its property null.
     */
    var id: String? = null
    var email: String? = null
    var is_premium: String? = null
}
