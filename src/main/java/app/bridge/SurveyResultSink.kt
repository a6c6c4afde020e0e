/*
 * Names Flutter's method-channel result type as the sink for survey replies.
 */
package app.bridge

typealias SurveyResultSink = io.flutter.plugin.common.MethodChannel.Result
