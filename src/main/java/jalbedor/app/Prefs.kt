/*
 * Stores the app's user data and settings in one private SharedPreferences file, each property
 * reading its own key and writing it back through the edit extension, which updates memory at once
 * and writes to disk in the background. init must run before any property is touched, or the
 * lateinit field throws. Absent keys yield the getter's default, and the plan is kept as a JSON
 * string.
 */
package jalbedor.app

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import jalbedor.app.model.Plan
import java.util.Locale
import org.json.JSONObject

object Prefs {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app.prefs", Context.MODE_PRIVATE)
    }

    /**
     * Assigning null removes the key, since SharedPreferences treats a null string as a removal,
     * so the next read returns null again.
     */
    var user_id: String?
        get() = prefs.getString("user_id", null)
        set(value) = prefs.edit { putString("user_id", value) }

    var device_id: String?
        get() = prefs.getString("device_id", null)
        set(value) = prefs.edit { putString("device_id", value) }

    var email: String?
        get() = prefs.getString("email", null)
        set(value) = prefs.edit { putString("email", value) }
    var name: String?
        get() = prefs.getString("name", null)
        set(value) = prefs.edit { putString("name", value) }
    /**
     * "A1" is returned until a level is stored.
     */
    var level: String
        get() = prefs.getString("level", "A1")!!
        set(value) = prefs.edit { putString("level", value) }
    var loggedIn: Boolean
        get() = prefs.getBoolean("loggedIn", false)
        set(value) = prefs.edit { putBoolean("loggedIn", value) }
    var autoSend: Boolean
        get() = prefs.getBoolean("autoSend", false)
        set(value) = prefs.edit { putBoolean("autoSend", value) }
    var points: Int
        get() = prefs.getInt("points", 0)
        set(value) = prefs.edit { putInt("points", value) }
    var streak: Int
        get() = prefs.getInt("streak", 0)
        set(value) = prefs.edit { putInt("streak", value) }
    var vocabularies: Int
        get() = prefs.getInt("vocabularies", 0)
        set(value) = prefs.edit { putInt("vocabularies", value) }
    var sentences: Int
        get() = prefs.getInt("sentences", 0)
        set(value) = prefs.edit { putInt("sentences", value) }
    var sessions: Int
        get() = prefs.getInt("sessions", 0)
        set(value) = prefs.edit { putInt("sessions", value) }
    var friends: Int
        get() = prefs.getInt("friends", 0)
        set(value) = prefs.edit { putInt("friends", value) }
    var plan: Plan?
        get() = prefs.getString("plan", null)?.let { Plan.fromJson(it) }
        set(value) = prefs.edit { putString("plan", value?.toJson()) }
    /**
     * The default is taken from the device locale on every read, so until a code is stored the
     * value follows locale changes.
     */
    var language: String // code
        get() = prefs.getString("language", Locale.getDefault().language)!!
        set(value) = prefs.edit { putString("language", value) }
    var speechRate: Float
        get() = prefs.getFloat("speechRate", 1f)
        set(value) = prefs.edit { putFloat("speechRate", value) }
    var pitch: Float
        get() = prefs.getFloat("pitch", 0.8f)
        set(value) = prefs.edit { putFloat("pitch", value) }

    /**
     * A stored plan appears here as an escaped string, not a nested object, because it is saved as
     * text.
     */
    fun json(): String = JSONObject().apply {
        prefs.all.forEach { (key, value) ->
            put(key, value)
        }
    }.toString(2)

    fun clear() = prefs.edit { clear() }

    fun removeKey(key: String) = prefs.edit { remove(key) }
}
