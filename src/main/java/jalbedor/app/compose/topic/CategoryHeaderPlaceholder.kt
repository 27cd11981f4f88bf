/*
 * Draws a loading version of the category header: the same full-width, system-themed band with the
 * same spacing, holding one rounded bar whose width is picked at random where the title text would
 * be.
 */
package jalbedor.app.compose.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.random.Random

@Composable
fun CategoryHeaderPlaceholder() {
    val isDarkMode = isSystemInDarkTheme()
    // Same band colors and padding order as CategoryHeader, so both take up the same band area.
    val backgroundColor = if (isDarkMode) Color(0xFF08080C) else Color(0xFFE8EBFA)
    
    // Width varies between 30% and 70% of the available space
    val randomWidth = remember { Random.nextFloat() * 0.4f + 0.3f }
    
    // The bar width computed above is kept by remember across recompositions, but a fresh value is
    // drawn each time this enters composition; for example, nextFloat 0.5 gives 0.5*0.4+0.3 = 0.5
    // of the inner width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 0.dp, bottom = 12.dp)
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Text-like placeholder bar with variable width
        Box(
            modifier = Modifier
                .fillMaxWidth(randomWidth)
                .height(22.dp)
                .smoothFadePlaceholder(
                    RoundedCornerShape(6.dp)
                )
        )
    }
}
