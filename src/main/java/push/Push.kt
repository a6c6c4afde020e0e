package push

import com.google.gson.reflect.TypeToken
import com.posthog.PostHogConfig
import java.io.File

/** A push subscription: the app it belongs to and its registration token. */
class PushSubscription(private val appId: String?, private val token: String?) {
    fun appId(): String? = appId

    fun token(): String? = token

    companion object {
        @JvmStatic
        fun withToken(subscription: PushSubscription, token: String?): PushSubscription =
            PushSubscription(subscription.appId, token)
    }
}

class SubscriptionType : TypeToken<PushSubscription>()

/** A rule that shows something on the screens it names. */
class ScreenRule(val active: Boolean, private val screens: Set<String>) {
    fun matches(screenName: String?): Boolean = screenName in screens
}

/** Push registration state of one app, persisted as JSON to [storeFile]. */
class PushRegistrar(val core: PostHogConfig, val storeFile: Lazy<File?>, var subscription: PushSubscription?) {
    var retryCount = 0
    var lastRetryAt = 0L
    var registering = false
    var registered = false

    fun currentSubscription(): PushSubscription? = subscription

    /** Starts a registration unless one runs or is done; [force] starts a fresh one regardless. */
    fun register(force: Boolean) {
        if (!force && (registering || registered)) return
        registering = true
        lastRetryAt = System.currentTimeMillis()
        core.logger.log("Registering push app_id " + subscription?.appId() + ".")
    }
}
