package survey

import io.flutter.plugin.common.MethodChannel

typealias BytesCallback = capture.FrameCallback

/** The surveys plugin: asks Flutter to show surveys over its channel. */
class SurveyPlugin(val channel: MethodChannel)
