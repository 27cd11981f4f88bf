/*
 * A reply choice listed in Turn.options, with an optional translation and grammar note.
 */
package jalbedor.app.model

data class TurnOption(
    val text: String,
    val translation: String?,
    val grammar: String?,
)
