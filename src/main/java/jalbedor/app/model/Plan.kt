/*
 * Holds a plan name and an expiry in epoch seconds, stored and restored as JSON through Gson with
 * fromJson and toJson.
 */
package jalbedor.app.model

import com.google.gson.Gson
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

data class Plan(
    val name: String,
    val expiresAt: Long
) {
    companion object {
        fun fromJson(jsonString: String): Plan {
            return Gson().fromJson(jsonString, Plan::class.java)
        }
    }

    fun toLocalExpiredDate(): String {
        // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000, then shown as
        // a MEDIUM date in the device zone and locale.
        val expiredInstant = Instant.ofEpochMilli(expiresAt * 1000)
        val localExpiredDate = expiredInstant.atZone(ZoneId.systemDefault()).toLocalDate()

        var formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        formatter = formatter.withLocale(Locale.getDefault())

        return localExpiredDate.format(formatter)
    }

    fun isExpired(): Boolean {
        // Uses the same scaling; the exact expiry millisecond still counts as not expired.
        return System.currentTimeMillis() > expiresAt * 1000
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }
}
