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
import java.util.Base64
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

class CustomCatalogTest {

    private fun signature(pcm: ByteArray): Signature = runBlocking {
        val generator = (ShazamKit.createSignatureGenerator(AudioSampleRateInHz.SAMPLE_RATE_16000) as ShazamKitResult.Success).data
        generator.append(pcm, pcm.size, 0)
        generator.generateSignature()
    }

    /** Two songs in the custom catalog format: raw deflate of one JSON entry a line. */
    private fun catalog(): CustomCatalog = runBlocking {
        val bytes = ByteArrayOutputStream()
        DeflaterOutputStream(bytes, Deflater(Deflater.DEFAULT_COMPRESSION, true)).bufferedWriter().use { out ->
            for (n in 1..2) {
                val data = Base64.getEncoder().encodeToString(signature(songPcm(n.toLong(), 0, 20)).dataRepresentation)
                out.write("""{"type":"media","id":"s$n","data":{"title":"Song $n","artist":"Artist $n"}}""" + "\n")
                out.write("""{"type":"signature","id":"s$n","data":"$data"}""" + "\n")
            }
        }
        ShazamKit.createCustomCatalog().also {
            assertEquals(ShazamKitResult.Success(Unit), it.addFromCatalog(bytes.toByteArray().inputStream()))
        }
    }

    @Test
    fun sessionMatchesAPartOfASongAndNothingElse() = runBlocking {
        val session = (ShazamKit.createSession(catalog()) as ShazamKitResult.Success).data

        val match = session.match(signature(songPcm(2, 5, 9))) as MatchResult.Match
        assertEquals("Song 2", match.matchedMediaItems.single().title)
        assertEquals(5000f, match.matchedMediaItems.single().matchOffsetInMs!!, 1f)

        assertTrue(session.match(signature(songPcm(7, 0, 4))) is MatchResult.NoMatch)
    }

    @Test
    fun streamingSessionEmitsTheMatch() = runBlocking {
        val session = (ShazamKit.createStreamingSession(catalog(), AudioSampleRateInHz.SAMPLE_RATE_16000, 8192)
            as ShazamKitResult.Success).data
        val result = async { session.recognitionResults().first { it !is MatchResult.NoMatch } }
        val feeder = launch(Dispatchers.IO) { feed(session, songPcm(2, 3, 20)) }
        val match = withTimeout(20_000) { result.await() } as MatchResult.Match
        feeder.cancel()
        assertEquals("Song 2", match.matchedMediaItems.single().title)
    }
}
