/*
 * Holds a reusable composable lambda that draws the theme-tinted back arrow for the review top
 * bar.
 */
package jalbedor.app.compose.review

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Because this is an object, the lambda is created once and every caller shares the same instance.
 */
internal object TopBarIcons {
  /**
   * Cached back-arrow icon lambda shared by the top bar.
   */
  val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back",
      tint = MaterialTheme.colorScheme.primary,
    )
  }
}
