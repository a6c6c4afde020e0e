package com.google.firebase.messaging

import com.posthog.PostHogConfig
import java.io.File

/**
 * The replay file buffer: while replay buffers, each event is written as a file into the folder [c];
 * [d] lists the files in arrival order under the lock [e], and [b] is the config that writes them.
 */
class t_2(@JvmField val b: PostHogConfig, @JvmField val c: File) {
    @JvmField
    val d = ArrayList<String>()

    @JvmField
    val e = Any()

    /** The buffer's depth. */
    fun h(): Int = synchronized(e) { d.size }
}
