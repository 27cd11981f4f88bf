/*
 * Pairs a sentence with its correction; the explanation defaults to null.
 */
package jalbedor.app.model

data class Mistake(
    val sentence: String,
    val correction: String,
    val explanation: String? = null
)
