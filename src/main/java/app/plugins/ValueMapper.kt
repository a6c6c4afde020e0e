/*
 * Gathers 29 small conversions into one function object whose kind, fixed at construction, picks
 * the conversion that every invoke applies. Most kinds cast the argument to an expected type and
 * return one of its properties, a formatted string or an enum lookup, while a few ignore the
 * argument and return a constant.
 */
package app.plugins

import com.posthog.PostHogEvent
import com.posthog.surveys.SurveyAppearancePosition
import com.posthog.surveys.SurveyAppearanceWidgetType
import config.RuntimeConfig
import network.Endpoint
import reflection.FieldNames
import java.lang.reflect.Field
import java.util.UUID

/** One function object for several small conversions; [kind] picks which one it applies. */
class ValueMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // A value of the wrong type, or null, makes the cast throw instead of returning a result.
        return when (kind) {
            // Two lowercase hex digits, e.g. byte 10 gives "0a" and byte -1 gives "ff".
            0 -> "%02x".format(value as Byte)
            1 -> value as UUID
            // e.g. host "h" and port 443 give "h:443".
            2 -> (value as Endpoint).let { endpoint -> "${endpoint.host}:${endpoint.port}" }
            3 -> (value as Class<*>).getSuperclass()
            4 -> (value as Class<*>).getDeclaredFields().asSequence()
            5 -> FieldNames.describe(value as Field)
            // setAccessible returns nothing, so this kind yields Unit.
            6 -> (value as Field).setAccessible(true)
            // Kinds 7, 8, 12 and 24 return their constant whatever the argument is.
            7 -> true
            8 -> false
            9 -> (value as RuntimeConfig).host
            // Kinds 26 and 27 convert a position to and from its string value, and 28 and the else
            // branch do the same for widget types; any kind outside 0 to 28, including negative
            // ones, falls through to the widget-type lookup.
            10 -> (value as RuntimeConfig).apiKey
            11 -> (value as RuntimeConfig).flushAt
            12 -> "snapshot"
            13 -> (value as PostHogEvent).isFatalExceptionEvent()
            14 -> (value as RuntimeConfig).enabled
            15 -> (value as RuntimeConfig).features.surveys
            16 -> (value as RuntimeConfig).host
            17 -> (value as RuntimeConfig).apiKey
            18 -> (value as RuntimeConfig).flushAt
            19 -> "Event ${(value as PostHogEvent).event}"
            20 -> (value as PostHogEvent).isFatalExceptionEvent()
            21 -> (value as RuntimeConfig).features.sessionReplay
            22 -> (value as RuntimeConfig).features.featureFlags
            23 -> (value as RuntimeConfig).features.exceptionAutocapture
            24 -> "log"
            25 -> (value as RuntimeConfig).enabled
            26 -> (value as SurveyAppearancePosition).value
            27 -> SurveyAppearancePosition.fromValue(value as String)
            28 -> (value as SurveyAppearanceWidgetType).value
            else -> SurveyAppearanceWidgetType.fromValue(value as String)
        }
    }
}
