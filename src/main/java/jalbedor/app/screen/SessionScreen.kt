/*
 * Runs a live role-play session. SessionViewModel either starts a new session for a topic and role
 * or loads an existing one, and its flows drive everything drawn: screen, session, turns, current
 * turn, completion, last spoken text and review navigation. The chat list, the reply options or
 * typing indicator, and the voice, keyboard and done buttons send replies back through
 * viewModel.reply. The done button calls completeSession once enough turns exist, and the model's
 * navigateToReview then moves to the review screen. Overlays report errors with retries, and an
 * effect speaks each new AI line through App.tts unless muted.
 */
package jalbedor.app.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import jalbedor.app.R
import android.speech.tts.TextToSpeech
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.App
import jalbedor.app.Prefs
import jalbedor.app.ToastBarStatus
import jalbedor.app.Utils
import jalbedor.app.Utils.Companion.ensureGermanQuestionMark
import jalbedor.app.compose.common.LoadingOverlay
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.ToastBar
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.session.IconButton
import jalbedor.app.compose.session.ReplyOption
import jalbedor.app.compose.session.TopBar
import jalbedor.app.compose.session.TurnProgressBar
import jalbedor.app.compose.session.TypingText
import jalbedor.app.compose.session.VoiceInputButton
import jalbedor.app.compose.session.VoiceInputTextField
import jalbedor.app.viewmodel.SessionViewModel
import jalbedor.app.viewmodel.UiState
import kotlinx.coroutines.launch

/** 세션 화면에서 사용할 리소스를 만든다. */
val sessionAvatar: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.mai),
        contentDescription = "Avatar",
        modifier = Modifier.size(40.dp)
    )
}

/**
 * A null sessionId means a new session for topicId and role. Otherwise the existing session is
 * loaded and role is not used here.
 */
