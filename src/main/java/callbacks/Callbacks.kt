package callbacks

/** Told when scheduling an event ends, with the error if it failed. */
fun interface ScheduleCallback {
    fun onSchedule(error: Exception?)
}

typealias ResultCallback = (Result<Unit>) -> Unit

typealias Action = () -> Any?
