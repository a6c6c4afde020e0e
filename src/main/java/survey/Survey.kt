package survey

typealias BytesCallback = capture.FrameCallback

/** The surveys plugin that asks Flutter to show surveys: the same plugin as the app's survey bridge. */
typealias SurveyPlugin = app.flutter.SurveyBridge
