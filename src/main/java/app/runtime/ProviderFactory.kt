/*
 * Packs many small factories and actions into one no-argument function. The kind chooses what to
 * build or do from the single untyped source, which must be of the type that kind casts to.
 * Results range from repositories, files and options to booleans, and side-effect kinds return
 * plain Unit.
 */
package app.runtime

import app.bridge.SurveyResultSink
import app.core.HttpHolder
import app.core.SurveyRepository
import app.flutter.SurveyBridge
import app.gates.SurveysGate
import app.jobs.ShareSource
import app.masking.MaskOptions
import app.proxy.ProxyBase
import app.proxy.ProxyHolder
import app.surveys.SurveysIntegration
import app.tasks.LabeledValueSource
import app.text.Texts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo

import com.posthog.surveys.PostHogSurveysDelegate

import io.sentry.flutter.SafeReplayRecorderCallbacks
import io.sentry.flutter.SentryFlutterPlugin

/** No-argument provider; [kind] selects what is produced. */
class ProviderFactory(val source: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                val context = this.source as PostHogContext
                return SurveyRepository(context)
            }
            1 -> {
                val storage = this.source as Lazy<*>
                val stored = storage.value
                // Reading value runs the lazy initializer on first use; a null stored value passes
                // through as null.
                return stored as PackageInfo?
            }
            2 -> {
                val appContext = this.source as Context
                return appContext.cacheDir
            }
            3 -> {
                val metadata = this.source as LabeledValueSource
                return MaskOptions(metadata.value, metadata.parent.options)
            }
            4 -> {
                val caller = this.source as Activity
                // Builds the app's own launch intent, clears its explicit package and sets
                // FLAG_ACTIVITY_CLEAR_TOP, then starts it from the calling activity.
                val entry = caller.packageManager.getLaunchIntentForPackage(caller.packageName)
                entry?.setPackage(null)
                entry?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                caller.startActivity(entry)
                return Unit
            }
            5 -> {
                val delegateUtil = this.source as SurveysIntegration
                var delegate: PostHogSurveysDelegate? = null
                try {
                    // The class is looked up by name at runtime and built through its Context
                    // constructor. Any failure, such as the class being absent, the constructor
                    // not existing or the instance having the wrong type, is logged, and null is
                    // returned.
                    val loaded = Class.forName("com.posthog.android.surveys.compose.PostHogSurveysComposeDelegate")
                        .getConstructor(Context::class.java)
                        .newInstance(delegateUtil.context) as PostHogSurveysDelegate
                    delegateUtil.config.logger.log("Surveys: auto-discovered Compose UI delegate.")
                    delegate = loaded
                } catch (t: Throwable) {
                    delegateUtil.config.logger.log("Surveys: Compose UI module not found, using default delegate: $t")
                }
                return delegate
            }
            6 -> {
                val ownerHolder = this.source as SurveysGate
                val owner = ownerHolder.context
                val repo = owner.surveyState
                // True only when the owner's config enables surveys and one of three cases holds:
                // no state exists, the state is neither loaded nor queued, or the state is active
                // with its own config enabled. For example, an enabled config with a loaded but
                // inactive state gives false.
                return owner.surveysConfig.enabled && (
                    repo == null ||
                        (!repo.loaded.get() && !repo.loadQueued || (repo.active && repo.context.surveysConfig.enabled))
                    )
            }
            7 -> {
                val bridge = this.source as SurveyBridge
                // Passing null as the result handler means any reply from the other side is
                // ignored.
                bridge.channel.invokeMethod("onFeatureFlagsCallback", emptyMap<Any?, Any?>(), null)
                return Unit
            }
            8 -> {
                val sink = this.source as SurveyResultSink
                sink.success(null)
                return Unit
            }
            // Derives a client from the held one through its builder, with retry on connection
            // failure turned off; the held client itself is not altered.
            9 -> return (this.source as HttpHolder).client.newBuilder()
                .retryOnConnectionFailure(false)
                .build()
            10 -> return ProxyHolder(this.source as ProxyBase)
            11 -> return this.source
            12 -> return SentryFlutterPlugin.e(this.source as SafeReplayRecorderCallbacks)
            13 -> {
                val shareSource = this.source as ShareSource
                val context = shareSource.activity ?: shareSource.context
                // Prefers the activity's package name and falls back to the context's. For
                // example, package a.b gives a.b.flutter.share_provider.
                return Texts.concat(context.packageName, ".flutter.share_provider")
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
