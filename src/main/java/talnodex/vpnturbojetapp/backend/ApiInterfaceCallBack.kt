/*
 * Result callback: onSuccess gets an untyped response and may throw IOException.
 */
package talnodex.vpnturbojetapp.backend

import java.io.IOException

interface ApiInterfaceCallBack {

    @Throws(IOException::class)
    fun onSuccess(response: Any)

    fun onFailure(response: Throwable)
}
