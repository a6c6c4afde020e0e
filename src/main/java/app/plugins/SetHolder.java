package app.plugins;

import java.util.Set;

public final class SetHolder implements com.posthog.PostHogBeforeSend {
    public final Set items;

    /**
     * Keeps the caller's set itself rather than a copy, so later changes to that set show through
     * items.
     */
    public SetHolder(Set set) {
        this.items = set;
    }

    /** Drops (null) an event whose name is in the set. */
    @Override
    public com.posthog.PostHogEvent run(com.posthog.PostHogEvent event) {
        return items.contains(event.getEvent()) ? null : event;
    }
}
