package talnodex.vpnturbojetapp.backend.models

/**
 * The device user that registration creates; is_premium is the string "true" or "false".
 */
class UserModel {
    /**
     * Gson uses the property names as JSON keys, so is_premium must keep its underscore.
     */
    var id: String? = null
    var is_premium: String? = null
}
