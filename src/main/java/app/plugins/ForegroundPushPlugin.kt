/*
 * Posts a notification when Dart calls "show" on the method channel, using the application context
 * captured at engine attach. onMethodCall checks the arguments, then showNotification makes sure
 * the fallback channel exists through ensureChannel, builds a tap intent for the launch activity
 * and posts the notification. After engine detach the context is null, so "show" returns false.
 * Whatever happens, "show" replies with true or false and never with an error.
 */
package app.plugins

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Shows a notification for a push message on the FCM fallback channel. Tapping it opens the
 * app's launch activity with the message id as the "google.message_id" extra.
 */
class ForegroundPushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    /**
     * Application context, so posting does not depend on an activity being attached.
     */
    private var context: Context? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel =
            MethodChannel(binding.binaryMessenger, "com.radiocircle/foreground_push")
                .also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "show" -> {
                val context = context
                val messageId = call.argument<String>("messageId")
                val title = call.argument<String>("title")
                val body = call.argument<String>("body")
                // Needs a non-empty messageId and at least one non-empty text, e.g. title "Hi"
                // with a null body passes, while an empty title and an empty body return false.
                if (context == null || messageId.isNullOrEmpty() || (title.isNullOrEmpty() && body.isNullOrEmpty())) {
                    result.success(false)
                    return
                }
                try {
                    result.success(showNotification(context, messageId, title, body))
                } catch (exception: Exception) {
                    // Failures are reported to Dart as false instead of an error.
                    Log.e("ForegroundPush", "show failed", exception)
                    result.success(false)
                }
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        private const val FALLBACK_CHANNEL_ID = "fcm_fallback_notification_channel"

        /** @return false when notifications are disabled or the app has no launch intent. */
        private fun showNotification(
            context: Context,
            messageId: String,
            title: String?,
            body: String?,
        ): Boolean {
            val manager = NotificationManagerCompat.from(context)
            // Checked before ensureChannel, so nothing is created or posted while notifications
            // are blocked for the app.
            if (!manager.areNotificationsEnabled()) return false
            ensureChannel(context)

            // Apps without a launcher activity have no launch intent, and the method then returns
            // false without posting.
            val launch =
                context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return false
            // With both flags, if the launch activity is already on top of its task, the intent is
            // delivered to that instance through onNewIntent instead of starting a new one.
            launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            launch.putExtra("google.message_id", messageId)
            val contentIntent =
                PendingIntent.getActivity(
                    context,
                    messageId.hashCode(),
                    launch,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            val notification =
                NotificationCompat.Builder(context, FALLBACK_CHANNEL_ID)
                    .setSmallIcon(context.applicationInfo.icon)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .build()
            // Uses the same id as the request code, so showing the same messageId again replaces
            // the earlier notification instead of adding a second one.
            manager.notify(null, messageId.hashCode(), notification)
            return true
        }

        /** Creates the fallback channel if it does not exist yet. */
        private fun ensureChannel(context: Context) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // An existing channel is left as it is, so the label and importance given at first
            // creation stay in effect.
            if (manager.getNotificationChannel(FALLBACK_CHANNEL_ID) != null) return
            // getIdentifier returns 0 when the app defines no string resource with this name.
            val labelResource =
                context.resources.getIdentifier(
                    "fcm_fallback_notification_channel_label",
                    "string",
                    context.packageName,
                )
            val label =
                if (labelResource != 0) context.getString(labelResource) else "Miscellaneous"
            manager.createNotificationChannel(
                NotificationChannel(
                    FALLBACK_CHANNEL_ID,
                    label,
                    NotificationManager.IMPORTANCE_DEFAULT,
                ),
            )
        }
    }
}
