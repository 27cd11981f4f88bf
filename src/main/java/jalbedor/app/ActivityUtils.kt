/*
 * Walks a Context's wrapper chain to find the Activity behind it, and switches an Activity's
 * window between edge-to-edge fullscreen with hidden system bars and the normal layout with bars
 * shown.
 */
package jalbedor.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class ActivityUtils {

    companion object {
        fun Context.findActivity(): Activity {
            var context = this
            // Each step unwraps one layer through baseContext; the loop ends at the first
            // non-wrapper context, so a context with no Activity anywhere in its chain reaches the
            // throw.
            while(context is ContextWrapper) {
                if(context is Activity) return context
                context = context.baseContext
            }
            throw IllegalStateException("Activity not found")
        }
    }
}

fun Activity.setFullscreenMode(fullscreen: Boolean) {
    // Passing false when fullscreen lets content lay out behind the system bars instead of being
    // inset by them.
    WindowCompat.setDecorFitsSystemWindows(window, !fullscreen)
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    if(fullscreen) {
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // Hidden bars can be revealed briefly by swiping from a screen edge, and they hide again
        // afterwards.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    } else {
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
