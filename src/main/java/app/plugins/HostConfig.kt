/*
 * Pairs an optional key with a set of hosts; toString labels it "Config".
 */
package app.plugins

data class HostConfig(
    val key: String?,
    val hosts: Set<String>,
) {
    override fun toString(): String = "Config(key=$key, hosts=$hosts)"
}
