/*
 * Copies each request that passes through this OkHttp interceptor, sets user, device, language,
 * time zone and user-agent headers on the copy, and forwards it down the chain.
 */
package jalbedor.app

import java.util.Locale
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

class HeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request().newBuilder()
            .apply {
                // The user and device IDs are added only when set in Prefs; when either is null,
                // that header is left out.
                Prefs.user_id?.let { header("x-user-id", it) }
                Prefs.device_id?.let { header("x-device-id", it) }
                header("Accept-Language", Locale.getDefault().toLanguageTag())
                header("Time-Zone", TimeZone.getDefault().id)
                header("User-Agent", UserAgent.value(App.appContext))
            }
            .build()

        return chain.proceed(request)
    }
}