@Composable
fun SessionScreen(
    viewModel: SessionViewModel = viewModel(),
    navController: NavController,
    topicId: String,
    sessionId: String?,
    role: String,
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // The State holder is kept as well as the delegated value, so ChatItemContent can read the
    // latest screen state when it runs instead of a snapshot.
    val screenStateHolder = viewModel.screenState.collectAsState()
    val screenState by screenStateHolder
    val sessionState by viewModel.sessionState.collectAsState()
    val turnsState by viewModel.turnsState.collectAsState()
    val turnState by viewModel.turnState.collectAsState()
    val completedState by viewModel.completedState.collectAsState()
    // Set by the model to the text to speak, and cleared through clearSpokenText after each
    // attempt, so the same text can start speech again.
    val lastSpokenText by viewModel.lastSpokenText.collectAsState()

    val topic = screenState.topic

    // UI state
    val isCompleting = remember { mutableStateOf(false) }
    // true hides the warning ToastBar. The done button sets it to false when there are too few
    // turns.
    val moreTurnsToastHidden = remember { mutableStateOf(true) }
    val showVoiceTextField = remember { mutableStateOf(false) }
    val editedText = remember { mutableStateOf("") }
    // Seeded from Prefs once. The top bar itself is passed Prefs.autoSend, and the toggle updates
    // both this state and Prefs together.
    val autoSend = remember { mutableStateOf(Prefs.autoSend) }
    // Mute lives only in this composition and is off each time the screen opens.
    val muted = remember { mutableStateOf(false) }

    // Init or load session
    LaunchedEffect(Unit) {
        if (sessionId == null) {
            viewModel.initSession(topicId, role)
        } else {
            viewModel.loadSession(sessionId)
        }
    }

    // A failure while creating a session retries initSession. The second overlay retries with
    // sessionId!!, so that retry relies on the screen having been opened with a session id.
    OverlayHost(sessionState, false, stringResource(R.string.msg_generate_session)) {
        viewModel.initSession(topicId, role)
    }
    OverlayHost(turnsState, false, stringResource(R.string.msg_generate_session)) {
        viewModel.loadSession(sessionId!!)
    }

    // Until the model supplies a topic, only the two overlays above are composed.
    if (topic == null) return

    // Navigate to review when model signals
    val navToReview by viewModel.navigateToReview.collectAsState()
    // Keyed on the target id. onNavigatedToReview is called right after navigating to tell the
    // model the move has happened.
    LaunchedEffect(navToReview) {
        val reviewSessionId = navToReview
        if (reviewSessionId != null) {
            // source=session makes the review screen's back lead to this topic's screen instead of
            // back into the finished session.
            navController.navigate("review/$reviewSessionId?source=session")
            viewModel.onNavigatedToReview()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .universalBackground(),
        contentAlignment = Alignment.TopStart
    ) {
        // Top bar
        TopBar(
            onBack = { navController.popBackStack() },
            avatar = sessionAvatar,
            topicTitle = topic.name,
            topicLevel = topic.level,
            startedAt = screenState.startedAt,
            autoSend = Prefs.autoSend,
            mute = muted.value,
            onAutoSendClick = { value ->
                autoSend.value = value
                Prefs.autoSend = value
            },
            onMuteClick = { value -> muted.value = value },
            onCopyClick = {
                val history = screenState.chats.joinToString("\n\n") { chat ->
                    val prefix = if (chat.ai) "🤖 " else "🧑‍🎓 "
                    // Each line is emoji, speaker name, a colon and the content. The AI name comes
                    // from a string resource and the learner's from Prefs.name. The share action
                    // builds the same text, so edit both together.
                    val name = if (chat.ai) context.getString(R.string.ai_name) else Prefs.name
                    "$prefix$name: ${chat.content}"
                }
                clipboard.setText(AnnotatedString(
                    text = "${topic.name} • ${topic.level}\n\n$history"
                ))
                scope.launch { showCopiedToast(context) }
            },
            onShareClick = {
                val history = screenState.chats.joinToString("\n\n") { chat ->
                    val prefix = if (chat.ai) "🤖 " else "🧑‍🎓 "
                    val name = if (chat.ai) context.getString(R.string.ai_name) else Prefs.name
                    "$prefix$name: ${chat.content}"
                }
                val shareIntent = android.content.Intent().apply {
                    // The shared text starts with the same topic name and level header as the
                    // copied text.
                    action = android.content.Intent.ACTION_SEND
                    putExtra(android.content.Intent.EXTRA_TEXT, "${topic.name} • ${topic.level}\n\n$history")
                    type = "text/plain"
                }
                context.startActivity(android.content.Intent.createChooser(shareIntent, context.getString(R.string.menu_share_conversation)))
            }
        )

        // Main content area (chat messages)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 64.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 168.dp bottom padding keeps the list clear of the input area, which is aligned
            // to the bottom of the outer Box.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = 168.dp)) {
                // Chat list
                val chatItem = remember(screenState.chats) {
                    // Rebuilt whenever the chats list changes. It gets screenStateHolder so it can
                    // read fresh screen state when called.
                    ChatItemContent(screenState.chats, scope, listState, screenStateHolder, viewModel)
                }
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 0.dp),
                    state = listState,
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // Only the index is passed, and chatItem looks up the chat itself.
                    itemsIndexed(screenState.chats) { index, _ ->
                        chatItem(this, index)
                    }
                }

            // Scroll to bottom when chats change
            LaunchedEffect(screenState.chats.size) {
                // Runs when the count changes. An empty list is skipped, since lastIndex would
                // then be -1.
                if (screenState.chats.isNotEmpty()) {
                    listState.animateScrollToItem(screenState.chats.lastIndex)
                }
            }

            // Reply options or typing animation
            val inputHeight = remember { mutableStateOf(56.dp) }
            val density = LocalDensity.current

            // While a turn loads, TypingText fills a box as tall as the options column last
            // measured, so the layout does not jump. The height is 56.dp until options have been
            // measured once.
            if (turnState is UiState.Loading) {
                Box(
                    modifier = Modifier.fillMaxWidth().height(inputHeight.value),
                    contentAlignment = Alignment.Center
                ) {
                    TypingText()
                }
            } else if (screenState.options.isNotEmpty() && topic.level != "A0") {
                // onGloballyPositioned stores this column's height in dp, which the typing box
                // above reuses.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .onGloballyPositioned { coordinates ->
                            inputHeight.value = with(density) { coordinates.size.height.toDp() }
                        }
                ) {
                    // Each option gets its own ReplyOption. Its onSpeak reads the option aloud and
                    // shows option.translation.
                    screenState.options.forEach { option ->
                        ReplyOption(
                            option = option,
                            onSpeak = { text ->
                                // Speak unless muted, then show the translation
                                if (!muted.value) {
                                    // Options are never spoken faster than normal rate. A stored
                                    // rate above 1.0, say 1.5, is lowered to 1.0 for this call and
                                    // set back right after.
                                    if (Prefs.speechRate > 1.0f) {
                                        App.tts?.setSpeechRate(1.0f)
                                    }
                                    // QUEUE_FLUSH drops whatever is still being spoken, such as
                                    // the AI's last line.
                                    App.tts?.speak(Utils.getSpeakableText(text), TextToSpeech.QUEUE_FLUSH, null, "ai_option")
                                    App.tts?.setSpeechRate(Prefs.speechRate)
                                }
                                // Show toast
                                android.widget.Toast.makeText(context, option.translation, android.widget.Toast.LENGTH_SHORT).show()
                            }
                        )
                    }
                }
            }
            } // end inner Column
        } // end content Box

        // Bottom input area
        if (turnState !is UiState.Loading) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Bottom
            ) {
                // Input buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Voice input
                    VoiceInputButton(
                        onListeningStart = {
                            App.tts?.stop()
                            viewModel.clearSpokenText()
                        },
                        onResult = { text ->
                            if (text != null) {
                                // At level A0 the recognised text is normalised against the
                                // content of the last chat. Other levels only get
                                // ensureGermanQuestionMark.
                                val fixedText = if (topic.level == "A0") {
                                    Utils.normalizeSentence(screenState.chats.last().content, text)
                                } else text.ensureGermanQuestionMark()
                                editedText.value = fixedText
                                if (autoSend.value) {
                                    // With auto send on, the fixed text goes out at once, using
                                    // the session id the model holds.
                                    viewModel.reply(screenState.sessionId!!, fixedText)
                                } else {
                                    // With auto send off, the text waits in editedText so the user
                                    // can correct it in the text field before sending.
                                    showVoiceTextField.value = true
                                }
                            }
                        },
                        enabled = turnState != UiState.Loading
                    )

                    // Keyboard input
                    IconButton(
                        icon = Icons.Default.Keyboard,
                        contentDescription = "Keyboard",
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier,
                        onClick = { showVoiceTextField.value = true },
                        enabled = turnState != UiState.Loading
                    )

                    // Done
                    IconButton(
                        icon = Icons.Default.Done,
                        contentDescription = "Done",
                        color = Color(0xFF23E654),
                        modifier = Modifier,
                        onClick = {
                            if (screenState.chats.size < topic.requiredTurns) {
                                // With fewer chats than topic.requiredTurns, counting every bubble
                                // (for example 5 of 8), only the warning toast appears and nothing
                                // is sent.
                                moreTurnsToastHidden.value = false
                            } else {
                                isCompleting.value = true
                                // isCompleting keeps the marking overlay up. Nothing in this file
                                // sets it back to false.
                                viewModel.completeSession(screenState.sessionId!!)
                            }
                        },
                        enabled = turnState != UiState.Loading
                    )
                }

                // Progress bar
                TurnProgressBar(
                    currentTurns = screenState.chats.size,
                    requiredTurns = topic.requiredTurns
                )
            }
        }

        // Overlays
        if (isCompleting.value) {
            LoadingOverlay(stringResource(R.string.msg_marking_as_completed))
        }
        ToastBar(
            show = !moreTurnsToastHidden.value,
            message = stringResource(R.string.msg_more_turns_to_complete),
            status = ToastBarStatus.WARNING,
            onDismiss = { moreTurnsToastHidden.value = true }
        )

        // The field starts from editedText, so a voice result can be edited here. Sending clears
        // it and closes the field.
        if (showVoiceTextField.value) {
            VoiceInputTextField(
                value = editedText.value,
                onSend = { text ->
                    val fixedText = if (topic.level == "A0") {
                        // The same level-based fixing as for voice results, so typed and spoken
                        // replies reach the model in the same form.
                        Utils.normalizeSentence(screenState.chats.last().content, text)
                    } else text.ensureGermanQuestionMark()
                    viewModel.reply(screenState.sessionId!!, fixedText)
                    showVoiceTextField.value = false
                    editedText.value = ""
                },
                onTextChange = { editedText.value = it },
                onDismiss = { showVoiceTextField.value = false }
            )
        }

        // A failed turn is resent through retryReply. A failed completion retries completeSession
        // and brings the marking overlay back.
        OverlayHost(turnState, true) { viewModel.retryReply(screenState.sessionId!!) }
        OverlayHost(completedState, true) {
            isCompleting.value = true
            viewModel.completeSession(screenState.sessionId!!)
        }
    }

    // Auto-speak AI response
    LaunchedEffect(lastSpokenText) {
        // Blank text or mute skips speaking. The text then stays uncleared, because
        // clearSpokenText runs only in the finally block below.
        if (lastSpokenText.isNullOrBlank() || muted.value) return@LaunchedEffect
        // Polls every 100 ms until the engine reports ready.
        while (!App.ttsReady) kotlinx.coroutines.delay(100)

        // The voice follows screenState.loading, true while the partner has the last word: the
        // default voice then, otherwise another voice of the same locale, so the two speakers sound
        // different.
        if (screenState.loading) {
            // The default voice is set explicitly because the other branch may have switched to an
            // alternate voice earlier.
            App.tts?.setVoice(App.defaultVoice)
        } else {
            // Voices with the default's locale other than the default itself. When there are none,
            // whatever voice was set last stays.
            val altVoice = App.tts?.voices
                ?.filter { it.locale == App.defaultVoice?.locale && it != App.defaultVoice }
            if (!altVoice.isNullOrEmpty()) {
                App.tts?.setVoice(altVoice.first())
            }
        }
        // Wait for speech to finish
        while (screenState.loading && App.tts?.isSpeaking == true) {
            // Only while screenState.loading, waits in 100 ms steps for the current utterance to
            // finish, so the QUEUE_FLUSH below does not cut it off.
            kotlinx.coroutines.delay(100)
        }
        try {
            // getSpeakableText prepares the text first, and QUEUE_FLUSH replaces anything still
            // queued.
            App.tts?.speak(
                Utils.getSpeakableText(lastSpokenText!!),
                TextToSpeech.QUEUE_FLUSH, null, "ai_response"
            )
        } catch (e: Exception) {
            // Any exception stops the engine and is logged instead of escaping the effect.
            App.tts?.stop()
            Utils.log(e.message)
        } finally {
            // Always clears the text, so the next AI line, even an identical one, starts this
            // effect again.
            viewModel.clearSpokenText()
        }
    }
}
