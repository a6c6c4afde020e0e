// Stand-in for androidx.core.util.Consumer in the shape the window code names it (not generic).
package R

fun interface Consumer {
    fun accept(newConfig: Any?)
}
