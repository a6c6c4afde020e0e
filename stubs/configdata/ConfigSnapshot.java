// Stand-in for Remote Config's ConfigContainer (Firebase is not served): the fetched values.
package configdata;

import java.util.Map;

public class ConfigSnapshot {
    public final Map<String, Object> values;

    public ConfigSnapshot(Map<String, Object> values) {
        this.values = values;
    }
}
