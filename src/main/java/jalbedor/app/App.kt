/*
 * Sets up process-wide state when the app starts: static handles to the context and instance,
 * Prefs, one shared TextToSpeech engine and a process lifecycle observer. The engine is configured
 * only inside its init callback, and the observer records foreground state and stops speech when
 * the app goes to the background. The companion also holds a lazily built shared HTTP client and
 * speak(), which suspends until the engine reports that the utterance has ended.
 */
package jalbedor.app

import android.app.Application
import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CompletableDeferred
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.concurrent.TimeUnit

class App : Application() {
//-----------------------------------------------------------------------------
    override fun onCreate() {
        super.onCreate()
        // These lateinit fields throw UninitializedPropertyAccessException if read before they are
        // assigned, so they are set before any other setup.
        appContext = applicationContext
        inst = this

        Prefs.init(this)

        // The callback reads the companion field tts rather than a local, so it configures
        // whichever engine is stored there.
        tts = TextToSpeech(this) {
            if(it == TextToSpeech.SUCCESS) {
                tts?.language = Locale.GERMANY
                tts?.setSpeechRate(Prefs.speechRate)
                tts?.setPitch(Prefs.pitch)
                // The engine's starting voice is saved before any switch, so the filter below can
                // compare against it.
                defaultVoice = tts?.voice
                ttsReady = true

                // An empty utterance with id "preload" is issued once with the starting voice and
                // again after the voice switch.
                tts?.speak("", TextToSpeech.QUEUE_FLUSH, null, "preload")

                // Example: if the default is voice A (de-DE) and the engine offers A, B (de-DE)
                // and C (en-US), the list is [B] and B is selected; an empty list keeps A.
                val availableVoices: List<Voice> = tts?.voices?.filter {
                    it.locale == defaultVoice?.locale &&
                        it != defaultVoice
                } ?: listOf()
                availableVoices.firstOrNull()?.let { voice -> tts?.setVoice(voice) }

                tts?.speak("", TextToSpeech.QUEUE_FLUSH, null, "preload")
            }
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isInForeground = true
                Utils.log("Foreground")
            }

            override fun onStop(owner: LifecycleOwner) {
                isInForeground = false
                // Stopping the engine in the background also ends a pending speak() through the
                // listener's onStop.
                tts?.stop()
                Utils.log("Background")
            }
        })
    }

//-----------------------------------------------------------------------------
    var text: String? = null
    var isInForeground = false

//-----------------------------------------------------------------------------
    override fun onTerminate() {
        tts?.shutdown()
        super.onTerminate()
    }

//-----------------------------------------------------------------------------
    companion object {
        lateinit var appContext: Context
            private set

        lateinit var inst: App
            private set

//-----------------------------------------------------------------------------
        val httpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor(HeadersInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

//-----------------------------------------------------------------------------
        var tts: TextToSpeech? = null
        /**
         * Set to true only after successful initialisation; the private setter leaves App as the
         * only writer.
         */
        var ttsReady = false
            private set
        var defaultVoice: Voice? = null

//-----------------------------------------------------------------------------
        suspend fun speak(text: String, utteranceId: String?) {
            // The result is passed to Utils.getSpeakableText, which prepares the text differently
            // when the engine is com.google.android.tts.
            val ssml = tts?.defaultEngine == "com.google.android.tts"
            val speakableText = Utils.getSpeakableText(text, ssml)

            val deferred = CompletableDeferred<Unit>()
            // The listener is replaced on each call and its callbacks ignore the utterance id, so
            // any reported end completes only the latest call's deferred.
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(relevantId: String?) { }
                override fun onDone(relevantId: String?) { deferred.complete(Unit) }
                override fun onError(relevantId: String?) { deferred.complete(Unit) }
                override fun onStop(relevantId: String?, interrupted: Boolean) { deferred.complete(Unit) }
            })

            // QUEUE_FLUSH drops anything still queued or speaking before this text.
            tts?.speak(speakableText, TextToSpeech.QUEUE_FLUSH, null, utteranceId)

            // Done, error and stop all complete with Unit, so callers resume without learning
            // which one happened.
            deferred.await()
        }
    }
}
