// Stand-in for Remote Config's ConfigContainer (Firebase is not served): the fetched values.
package com.google.firebase.remoteconfig.internal;

import java.util.Map;

public class ConfigContainer {
    public final Map<String, Object> values;

    public ConfigContainer(Map<String, Object> values) {
        this.values = values;
    }
}
