/*
 * Holds optional style settings; title1 stays null unless something assigns it.
 */
package talnodex.vpnturbojetapp.backend.models.remote_config

class CustomStyleModel {
    var title1: TitleStyleModel? = null
}
