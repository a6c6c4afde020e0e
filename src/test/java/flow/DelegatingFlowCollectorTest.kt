/*
 * Checks that DelegatingFlowCollector, built from a lambda returning a flow, hands that flow's
 * values to `collect` and returns them from `flow()`.
 */
package flow

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import source.FlowSource

class DelegatingFlowCollectorTest {
    @Test
    fun collectsTheDelegatesValues() = runBlocking {
        val source: FlowSource = DelegatingFlowCollector { flowOf(1, 2, 3) }
        val seen = mutableListOf<Any?>()
        source.collect { seen += it }
        assertEquals(listOf(1, 2, 3), seen)
        assertEquals(listOf(1, 2, 3), source.flow().toList())
    }
}
