package appevents

import android.content.Context
import android.os.Bundle
import app.tasks.DispatchRunnable
import com.google.gson.Gson
import graph.SdkContext
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/** The access token and application the events are logged for. */
data class AppIdKey(val accessToken: String?, val applicationId: String)

/** One app event: its name and parameters. */
class LoggedEvent(val name: String, val parameters: Map<String, String?>)

/** The events of one key. */
class SessionEvents {
    val events = ArrayList<LoggedEvent>()

    @Synchronized
    fun addEvent(event: LoggedEvent) {
        events.add(event)
    }
}

/** The events of every key, waiting for a flush. */
class EventCollection {
    private val sessions = HashMap<AppIdKey, SessionEvents>()

    /** The key's events; a key seen first gets an empty list. */
    @Synchronized
    fun getSessionEvents(key: AppIdKey): SessionEvents? = sessions.getOrPut(key) { SessionEvents() }

    @Synchronized
    fun eventCount(): Int = sessions.values.sumOf { it.events.size }

    @Synchronized
    fun takeAll(): Map<AppIdKey, SessionEvents> = HashMap(sessions).also { sessions.clear() }
}

/** Collects app events and flushes them to the store, at once past 100 events or 15 s after the first. */
object EventQueue {
    val appEventCollection = EventCollection()
    val singleThreadExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val flushRunnable = Runnable { flush(0) }

    @Volatile
    var scheduledFuture: ScheduledFuture<*>? = null

    /** Persists every collected event; [reason] tells why (5 = event threshold). */
    fun flush(reason: Int) {
        scheduledFuture?.cancel(false)
        scheduledFuture = null
        for ((key, events) in appEventCollection.takeAll()) {
            singleThreadExecutor.execute(DispatchRunnable(20, key, events))
        }
    }
}

/** Persists flushed events, one JSON line a key, in the app's files. */
object EventStore {
    @Volatile
    var accessToken: String? = null

    fun currentToken(): String? = accessToken

    @Synchronized
    fun persistEvents(key: AppIdKey, events: SessionEvents) {
        val line = Gson().toJson(mapOf("key" to key, "events" to synchronized(events) { ArrayList(events.events) }))
        File(SdkContext.applicationContext().filesDir, "AppEventsLogger.persistedevents").appendText(line + "\n")
    }
}

/** Logs app events for an application (by default the SDK's). */
class EventLogger(private val context: Context, private val appId: String?) {
    fun logEvent(name: String, params: Bundle?) {
        logInternal(name, params ?: Bundle())
    }

    fun logInternal(name: String, params: Bundle) {
        val values = params.keySet().associateWith { params.get(it)?.toString() }
        val key = AppIdKey(EventStore.currentToken(), appId ?: SdkContext.applicationId())
        EventQueue.singleThreadExecutor.execute(DispatchRunnable(19, key, LoggedEvent(name, values)))
    }
}
