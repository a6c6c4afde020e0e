package carconnection

/** A car connection: holds the live connection type (0 none, 1 projected, 2 native). */
class ConnectionTypeSource {
    var connectionTypeData: Any? = null
}
