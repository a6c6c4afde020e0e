/*
 * Runs the bundled RecognitionService over HTTP on a free port and points the library at it
 * through the `shazamkit.baseUrl` system property. It then checks streaming sessions built on a
 * Shazam catalog: a match with all its metadata, an auth error for a refused token, and an error
 * for empty audio. The service and its sample catalog live in a class-wide temporary folder,
 * started once before the tests and stopped after them. `firstResult` feeds audio while collecting
 * the first result that is not NoMatch.
 */
package com.sytavio.shazamkit

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import service.RecognitionService
import java.net.URL

class ServiceCatalogTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val folder = TemporaryFolder()
        private lateinit var server: HttpServer

        @BeforeClass
        @JvmStatic
        fun startService() {
            RecognitionService.writeSampleCatalog(folder.root)
            // Port 0 lets the OS choose a free port, read back below from `server.address`. The
            // tests expect "good-token" to be accepted and "bad-token" to be refused.
            server = RecognitionService.start(0, folder.root, "good-token")
            // This is set in @BeforeClass, so the sessions the tests create send their requests to
            // this local server.
            System.setProperty("shazamkit.baseUrl", "http://${server.address.hostString}:${server.address.port}/")
        }

        @AfterClass
        @JvmStatic
        fun stopService() = server.stop(0)
    }

    /**
     * runBlocking bridges the suspending create calls into the plain test methods. The provider
     * hands out whatever token the test passes in.
     */
    private fun session(token: String): StreamingSession = runBlocking {
        val catalog = ShazamKit.createShazamCatalog(object : DeveloperTokenProvider {
            override fun provideDeveloperToken() = DeveloperToken(token)
        })
        (ShazamKit.createStreamingSession(catalog, AudioSampleRateInHz.SAMPLE_RATE_16000, 8192) as ShazamKitResult.Success).data
    }

    private fun firstResult(session: StreamingSession, pcm: ByteArray): MatchResult = runBlocking {
        val result = async { session.recognitionResults().first { it !is MatchResult.NoMatch } }
        // An empty chunk's error goes only to a collector already there, so empty chunks are sent until one is seen.
        val feeder = launch(Dispatchers.IO) { do feed(session, pcm) while (pcm.isEmpty()) }
        // Waits at most 20 s for the result. Cancelling the feeder also ends the repeating loop
        // used for empty audio.
        withTimeout(20_000) { result.await() }.also { feeder.cancel() }
    }

    @Test
    fun streamingSessionMatchesASongOfTheService() {
        val item = (firstResult(session("good-token"), songPcm(2, 4, 20)) as MatchResult.Match).matchedMediaItems.single()
        // These expected values are those of the sample catalog written by `writeSampleCatalog`.
        assertEquals("Sample Song 2", item.title)
        assertEquals("Sample Artist", item.artist)
        assertEquals("Sample Album", item.subtitle)
        assertEquals(URL("https://example.com/art/2.png"), item.artworkURL)
        assertEquals(URL("https://example.com/music/2"), item.appleMusicURL)
        assertEquals(URL("https://example.com/web/2"), item.webURL)
        assertEquals("XX00000002", item.isrc)
        assertEquals(listOf("Pop", "Electronic"), item.genres)
        // the session starts from the latest chunk when its reader starts
        assertTrue(item.matchOffsetInMs!! in 4000f..20000f)
    }

    @Test
    fun refusedTokenGivesAnAuthError() {
        // Uses seconds 4 to 12 of song 2. The refusal must map to INVALID_DEVELOPER_TOKEN, with
        // "unauthorized" in the message, compared in lower case.
        val error = firstResult(session("bad-token"), songPcm(2, 4, 12)) as MatchResult.Error
        assertEquals(MatchError.INVALID_DEVELOPER_TOKEN, error.exception.matchError)
        assertTrue(error.exception.message!!.lowercase().contains("unauthorized"))
    }

    @Test
    fun emptyAudioGivesAnError() {
        // With an empty array, `feed` sends one empty chunk per pass, and the loop in
        // `firstResult` repeats it until the error arrives.
        val error = firstResult(session("good-token"), ByteArray(0)) as MatchResult.Error
        assertEquals(MatchError.PROVIDED_EMPTY_AUDIO_DATA, error.exception.matchError)
    }
}
