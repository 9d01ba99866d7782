package talnodex.vpnturbojetapp.backend.models.remote_config

/**
 * Style of a remote config title; nothing reads its fields yet.
 */
class TitleStyleModel
