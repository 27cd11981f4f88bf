/*
 * Immutable role entry holding id, icon and display label strings.
 */
package jalbedor.app.model

data class Role(
    val id: String,
    val icon: String,
    val label: String
)
