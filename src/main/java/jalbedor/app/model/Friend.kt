/*
 * Immutable friend record: points, online flag, avatar Color, level, completed session count.
 */
package jalbedor.app.model

import androidx.compose.ui.graphics.Color

data class Friend(
    val id: String,
    val name: String,
    val points: Int,
    val online: Boolean,
    val avatarColor: Color,
    val level: String,
    val completedSessions: Int,
)
