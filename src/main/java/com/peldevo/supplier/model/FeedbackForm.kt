/*
 * Holds the same two fields as FeedBack, but overrides equality, hashing and text so that the ids
 * array is handled by its elements.
 */
package com.peldevo.supplier.model

data class FeedbackForm(
    val ids: Array<String>,
    val refuseMessage: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedbackForm

        // Compares the arrays element by element, so two forms with equal ids in separate arrays
        // still match.
        if (!ids.contentEquals(other.ids)) return false
        if (refuseMessage != other.refuseMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the array contents here too, so equal forms share one hash.
        var result = ids.contentHashCode()
        result = 31 * result + refuseMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "FeedbackForm(ids=${ids.contentToString()}, refuseMessage=$refuseMessage)"
    }
}
