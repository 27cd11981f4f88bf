/*
 * Holds badge text, color and a composable lambda that draws its icon.
 */
package jalbedor.app.compose.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class Badge(
    val name: String,
    val description: String,
    val color: Color,
    val icon: @Composable () -> Unit
)
