package auth

/** Tells whether an error message reports a refused or invalid developer token. */
object AuthErrorChecker {
    private val markers = listOf("unauthori", "401", "403", "forbidden", "auth", "token")

    @JvmStatic
    fun isAuthError(message: String?): Boolean {
        val text = message?.lowercase() ?: return false
        return markers.any { text.contains(it) }
    }
}
