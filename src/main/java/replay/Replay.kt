package replay

import com.google.gson.reflect.TypeToken
import com.posthog.PostHogConfig
import com.posthog.PostHogEvent
import java.io.File
import java.util.Collections

class EventTypeToken : TypeToken<PostHogEvent>()

/** The replay event queue; while replay buffers, events wait in [fileBuffer] instead. */
class ReplayQueue(val config: PostHogConfig, val fileBuffer: ReplayFileBuffer) {
    @Volatile
    var integrationRef: IntegrationRef? = null
    val pendingEvents: MutableList<PostHogEvent> = Collections.synchronizedList(ArrayList())

    /** Moves the buffered events, oldest first, into the queue and deletes their files. */
    fun migrateBufferToQueue() {
        val names = synchronized(fileBuffer.lock) { ArrayList(fileBuffer.fileNames).also { fileBuffer.fileNames.clear() } }
        for (name in names) {
            val file = File(fileBuffer.folder, name)
            val event: PostHogEvent = file.reader(Charsets.UTF_8).use { config.serializer.gson.fromJson(it, EventTypeToken().type) }
            pendingEvents.add(event)
            file.delete()
        }
    }
}

/** Holds the integration attached to a queue. */
class IntegrationRef(val integration: Any?)

class ReplayState(val isBuffering: Boolean)

/** Session replay: while [buffering], events are buffered; an active integration flushes the buffer. */
class SessionReplayIntegration(val config: PostHogConfig) {
    val lock = Any()
    var isFlushing = false

    @Volatile
    var isActive = false

    @Volatile
    var buffering = false

    fun state(): ReplayState = ReplayState(buffering)

    fun flushBuffer(queue: ReplayQueue) {
        synchronized(lock) {
            if (isFlushing) return
            isFlushing = true
        }
        try {
            queue.migrateBufferToQueue()
        } finally {
            synchronized(lock) { isFlushing = false }
        }
    }
}
