/*
 * Checks ValueMapper, whose Int kind picks the conversion it applies to the value passed when it
 * is invoked.
 */
package app.plugins

import com.posthog.PostHogEvent
import com.posthog.surveys.SurveyAppearancePosition
import config.RuntimeConfig
import network.Endpoint
import org.junit.Assert.assertEquals
import org.junit.Test

class ValueMapperTest {
    private fun map(kind: Int, value: Any?) = ValueMapper(kind).invoke(value)

    @Test
    fun conversions() {
        // Byte -1 gives "ff" and 10 gives "0a": two lowercase hex digits of the unsigned value,
        // zero-padded.
        assertEquals("ff", map(0, (-1).toByte()))
        assertEquals("0a", map(0, 10.toByte()))
        assertEquals("127.0.0.1:8080", map(2, Endpoint("127.0.0.1", 8080)))
        assertEquals("network.Endpoint#port", map(5, Endpoint::class.java.getDeclaredField("port")))
        val config = RuntimeConfig("https://eu.example", "key", 20, true, RuntimeConfig.Features(true, false, true, false))
        // Each of these kinds reads one property of the same config.
        assertEquals(listOf("https://eu.example", "key", 20, true, false), listOf(9, 10, 11, 15, 21).map { map(it, config) })
        assertEquals("Event song_liked", map(19, PostHogEvent("song_liked", "user")))
        // Kind 27 maps a raw value back to its enum constant.
        assertEquals(SurveyAppearancePosition.LEFT, map(27, SurveyAppearancePosition.LEFT.value))
    }
}
