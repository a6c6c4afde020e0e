// Stand-in for FlutterFire auth's user methods (not served): F() is the id-token task. There is no
// Firebase Auth here, so no user is ever signed in.
package io.flutter.plugins.firebase.auth;

public class FlutterFirebaseAuthUser {
    public static void F(GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp app,
            GeneratedAndroidFirebaseAuth.Result<?> result, Boolean forceRefresh) {
        result.error(new IllegalStateException("No user is signed in"));
    }
}
