package app.tasks

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import appevents.AppIdKey
import appevents.EventLogger
import appevents.EventQueue
import appevents.EventStore
import appevents.LoggedEvent
import appevents.SessionEvents
import autoplugin.AppHost
import autoplugin.AutoConnectionPlugin
import binding.PluginBinding
import bridge.CatalogOptions
import bridge.FutureHolder
import bridge.MethodChannelResult
import callbacks.Action
import carconnection.ConnectionTypeSource
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.posthog.PostHogEvent
import components.DeferredProvider
import components.LazySet
import connectiontype.AutomotiveConnectionData
import connectiontype.ProjectedConnectionData
import events.EventSubscriber
import events.PublishedEvent
import executors.PriorityThreadConfig
import executors.ScheduledTask
import gating.RequestThrottle
import graph.RequestBatch
import graph.RequestCallback
import graph.Response
import graph.SdkContext
import ids.IdGenerator
import indexing.IndexLogger
import indexing.ViewIndexer
import inject.ValueProvider
import input.InputWatcher
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.concurrent.Callable
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import logging.LogHelper
import replay.EventTypeToken
import replay.ReplayFileBuffer
import replay.ReplayQueue
import replay.SessionReplayIntegration
import requests.IndexRequests
import safety.CrashGuard
import session.SessionManager
import session.SessionState
import settings.FlushSettings
import survey.BytesCallback
import survey.SurveyPlugin
import sync.ActivityHandler
import timing.IndexingTask
import utility.HashUtils

