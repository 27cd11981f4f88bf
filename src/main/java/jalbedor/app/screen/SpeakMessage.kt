/*
 * Logs a message's speakable text, then speaks it through the app's text-to-speech, if present,
 * replacing any queued speech.
 */
package jalbedor.app.screen

import android.speech.tts.TextToSpeech
import jalbedor.app.App
import jalbedor.app.Utils
import jalbedor.app.model.Chat

fun speakMessage(msg: Chat, index: Int) {
    Utils.log(Utils.getSpeakableText(msg.content))
    App.tts?.speak(Utils.getSpeakableText(msg.content), TextToSpeech.QUEUE_FLUSH, null, "chat_bubble_$index")
}
