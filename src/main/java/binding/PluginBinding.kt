package binding

import android.content.Context

/** What a plugin is bound with. */
class PluginBinding(val context: Context)
