package handlers

import app.plugins.PowerStatePlugin

/**
 * Pushes the current power state to Dart. [kind] tells what changed: 1 a thermal status, 0 a power
 * broadcast.
 */
class PluginRunnable(private val plugin: PowerStatePlugin, val kind: Int) : Runnable {
    override fun run() {
        plugin.channel?.invokeMethod("onPowerStateChanged", plugin.readState())
    }
}
