package app.plugins

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

/**
 * Custom Android haptics.
 *
 * MethodChannel: com.radiocircle/haptics — `tick` with `scale`,
 * `play` with a list of `events`, and `cancel`.
 */
class HapticsPlugin : FlutterPlugin, MethodCallHandler {
    private var channel: MethodChannel? = null
    private var context: Context? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The application context is kept, not an activity one. It is cleared on detach, after
        // which findVibrator returns null, so tick and play report false.
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "com.radiocircle/haptics")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "tick" -> {
                // A missing scale defaults to 0.5. The 0.05 floor keeps the effect above near-zero
                // strength, e.g. 0.05 still gives amplitude 12 on the one-shot path; primitives
                // take at most 1.
                val scale = (call.argument<Number>("scale")?.toFloat() ?: 0.5f)
                    .coerceIn(0.05f, 1f)
                result.success(emitTick(scale))
            }

            "play" -> {
                // A list of {at, kind, intensity, duration} events, played
                // as one timed effect.
                @Suppress("UNCHECKED_CAST")
                val events = call.argument<List<Map<String, Any>>>("events")
                // A missing events list and any exception thrown while building or playing the
                // effect both answer false.
                result.success(
                    try {
                        events?.let {
                            playEvents(it)
                        } ?: false
                    } catch (e: Exception) {
                        false
                    },
                )
            }

            "cancel" -> {
                // Stops any vibration in progress.
                findVibrator()?.cancel()
                // Answers null whether or not a vibrator was found.
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Single light tick. Returns false when there is no vibrator or no way
     * to emit the tick; a disabled system haptic setting counts as handled.
     */
    private fun emitTick(scale: Float): Boolean {
        val vibrator = findVibrator()
        if (vibrator == null || !vibrator.hasVibrator()) return false
        val ctx = context
        if (ctx == null ||
            Settings.System.getInt(
                ctx.contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                1,
            ) == 0
        ) {
            // A missing context is treated like the setting being off: nothing plays, but true is
            // returned.
            return true
        }

        // Primitives need API 31. LOW_TICK is tried first at the given scale. TICK is played at
        // 0.6× scale, e.g. 0.5 → 0.3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val (primitive, primitiveScale) = when {
                vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_LOW_TICK) ->
                    VibrationEffect.Composition.PRIMITIVE_LOW_TICK to scale

                vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_TICK) ->
                    VibrationEffect.Composition.PRIMITIVE_TICK to 0.6f * scale

                else -> null to 0f
            }
            if (primitive != null) {
                vibrator.vibrate(
                    VibrationEffect.startComposition()
                        .addPrimitive(primitive, primitiveScale)
                        .compose(),
                )
                return true
            }
        }
        // Without a supported primitive, a 12 ms one-shot is used. Amplitude is scale × 255
        // clamped to 1..255, e.g. 0.5 → 127. The lower bound keeps it off 0, which createOneShot
        // rejects.
        if (vibrator.hasAmplitudeControl()) {
            val amp = (scale * VibrationEffect.MAX_AMPLITUDE).toInt().coerceIn(1, VibrationEffect.MAX_AMPLITUDE)
            vibrator.vibrate(VibrationEffect.createOneShot(12L, amp))
            return true
        }
        // Without amplitude control no plain vibration is attempted, and the tick reports false.
        return false
    }

    /**
     * Plays a timeline (list of {at, kind, intensity, duration}) as a
     * timed vibration. API 31+ composes primitives with delays
     * (`addPrimitive(prim, scale, delay)`) when every event has a supported
     * primitive; otherwise a single waveform with the gaps baked in.
     * Returns false only when there is no vibrator.
     */
    private fun playEvents(events: List<Map<String, Any>>): Boolean {
        val vibrator = findVibrator() ?: return false
        if (!vibrator.hasVibrator()) return false
        // System-wide haptic-feedback toggle respected — silent no-op,
        // still "handled", when off.
        val ctx = context
        if (ctx == null ||
            Settings.System.getInt(
                ctx.contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                1,
            ) == 0
        ) {
            return true
        }

        // Missing fields default to at 0, kind "tick", intensity 0.5 and duration 0. The sort is
        // stable, so events sharing an `at` keep their list order.
        val evs = events.map {
            HapticEvent(
                (it["at"] as? Number)?.toInt() ?: 0,
                it["kind"] as? String ?: "tick",
                ((it["intensity"] as? Number)?.toFloat() ?: 0.5f).coerceAtLeast(0.05f),
                (it["duration"] as? Number)?.toInt() ?: 0,
            )
        }.sortedBy { it.at }
        // An empty list plays nothing and still counts as handled.
        if (evs.isEmpty()) return true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // kind → (primitive, scale). Fall back down a ladder when the
            // preferred primitive isn't supported by this hardware.
            fun choose(ev: HapticEvent): Pair<Int, Float>? = when (ev.kind) {
                "fall" -> if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_QUICK_FALL)) {
                    VibrationEffect.Composition.PRIMITIVE_QUICK_FALL to ev.intensity
                } else {
                    null
                }

                "rise" -> if (ev.duration >= 120 && vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_SLOW_RISE)) {
                    VibrationEffect.Composition.PRIMITIVE_SLOW_RISE to ev.intensity
                } else if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_QUICK_RISE)) {
                    VibrationEffect.Composition.PRIMITIVE_QUICK_RISE to ev.intensity
                } else {
                    null
                }

                "thud" -> if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_THUD)) {
                    VibrationEffect.Composition.PRIMITIVE_THUD to ev.intensity
                } else if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_CLICK)) {
                    VibrationEffect.Composition.PRIMITIVE_CLICK to ev.intensity
                } else {
                    null
                }

                "click" -> if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_CLICK)) {
                    VibrationEffect.Composition.PRIMITIVE_CLICK to ev.intensity
                } else {
                    null
                }

                "soft" -> when {
                    vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_LOW_TICK) ->
                        VibrationEffect.Composition.PRIMITIVE_LOW_TICK to ev.intensity

                    vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_TICK) ->
                        VibrationEffect.Composition.PRIMITIVE_TICK to ev.intensity * 0.6f

                    else -> null
                }

                else -> if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_TICK)) {
                    VibrationEffect.Composition.PRIMITIVE_TICK to ev.intensity
                } else if (vibrator.areAllPrimitivesSupported(VibrationEffect.Composition.PRIMITIVE_LOW_TICK)) {
                    VibrationEffect.Composition.PRIMITIVE_LOW_TICK to ev.intensity
                } else {
                    null
                }
            }

            // A single event with no supported primitive sends the whole timeline to the waveform
            // path. Primitives and waveform segments are never mixed.
            val picks = evs.map { choose(it) }
            if (picks.all { it != null }) {
                // Rendered length of each primitive, used to advance the
                // cursor past it so the next delay is measured from its end.
                val primitiveDurations = try {
                    // `picks.all { it != null }` guarantees no nullable
                    // element — `filterNotNull()` narrows the static
                    // `List<Pair<Int, Float>?>` to `List<Pair<Int, Float>>`
                    // for the API call.
                    vibrator.getPrimitiveDurations(
                        *picks.filterNotNull().map { it.first }.toIntArray(),
                    )
                } catch (_: Exception) {
                    // If durations cannot be fetched, each primitive counts as 0 ms, so delays run
                    // from the previous event's start. Indices match evs because filterNotNull
                    // drops nothing here.
                    null
                }

                val comp = VibrationEffect.startComposition()
                var cursor = 0
                for ((i, ev) in evs.withIndex()) {
                    // The delay runs from the end of the previous primitive to this event's `at`.
                    // For example, a 30 ms click at 0 followed by an event at 50 gives delay 20.
                    // Overlapping events get delay 0.
                    val delay = (ev.at - cursor).coerceAtLeast(0)
                    val pick = picks[i]!!
                    // The scale is floored again because the "soft" TICK fallback multiplies by
                    // 0.6, e.g. 0.05 → 0.03 → 0.05.
                    comp.addPrimitive(pick.first, pick.second.coerceAtLeast(0.05f), delay)
                    // maxOf keeps the cursor from moving back when an event starts before the
                    // previous one ended.
                    cursor = maxOf(cursor, ev.at) + (primitiveDurations?.getOrNull(i) ?: 0)
                }
                vibrator.vibrate(comp.compose())
                return true
            }
        }
        // Waveform fallback: one timed segment per event at its `at`
        // offset, with off gaps between events.
        if (vibrator.hasAmplitudeControl()) {
            // The first segment is always off: either the gap before the first event, or a 1 ms
            // placeholder that shifts the timeline by 1 ms. For example, clicks at 0 and 40 give
            // timings [1, 18, 22, 18] with amplitudes [0, a, 0, a].
            val timings = ArrayList<Long>()
            val amps = ArrayList<Int>()
            var cursor = 0
            for (ev in evs) {
                val gap = ev.at - cursor
                if (gap > 0) {
                    timings.add(gap.toLong())
                    amps.add(0)
                } else if (timings.isEmpty()) {
                    // Short leading off segment before the first pulse.
                    timings.add(1L)
                    amps.add(0)
                }
                // "fall" and "rise" use their own duration clamped to 20..200 ms. Other kinds use
                // fixed lengths.
                val pulseMs = when (ev.kind) {
                    "fall" -> ev.duration.coerceIn(20, 200)
                    "rise" -> ev.duration.coerceIn(20, 200)
                    "thud" -> 30
                    "click" -> 18
                    else -> 12
                }
                timings.add(pulseMs.toLong())
                // Clamped to 1..255 because amplitude 0 would turn the pulse into an off segment.
                amps.add((ev.intensity * VibrationEffect.MAX_AMPLITUDE).toInt().coerceIn(1, VibrationEffect.MAX_AMPLITUDE))
                cursor = maxOf(cursor, ev.at) + pulseMs
            }
            // A repeat index of -1 plays the waveform once.
            vibrator.vibrate(
                VibrationEffect.createWaveform(timings.toLongArray(), amps.toIntArray(), -1),
            )
        } else {
            // No amplitude control: intensity scales the pulse length
            // instead. Timings alternate off/on, starting with an off slot.
            val timings = ArrayList<Long>()
            // With no amplitudes, even indices are off and odd indices are on. This leading 0 ms
            // slot makes index 1 the first pulse.
            timings.add(0L)
            var cursor = 0
            for (ev in evs) {
                // Per-kind neutral pulse length so THUDs read heavier than TICKs/CLICKs, not one flat buzz
                val pulseMs = when (ev.kind) {
                    "fall" -> ev.duration.coerceIn(20, 200)
                    "rise" -> ev.duration.coerceIn(20, 200)
                    "thud" -> 45
                    "click" -> 30
                    else -> 20 // "soft" and anything unknown
                }
                // Pulse length runs from 60 % of the kind's length at intensity 0 to 100 % at 1,
                // with a 15 ms minimum. For example, a click at 0.5 lasts 0.8 × 30 = 24 ms.
                val pulse = ((ev.intensity * 0.4f + 0.6f) * pulseMs).toInt().coerceAtLeast(15)
                val gap = ev.at - cursor
                if (gap > 0) {
                    // An odd size means the last slot is off, so the gap extends it. Appending
                    // would turn the gap into an on slot.
                    if (timings.size % 2 == 1) {
                        timings[timings.size - 1] = timings.last() + gap
                    } else {
                        timings.add(gap.toLong())
                    }
                } else if (timings.size % 2 == 0) {
                    // When there is no gap and the last slot is on, a 0 ms off slot keeps the
                    // pulse on an odd index.
                    timings.add(0L)
                }
                timings.add(pulse.toLong())
                cursor = maxOf(cursor, ev.at) + pulse
            }
            vibrator.vibrate(VibrationEffect.createWaveform(timings.toLongArray(), -1))
        }
        return true
    }

    private fun findVibrator(): Vibrator? {
        val ctx = context ?: return null
        // From API 31 the vibrator is VibratorManager's default. Earlier releases use the
        // deprecated VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            return vm?.defaultVibrator
        }
        @Suppress("DEPRECATION")
        return ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
}

data class HapticEvent(val at: Int, val kind: String, val intensity: Float, val duration: Int) {
    @JvmField val sortKey: Int = at
}
