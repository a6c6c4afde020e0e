package replay

import com.posthog.PostHogConfig
import java.io.File

/**
 * The replay file buffer: while replay buffers, each event is written as a file into [folder];
 * [fileNames] lists the files in arrival order under [lock], and [config] is the config that writes them.
 */
class ReplayFileBuffer(@JvmField val config: PostHogConfig, @JvmField val folder: File) {
    @JvmField
    val fileNames = ArrayList<String>()

    @JvmField
    val lock = Any()

    /** The buffer's depth. */
    fun depth(): Int = synchronized(lock) { fileNames.size }
}
