/*
 * Checks FeatureFlagResult's equality and hashing: two identical results share one set entry,
 * while a different payload or final flag keeps results apart, leaving three entries.
 */
package app.runtime

import org.junit.Assert.assertEquals
import org.junit.Test

class FeatureFlagResultTest {
    @Test
    fun equalResultsStandInForEachOtherInASet() {
        val set = hashSetOf(
            FeatureFlagResult("f", "a", mapOf("p" to 1), true),
            FeatureFlagResult("f", "a", mapOf("p" to 1), true),
            FeatureFlagResult("f", "a", null, true),
            FeatureFlagResult("f", "a", null, false),
        )
        assertEquals(3, set.size)
    }
}
