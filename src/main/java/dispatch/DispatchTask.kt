/*
 * Runs one deferred action chosen by an integer tag, using three untyped fields cast to the types
 * that action expects. Tag 0 schedules a transport event through a registered backend. Other tags
 * detach view listeners, repack bitmap pixels, reset push registration, dispatch car host calls,
 * finish fragment effects or run reflective billing queries. The remaining tags only forward the
 * fields to static helpers or callbacks. Instances hold no state beyond their fields, and each run
 * acts once on what it was built with.
 */
package dispatch

import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.car.app.IOnDoneCallback
import androidx.car.app.serialization.BundlerException
import androidx.car.app.utils.RemoteUtils
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.media3.common.Format
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener

import billing.BillingWrapper
import billing.LegacyBillingWrapper
import billing.MathUtil
import billing.PurchaseListenerHandler
import billing.PurchaseQuery
import billing.PurchasesCallback
import billing.PurchasesResult

import callbacks.ResultCallback
import callbacks.ScheduleCallback

import capture.CaptureManager
import capture.FailureTask
import capture.FrameCallback
import capture.PostedTask

import java.util.function.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.messaging.EnhancedIntentService

import defaultbackend.DefaultBackend

import handlers.InvocationRouter

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthUser
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.ExecutorsKt
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.cache.PersistingScopeObserver

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.lang.reflect.Proxy

import jobs.Completion
import jobs.ErrorTask
import jobs.ResultTask

import listeners.ViewListeners

import logging.LogHelper

import push.PushRegistrar
import push.PushSubscription
import push.ScreenRule
import push.SubscriptionType

import app.tasks.DispatchRunnable

import safety.CrashGuard

import store.EventStore

import thunks.ThunkSupplier

import tracking.TrackingController

import transport.TransportEvent
import transport.TransportTarget

import views.ViewUtils

