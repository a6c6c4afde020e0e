package com.radiocircle

import android.os.Looper
import com.google.gson.Gson
import com.posthog.PostHog
import com.posthog.PostHogConfig
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.RecognitionService

/**
 * Host example, not a test: runs MainActivity under Robolectric and plays the Dart side. It reads the
 * calls file (-Dcalls, one `<channel> <method> <json args>` or `wait <ms>` a line; `${service}` stands
 * for the recognition service's base URL) and prints every reply and every push. Without
 * -Dshazamkit.baseUrl it starts the recognition service stand-in itself. Like the app's Dart side, it
 * first sets PostHog up (-Dposthog.apiKey, -Dposthog.host). Run: see README.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val gson = Gson()

    @Test
    fun run() {
        val base = System.getProperty("shazamkit.baseUrl") ?: startService()
        // As the app's Dart side does at its start; flags are not preloaded, so nothing is sent.
        val apiKey = System.getProperty("posthog.apiKey", "placeholder-key")
        val host = System.getProperty("posthog.host", "http://localhost:9")
        PostHog.setup(PostHogConfig(apiKey, host).apply { preloadFeatureFlags = false })
        val executor = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
        executor.setDartSide { channel, call -> println("push  $channel ${call.method} ${gson.toJson(call.arguments)}") }
        File(System.getProperty("calls", "examples/calls.txt")).forEachLine { raw ->
            val line = raw.replace("\${service}", base).trim()
            val parts = line.split(" ", limit = 3)
            when {
                line.isEmpty() || line.startsWith("#") -> {}
                parts[0] == "wait" -> pump(parts[1].toLong())
                else -> {
                    val args = parts.getOrNull(2)?.let { gson.fromJson(it, Any::class.java) }
                    executor.dispatch(parts[0], MethodCall(parts[1], args), Reply("${parts[0]} ${parts[1]}"))
                    pump(0)
                }
            }
        }
    }

    private fun startService(): String {
        val catalog = File("target/catalog").apply { RecognitionService.writeSampleCatalog(this) }
        val server = RecognitionService.start(0, catalog, *System.getProperty("service.tokens", "demo-token").split(",").toTypedArray())
        return "http://${server.address.hostString}:${server.address.port}/".also {
            System.setProperty("shazamkit.baseUrl", it)
            println("service $it")
        }
    }

    /** Runs the main looper for [ms] milliseconds (at least once), its clock advancing by the time that passes. */
    private fun pump(ms: Long) {
        var last = System.currentTimeMillis()
        val end = last + ms
        do {
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        } while (now < end)
    }

    private inner class Reply(private val call: String) : MethodChannel.Result {
        override fun success(result: Any?) = println("reply $call -> ${gson.toJson(result)}")

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("reply $call -> error $errorCode: $errorMessage")

        override fun notImplemented() = println("reply $call -> not implemented")
    }
}
