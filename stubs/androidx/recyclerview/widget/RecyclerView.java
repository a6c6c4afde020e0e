// Stand-in for androidx.recyclerview's RecyclerView (androidx is not served): the type only.
package androidx.recyclerview.widget;

public class RecyclerView {
}
