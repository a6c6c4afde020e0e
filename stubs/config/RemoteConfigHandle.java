// Stand-in for FirebaseRemoteConfig (Firebase is not served): holds the default values.
package config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigHandle {
    public final Map<Object, Object> defaults = new ConcurrentHashMap<>();
}
