package core;

/** A key and its value, as handed to MapBuilder. */
public final class LabeledValue {
    public final Object first;
    public final Object second;

    public LabeledValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
