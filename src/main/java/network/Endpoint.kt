/*
 * An immutable host and port pair, with value equality from the data class.
 */
package network

data class Endpoint(val host: String, val port: Int)