/*
 * Runs one of several deferred tasks; [kind] selects the task and
 * [target] / [argument] carry its inputs.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * Runs exactly one branch per call, chosen by kind; every branch casts target and argument to
     * the types that branch expects, so a mismatched pair throws ClassCastException before any
     * work is done.
     */
    override fun run() {
        when (kind) {
            // Passes argument unchanged to the delegate's success, with no cast, unlike kind 2.
            0 -> {
                (target as MethodChannelResult).delegate.success(argument)
            }
            1 -> {
                val plugin = target as AutoConnectionPlugin
                val binding = argument as PluginBinding
                // Any exception from the feature check, from building the connection source or
                // from registering the observer is logged rather than propagated, so plugin setup
                // continues without car connection updates.
                try {
                    val context = binding.context
                    // Devices reporting the automotive feature get the automotive connection data;
                    // all others get projected data built from the binding's context.
                    val isAuto = context.packageManager.hasSystemFeature("android.hardware.type.automotive")
                    val connection = ConnectionTypeSource()
                    connection.connectionTypeData = if (isAuto) AutomotiveConnectionData() else ProjectedConnectionData(context)
                    // The connection is stored on the plugin before observing, so the plugin holds
                    // the source whose LiveData it is subscribed to.
                    plugin.carConnection = connection
                    // observeForever keeps plugin.connectionObserver registered with no lifecycle
                    // owner, so it stays subscribed until removed explicitly.
                    val liveData = connection.connectionTypeData as LiveData<*>?
                    liveData?.observeForever(plugin.connectionObserver)
                } catch (e: Exception) {
                    Log.e("AndroidAutoConnection", "Failed to observe CarConnection", e)
                }
            }
            // Delivers argument as a nullable String to the result's own success method.
            2 -> (target as MethodChannelResult).success(argument as String?)
            3 -> (target as CatalogOptions).applyTypeface(argument as Typeface?)
            // Passing false to jobFinished tells the job scheduler the finished job does not need
            // to be rescheduled.
            4 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters?, false)
            5 -> {
                val queue = target as ReplayQueue
                // A failed migration is only logged through the integration's configured logger;
                // the exception does not leave run().
                try { queue.migrateBufferToQueue() } catch (e: Throwable) {
                    val state = argument as SessionReplayIntegration
                    LogHelper.logWithCause("Session Replay migrateBufferToQueue failed: ", e, '.', state.config.logger)
                }
            }
            6 -> {
                val task = target as Action
                val permit = argument as Semaphore
                // The permit is released in finally, so a thread waiting on the semaphore is woken
                // even when the action throws.
                try { task.invoke() } finally { permit.release() }
            }
            7 -> {
                val session = target as ReplayQueue
                val event = argument as PostHogEvent
                val state = session.integrationRef
                // While the integration reports it is buffering, the event is written to its own
                // file; otherwise it goes to the in-memory pending list.
                if (state != null && (state.integration as SessionReplayIntegration).state().isBuffering) {
                    val buffer: ReplayFileBuffer = session.fileBuffer
                    var bufferError: Throwable? = null
                    try {
                        // Each event gets a fresh file named from the generated id plus ".event",
                        // inside the buffer's folder.
                        val fileName = "${IdGenerator.next()}.event"
                        val file = File(buffer.folder, fileName)
                        FileOutputStream(file).use { out ->
                            val serializer = buffer.config.serializer
                            // The writer is flushed inside use so all buffered JSON reaches the
                            // stream before the file is closed.
                            val writer = out.writer(Charsets.UTF_8).buffered(8192)
                            serializer.gson.toJson(event, EventTypeToken().type, writer)
                            writer.flush()
                        }
                        // The name is recorded only after the file is fully written, and under the
                        // buffer lock because other code may read fileNames concurrently.
                        synchronized(buffer.lock) { buffer.fileNames.add(fileName) }
                    } catch (e: Throwable) {
                        bufferError = e
                    }
                    // A write failure is logged and the event is dropped from the buffer, but the
                    // depth log and flush check below still run.
                    if (bufferError != null) {
                        buffer.config.logger.log("Could not write replay buffer file: " + bufferError)
                    }
                    session.config.logger.log("Buffered replay event '${event.event}'. Buffer depth: ${session.fileBuffer.depth()}")
                    // integrationRef is read again because it may have changed since the check
                    // above.
                    val currentState = session.integrationRef
                    if (currentState != null) {
                        val local = currentState.integration as SessionReplayIntegration
                        // A flush starts only when none is already running and the integration is
                        // active; isFlushing is read under the integration's lock.
                        if (!synchronized(local.lock) { local.isFlushing } && local.isActive) {
                            local.flushBuffer(session)
                        }
                    }
                } else {
                    val currentState = session.integrationRef
                    // With no integration yet, events are kept so they can be sent later; with an
                    // inactive integration they are discarded.
                    if (currentState == null || (currentState.integration as SessionReplayIntegration).isActive) {
                        session.pendingEvents.add(event)
                    }
                }
            }
            8 -> {
                val factory = target as DeferredProvider
                val instance = argument as ValueProvider
                // The provider may be supplied only once; a second call finds delegate already set
                // and throws.
                if (factory.delegate !== DeferredProvider.NOT_PROVIDED) { throw IllegalStateException("provide() can be called only once.") }
                // The handler is taken and cleared, and the delegate set, inside one lock on the
                // factory, so the swap is atomic with respect to other code that locks the
                // factory.
                val handler = synchronized(factory) {
                    val current = factory.handler
                    factory.handler = null
                    factory.delegate = instance
                    current
                }
                // The handler is invoked outside the lock, so its work cannot block others waiting
                // on the factory.
                handler!!.handle(instance)
            }
            9 -> {
                val set = target as LazySet
                val provider = argument as ValueProvider
                // Locking the set makes the null check and the add one step: before the real set
                // exists providers are queued, afterwards each provider is resolved with get() and
                // its value added directly.
                synchronized(set) {
                    val actual = set.actualSet
                    if (actual == null) { set.providers.add(provider) } else { actual.add(provider.get()) }
                }
            }
            10 -> {
                val entry = target as Map.Entry<*, *>
                (entry.key as EventSubscriber).handle(argument as PublishedEvent)
            }
            11 -> {
                val handler = target as ActivityHandler
                // getAndSet(false) clears the flag atomically, so when several runs race only one
                // sees true and calls notifyFirst.
                val wasLoaded = (handler.pendingFlag as AtomicBoolean).getAndSet(false)
                val app = argument as AppHost
                // The handler is bound to the host before the first-load notification, so
                // notifyFirst runs with the host already attached.
                handler.bind(app)
                if (wasLoaded) { handler.notifyFirst(app) }
            }
            12 -> {
                val wrapper = target as PriorityThreadConfig
                android.os.Process.setThreadPriority(wrapper.threadPriority)
                val policy = wrapper.threadPolicy
                if (policy != null) { StrictMode.setThreadPolicy(policy) }
                (argument as Runnable).run()
            }
            13 -> {
                val task = target as Callable<*>
                val state = (argument as FutureHolder).future as ScheduledTask
                try {
                    // The callable's result or its Exception is handed to the scheduled task;
                    // Errors are not caught and propagate from run().
                    state.complete(task.call())
                } catch (e: Exception) {
                    state.fail(e)
                }
            }
            14 -> {
                val manager = target as SurveyPlugin
                val config = argument as LinkedHashMap<*, *>
                // The survey map is sent over the channel with a null callback, so no result from
                // the other side is received.
                manager.channel.invokeMethod("showSurvey", config, null)
            }
            15 -> {
                val handler = target as BytesCallback?
                val data = argument as ByteArray
                // A null callback means the bytes are silently dropped.
                handler?.invoke(data)
            }
            // Applies the given session state with the flag set to true; kind 17 applies with
            // false.
            16 -> (target as SessionManager).apply(argument as SessionState, true)
            17 -> {
                val manager = target as SessionManager
                // With no snapshot there is nothing to update, so the branch ends without storing
                // or applying anything.
                val snapshot = manager.snapshot() ?: return
                val idStore = manager.settings.idStore
                val current = idStore.currentId()
                val newName = argument as String
                // A new state is stored and applied only when the requested name differs from the
                // current id; the ids from the snapshot are carried over unchanged.
                if (newName != current) {
                    val updated = SessionState(newName, snapshot.primaryId(), snapshot.secondaryId())
                    manager.store(updated)
                    manager.apply(updated, false)
                }
                // idChanged tells whether the name differed from the id read before the store.
                manager.update(snapshot.primaryId(), snapshot.secondaryId(), idChanged = newName != current)
            }
            18 -> {
                val listeners = target as ArrayList<*>
                val pending = argument as RequestBatch
                // Every listener gets its own paired response first; only after all of them are
                // notified do the batch's callbacks run, in list order.
                for (item in listeners) {
                    val pair = item as Pair<*, *>
                    (pair.first as RequestCallback).onCompleted(pair.second as Response)
                }
                for (callback in pending.callbacks) { callback.action.run() }
            }
            19 -> {
                val key = target as AppIdKey
                val appEvent = argument as LoggedEvent
                // Once CrashGuard marks the event queue as crashing, new events are ignored
                // entirely.
                if (CrashGuard.isCrashing(EventQueue::class.java)) { return }
                try {
                    // The event is added under the collection's lock; if no session events exist
                    // for the key, the safe call skips the add.
                    synchronized(EventQueue.appEventCollection) {
                        EventQueue.appEventCollection.getSessionEvents(key)?.addEvent(appEvent)
                    }
                    // 2 means flushing happens only on explicit request
                    if (FlushSettings.flushBehavior() != 2 && EventQueue.appEventCollection.eventCount() > 100) {
                        // Over 100 queued events triggers an immediate flush and skips scheduling;
                        // for example the 101st event flushes at once.
                        EventQueue.flush(5)
                        return
                    }
                    // Only one delayed flush is pending at a time: the first event after a flush
                    // schedules one 15 seconds out, later events reuse it.
                    if (EventQueue.scheduledFuture == null) {
                        EventQueue.scheduledFuture = EventQueue.singleThreadExecutor.schedule(EventQueue.flushRunnable, 15L, TimeUnit.SECONDS)
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(EventQueue::class.java, e)
                }
            }
            20 -> {
                val key = target as AppIdKey
                val events = argument as SessionEvents
                if (CrashGuard.isCrashing(EventQueue::class.java)) { return }
                // Persisting failures go to CrashGuard instead of propagating.
                try { EventStore.persistEvents(key, events) } catch (e: Throwable) {
                    CrashGuard.handleThrowable(EventQueue::class.java, e)
                }
            }
            21 -> {
                val context = target as Context
                val logger = argument as EventLogger
                val bundle = Bundle()
                // Each class name pairs by index with the flag name in the names array, so both
                // arrays must keep the same order and length of eleven.
                val classes = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login",
                    "com.facebook.share.Share", "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All", "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val names = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                // Bit i is set when classes[i] loads; for example if only the first and tenth
                // classes exist, bitmask is 1 + 512 = 513.
                var bitmask = 0
                for (i in classes.indices) {
                    try {
                        Class.forName(classes[i])
                        bundle.putInt(names[i], 0x1)
                        bitmask = bitmask or (1 shl i)
                    } catch (_: ClassNotFoundException) {}
                }
                val prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                // The initialize event is logged only when the set of present classes differs from
                // the stored mask, so unchanged launches log nothing; the new mask is saved first.
                if (prefs.getInt("kitsBitmask", 0) != bitmask) {
                    prefs.edit().putInt("kitsBitmask", bitmask).apply()
                    logger.logInternal("fb_sdk_initialize", bundle)
                }
            }
            22 -> {
                val view = target as View
                val handler = argument as InputWatcher
                if (CrashGuard.isCrashing(InputWatcher::class.java)) { return }
                try {
                    // Views other than EditText are ignored.
                    if (view is EditText) { handler.process(view) }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(InputWatcher::class.java, e)
                }
            }
            23 -> {
                val features = argument as List<*>
                val code = target as Int?
                if (code in RequestThrottle.blockedCodes || code !in RequestThrottle.retryCodes) { return }
                // The features are requeued at the front up to five times; on the sixth attempt
                // with retryCount at 5 the pending list is cleared and the count reset to 0.
                if (RequestThrottle.retryCount >= 5) {
                    RequestThrottle.pendingEvents().clear()
                    RequestThrottle.retryCount = 0
                } else {
                    RequestThrottle.pendingEvents().addAll(0, features)
                    RequestThrottle.retryCount++
                }
            }
            24 -> {
                val eventName = target as String
                val parameters = argument as Bundle?
                if (CrashGuard.isCrashing(IndexLogger::class.java)) { return }
                try {
                    val context = SdkContext.applicationContext()
                    // A new EventLogger is created from the application context for each event,
                    // with null as its second argument.
                    EventLogger(context, null).logEvent(eventName, parameters)
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(IndexLogger::class.java, e)
                }
            }
            25 -> {
                val indexer = target as ViewIndexer
                val triggerTask = argument as IndexingTask
                if (CrashGuard.isCrashing(ViewIndexer::class.java)) { return }
                // The inner catch logs scheduling errors; the outer catch passes any other
                // Throwable to CrashGuard.
                try {
                    try {
                        // Any running timer is cancelled first so only one indexing timer exists,
                        // and previousDigest is cleared so the next capture is not skipped as a
                        // duplicate.
                        indexer.indexingTimer?.cancel()
                        indexer.previousDigest = null
                        val timer = Timer()
                        // The task runs immediately and then every 1000 ms until the timer is
                        // cancelled.
                        timer.scheduleAtFixedRate(triggerTask, 0L, 1000L)
                        indexer.indexingTimer = timer
                    } catch (e: Exception) {
                        Log.e(ViewIndexer.TAG, "Error scheduling indexing job", e)
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(ViewIndexer::class.java, e)
                }
            }
            26 -> {
                val eventJson = target as String
                val indexer = argument as ViewIndexer
                if (CrashGuard.isCrashing(ViewIndexer::class.java)) { return }
                try {
                    // The MD5 digest of the UTF-8 JSON identifies this capture; a digest equal to
                    // the last sent one means the view tree is unchanged and nothing is sent.
                    val checksum = HashUtils.hash("MD5", eventJson.toByteArray(Charsets.UTF_8))
                    val accessToken = EventStore.currentToken()
                    // A null checksum never matches, so such captures are always sent.
                    if (checksum != null && checksum == indexer.previousDigest) { return }
                    val request = IndexRequests.build(eventJson, accessToken, SdkContext.applicationId())
                    // The checksum is passed along with the request to sendToServer.
                    indexer.sendToServer(request, checksum)
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(ViewIndexer::class.java, e)
                }
            }
            // Calls SimpleBasePlayer.p with the player and the future.
            27 -> SimpleBasePlayer.p(target as SimpleBasePlayer, argument as ListenableFuture<*>)
            // Calls NetworkTypeObserver.a with the observer and the listener.
            28 -> NetworkTypeObserver.a(target as NetworkTypeObserver, argument as NetworkTypeObserver.Listener)
            else -> Util.b(target as SettableFuture<Any?>, argument as ListenableFuture<*>)
        }
    }
}
