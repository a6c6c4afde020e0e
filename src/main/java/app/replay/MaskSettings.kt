package app.replay

/** What a masking walk covers: text views and image views. */
class MaskSettings(val maskText: Boolean, val maskImages: Boolean)
