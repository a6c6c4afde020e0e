package defaultbackend

import android.os.Build
import transport.TransportEvent

/** The default transport backend: adds the device and SDK metadata to each event. */
class DefaultBackend {
    fun decorate(event: TransportEvent?): TransportEvent {
        val e = event ?: throw IllegalArgumentException("No event to decorate")
        return TransportEvent(e.name, e.payload, e.metadata + mapOf("sdk" to Build.VERSION.SDK_INT.toString(), "model" to Build.MODEL.orEmpty()))
    }
}
