package store

import transport.TransportEvent
import transport.TransportTarget

/** Keeps the transport events waiting for upload; [runCritical] runs a section under the store's lock. */
class EventStore {
    private val lock = Any()
    val events = ArrayList<Pair<TransportTarget, TransportEvent>>()

    fun runCritical(section: Runnable) {
        synchronized(lock) { section.run() }
    }

    fun persist(target: TransportTarget, event: TransportEvent) {
        synchronized(lock) { events.add(target to event) }
    }
}
