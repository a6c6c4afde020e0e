package records

/** A logged record. */
class Entry(val message: String)
