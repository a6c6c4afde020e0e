package utility

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashUtils {
    /** The lowercase hex digest of [bytes], or null when [algorithm] is not available. */
    fun hash(algorithm: String, bytes: ByteArray): String? = try {
        MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) }
    } catch (e: NoSuchAlgorithmException) {
        null
    }
}
