package entries;

/** An entry ordered by its rank. */
public class RankedEntry {
    public int rank;
}
