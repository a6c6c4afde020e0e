package sync

import autoplugin.AppHost
import java.util.concurrent.atomic.AtomicBoolean

/** Binds the host activity; [pendingFlag] asks for the first notification on the next bind. */
class ActivityHandler {
    val pendingFlag = AtomicBoolean(false)
    var host: AppHost? = null
    var notifiedHost: AppHost? = null

    fun bind(app: AppHost) {
        host = app
    }

    fun notifyFirst(app: AppHost) {
        notifiedHost = app
    }
}
