/*
 * Pairs a value with its options; either one may be null.
 */
package app.masking

class MaskOptions(val value: Any?, val options: Any?)
