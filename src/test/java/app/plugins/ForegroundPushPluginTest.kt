/*
 * Checks the foreground_push show call. With a message id, it posts one notification whose tap
 * opens MainActivity carrying that id. Without one, it answers false and posts nothing.
 */
package app.plugins

import android.app.NotificationManager
import android.content.Context
import com.radiocircle.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundPushPluginTest {
    /**
     * A getter, so each use reads the shadow of the application's notification service fresh.
     */
    private val manager get() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun showPostsANotificationOpeningTheLaunchActivity() {
        val args = mapOf("messageId" to "m-1", "title" to "New song", "body" to "Now playing")
        assertEquals(true, DartCalls().call("foreground_push", "show", args).value)
        val notification = manager.allNotifications.single()
        assertEquals("New song", notification.extras.getString("android.title"))
        // The saved intent is what the content PendingIntent would launch; the id travels as the
        // google.message_id extra.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals("m-1", intent.getStringExtra("google.message_id"))
    }

    @Test
    fun showWithoutMessageIdAnswersFalse() {
        assertEquals(false, DartCalls().call("foreground_push", "show", mapOf("title" to "t")).value)
        assertEquals(0, manager.size())
    }
}
