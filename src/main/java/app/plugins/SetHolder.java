package app.plugins;

import java.util.Set;

public final class SetHolder {
    public final Set items;

    /**
     * Keeps the caller's set itself rather than a copy, so later changes to that set show through
     * items.
     */
    public SetHolder(Set set) {
        this.items = set;
    }
}
