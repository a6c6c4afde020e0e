/*
 * A Comparator whose ordering is fixed by the mode given at construction, and each mode casts both
 * arguments to one type. Modes 0 and 3 order files by last-modified time, 1 orders HapticEvent by
 * sortKey, 2 orders map entries by numeric string value in descending order, 4 orders Longs, and 5
 * orders RankedEntry by rank. Any other mode orders ViewTask objects. Passing objects of a type
 * the mode does not expect throws ClassCastException.
 */
package app.plugins;

import androidx.recyclerview.widget.RecyclerView;

import entries.RankedEntry;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import ordering.Comparisons;

import scheduling.ViewTask;

import text.StringParsing;

public final class ItemComparator implements Comparator {
    public final int mode;
    /**
     * A shared mode-4 instance that keeps Long's natural ascending order, for example 3L before
     * 7L.
     */
    public static final ItemComparator LONG_ORDER = new ItemComparator(4);

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int result;
        switch (this.mode) {
            case 0:
                long firstModified = ((File) first).lastModified();
                long secondModified = ((File) second).lastModified();
                // Older files come first. File.lastModified returns 0 for a file that does not
                // exist, so such a file sorts to the front.
                return Comparisons.compareValues(firstModified, secondModified);
            case 1:
                Comparable firstKey = ((HapticEvent) first).sortKey;
                Comparable secondKey = ((HapticEvent) second).sortKey;
                return Comparisons.compareValues(firstKey, secondKey);
            case 2:
                // Descending by the entry value parsed as a number; unparsable values count as 0
                Map.Entry secondEntry = (Map.Entry) second;
                Map.Entry firstEntry = (Map.Entry) first;
                Long secondNumber = StringParsing.toLongOrNull((String) secondEntry.getValue());
                long secondValue = secondNumber != null ? secondNumber.longValue() : 0L;
                Long firstNumber = StringParsing.toLongOrNull((String) firstEntry.getValue());
                // The arguments are swapped so larger numbers come first. With first "12" and
                // second "5", the call is compareValues(5, 12), which is negative, so "12" sorts
                // before "5". A value like "abc" counts as 0.
                return Comparisons.compareValues(secondValue, firstNumber != null ? firstNumber.longValue() : 0L);
            case 3:
                long lastModified = ((File) first).lastModified();
                long otherLastModified = ((File) second).lastModified();
                return Comparisons.compareValues(lastModified, otherLastModified);
            case 4:
                return ((Long) first).compareTo((Long) second);
            case 5:
                RankedEntry firstRanked = (RankedEntry) first;
                RankedEntry secondRanked = (RankedEntry) second;
                // Ascending by rank: with ranks 2 and 5, the result is 2 - 5 = -3, so rank 2 comes
                // first.
                return firstRanked.rank - secondRanked.rank;
            default:
                ViewTask firstTask = (ViewTask) first;
                ViewTask secondTask = (ViewTask) second;
                RecyclerView firstView = firstTask.view;
                boolean firstViewMissing = firstView == null;
                RecyclerView secondView = secondTask.view;
                boolean secondViewMissing = secondView == null;
                // Tasks without a view go last, urgent ones first, then by weight and offset
                if (firstViewMissing != secondViewMissing) {
                    if (firstViewMissing) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else {
                    boolean firstUrgent = firstTask.urgent;
                    boolean secondUrgent = secondTask.urgent;
                    if (firstUrgent == secondUrgent) {
                        int secondWeight = secondTask.weight;
                        int firstWeight = firstTask.weight;
                        // The subtraction is second minus first, so heavier tasks sort earlier.
                        // With first weight 3 and second weight 5, the result is 2, so the
                        // weight-5 task goes first.
                        int weightDiff = secondWeight - firstWeight;
                        if (weightDiff != 0) {
                            result = weightDiff;
                        } else {
                            int firstOffset = firstTask.offset;
                            int secondOffset = secondTask.offset;
                            // When weights are equal, tasks fall back to ascending offset. Offsets
                            // 4 and 9 give -5, so the offset-4 task comes first.
                            result = firstOffset - secondOffset;
                        }
                    } else if (firstUrgent) {
                        // Urgency is checked only when both tasks have a view or both lack one. An
                        // urgent task without a view still sorts after any task that has a view.
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return result;
        }
    }
}
