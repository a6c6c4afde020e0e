package app.flutter

/** Metadata of a replay snapshot bitmap. */
class SnapshotInfo
