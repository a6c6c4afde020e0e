package app.plugins;

import androidx.recyclerview.widget.RecyclerView;

import entries.RankedEntry;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import ordering.Comparisons;

import scheduling.ViewTask;

import text.StringParsing;

/**
 * The mode fixes the element type. Elements of another type throw ClassCastException. Modes 0 and
 * 3 give the same order: ascending file modification time.
 */
public final class ItemComparator implements Comparator {
    public final int mode;
    /**
     * Natural ascending order of Long values. A null element throws.
     */
    public static final ItemComparator LONG_ORDER = new ItemComparator(4);

    public  ItemComparator(int modeValue) {
        this.mode = modeValue;
    }

    @Override // java.util.Comparator
    public final int compare(Object primaryObj, Object secondaryObj) {
        int result;
        switch (this.mode) {
            case 0:
                // lastModified() is 0 for a missing file, so missing files sort first.
                long firstModified = ((File) primaryObj).lastModified();
                long secondModified = ((File) secondaryObj).lastModified();
                int comparison = Comparisons.compareValues(firstModified, secondModified);
                return comparison;
            case 1:
                // Ascending by sortKey.
                Comparable firstKey = ((HapticEvent) primaryObj).sortKey;
                Comparable secondKey = ((HapticEvent) secondaryObj).sortKey;
                int comparison2 = Comparisons.compareValues(firstKey, secondKey);
                return comparison2;
            case 2:
                // Descending by the entry value parsed as a number; unparsable values count as 0
                Map.Entry preferredItem = (Map.Entry) secondaryObj;
                Map.Entry standardItem = (Map.Entry) primaryObj;
                // Example: "12" sorts before "5", and "x" ranks as 0, level with "0".
                Long preferredLong = StringParsing.toLongOrNull((String) preferredItem.getValue());
                long scoreValue = preferredLong != null ? preferredLong.longValue() : 0L;
                Long standardLong = StringParsing.toLongOrNull((String) standardItem.getValue());
                int comparison3 = Comparisons.compareValues(scoreValue, standardLong != null ? standardLong.longValue() : 0L);
                return comparison3;
            case 3:
                long lastModified = ((File) primaryObj).lastModified();
                long otherLastModified = ((File) secondaryObj).lastModified();
                int comparison4 = Comparisons.compareValues(lastModified, otherLastModified);
                return comparison4;
            case 4:
                // A null on either side throws NullPointerException.
                int longComparison = ((Long) primaryObj).compareTo((Long) secondaryObj);
                return longComparison;
            case 5:
                RankedEntry aSegmentLoad = (RankedEntry) primaryObj;
                RankedEntry bSegmentLoad = (RankedEntry) secondaryObj;
                // Ascending by rank.
                int aVal = aSegmentLoad.rank;
                int bVal = bSegmentLoad.rank;
                int comparison5 = aVal - bVal;
                return comparison5;
            default:
                ViewTask scopeContainerB = (ViewTask) primaryObj;
                ViewTask scopeContainerA = (ViewTask) secondaryObj;
                RecyclerView contentViewB = scopeContainerB.view;
                boolean contentViewBMissing = contentViewB == null;
                RecyclerView contentViewA = scopeContainerA.view;
                boolean contentViewAMissing = contentViewA == null;
                // Tasks without a view go last, urgent ones first, then by weight and offset
                if (contentViewBMissing != contentViewAMissing) {
                    // Only one side has a view. A null view on the first argument puts it after
                    // the other.
                    if (contentViewB == null) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else {
                    boolean urgentB = scopeContainerB.urgent;
                    boolean urgentA = scopeContainerA.urgent;
                    if (urgentB == urgentA) {
                        // Same urgency: higher weight first (weight 5 precedes 3), then smaller
                        // offset first (offset 2 precedes 7). Full ties return 0.
                        int weightA = scopeContainerA.weight;
                        int weightB = scopeContainerB.weight;
                        int diff = weightA - weightB;
                        if (diff != 0) {
                            result = diff;
                        } else {
                            int leftHorizontalDistance = scopeContainerB.offset;
                            int rightHorizontalDistance = scopeContainerA.offset;
                            int diffBoundingBox = leftHorizontalDistance - rightHorizontalDistance;
                            if (diffBoundingBox != 0) {
                                result = diffBoundingBox;
                            } else {
                                result = 0;
                            }
                        }
                    } else if (urgentB) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                return result;
        }
    }
}
