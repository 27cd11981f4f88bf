/*
 * Declares the Baloo 2 font family and the app's Typography, which overrides only bodyLarge and
 * keeps the Material defaults for every other style.
 */
package jalbedor.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import jalbedor.app.R

/**
 * Maps each FontWeight to its own font resource, so asking for SemiBold loads baloo2_semibold
 * rather than synthesizing the weight.
 */
val Baloo2FontFamily = FontFamily(
    Font(R.font.baloo2_regular, weight = FontWeight.Normal),
    Font(R.font.baloo2_medium, weight = FontWeight.Medium),
    Font(R.font.baloo2_semibold, weight = FontWeight.SemiBold),
    Font(R.font.baloo2_bold, weight = FontWeight.Bold),
    Font(R.font.baloo2_extrabold, weight = FontWeight.ExtraBold),
)

// Set of Material typography styles to start with
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    ),
)
