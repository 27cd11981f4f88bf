package jalbedor.app

import android.content.Context
import android.os.Build

/**
 * The User-Agent header HeadersInterceptor sends: app package and version, and the Android release.
 */
object UserAgent {
    /**
     * A null versionName appears as the text "null" in the result.
     */
    fun value(context: Context): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$version (Android ${Build.VERSION.RELEASE})"
    }
}
