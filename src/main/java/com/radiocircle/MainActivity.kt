/*
 * The Flutter activity adds the app's own plugins to its engine after the default setup, including
 * the survey bridge, which exposes its channel while attached.
 */
package com.radiocircle

import app.flutter.SurveyBridge
import app.plugins.DisplayCornersPlugin
import app.plugins.ForegroundPushPlugin
import app.plugins.HapticsPlugin
import app.plugins.PosthogPlugin
import app.plugins.PowerStatePlugin
import app.plugins.ShazamPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** The app's start: the Flutter activity with the app's own plugins and the survey bridge. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Runs FlutterActivity's default engine setup before the app's plugins are added.
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ShazamPlugin())
        flutterEngine.plugins.add(HapticsPlugin())
        flutterEngine.plugins.add(PowerStatePlugin())
        flutterEngine.plugins.add(DisplayCornersPlugin())
        flutterEngine.plugins.add(ForegroundPushPlugin())
        flutterEngine.plugins.add(PosthogPlugin())
        // Adding the bridge attaches it to the engine, which sets its static activeChannel.
        flutterEngine.plugins.add(SurveyBridge())
    }
}
