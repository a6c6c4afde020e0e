package text;

import kotlin.text.StringsKt;

public final class StringParsing {
    private StringParsing() {
    }

    /** The decimal number in the text, or null when it is not one. */
    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
