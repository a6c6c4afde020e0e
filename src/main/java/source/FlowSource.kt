package source

import kotlinx.coroutines.flow.Flow

/** A cold stream whose values can be collected with a plain suspending lambda. */
fun interface FlowSource {
    fun flow(): Flow<Any?>

    /** Passes each value of [flow] to [collector]. */
    suspend fun collect(collector: suspend (Any?) -> Unit) {
        flow().collect { collector(it) }
    }
}
