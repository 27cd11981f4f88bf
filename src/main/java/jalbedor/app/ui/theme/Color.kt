/*
 * Defines opaque ARGB colors that Theme.kt passes into its dark and light color schemes.
 */
package jalbedor.app.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val PinkRed40 = Color(0xFFFC576E)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
