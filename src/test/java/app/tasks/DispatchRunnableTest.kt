/*
 * Runs DispatchRunnable, whose first argument picks the job, against replay buffering, deferred
 * providers, session names, app-event flushing, kit logging, request retries and view indexing.
 * Some jobs finish their work on the event queue's single-thread executor, so those tests drain it
 * before asserting. Static state such as EventQueue and RequestThrottle is reset at the start of
 * the tests that use it.
 */
package app.tasks

import android.content.Context
import appevents.AppIdKey
import appevents.EventLogger
import appevents.EventQueue
import appevents.LoggedEvent
import com.posthog.PostHogConfig
import com.posthog.PostHogEvent
import com.sun.net.httpserver.HttpServer
import components.DeferredHandler
import components.DeferredProvider
import gating.RequestThrottle
import indexing.ViewIndexer
import inject.ValueProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import replay.IntegrationRef
import replay.ReplayFileBuffer
import replay.ReplayQueue
import replay.SessionReplayIntegration
import session.IdStore
import session.SessionManager
import session.SessionState
import session.Settings
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Submits an empty task and waits for it; the single thread runs tasks in order, so everything
     * queued earlier has finished.
     */
    private fun drainEvents() = EventQueue.singleThreadExecutor.submit {}.get()

    @Test
    fun kind7BuffersReplayEventsToFilesOrQueuesThem() {
        val config = PostHogConfig("key")
        // The file buffer writes into the per-test temporary folder, so the files are removed
        // after each test.
        val queue = ReplayQueue(config, ReplayFileBuffer(config, tmp.root))
        val integration = SessionReplayIntegration(config)
        integration.buffering = true
        queue.integrationRef = IntegrationRef(integration)
        // While buffering and inactive, the event is written to a file and not queued.
        DispatchRunnable(7, queue, PostHogEvent("first", "user")).run()
        assertEquals(1, queue.fileBuffer.depth())
        assertTrue(File(tmp.root, queue.fileBuffer.fileNames[0]).exists())
        assertTrue(queue.pendingEvents.isEmpty())

        // An active integration flushes the buffer into the queue, oldest first.
        integration.isActive = true
        DispatchRunnable(7, queue, PostHogEvent("second", "user")).run()
        assertEquals(0, queue.fileBuffer.depth())
        assertEquals(listOf("first", "second"), queue.pendingEvents.map { it.event })
        // Flushing deletes the buffer's files.
        assertEquals(0, tmp.root.list()!!.size)

        integration.buffering = false
        // With buffering off, events go straight to the pending queue.
        DispatchRunnable(7, queue, PostHogEvent("third", "user")).run()
        assertEquals("third", queue.pendingEvents.last().event)
    }

    @Test
    fun kind8HandsTheProviderToTheWaitingHandlerOnce() {
        val deferred = DeferredProvider()
        var handed: ValueProvider? = null
        deferred.handler = DeferredHandler { handed = it }
        val provider = ValueProvider { "value" }
        DispatchRunnable(8, deferred, provider).run()
        assertSame(provider, handed)
        assertSame(provider, deferred.delegate)
        // A second hand-off to the same deferred provider throws.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(8, deferred, provider).run() }
    }

    @Test
    fun kind17StoresANewSessionNameAndTellsWhetherTheIdChanged() {
        val manager = SessionManager(Settings(IdStore().apply { store("old") }))
        manager.state = SessionState("old", "p", "s")
        DispatchRunnable(17, manager, "new").run()
        assertEquals("new", manager.settings.idStore.currentId())
        // The third value tells whether the stored id changed: true from "old" to "new", false for
        // "new" again.
        assertEquals(Triple("p", "s", true), manager.lastUpdate)
        DispatchRunnable(17, manager, "new").run()
        assertEquals(Triple("p", "s", false), manager.lastUpdate)
    }

    @Test
    fun kinds19And20FlushPast100EventsAndScheduleOneDelayedFlush() {
        // Flushes and drains whatever earlier tests left so the count starts at zero.
        EventQueue.flush(0)
        drainEvents()
        val file = File(RuntimeEnvironment.getApplication().filesDir, "AppEventsLogger.persistedevents")
        file.delete()
        val key = AppIdKey(null, "flush-app")
        DispatchRunnable(19, key, LoggedEvent("e0", emptyMap())).run()
        // The first event schedules one delayed flush.
        val scheduled = EventQueue.scheduledFuture
        assertNotNull(scheduled)
        // 100 more events make 101, enough to flush at once, which cancels the scheduled flush and
        // clears it.
        for (i in 1..100) DispatchRunnable(19, key, LoggedEvent("e$i", emptyMap())).run()
        assertEquals(0, EventQueue.appEventCollection.eventCount())
        assertTrue(scheduled!!.isCancelled)
        assertNull(EventQueue.scheduledFuture)
        // The flushed events are written to the persisted file on the executor, hence the drain
        // before reading it.
        drainEvents()
        assertTrue(file.readLines().single().contains("\"e100\""))
    }

    @Test
    fun kind21LogsTheKitsBitmaskOncePerChange() {
        val context = RuntimeEnvironment.getApplication()
        val logger = EventLogger(context, "kits-app")
        DispatchRunnable(21, context, logger).run()
        // The second dispatch sees an unchanged bitmask and logs nothing, so only one event is
        // recorded.
        DispatchRunnable(21, context, logger).run()
        drainEvents()
        // Of the kits, only the billing client (bit 9) is on the class path.
        val prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
        // 512 is 1 shl 9, the billing client's bit alone.
        assertEquals(512, prefs.getInt("kitsBitmask", 0))
        val events = EventQueue.appEventCollection.getSessionEvents(AppIdKey(null, "kits-app"))!!.events
        assertEquals(listOf("fb_sdk_initialize"), events.map { it.name })
        assertEquals("1", events[0].parameters["billing_client_lib_included"])
    }

    @Test
    fun kind23RetriesFailedRequestsAndResetsAfterFive() {
        RequestThrottle.pendingEvents().clear()
        RequestThrottle.retryCount = 0
        // 401 and 200 responses are not retried, so nothing is kept.
        DispatchRunnable(23, 401, listOf("blocked")).run()
        DispatchRunnable(23, 200, listOf("not retryable")).run()
        assertTrue(RequestThrottle.pendingEvents().isEmpty())
        for (i in 1..5) DispatchRunnable(23, 503, listOf("f$i")).run()
        assertEquals(5, RequestThrottle.retryCount)
        // Each 503 adds its events at the front, newest first, and counts one retry.
        assertEquals(listOf("f5", "f4", "f3", "f2", "f1"), RequestThrottle.pendingEvents())
        // A sixth retry goes past five, so the count and the pending events are reset.
        DispatchRunnable(23, 503, listOf("f6")).run()
        assertEquals(0, RequestThrottle.retryCount)
        assertTrue(RequestThrottle.pendingEvents().isEmpty())
    }

    @Test
    fun kind26SkipsAViewTreeWithTheSameDigest() {
        val requests = AtomicInteger()
        // A loopback server that counts the upload requests it receives.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            requests.incrementAndGet()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        // Points the indexer at the local server; the finally block removes the property again.
        System.setProperty("indexing.url", "http://" + server.address.hostString + ":" + server.address.port)
        try {
            val indexer = ViewIndexer()
            DispatchRunnable(26, "{\"tree\":1}", indexer).run()
            // The same tree text gives the same digest, so the second upload is skipped.
            DispatchRunnable(26, "{\"tree\":1}", indexer).run()
            assertEquals(1, requests.get())
            DispatchRunnable(26, "{\"tree\":2}", indexer).run()
            assertEquals(2, requests.get())
        } finally {
            System.clearProperty("indexing.url")
            server.stop(0)
        }
    }
}
