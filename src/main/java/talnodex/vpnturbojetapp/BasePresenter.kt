/*
 * Contract of two no-argument calls, subscribe and unSubscribe, for presenters.
 */
package talnodex.vpnturbojetapp

interface BasePresenter {
    fun subscribe()
    fun unSubscribe()
}
