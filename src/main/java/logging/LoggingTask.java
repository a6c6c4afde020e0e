/*
 * Runnable that forwards one tagged entry. Each stage is checked with Guard, so a disabled stage
 * is skipped and a failing one is reported instead of thrown.
 */
package logging;

import kotlin.collections.CollectionsKt;

import records.Entry;

import java.util.List;

import eventlog.LogSink;
import eventlog.LogSinkDispatcher;
import safety.CrashGuard;

/**
 * Hands an entry either to the reporter (kind 0) or to the log sink (any other kind),
 * reporting any failure to the guard.
 */
public final class LoggingTask implements Runnable {

  public final String tag;

  public final Entry entry;

  public final int kind;

  /**
   * Any kind other than 0, for example 1 or -5, takes the sink path in run.
   */
  public LoggingTask(String tag, Entry entry, int kind) {
    this.kind = kind;
    this.tag = tag;
    this.entry = entry;
  }

  @Override
  public final void run() {
    LogSink sink = LogSink.INSTANCE;
    switch (kind) {
      case 0 -> {
        // With Reporter disabled, the entry is dropped without any report.
        if (CrashGuard.isCrashing(Reporter.class)) return;
        try {
          Reporter.INSTANCE.report(tag, entry);
        } catch (Throwable t) {
          CrashGuard.handleThrowable(Reporter.class, t);
        }
      }
      default -> {
        if (CrashGuard.isCrashing(LogSinkDispatcher.class)) return;
        try {
          // record takes a list, so the single entry is wrapped; the 2 is passed as is.
          List list = CollectionsKt.listOf(entry);
          // Nested inside the dispatcher guard: a failure inside record is reported against
          // LogSink, while a failure building the list goes to LogSinkDispatcher.
          if (!CrashGuard.isCrashing(LogSink.class)) {
            try {
              sink.record(tag, 2, list);
            } catch (Throwable t) {
              CrashGuard.handleThrowable(LogSink.class, t);
            }
          }
        } catch (Throwable t) {
          CrashGuard.handleThrowable(LogSinkDispatcher.class, t);
        }
      }
    }
  }
}
