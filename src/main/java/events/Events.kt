package events

/** An event published on the bus: its type and payload. */
class PublishedEvent(val type: Class<*>, val payload: Any?)

fun interface EventSubscriber {
    fun handle(event: PublishedEvent)
}
