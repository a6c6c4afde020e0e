/*
 * An open base type and a holder that keeps one instance of it.
 */
package app.proxy

open class ProxyBase

class ProxyHolder(val base: ProxyBase)
