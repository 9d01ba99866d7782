package talnodex.vpnturbojetapp.backend.models

/**
 * One server of a VpnConnectResponse; nothing reads its fields yet.
 */
class VpnServerModel
