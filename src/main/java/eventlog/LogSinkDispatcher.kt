package eventlog

/** The owner that schedules the sink's LoggingTask; its class is the sink path's guard key. */
object LogSinkDispatcher
