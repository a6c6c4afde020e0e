/*
 * Packs several unrelated no-argument jobs into one callable. The integer kind picks the job, and
 * the three untyped slots are cast to that job's inputs on each call. Kind 0 decides whether an
 * event should start a flag reload, kind 1 runs a draw-time masking check against a pending walk,
 * and kind 2 runs a fresh masking walk. Kind 3 forwards an identity request over the active
 * channel, and any other kind delivers a snapshot bitmap. Callers must fill the slots in the order
 * the chosen kind reads them, or the casts fail.
 */
package app.runtime

import app.bridge.WalkSnapshot
import app.errors.ResultErrors
import app.flutter.SnapshotInfo
import app.flutter.SurveyBridge
import app.flutter.SurveysLoaderCallback
import app.replay.MaskSettings
import app.replay.MaskWalkState
import app.replay.ViewWalker
import app.replaystate.ViewDrawState
import logging.LogHelper
import android.graphics.Bitmap
import android.view.View
import java.util.Arrays
import kotlin.jvm.internal.Ref

/** No-argument callback; [kind] selects which task runs. */
class CallbackTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Any {

    /**
     * Fills the slots in the order kind 3 reads them: distinct id first, callback second, app id
     * third.
     */
    constructor(
        distinctId: String,
        appId: String,
        callback: (Any?) -> Unit,
    ) : this(
        distinctId,
        callback,
        appId,
        3,
    )

    override fun invoke(): Any {
        when (this.kind) {
            0 -> {
                val event = this.first as String
                val core = this.second as PostHogCore
                val reloadFlag = this.third as Ref.BooleanRef
                // Only events whose name starts with a dollar sign are considered; any other event
                // returns false and leaves the shared flag untouched.
                if (!event.startsWith("\$")) {
                    return false
                }
                if (event != "\$feature_flag_called" && event != "\$snapshot") {
                    // Marks a load as started when none is running and the last one is at least 30 s old.
                    val shouldReload = synchronized(core.lock) {
                        if (!core.isLoading) {
                            val time = core.lastLoadedAt
                            val context = core.context
                            val currentTimeMillis = context?.clock?.currentTimeMillis() ?: System.currentTimeMillis()
                            // A null timestamp means no load has finished yet, so a reload starts
                            // at once. With the last load at 10000 and now at 35000, the 25000 ms
                            // gap is too short and nothing changes.
                            if (time == null || currentTimeMillis - time >= 30000L) {
                                core.isLoading = true
                                return@synchronized true
                            }
                        }
                        false
                    }
                    // The decision is also written to the caller's shared boolean so the caller
                    // can read it after this returns.
                    reloadFlag.element = shouldReload
                    return shouldReload
                }
                return false
            }
            1 -> {
                val walker = this.first as ViewWalker
                val view = this.second as View
                val drawState = this.third as ViewDrawState
                var failed = false
                drawState.drawn = true
                drawState.drawCount += 1L
                drawState.needsRecapture = false
                // needsRecapture becomes true only when the walker is running, the view is
                // unmasked and transient or animated, and no started animation is still in
                // progress. A view that is already up to date keeps it false unless forceWalk is
                // set.
                if (!walker.isUpToDate(view, drawState) || drawState.forceWalk) {
                    drawState.needsRecapture =
                        if (!walker.isPaused() && !drawState.masked &&
                            (view.hasTransientState() || walker.isAnimatedView(view))
                        ) {
                            val animation = view.animation
                            if (animation != null && animation.hasStarted()) {
                                val current = view.animation
                                current != null && current.hasEnded()
                            } else {
                                true
                            }
                        } else {
                            false
                        }
                }
                val snapshot = synchronized(drawState.lock) {
                    val pending = drawState.pendingWalk
                    // A pending walk is reused only while it is valid and unmasked. If it has no
                    // baseline rects yet, it is invalidated here so later draws skip it. Otherwise
                    // activeWalks counts this draw as a user of the walk until the matching
                    // decrement below.
                    if (pending != null && !pending.invalidated && !drawState.masked) {
                        val baselineRects = pending.baselineRects
                        if (baselineRects != null) {
                            pending.activeWalks++
                            return@synchronized WalkSnapshot(pending.token, baselineRects)
                        }
                        pending.invalidated = true
                    }
                    null
                }
                if (snapshot != null) {
                    val walkState = walker.walkState
                    val baselineRects = snapshot.baselineRects
                    // Reset the walk state against the baseline rects.
                    walkState.rects.clear()
                    walkState.aborted = false
                    walkState.changed = false
                    walkState.baselineRects = baselineRects
                    walkState.matchedCount = 0
                    walkState.mismatch = false
                    val depthCounter = walkState.depthCounter
                    val counts = depthCounter.counts
                    Arrays.fill(counts, 0, counts.size, 0)
                    depthCounter.size = 0
                    depthCounter.overflow = false
                    try {
                        // The walk runs outside the lock. It counts as failed when it aborts, when
                        // a mismatch is flagged, or when the matched count differs from the
                        // baseline, for example 4 matches against 5 baseline rects.
                        walker.walk(view, walkState, false)
                        if (!walkState.aborted) {
                            val rects = walkState.baselineRects
                            val mismatch = if (rects == null) {
                                walkState.mismatch
                            } else {
                                walkState.mismatch || walkState.matchedCount != rects.size
                            }
                            if (mismatch) {
                                failed = true
                            }
                        } else {
                            failed = true
                        }
                    } catch (e: Throwable) {
                        LogHelper.logWithCause("Session Replay draw-time mask walk failed: ", e, '.', walker.config.logger)
                        failed = true
                    }
                    val token = snapshot.token
                    synchronized(drawState.lock) {
                        val pending = drawState.pendingWalk
                        // The pending walk may have been replaced while the lock was released. The
                        // decrement and invalidation therefore apply only if its token is still
                        // the one captured.
                        if (pending?.token == token) {
                            pending.activeWalks--
                            if (failed) {
                                pending.invalidated = true
                            }
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val walkState = MaskWalkState(false, this.first as MaskSettings)
                val view = this.third as View
                (this.second as ViewWalker).walk(view, walkState, false)
                return walkState
            }
            3 -> {
                val callback = this.second as (Any?) -> Unit
                val distinctId = this.first as String
                val appId = this.third as String
                val channel = SurveyBridge.activeChannel
                if (channel == null) {
                    // With no attached channel, the callback receives the failure at once instead
                    // of a result.
                    ResultErrors.fail("no Flutter engine attached", callback)
                } else {
                    try {
                        val args = mapOf("distinctId" to distinctId, "appId" to appId)
                        // The reply reaches the callback through a SurveysLoaderCallback.
                        // Exceptions thrown while dispatching go to the same callback along with
                        // their message.
                        channel.invokeMethod("pushIdentityProvider", args, SurveysLoaderCallback(callback))
                    } catch (e: Throwable) {
                        ResultErrors.fail("pushIdentityProvider dispatch failed: ${e.message}", callback)
                    }
                }
                return Unit
            }
            else -> {
                val bitmap = this.second as Bitmap
                val info = this.third as SnapshotInfo
                val bridge = this.first as SurveyBridge
                bridge.deliverSnapshot(bitmap, info)
                return Unit
            }
        }
    }
}
