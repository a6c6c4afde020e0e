package app.plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * MethodChannel: com.radiocircle/posthog — single method `dropEvents`
 * with a list of `events`, installed as a filter on the shared PostHog
 * configuration in place of any previously installed one.
 */
class PosthogPlugin : FlutterPlugin, MethodCallHandler {
    private var channel: MethodChannel? = null
    /**
     * The currently installed drop filter, or `null` before the first
     * install. Each `dropEvents` call removes the previous filter and
     * installs a new one.
     */
    private var dropFilter: SetHolder? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.radiocircle/posthog")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "dropEvents") {
            result.notImplemented()
            return
        }

        val events: Set<String> =
            call.argument<List<String>>("events")?.toSet() ?: emptySet()
        // An empty or missing list answers false and leaves any earlier filter in place.
        if (events.isEmpty()) {
            result.success(false)
            return
        }

        val config = com.posthog.PostHog.getConfig<com.posthog.PostHogConfig>()
        // When the configuration is absent, nothing is installed, dropFilter keeps its old value,
        // and false is returned.
        val installed = if (config != null) {
            dropFilter?.let {
                config.removeBeforeSend(it)
            }
            // The old filter is removed before the new one is added, so at most one filter from
            // this plugin is present.
            val holder = SetHolder(events)
            config.addBeforeSend(holder)
            dropFilter = holder
            true
        } else {
            false
        }
        result.success(installed)
    }

}
