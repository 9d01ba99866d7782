/*
 * Plain holder of five nullable package price and period strings, null until set.
 */
package talnodex.vpnturbojetapp.backend.models

class NFFlowModel {
    var pckNewPrice: String? = null
    var pckOldPrice: String? = null
    var pckPrice: String? = null
    var pckSave: String? = null
    var pckPeriod: String? = null
}
