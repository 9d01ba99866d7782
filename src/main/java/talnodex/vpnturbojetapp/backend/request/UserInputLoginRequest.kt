/*
 * Holds a typed email and password; both start as empty strings, never null.
 */
package talnodex.vpnturbojetapp.backend.request

class UserInputLoginRequest {
    var email: String = ""
    var password: String = ""
}
