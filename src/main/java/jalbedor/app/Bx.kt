package jalbedor.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

class Bx {

    companion object {
        /**
         * Walks the ContextWrapper chain down to the Activity, throwing if none is found, such as
         * for the application context.
         */
        fun Context.findActivity(): Activity {
            var context = this
            while(context is ContextWrapper) {
                if(context is Activity) return context
                context = context.baseContext
            }
            throw IllegalStateException("Activity not found")
        }
    }
}
