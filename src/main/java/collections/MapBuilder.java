package collections;

import core.LabeledValue;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapBuilder {
    private MapBuilder() {
    }

    /** A one-entry map of the pair's key and value. */
    public static Map of(LabeledValue pair) {
        return MapsKt.mapOf(new Pair<>(pair.first, pair.second));
    }
}
