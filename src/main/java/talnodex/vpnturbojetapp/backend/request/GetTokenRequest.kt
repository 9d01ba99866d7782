package talnodex.vpnturbojetapp.backend.request

/**
 * OAuth password grant: the registered username and password plus the client's id and secret.
 */
class GetTokenRequest {
    /**
     * Each property name is the key the token endpoint receives. Renaming one changes the request.
     */
    var client_id: String = ""
    var client_secret: String = ""
    var scope: String = ""
    var grant_type: String = ""
    var username: String = ""
    var password: String = ""
}
