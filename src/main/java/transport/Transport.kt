package transport

/** The destination of transport events: the name of the backend that uploads them. */
class TransportTarget(val backendName: String)

/** One transport event: its name, payload and metadata. */
class TransportEvent(val name: String, val payload: ByteArray, val metadata: Map<String, String> = emptyMap())
