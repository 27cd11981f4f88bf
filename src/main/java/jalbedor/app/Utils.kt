/*
 * Stateless helpers kept in the companion object of Utils and called as `Utils.x()` or, for the
 * extension functions, after importing them from the companion. They cover logging with an
 * optional toast on `App.appContext`, locale and device queries that branch on API level, network
 * checks, token-level text diffing, cleaning markdown into speakable text, time and number
 * formatting, hashing and encoding, and a German question-mark heuristic. The only state read from
 * outside is `App.appContext` and the sets and tag in `Constants`. The only fixed call order is
 * inside `getSpeakableText`, which hands its fully cleaned result to `wrapSsml` last.
 */
package jalbedor.app

import android.app.LocaleManager
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.ibm.icu.text.RelativeDateTimeFormatter
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class Utils {

    companion object {
        /**
         * A null message is logged as the literal text "null" at error or verbose level. Toasts
         * use the application context, so this can be called where no Activity is at hand.
         */
        fun log(message: String?, tag: String = Constants.TAG, error: Boolean = false, showToast: Boolean = false) {
            if (error) {
                Log.e(tag, message ?: "null")
            } else {
                Log.v(tag, message ?: "null")
            }
            if (showToast) Toast.makeText(App.appContext, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * On API 33 and later the first per-app locale from LocaleManager is used; with no app
         * locale set, `get(0)` yields null and the default locale is used instead. The language
         * name is rendered in its own language and its first letter uppercased, since some
         * languages give lowercase names, for example "français" becomes "Français".
         */
        fun getDeviceLanguageName(context: Context): String {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getSystemService(LocaleManager::class.java)?.applicationLocales?.get(0) ?: Locale.getDefault()
            } else {
                Locale.getDefault()
            }

            val language = locale.getDisplayLanguage(locale)
            return language.replaceFirstChar { it.uppercaseChar() }
        }

        /**
         * Returns only the ISO language code. The "en" fallback applies only when the API 33 path
         * finds no app-specific locale, because the default-locale path always yields a code.
         */
        fun getDeviceLocale(context: Context): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getSystemService(LocaleManager::class.java)?.applicationLocales?.get(0)?.language
            } else {
                Locale.getDefault().language
            } ?: "en"
        }

        /**
         * Both capabilities are required: INTERNET alone means the network claims internet access,
         * while VALIDATED means the system confirmed it works. No active network or no
         * capabilities gives false.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false

            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

        /**
         * The pool holds `len` copies of the 36 lowercase letters and digits, so any character may
         * repeat up to `len` times. For len 3, the pool has 108 characters, is shuffled, and the
         * first 3 are taken; len 0 gives an empty string.
         */
        fun randomString(len: Int): String {
            val source = (1..len).map { ('a'..'z') + ('0'..'9') }.flatten()
            return source.shuffled().take(len).joinToString("")
        }

        /**
         * Produces a lowercase set of words with punctuation stripped, so "Hello, world! hello"
         * becomes {hello, world}. Order and repeats are lost, and null or blank input gives an
         * empty set.
         */
        private fun tokenize(s: String?): Set<String> {
            return s?.lowercase()
                ?.replace(Regex("[^\\w\\s]"), "") // remove punctuation
                ?.split(Regex("\\s+")) // split by whitespace
                ?.filter { it.isNotBlank() }
                ?.toSet() ?: emptySet()
        }

        /**
         * Compares word sets rather than sequences, so "a b" against "b a" returns false. When the
         * sets differ, it logs the added and removed words and returns true.
         */
        fun diffText(text1: String?, text2: String?): Boolean {
            val tokens1 = tokenize(text1)
            val tokens2 = tokenize(text2)

            val added = tokens2 - tokens1
            val removed = tokens1 - tokens2

            if (added.isEmpty() && removed.isEmpty()) {
                return false
            }

            val builder = StringBuilder()

            if (added.isNotEmpty()) {
                builder.append("➕ Added: ${added.joinToString(" ")}").append('\n')
            }
            if (removed.isNotEmpty()) {
                builder.append("➖ Removed: ${removed.joinToString(" ")}").append('\n')
            }

            log("Text-diff:\n${builder}")
            return true
        }

        /**
         * On API 30 and later this is the current window's bounds. Earlier it is the real size of
         * the default display, including system decorations.
         */
        fun getScreenSizeInPixels(context: Context): Pair<Int, Int> {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = windowManager.currentWindowMetrics
                val bounds = metrics.bounds
                Pair(bounds.width(), bounds.height())
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
        }

        /**
         * Hashes the UTF-8 bytes and formats each byte as two lowercase hex digits, giving a
         * 32-character string.
         */
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun String.md5(): String {
            val digest = MessageDigest.getInstance("MD5").digest(this.toByteArray())
            return digest.joinToString("") { "%02x".format(it) }
        }

        /**
         * Encodes the UTF-8 bytes with the standard Base64 alphabet, including `=` padding.
         */
        fun toBase64(input: String): String {
            return Base64.getEncoder().encodeToString(input.toByteArray())
        }

        /**
         * Formats the UTC instant `minutesAgo` minutes back in ISO-8601 form ending in "Z". A
         * negative value moves the time into the future.
         */
        fun now(minutesAgo: Long = 0): String {
            return ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo).format(DateTimeFormatter.ISO_INSTANT)
        }

        /**
         * Returns the same instant as `now` but in epoch milliseconds, which do not depend on the
         * zone.
         */
        fun nowMillis(minutesAgo: Long = 0): Long {
            return ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo).toInstant().toEpochMilli()
        }

        /**
         * Sub-second remainders are dropped and zero units are omitted. For example, 3_725_000 ms
         * gives "1 hour 2 minutes 5 seconds", 3_600_000 gives "1 hour", and 500 gives "0 seconds"
         * because seconds are shown whenever nothing else is.
         */
        fun Long.toDuration(): String {
            val totalSeconds = this / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60

            val parts = mutableListOf<String>()
            if (hours > 0) parts.add("$hours hour${if (hours > 1) "s" else ""}")
            if (minutes > 0) parts.add("$minutes minute${if (minutes > 1) "s" else ""}")
            if (seconds > 0 || parts.isEmpty()) parts.add("$seconds second${if (seconds == 1L) "" else "s"}")

            return parts.joinToString(" ")
        }


        /**
         * Formats in the device's default time zone and locale, so the same value reads
         * differently across devices.
         */
        fun Long.toReadableDateTime(): String {
            val date = Date(this)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getDefault()
            return format.format(date)
        }

        /**
         * Draws the bytes from SecureRandom and encodes them URL-safe without padding. The default
         * 16 bytes yield 22 characters.
         */
        fun generateSecureNonce(lengthBytes: Int = 16): String {
            val random = SecureRandom()
            val bytes = ByteArray(lengthBytes)
            random.nextBytes(bytes)
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        }

        /**
         * Text that trims to a single character is returned untouched and is not wrapped even when
         * `ssml` is true. The regex order matters: fenced blocks go before inline code, link text
         * is kept before bare URLs are dropped, and bold is stripped before italic so `**` is not
         * read as two italic markers. For example, "**Hi** [docs](url)" becomes "Hi docs".
         */
        fun getSpeakableText(text: String, ssml: Boolean = false): String {
            if (text.trim().length == 1) {
                return text
            }

            var cleaned = text

            // Remove code blocks and inline code
            cleaned = cleaned.replace(Regex("""(?s)```.*?```"""), "")
            // Inline code is removed with its contents, not unwrapped.
            cleaned = cleaned.replace(Regex("`[^`]*`"), "")

            // Markdown links: keep only the link text
            cleaned = cleaned.replace(Regex("""(?<!!)\[([^\]]+)]\([^\)]+\)"""), "$1")

            // Remove markdown images
            cleaned = cleaned.replace(Regex("""!\[[^\]]*]\([^)]*\)"""), "")

            // remove urls
            cleaned = cleaned.replace(Regex("""https?://\S+"""), "")

            // Markdown headers, blockquotes, and list markers at line start
            cleaned = cleaned.replace(Regex("""(?m)^\s{0,3}(#{1,6}|>+|[-+*])\s+"""), "")

            // Remove bold markdown
            cleaned = cleaned.replace(Regex("""(\*\*|__)(.*?)\1"""), "$2")

            // Remove italic markdown
            cleaned = cleaned.replace(Regex("""([*_])(.*?)\1"""), "$2")

            // Remove strikethrough markdown
            cleaned = cleaned.replace(Regex("""~~(.*?)~~"""), "$1")

            // Remove ascii art
            cleaned = cleaned.replace(Regex("""(?m)^\s*[/\\|_*()<>^=~]{3,}.*$"""), "")
            // Remove emojis
            cleaned = cleaned.replace(
                Regex("[\\p{So}\\p{Cntrl}\\uFE0F&&[^\\s]]+|[\uD83C-\uDBFF\uDC00-\uDFFF]+|\\uD83E[\\uDD00-\\uDDFF]"),
                ""
            )

            // Collapse whitespace and trim
            cleaned = cleaned.replace(Regex("""\s+"""), " ").trim()
            // Wrapping comes after whitespace is collapsed, so escaping applies to the final
            // spoken text.
            if (ssml) {
                cleaned = wrapSsml(cleaned)
            }
            return cleaned
        }

        /**
         * Keeps only system asset locales that have no country part, keeps one per language, and
         * sorts by display name in the default locale.
         */
        fun getDeviceSupportedLanguages(): List<Locale> {
            return Resources.getSystem().assets.locales
                .mapNotNull { Locale.forLanguageTag(it) }
                .filter { it.country.isEmpty() } // only base languages
                .distinctBy { it.language }       // one entry per language
                .sortedBy { it.displayName }
        }

        /**
         * Maps each ASCII letter onto its Unicode regional indicator by offsetting from 'A' (0x41)
         * to indicator A (0x1F1E6). For example, "de" yields 0x1F1E9 and 0x1F1EA, which render as
         * one flag; any length other than 2 gives a white flag.
         */
        fun countryCodeToFlagEmoji(countryCode: String): String {
            if (countryCode.length != 2) return "🏳️"

            val first = Character.codePointAt(countryCode.uppercase(), 0) - 0x41 + 0x1F1E6
            val second = Character.codePointAt(countryCode.uppercase(), 1) - 0x41 + 0x1F1E6

            return String(Character.toChars(first)) + String(Character.toChars(second))
        }

        /**
         * Uses fixed approximations of 365-day years, 30-day months and 7-day weeks, and picks the
         * largest unit with a nonzero count. For example, a 90000-second difference gives days =
         * 1, shown as "1 day ago" in English; under 60 seconds falls through to seconds.
         */
        fun timeAgo(epochSeconds: Long, locale: Locale = Locale.getDefault()): String {
            val now = System.currentTimeMillis() / 1000
            val diff = now - epochSeconds

            val years = diff / 31536000
            val months = diff / 2592000
            val weeks = diff / 604800
            val days = diff / 86400
            val hours = diff / 3600
            val minutes = diff / 60

            val rdf = RelativeDateTimeFormatter.getInstance(locale)

            return when {
                years > 0 -> rdf.format(years.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.YEARS)
                months > 0 -> rdf.format(months.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MONTHS)
                weeks > 0 -> rdf.format(weeks.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.WEEKS)
                days > 0 -> rdf.format(days.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS)
                hours > 0 -> rdf.format(hours.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS)
                minutes > 0 -> rdf.format(minutes.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES)
                else -> rdf.format(diff.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.SECONDS)
            }
        }

        /**
         * On API 31 and later the default vibrator comes from VibratorManager, otherwise from the
         * older vibrator service. Either way it plays one pulse at the default amplitude.
         */
        fun vibrate(context: Context, durationMs: Long = 50L) {

            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vm.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }

            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    durationMs,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        }

        /**
         * Applies the default locale's digit grouping, for example 1234567 becomes "1,234,567" in
         * English and "1.234.567" in German.
         */
        fun formatNumber(value: Int): String {
            val formatter = NumberFormat.getIntegerInstance(Locale.getDefault())
            return formatter.format(value)
        }

        /**
         * `&` is escaped first so the entities produced for `<` and `>` are not escaped again. For
         * example, "a<b" becomes `<speak>a&lt;b</speak>`.
         */
        fun wrapSsml(text: String): String {
            val escaped = text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
            return "<speak>$escaped</speak>"
        }

        /**
         * Reconciles a user's sentence with the AI's. A case-insensitive match returns the AI
         * text, and otherwise at most one terminal mark is appended, because the loop breaks after
         * the first applicable marker. For example, AI "Wie geht's?" and user "wie geht's" get "?"
         * appended, now match, and return the AI casing; AI "Hi." and user "hello" return
         * "hello.".
         */
        fun normalizeSentence(aiSentence: String, userSentence: String): String {
            val aiTrim = aiSentence.trim()
            var userTrim = userSentence.trim()

            // quick path: if they already match, don't care about terminal punct
            if (aiTrim.equals(userTrim, ignoreCase = true)) return aiTrim

            val markers = listOf("...", ".", "!", "?")

            // append the first terminal mark the AI sentence has and the user sentence lacks
            for (m in markers) {
                // A marker applies only when the AI sentence ends with it and the user sentence
                // lacks it. "..." is checked before ".", so an AI text ending in "..." gets
                // "..." appended.
                if (!aiTrim.endsWith(m) || userTrim.endsWith(m)) continue
                userTrim += m
                if (userTrim.equals(aiTrim, ignoreCase = true)) return aiTrim
                break
            }

            return userTrim
        }

        /**
         * Returns the receiver unchanged, untrimmed, when it is blank, already ends in '?', or
         * does not look like a question. The whole lowercase text is checked against the phrase
         * set, and the first word, taken up to the first space with any attached punctuation kept,
         * against the word and verb sets. On a match, trailing '.' and '!' are replaced by '?'.
         */
        fun String.ensureGermanQuestionMark(): String {
            val trimmed = this.trim()
            if (trimmed.isBlank() || trimmed.endsWith('?')) return this

            val firstWord = trimmed.substringBefore(' ').lowercase()
            val lc = trimmed.lowercase()

            val looksLikeQuestion =
                lc in Constants.GERMAN_QUESTION_PHRASES ||
                firstWord in Constants.GERMAN_W_WORDS ||
                firstWord in Constants.GERMAN_V1_VERBS

            return if (looksLikeQuestion) {
                trimmed.trimEnd('.', '!').trim() + "?"
            } else this
        }

        /**
         * Both an absent key and an explicit JSON null yield Kotlin null; otherwise the value is
         * read with `optString`.
         */
        fun JSONObject.getNullableString(key: String): String? {
            return if (isNull(key)) null else optString(key, null)
        }
    }
}
