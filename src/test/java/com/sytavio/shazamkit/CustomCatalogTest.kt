/*
 * Checks matching against a custom catalog from end to end. Generated songs are turned into
 * signatures and written as a raw-deflated catalog of one JSON entry a line. The catalog is loaded
 * into a CustomCatalog and queried through a plain session and a streaming session.
 * `catalogStream` builds on `signature`, `catalog` builds on `catalogStream`, and every test gets
 * its sessions from `catalog()`.
 */
package com.sytavio.shazamkit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Base64
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

class CustomCatalogTest {

    /**
     * runBlocking lets the suspending generator calls run from the non-suspending `catalogStream`;
     * the whole clip is appended at once with timestamp 0.
     */
    private fun signature(pcm: ByteArray): Signature = runBlocking {
        val generator = (ShazamKit.createSignatureGenerator(AudioSampleRateInHz.SAMPLE_RATE_16000) as ShazamKitResult.Success).data
        generator.append(pcm, pcm.size, 0)
        generator.generateSignature()
    }

    /** Songs in the custom catalog format: raw deflate of one JSON entry a line. */
    private fun catalogStream(vararg songs: Int): InputStream {
        val bytes = ByteArrayOutputStream()
        // `Deflater(..., true)` (nowrap) writes raw deflate with no zlib header or checksum. `use`
        // closes the writer, which finishes the deflate stream before the bytes are taken.
        DeflaterOutputStream(bytes, Deflater(Deflater.DEFAULT_COMPRESSION, true)).bufferedWriter().use { out ->
            for (n in songs) {
                // Each catalog song covers its full 0–20 s, so a query taken from inside it, such
                // as 5–9 s, has an offset within the signature.
                val data = Base64.getEncoder().encodeToString(signature(songPcm(n.toLong(), 0, 20)).dataRepresentation)
                // The media line and the signature line share the id `s<n>`, for example s2 with
                // "Song 2".
                out.write("""{"type":"media","id":"s$n","data":{"title":"Song $n","artist":"Artist $n"}}""" + "\n")
                out.write("""{"type":"signature","id":"s$n","data":"$data"}""" + "\n")
            }
        }
        return bytes.toByteArray().inputStream()
    }

    /**
     * By default the catalog holds songs 1 and 2. Each stream must load with Success(Unit), or the
     * test fails while building its catalog.
     */
    private fun catalog(vararg streams: InputStream = arrayOf(catalogStream(1, 2))): CustomCatalog = runBlocking {
        ShazamKit.createCustomCatalog().also { catalog ->
            streams.forEach { assertEquals(ShazamKitResult.Success(Unit), catalog.addFromCatalog(it)) }
        }
    }

    @Test
    fun sessionMatchesAPartOfASongAndNothingElse() = runBlocking {
        val session = (ShazamKit.createSession(catalog()) as ShazamKitResult.Success).data

        // The query is seconds 5 to 9 of song 2, so the expected offset is 5 s = 5000 ms, within 1
        // ms.
        val match = session.match(signature(songPcm(2, 5, 9))) as MatchResult.Match
        assertEquals("Song 2", match.matchedMediaItems.single().title)
        assertEquals(5000f, match.matchedMediaItems.single().matchOffsetInMs!!, 1f)

        // Seed 7 was never put in the catalog, so the test expects NoMatch.
        assertTrue(session.match(signature(songPcm(7, 0, 4))) is MatchResult.NoMatch)

        // A later catalog that repeats song 1's signature before song 2's still matches song 2.
        val twice = (ShazamKit.createSession(catalog(catalogStream(1), catalogStream(1, 2))) as ShazamKitResult.Success).data
        assertEquals("Song 2", (twice.match(signature(songPcm(2, 5, 9))) as MatchResult.Match).matchedMediaItems.single().title)
    }

    @Test
    fun streamingSessionEmitsTheMatch() = runBlocking {
        val session = (ShazamKit.createStreamingSession(catalog(), AudioSampleRateInHz.SAMPLE_RATE_16000, 8192)
            as ShazamKitResult.Success).data
        // NoMatch results are skipped, so the first Match or Error ends the collection; the fed
        // audio starts at 3 s of song 2.
        val result = async { session.recognitionResults().first { it !is MatchResult.NoMatch } }
        val feeder = launch(Dispatchers.IO) { feed(session, songPcm(2, 3, 20)) }
        val match = withTimeout(20_000) { result.await() } as MatchResult.Match
        // Stops feeding once a result is in, instead of pushing the rest of the 17 s of audio.
        feeder.cancel()
        assertEquals("Song 2", match.matchedMediaItems.single().title)
    }
}