/**
 * Runnable that performs one of several deferred actions, selected by [tag],
 * on the objects it was created with.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val tag: Int
) : Runnable {

    /** Told how a tag-0 scheduling ended. */
    private var callback: ScheduleCallback? = null

    /**
     * Builds a tag-0 task: the transport target becomes firstArg and the event becomes secondArg.
     * The callback is set only here, so a tag-0 task built through the primary constructor has no
     * callback and reports no outcome.
     */
    constructor(
        scheduler: EventScheduler?,
        transportTarget: TransportTarget?,
        callback: ScheduleCallback?,
        event: TransportEvent?
    ) : this(scheduler, transportTarget, event, 0) {
        // Assigned after the primary constructor has run, so it is in place before run() can read
        // it.
        this.callback = callback
    }

    /**
     * Each branch casts the fields without checking them, so a task built with the wrong argument
     * types for its tag fails with ClassCastException when it runs, not when it is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any tag outside 0 to 28 falls through to the else branch, which treats target as a
        // BiConsumer.
        when (tag) {
            0 -> {
                // firstArg must be a TransportTarget here; only the event in secondArg may be
                // null.
                val transportTarget = firstArg as TransportTarget
                val backendName = transportTarget.backendName
                val event = secondArg as TransportEvent?
                val scheduler = target as EventScheduler
                // The logger is read from EventScheduler itself, so every scheduler shares it.
                val logger = EventScheduler.logger
                try {
                    // An unknown backend name is logged and told to the callback, and the event is
                    // dropped.
                    val backend = scheduler.backends.get(backendName)
                    // A missing backend is reported to the callback as an
                    // IllegalArgumentException; it is not thrown.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the event first, and the decorated event is what
                        // gets queued.
                        val decorated = (backend as DefaultBackend).decorate(event)
                        val guard = scheduler.guard
                        // The decorated event is wrapped in a QueuedTask with tag 0 and run
                        // through the scheduler's guard.
                        val task = QueuedTask(scheduler, transportTarget, decorated, 0)
                        (guard as EventStore).runCritical(task)
                        // Success is reported only after runCritical returns, so the callback
                        // hears about it once the critical section has finished.
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Scheduling errors are logged and told to the callback; they are not thrown.
                    logger.warning("Error scheduling event " + e.message)
                    // The callback gets the exception itself, so it receives either null or
                    // exactly one failure per run.
                    callback?.onSchedule(e)
                }
            }
            // Tag 1 re-evaluates screen tracking: in every path a started controller is set to not
            // started.
            1 -> {
                val controller = target as TrackingController
                val rule = firstArg as ScreenRule?
                val screenName = secondArg as String?
                if (controller.isEnabled()) {
                    // Only an active rule that matches the screen name also clears the shown flag;
                    // an inactive or null rule only stops tracking.
                    if (rule != null && rule.active) {
                        // A screen the rule does not match only stops tracking and leaves the
                        // shown flag as it is.
                        if (!rule.matches(screenName)) {
                            if (controller.started) {
                                controller.updateStarted(false)
                            }
                        } else {
                            if (controller.started) {
                                controller.updateStarted(false)
                            }
                            // A matching screen clears shown even when tracking was not started.
                            controller.updateShown(false)
                        }
                    } else if (controller.started) {
                        controller.updateStarted(false)
                    }
                } else if (controller.started) {
                    controller.updateStarted(false)
                }
            }
            // Tag 2 detaches the draw and global-layout listeners held in the ViewListeners in
            // firstArg. It does this only while the view is attached, so a detached view is left
            // alone.
            2 -> {
                val view = target as View
                if (ViewUtils.isAttached(view)) {
                    try {
                        // The observer is typed as nullable, and each removal is skipped when it
                        // is null.
                        val viewTreeObserver: ViewTreeObserver? = view.viewTreeObserver
                        val viewListeners = firstArg as ViewListeners
                        viewTreeObserver?.removeOnDrawListener(viewListeners.drawListener)
                        val layoutListener = viewListeners.layoutListener
                        // A layout listener is optional, so only a non-null one is removed.
                        if (layoutListener != null) {
                            // The observer is fetched again rather than reusing the first one.
                            val currentObserver: ViewTreeObserver? = view.viewTreeObserver
                            currentObserver?.removeOnGlobalLayoutListener(layoutListener)
                        }
                    } catch (th: Throwable) {
                        // A failure in removal is logged through the TrackingController in
                        // secondArg, so that field must be a TrackingController even though only
                        // this path reads it.
                        LogHelper.logWithCause(
                            "Removing the viewTreeObserver failed: ",
                            th,
                            '.',
                            (secondArg as TrackingController).core.logger
                        )
                    }
                }
            }
            // Tag 3 runs the supplier on the current thread and posts the outcome to the capture
            // manager's main handler, so the callback always runs there.
            3 -> {
                val action = target as ThunkSupplier
                val manager = firstArg as CaptureManager
                val callback = secondArg as ResultCallback?
                try {
                    action.invoke()
                    // On success a ResultTask for the callback is posted; on any Throwable an
                    // ErrorTask carrying the throwable is posted instead.
                    manager.mainHandler.post(PostedTask(ResultTask(callback, 8), 0))
                } catch (th: Throwable) {
                    manager.mainHandler.post(PostedTask(ErrorTask(5, callback, th), 0))
                }
            }
            // Tag 4 turns a bitmap into a tightly packed RGBA byte array and posts it to the
            // callback on the main handler.
            4 -> {
                val manager = target as CaptureManager
                val bitmap = firstArg as Bitmap
                val callback = secondArg as FrameCallback?
                try {
                    // width * height is an Int product; a 2x3 bitmap gives 6 pixels and a 24-byte
                    // output.
                    val pixelCount = bitmap.width * bitmap.height
                    val pixels = IntArray(pixelCount)
                    // Stride equals width, so rows are copied with no padding between them.
                    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                    // The bitmap is recycled as soon as its pixels are copied and must not be used
                    // by the caller afterwards.
                    bitmap.recycle()
                    // ARGB pixels are repacked as RGBA bytes.
                    val rgba = ByteArray(pixelCount * 4)
                    // Each ARGB int becomes four bytes. For example, 0x80FF4020 becomes FF, 40,
                    // 20, 80: red, green and blue move forward and alpha goes last.
                    for (index in 0 until pixelCount) {
                        val pixel = pixels[index]
                        val offset = index * 4
                        rgba[offset] = ((pixel shr 16) and 0xff).toByte()
                        rgba[offset + 1] = ((pixel shr 8) and 0xff).toByte()
                        rgba[offset + 2] = (pixel and 0xff).toByte()
                        rgba[offset + 3] = ((pixel shr 24) and 0xff).toByte()
                    }
                    // The finished byte array is handed to the callback in a DispatchRunnable
                    // posted on the main handler.
                    manager.mainHandler.post(DispatchRunnable(15, callback, rgba))
                } catch (th: Throwable) {
                    // The catch checks isRecycled because the failure may come before or after the
                    // recycle above.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    // Any failure, including running out of memory for the arrays, is reported
                    // through a FailureTask, not thrown.
                    manager.mainHandler.post(FailureTask(callback, 1))
                }
            }
            // Tag 5 re-registers push when the current subscription's app id is in the given set,
            // and invokes completion exactly once on both the normal and the throwing path.
            5 -> {
                val registrar = target as PushRegistrar
                val appIds = firstArg as Set<*>
                val completion = secondArg as Completion
                try {
                    val subscription = registrar.currentSubscription()
                    // With no subscription, or an app id outside the set, nothing changes apart
                    // from completion being invoked.
                    if (subscription != null && appIds.contains(subscription.appId())) {
                        // A token is cleared and persisted only if one exists. The retry state
                        // below is reset either way.
                        if (subscription.token() != null) {
                            val cleared = PushSubscription.withToken(subscription, null)
                            // The in-memory subscription is replaced before the file write, so a
                            // failed write still leaves the token cleared in memory.
                            registrar.subscription = cleared
                            // With no store file configured, the cleared subscription stays in
                            // memory only.
                            val file = registrar.storeFile.value as File?
                            if (file != null) {
                                try {
                                    val parentFile = file.parentFile
                                    if (parentFile != null) {
                                        // Missing parent directories are created so that opening
                                        // the output stream does not fail on a fresh install path.
                                        parentFile.mkdirs()
                                    }
                                    // The stream is opened in overwrite mode, so the file holds
                                    // only the latest subscription.
                                    FileOutputStream(file).use { fileOutputStream ->
                                        val codec = registrar.core.serializer
                                        val writer: Writer = BufferedWriter(
                                            OutputStreamWriter(fileOutputStream, Charsets.UTF_8),
                                            8192
                                        )
                                        // The subscription is serialized as JSON using the Gson
                                        // type from SubscriptionType.
                                        codec.gson.toJson(cleared, SubscriptionType().type, writer)
                                        // The flush is needed because use() closes only the file
                                        // stream, and the buffered writer would otherwise keep
                                        // unwritten bytes.
                                        writer.flush()
                                    }
                                } catch (th: Throwable) {
                                    // A persistence failure is logged and swallowed, so
                                    // re-registration below still happens.
                                    registrar.core.logger.log("Failed to persist push subscription: " + th + ".")
                                }
                            }
                        }
                        // Retry counters and registration flags are cleared before register(true),
                        // so the new attempt starts from a clean state.
                        registrar.retryCount = 0
                        registrar.lastRetryAt = 0L
                        registrar.registering = false
                        registrar.registered = false
                        registrar.core.logger.log("Push app_id " + subscription.appId() + " became registerable; re-registering.")
                        registrar.register(true)
                    }
                } catch (th: Throwable) {
                    // On failure completion runs before the throwable is rethrown to whatever
                    // executes this task.
                    completion.invoke()
                    throw th
                }
                completion.invoke()
            }
            // Tag 6 dispatches a car host call only when the lifecycle is at least CREATED. With a
            // null lifecycle or an earlier state, the call is dropped with a warning.
            6 -> {
                val call = firstArg as RemoteUtils.HostCall
                val lifecycle = target as Lifecycle?
                try {
                    // compareTo >= 0 admits CREATED, STARTED and RESUMED. The lifecycle must be a
                    // LifecycleRegistry or the cast fails.
                    if (lifecycle != null && (lifecycle as LifecycleRegistry).currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        call.dispatch()
                    } else {
                        Log.w("CarApp.Dispatch", "Lifecycle is not at least created when dispatching " + call)
                    }
                } catch (e: BundlerException) {
                    // secondArg names the call for the log and must be a String when a
                    // BundlerException occurs.
                    Log.e("CarApp.Dispatch", "Serialization failure in ".plus(secondArg as String), e)
                }
            }
            // Tag 7 dispatches a host call and reports its outcome through the IOnDoneCallback.
            7 -> {
                val callback = target as IOnDoneCallback
                val callName = firstArg as String
                val call = secondArg as RemoteUtils.HostCall
                try {
                    val result = call.dispatch()
                    // The result goes to a QueuedTask with tag 4, run under a log label of the
                    // call name plus " onSuccess".
                    RemoteUtils.runAndLogExceptions(callName.plus(" onSuccess"), QueuedTask(callback, result, callName, 4))
                } catch (e: RuntimeException) {
                    // The host is told of the failure before the exception is wrapped and
                    // rethrown, so the callback never waits on a crashed call.
                    RemoteUtils.sendFailureResponseToHost(callback, callName, e)
                    throw RuntimeException(e)
                } catch (e: BundlerException) {
                    // A serialization failure is reported to the host but is not rethrown.
                    RemoteUtils.sendFailureResponseToHost(callback, callName, e)
                }
            }
            // Tag 8 ends the animated view's transition in the container before marking the effect
            // complete on its operation.
            8 -> {
                val container = target as ViewGroup
                val animationEffect = secondArg as DefaultSpecialEffectsController.AnimationEffect
                container.endViewTransition(firstArg as View?)
                animationEffect.animationInfo.operation.completeEffect(animationEffect)
            }
            // Tag 9 reads the enter transition callback of the outgoing fragment on a pop and of
            // the incoming fragment otherwise.
            9 -> {
                val transitionEffect = secondArg as DefaultSpecialEffectsController.TransitionEffect
                val inFragment = (target as SpecialEffectsController.Operation).fragment
                val outFragment = (firstArg as SpecialEffectsController.Operation).fragment
                if (transitionEffect.isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            // Tags 10 to 14 only cast the three fields and pass them on in order; a field of the
            // wrong type fails at the cast.
            10 -> Util.c(target as ListenableFuture<*>?, firstArg as SettableFuture<Any?>?, secondArg as AsyncFunction<Any?, Any?>?)
            11 -> Util.a(target as SettableFuture<Any?>?, firstArg as Runnable?, secondArg)
            12 -> AudioRendererEventListener.EventDispatcher.h(
                target as AudioRendererEventListener.EventDispatcher?,
                firstArg as Format?,
                secondArg as DecoderReuseEvaluation?
            )
            13 -> DrmSessionEventListener.EventDispatcher.e(
                target as DrmSessionEventListener.EventDispatcher?,
                firstArg as DrmSessionEventListener?,
                secondArg as Exception?
            )
            14 -> MediaSourceEventListener.EventDispatcher.e(
                target as MediaSourceEventListener.EventDispatcher?,
                firstArg as MediaSourceEventListener?,
                secondArg as MediaLoadData?
            )
            // Tag 15 handles the intent on the service and then completes the task source.
            15 -> {
                val intent = firstArg as Intent?
                val taskCompletionSource = secondArg as TaskCompletionSource<Any?>
                val service = target as EnhancedIntentService
                try {
                    service.handleIntent(intent)
                } finally {
                    // The result is set in finally, so waiters are released even when handleIntent
                    // throws; the exception still propagates.
                    taskCompletionSource.setResult(null)
                }
            }
            // Tag 16 queries purchases through reflection. It runs nothing while CrashGuard marks
            // LegacyBillingWrapper as crashing.
            16 -> {
                val wrapper = target as LegacyBillingWrapper
                val query = firstArg as PurchaseQuery
                val onDone = secondArg as Runnable?
                if (!CrashGuard.isCrashing(LegacyBillingWrapper::class.java)) {
                    val listenerClass = wrapper.listenerClass
                    try {
                        // The listener interface is implemented by a dynamic proxy whose handler
                        // holds the wrapper, query and onDone. onDone is not run directly in this
                        // branch.
                        val listenerProxy = Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            PurchaseListenerHandler(wrapper, query, onDone)
                        )
                        val clientClass = wrapper.clientClass
                        val queryMethod = wrapper.queryMethod
                        var client: Any? = null
                        // A crashing wrapper, or a failed client lookup, leaves client null, and
                        // the query method is still invoked with it.
                        if (!CrashGuard.isCrashing(wrapper)) {
                            try {
                                client = wrapper.client
                            } catch (th: Throwable) {
                                CrashGuard.handleThrowable(wrapper, th)
                            }
                        }
                        MathUtil.invokeMethod(queryMethod, clientClass, client, query.productType, listenerProxy)
                        // Returning here skips recording a class-level failure; only a throwable
                        // reaching the outer catch marks the class as crashing.
                        return
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(LegacyBillingWrapper::class.java, th)
                    }
                }
            }
            // Tag 17 performs the newer reflective query: it builds a params object, then queries
            // with a proxy listener.
            17 -> {
                val wrapper = target as BillingWrapper
                val query = firstArg as PurchaseQuery
                val callback = secondArg as PurchasesCallback
                if (!CrashGuard.isCrashing(BillingWrapper::class.java)) {
                    val listenerClass = wrapper.listenerClass
                    try {
                        val paramsClass = wrapper.paramsClass
                        var params: Any? = null
                        if (!CrashGuard.isCrashing(wrapper)) {
                            try {
                                val builderClass = wrapper.paramsBuilderClass
                                // newBuilder is invoked with a null receiver, so it is called as a
                                // static method.
                                val builder = MathUtil.invokeMethod(wrapper.newBuilderMethod, builderClass, null)
                                if (builder != null) {
                                    // setProductType and then build are chained. A null from any
                                    // step leaves params null.
                                    val configured = MathUtil.invokeMethod(
                                        wrapper.setProductTypeMethod,
                                        paramsClass,
                                        builder,
                                        query.productType
                                    )
                                    if (configured != null) {
                                        params = MathUtil.invokeMethod(wrapper.buildMethod, paramsClass, configured)
                                    }
                                }
                            } catch (th: Throwable) {
                                CrashGuard.handleThrowable(wrapper, th)
                                params = null
                            }
                        }
                        // Without params the callback gets an unsuccessful result with two empty
                        // lists, and the query is never issued.
                        if (params == null) {
                            Log.w("g1.w", "Failed to build GPBL 8 query purchases parameters")
                            callback.onResult(PurchasesResult(query, false, emptyList(), emptyList()))
                            return
                        }
                        // The proxy routes listener calls through an InvocationRouter holding the
                        // query and callback, with mode 4.
                        val listenerProxy = Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            InvocationRouter(wrapper, arrayOf<Any?>(query, callback), 4)
                        )
                        val clientClass = wrapper.clientClass
                        val queryMethod = wrapper.queryMethod
                        var client: Any? = null
                        if (!CrashGuard.isCrashing(wrapper)) {
                            try {
                                client = wrapper.client
                            } catch (th: Throwable) {
                                CrashGuard.handleThrowable(wrapper, th)
                            }
                        }
                        // As in tag 16, a null client is still passed to the query method.
                        MathUtil.invokeMethod(queryMethod, clientClass, client, params, listenerProxy)
                        return
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(BillingWrapper::class.java, th)
                    }
                }
            }
            // Tags 18 to 27 forward the fields in order to static helpers on the named classes.
            18 -> FlutterFirebaseAnalyticsPlugin.v(
                target as FlutterFirebaseAnalyticsPlugin?,
                firstArg as String?,
                secondArg as TaskCompletionSource<*>?
            )
            19 -> FlutterFirebaseAuthUser.F(
                target as GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp?,
                firstArg as GeneratedAndroidFirebaseAuth.Result<*>?,
                secondArg as Boolean?
            )
            20 -> FlutterFirebaseCorePlugin.n(
                target as FlutterFirebaseCorePlugin?,
                firstArg as FirebaseApp?,
                secondArg as TaskCompletionSource<*>?
            )
            21 -> FirebaseRemoteConfigPlugin.j(
                target as Map<*, *>?,
                firstArg as FirebaseRemoteConfig?,
                secondArg as TaskCompletionSource<*>?
            )
            22 -> FirebaseRemoteConfigPlugin.e(
                target as FirebaseApp?,
                firstArg as FirebaseRemoteConfigPlugin?,
                secondArg as TaskCompletionSource<*>?
            )
            23 -> FlutterFirebaseMessagingPlugin.p(
                target as FlutterFirebaseMessagingPlugin?,
                firstArg as Map<*, *>?,
                secondArg as TaskCompletionSource<*>?
            )
            24 -> NdkScopeObserver.h(target as NdkScopeObserver?, firstArg as ByteArray?, secondArg as String?)
            25 -> PixelCopyStrategy.a(target as PixelCopyStrategy?, firstArg as View?, secondArg as List<*>?)
            26 -> ExecutorsKt.a(target as Runnable?, firstArg as SentryOptions?, secondArg as String?)
            27 -> PersistableLinkedList.a(
                target as PersistableLinkedList?,
                firstArg as ReplayRecording?,
                secondArg as ReplayCache?
            )
            // Tag 28 passes the span context and a non-null scope to the observer's setTrace.
            28 -> (target as PersistingScopeObserver).setTrace(
                firstArg as SpanContext?,
                secondArg as IScope
            )
            else -> (target as BiConsumer<String?, ConfigContainer?>).accept(
                firstArg as String?,
                secondArg as ConfigContainer?
            )
        }
    }
}
