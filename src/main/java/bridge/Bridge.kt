package bridge

import android.graphics.Typeface
import android.widget.TextView

/** The font-retrieved callback of a text view: applies the loaded typeface to it. */
class CatalogOptions(private val view: TextView) {
    fun applyTypeface(typeface: Typeface?) {
        view.typeface = typeface
    }
}

/** Holds the future that a delegated task completes. */
class FutureHolder(val future: Any?)
