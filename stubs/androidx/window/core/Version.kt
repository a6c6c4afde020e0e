// Stand-in for androidx.window.core.Version (androidx window is not served): a sidecar API version.
package androidx.window.core

data class Version(val major: Int, val minor: Int, val patch: Int, val description: String) {
    companion object {
        private val pattern = Regex("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?")

        /** "1.2.3-beta" gives Version(1, 2, 3, "beta"); anything else not of that form gives null. */
        fun parse(versionString: String?): Version? {
            val m = pattern.matchEntire(versionString ?: return null) ?: return null
            val (major, minor, patch, description) = m.destructured
            return Version(major.toInt(), minor.toInt(), patch.toInt(), description)
        }
    }
}
