/*
 * Receives PowerManager thermal status changes. Without using the new status value, it posts a
 * PluginRunnable of kind 1 to the PowerStatePlugin's handler, so the follow-up runs on that
 * handler's thread.
 */
package app.plugins;

import android.os.PowerManager;

import handlers.PluginRunnable;

public final class ThermalListener implements PowerManager.OnThermalStatusChangedListener {
    public final PowerStatePlugin owner;

    public  ThermalListener(PowerStatePlugin plugin) {
        this.owner = plugin;
    }

    @Override // android.os.PowerManager.OnThermalStatusChangedListener
    public final void onThermalStatusChanged(int status) {
        PowerStatePlugin plugin = this.owner;
        plugin.handler.post(new PluginRunnable(plugin, 1));
    }
}
