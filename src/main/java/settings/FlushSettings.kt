package settings

/** When app events are flushed: 1 automatically, 2 only on explicit request. */
object FlushSettings {
    @Volatile
    var behavior = 1

    fun flushBehavior(): Int = behavior
}
