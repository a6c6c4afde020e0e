package autoplugin

import androidx.lifecycle.Observer
import carconnection.ConnectionTypeSource
import io.flutter.plugin.common.MethodChannel

/** Android Auto connection plugin: tells Flutter each change of the car connection type. */
class AutoConnectionPlugin(private val channel: MethodChannel) {
    var carConnection: ConnectionTypeSource? = null
    val connectionObserver = Observer<Any?> { type -> channel.invokeMethod("onCarConnectionChanged", type) }
}

/** The host activity the plugin's handler binds to. */
class AppHost(val activity: android.app.Activity)
