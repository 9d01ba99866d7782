package talnodex.vpnturbojetapp.backend.response

/**
 * token_type (e.g. "Bearer") and access_token are joined with a space to make the Authorization header.
 */
class GetTokenResponse {
    /**
     * Either part stays null if the response lacks its key.
     */
    var token_type: String? = null
    var access_token: String? = null
}
