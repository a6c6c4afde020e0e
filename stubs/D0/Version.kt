// Stand-in for androidx.window.core.Version (not served under this name): a sidecar API version.
package D0

data class Version(val major: Int, val minor: Int, val patch: Int, val description: String)
