package app.plugins

import com.sun.net.httpserver.HttpServer
import java.net.ServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.RecognitionService

@RunWith(RobolectricTestRunner::class)
class ShazamPluginTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val folder = TemporaryFolder()
        private lateinit var server: HttpServer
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

    private fun start(dart: DartCalls, streamUrl: String, token: String) =
        dart.call("song_recognition", "startRecognition", mapOf("streamUrl" to streamUrl, "developerToken" to token))

    @Test
    fun startRecognitionPushesListeningThenTheMatchedSong() {
        val dart = DartCalls()
        assertEquals(null, start(dart, base + "audio/song-1.wav", "good-token").errorCode)
        val result = dart.awaitPush("onRecognitionResult", 15_000)!!.arguments as Map<*, *>
        assertEquals("Sample Song 1", result["title"])
        assertEquals("Sample Artist", result["artist"])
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
        val closedPort = ServerSocket(0).use { it.localPort }
        start(dart, "http://127.0.0.1:$closedPort/live.wav", "good-token")
        val error = dart.awaitPush("onRecognitionError", 5_000)!!.arguments as Map<*, *>
        assertTrue(error["error"] as String, (error["error"] as String).startsWith("Player error: "))
    }

    @Test
    fun missingStreamUrlAnswersInvalidUrl() {
        val reply = DartCalls().call("song_recognition", "startRecognition", mapOf("developerToken" to "good-token"))
        assertEquals("INVALID_URL", reply.errorCode)
    }
}
