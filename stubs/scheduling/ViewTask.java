// Stand-in for RecyclerView's prefetch task (its GapWorker.Task, not public in the library): the
// fields that the task comparator reads.
package scheduling;

import androidx.recyclerview.widget.RecyclerView;

public class ViewTask {
    public RecyclerView view;
    public boolean urgent;
    public int weight;
    public int offset;
}
