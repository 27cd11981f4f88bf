@file:JvmName("BxKt")

package jalbedor.app

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.setFullscreenMode(fullscreen: Boolean) {
    // Turning off decor fitting lets content draw behind the hidden bars.
    WindowCompat.setDecorFitsSystemWindows(window, !fullscreen)
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    if(fullscreen) {
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Swiping shows the bars only briefly; they hide again on their own.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    } else {
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
