// Stand-in for FlutterFire auth's generated Pigeon types (not served).
package io.flutter.plugins.firebase.auth;

public class GeneratedAndroidFirebaseAuth {
    public static class AuthPigeonFirebaseApp {
    }

    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }
}
