package core;

import kotlin.Unit;

/** The Unit value that coroutine bodies return. */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
