/*
 * Pairs a value with the mask options it came from.
 */
package app.tasks

import app.masking.MaskOptions

class LabeledValueSource(val value: Any?, val parent: MaskOptions)
