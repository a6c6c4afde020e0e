/*
 * Checks several ItemComparator modes by sorting sample items. Mode 1 orders haptic events by
 * time, mode 2 orders entries by parsed value in descending order, mode 5 orders ranked entries by
 * rank, and mode 6 orders view tasks by several keys.
 */
package app.plugins

import androidx.recyclerview.widget.RecyclerView
import entries.RankedEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import scheduling.ViewTask

class ItemComparatorTest {
    @Suppress("UNCHECKED_CAST")
    private fun <T> sorted(mode: Int, vararg items: T) = items.sortedWith(ItemComparator(mode) as Comparator<T>)

    @Test
    fun orderings() {
        val early = HapticEvent(10, "tick", 0.5f, 0)
        val late = HapticEvent(40, "click", 0.5f, 0)
        assertEquals(listOf(early, late), sorted(1, late, early))

        // Descending by the parsed value; an unparsable value counts as 0.
        val entries = mapOf("a" to "5", "b" to "x", "c" to "12").entries.toTypedArray()
        // The values 12, 5 and the unparsable x, counted as 0, give the order c, a, b.
        assertEquals(listOf("c", "a", "b"), sorted(2, *entries).map { it.key })

        val ranks = listOf(3, 1, 2).map { RankedEntry().apply { rank = it } }.toTypedArray()
        assertEquals(listOf(1, 2, 3), sorted(5, *ranks).map { it.rank })

        fun task(name: Int, view: Boolean, urgent: Boolean, weight: Int, offset: Int) = ViewTask().apply {
            this.view = if (view) RecyclerView() else null
            this.urgent = urgent
            this.weight = weight
            this.offset = offset
            tag[this] = name
        }
        // Trace: task 5 has a view and is urgent. Tasks 4 and 3 tie on weight 5, so offset 2 beats
        // offset 7. Task 2 weighs only 3. Task 1 has no view, so its weight of 9 cannot move it
        // up.
        val tasks = arrayOf(task(1, false, true, 9, 0), task(2, true, false, 3, 0), task(3, true, false, 5, 7),
            task(4, true, false, 5, 2), task(5, true, true, 0, 0))
        // With a view first, urgent first, then higher weight, then smaller offset.
        assertEquals(listOf(5, 4, 3, 2, 1), sorted(6, *tasks).map { tag[it] })
    }

    private val tag = HashMap<ViewTask, Int>()
}
