package dispatch

import androidx.car.app.IOnDoneCallback
import androidx.car.app.serialization.BundlerException
import androidx.car.app.utils.RemoteUtils
import store.EventStore
import transport.TransportEvent
import transport.TransportTarget

/** Runnable that performs one of the queued actions of [DispatchTask], selected by [kind]. */
class QueuedTask(
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Runs inside the store's critical section: persist the event, then schedule its upload.
                val scheduler = target as EventScheduler
                val transportTarget = firstArg as TransportTarget
                scheduler.eventStore.persist(transportTarget, secondArg as TransportEvent)
                scheduler.workScheduler.schedule(transportTarget, 1)
            }
            4 -> {
                val callback = target as IOnDoneCallback
                try {
                    callback.onSuccess(firstArg)
                } catch (e: BundlerException) {
                    RemoteUtils.sendFailureResponseToHost(callback, secondArg as String, e)
                }
            }
            else -> throw IllegalStateException("Unknown queued task kind $kind")
        }
    }
}
