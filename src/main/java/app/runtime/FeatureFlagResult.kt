/*
 * Holds one evaluated flag as an immutable value. Equality, hash and text form all use the same
 * four fields, so results with equal key, enabled state, variant and payload can stand in for each
 * other as map keys or set members.
 */
package app.runtime

/**
 * Represents the result of evaluating a feature flag, including its key, enabled state, variant, and payload.
 */
public class FeatureFlagResult(
    /**
     * The key of the feature flag.
     */
    public val key: String,
    /**
     * The variant of the feature flag, or `null` if no variant is assigned.
     */
    public val variant: String?,
    /**
     * The payload associated with the feature flag, or `null` if there is none.
     */
    public val payload: Any?,
    /**
     * Whether the flag is enabled.
     */
    public val enabled: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureFlagResult) return false

        return key == other.key &&
            enabled == other.enabled &&
            variant == other.variant &&
            payload == other.payload
    }

    /**
     * Starts from the key hash and folds in each other field with multiplier 31, counting a null
     * variant or payload as 0, so objects that are equal under equals always share a hash.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + (variant?.hashCode() ?: 0)
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "FeatureFlagResult(key='$key', enabled=$enabled, variant=$variant, payload=$payload)"
}
