/*
 * Drives the song-recognition channel end to end against a local recognition service. Class-level
 * setup writes a sample catalog into a temporary folder, starts the service on a free port
 * accepting only "good-token", and points the "shazamkit.baseUrl" system property at it, so every
 * startRecognition made by a test reaches that service. Replies come back on the call itself,
 * while state changes, matches and errors arrive as pushes that the tests await or read in order.
 * The timeout test advances Robolectric's main-looper clock instead of waiting in real time, and
 * the routing test feeds match errors straight into the handler's collector.
 */
package app.plugins

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.sytavio.shazamkit.MatchError
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKitMatchException
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.net.ServerSocket
import java.time.Duration
import org.junit.AfterClass
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.RecognitionService

@RunWith(RobolectricTestRunner::class)
class ShazamPluginTest {
    /**
     * Shared by all tests: one folder, one server and one system property for the whole class.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val folder = TemporaryFolder()
        private lateinit var server: HttpServer
        /**
         * Reads the server's bound address on each use, so it only works once startService has
         * run; port 0 leaves the real port unknown until then.
         */
        private val base get() = "http://${server.address.hostString}:${server.address.port}/"

        @BeforeClass
        @JvmStatic
        fun startService() {
            RecognitionService.writeSampleCatalog(folder.root)
            server = RecognitionService.start(0, folder.root, "good-token")
            System.setProperty("shazamkit.baseUrl", base)
        }

        @AfterClass
        @JvmStatic
        fun stopService() = server.stop(0)
    }

    /**
     * Sends the stream URL and developer token as the call's map arguments and returns the reply
     * for inspection.
     */
    private fun start(dart: DartCalls, streamUrl: String, token: String) =
        dart.call("song_recognition", "startRecognition", mapOf("streamUrl" to streamUrl, "developerToken" to token))

    @Test
    fun startRecognitionPushesListeningThenTheMatchedSong() {
        val dart = DartCalls()
        // A null error code means the call itself answered with success; the match comes later as
        // a push.
        assertEquals(null, start(dart, base + "audio/song-1.wav", "good-token").errorCode)
        val result = dart.awaitPush("onRecognitionResult", 15_000)!!.arguments as Map<*, *>
        assertEquals("Sample Song 1", result["title"])
        assertEquals("Sample Artist", result["artist"])
        // The "listening" state push is the first one collected, ahead of the match result.
        assertEquals("onRecognitionStateChanged", dart.pushes.first().method)
        assertEquals(mapOf("state" to "listening"), dart.pushes.first().arguments)
    }

    @Test
    fun refusedTokenPushesAnAuthError() {
        val dart = DartCalls()
        start(dart, base + "audio/song-2.wav", "bad-token")
        val error = dart.awaitPush("onRecognitionError", 15_000)!!.arguments as Map<*, *>
        assertTrue(error["error"] as String, (error["error"] as String).startsWith("auth: "))
    }

    @Test
    fun unreachableStreamPushesAPlayerError() {
        val dart = DartCalls()
        // Binds a free port and closes it at once, so the URL points at a port where nothing is
        // likely to listen.
        val closedPort = ServerSocket(0).use { it.localPort }
        start(dart, "http://127.0.0.1:$closedPort/live.wav", "good-token")
        val error = dart.awaitPush("onRecognitionError", 5_000)!!.arguments as Map<*, *>
        assertTrue(error["error"] as String, (error["error"] as String).startsWith("Player error: "))
    }

    @Test
    fun stopEndsListeningAndAStreamThatNeverMatchesTimesOutAfter15s() {
        // A song written outside the sample catalog, so the service never reports a match for it.
        val song = folder.newFile("not-in-catalog.wav")
        RecognitionService.writeWav(song, RecognitionService.generateSong(9, 16000, 30), 16000)
        val dart = DartCalls()
        val looper = shadowOf(Looper.getMainLooper())
        start(dart, song.path, "good-token")
        dart.call("song_recognition", "stopRecognition")
        // Sixteen seconds of looper time pass after the stop with only the first "listening" push,
        // so stopping also cancelled the 15 s timeout.
        looper.idleFor(Duration.ofSeconds(16))
        assertEquals(listOf("onRecognitionStateChanged"), dart.pushes.map { it.method })

        start(dart, song.path, "good-token")
        // At 14.9 s the list holds the two "listening" pushes, one per start, and no timeout yet.
        looper.idleFor(Duration.ofMillis(14_900))
        assertEquals(2, dart.pushes.size)
        // Another 200 ms crosses the 15 s mark, and the timeout error becomes the third push.
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(mapOf("error" to "Recognition timeout"), dart.pushes.last().arguments)
    }

    @Test
    fun missingStreamUrlAnswersInvalidUrl() {
        // Without "streamUrl" the call is refused on the spot with an error code and no pushes.
        val reply = DartCalls().call("song_recognition", "startRecognition", mapOf("developerToken" to "good-token"))
        assertEquals("INVALID_URL", reply.errorCode)
    }

    @Test
    fun matchErrorsAreRoutedByTheirMessage() {
        // A bare executor whose Dart side records the arguments of each push, without the full app
        // that DartCalls starts.
        val dart = DartExecutor()
        val pushed = mutableListOf<Any?>()
        dart.setDartSide { _, call -> pushed.add(call.arguments) }
        val handler = RecognitionHandler(RuntimeEnvironment.getApplication())
        // The handler pushes its errors through this channel.
        handler.callback = MethodChannel(dart, "com.radiocircle/song_recognition")
        // A signature error is ignored; an auth error and any other error stop and report.
        for (error in listOf(MatchError.INVALID_SIGNATURE, MatchError.INVALID_DEVELOPER_TOKEN, MatchError.SERVICE_ERROR)) {
            // Set before each error because an error that reports also clears it, as the last
            // assertion checks.
            handler.recognizing = true
            handler.scope.launch { MatchResultCollector(handler).emit(MatchResult.Error(ShazamKitMatchException(error, null), null)) }
            // Runs the main-looper work posted by the collector, so each error's push lands before
            // the next one is emitted.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only two pushes for three errors: the signature error produced none.
        assertEquals(listOf(mapOf("error" to "auth: Unauthorized: the developer token was refused"), mapOf("error" to "ShazamKit error: Service error")), pushed)
        assertEquals(false, handler.recognizing)
    }

    @Test
    fun stereoIsDownmixedToTheTruncatedMean() {
        // Left 1000 and right -2001 give -500.
        val stereo = byteArrayOf(0xE8.toByte(), 0x03, 0x2F, 0xF8.toByte())
        // Truncation rounds -1001 / 2 toward zero, giving -500; flooring would have given -501.
        assertArrayEquals(byteArrayOf(0x0C, 0xFE.toByte()), RecognitionHandler.downmixToMono(stereo))
    }
}
