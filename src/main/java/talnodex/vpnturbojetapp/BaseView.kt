/*
 * Generic view contract that receives its presenter of type T through setPresenter.
 */
package talnodex.vpnturbojetapp

interface BaseView<T> {
    fun setPresenter(presenter: T)
}
