/*
 * Provides the two ways of entering a reply: by voice and by typing. VoiceInputButton owns one
 * SpeechRecognizer for as long as it is composed and gates it behind the RECORD_AUDIO permission.
 * For each attempt it calls onListeningStart, then later onResult with a string or null.
 * VoiceInputTextField holds no text itself: the caller keeps the text, passes it back as value,
 * and decides what onSend and onDismiss do.
 */
package jalbedor.app.compose.session

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Mic
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import jalbedor.app.R

/**
 * Microphone button: asks for RECORD_AUDIO when needed, then listens once in German with Android's
 * SpeechRecognizer and reports the best match, or null when nothing was understood.
 */
@Composable
fun VoiceInputButton(onListeningStart: () -> Unit, onResult: (String?) -> Unit, enabled: Boolean) {
    val context = LocalContext.current
    // listening turns the button red and disables it until onResults or onError resets it, so a
    // second tap cannot start another recognition while one is running.
    var listening by remember { mutableStateOf(false) }
    val prompt = stringResource(R.string.label_speak_now)
    // remember keeps a single recognizer across recompositions; it is the same instance that the
    // effect below configures and later destroys.
    val recognizer = remember { SpeechRecognizer.createSpeechRecognizer(context) }
    // Keyed on the recognizer, so the listener is installed once, and destroy runs when the button
    // leaves the composition.
    DisposableEffect(recognizer) {
        recognizer.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                listening = false
                // Only the top-ranked hypothesis is used; a null bundle or an empty list both
                // report null, the same as an error does.
                onResult(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull())
            }
            override fun onError(error: Int) {
                listening = false
                onResult(null)
            }
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        onDispose { recognizer.destroy() }
    }

    // onListeningStart runs before startListening so the caller reacts first; listen is reached
    // only after the permission check passes or the request is granted.
    fun listen() {
        onListeningStart()
        listening = true
        recognizer.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The recognition language is fixed to German whatever the device locale is; prompt is
            // the localised string read during composition.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "de-DE")
            putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
        })
    }

    // A refused permission does nothing further: listen, and with it onListeningStart and
    // onResult, is not called for that tap.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) listen()
    }

    IconButton(
        icon = Icons.Default.Mic,
        contentDescription = prompt,
        color = if (listening) Color.Red else MaterialTheme.colorScheme.primary,
        onClick = {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                listen()
            } else {
                // Without the permission, a tap only asks for it; listening then starts from the
                // launcher callback once access is granted, so no second tap is needed.
                permission.launch(Manifest.permission.RECORD_AUDIO)
            }
        },
        enabled = enabled && !listening
    )
}

/**
 * Input bar over the bottom of the screen to type a reply or edit a recognised one: onTextChange
 * follows the typing, onSend sends the text.
 */
@Composable
fun VoiceInputTextField(
    value: String,
    onSend: (String) -> Unit,
    onTextChange: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Blank text, including spaces only, is never sent, whether through the IME Send action or the
    // button; the button is also disabled for blank text.
    val send = { if (value.isNotBlank()) onSend(value) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Surface(Modifier.fillMaxWidth(), tonalElevation = 6.dp, shadowElevation = 6.dp) {
            // imePadding lifts the bar above the on-screen keyboard within the bottom-aligned Box.
            Row(Modifier.padding(8.dp).imePadding(), verticalAlignment = Alignment.CenterVertically) {
                androidx.compose.material3.IconButton(onClick = onDismiss) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(R.string.btn_cancel))
                }
                OutlinedTextField(
                    value = value,
                    onValueChange = onTextChange,
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = { send() })
                )
                androidx.compose.material3.IconButton(onClick = send, enabled = value.isNotBlank()) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
                }
            }
        }
    }
}
