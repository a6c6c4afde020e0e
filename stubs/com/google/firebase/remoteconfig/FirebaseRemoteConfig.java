// Stand-in for FirebaseRemoteConfig (Firebase is not served): holds the default values.
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public final Map<Object, Object> defaults = new ConcurrentHashMap<>();
}
