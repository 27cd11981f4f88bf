/*
 * Shows the review of a finished session. ReviewViewModel loads it by id, and the screen draws an
 * error overlay, a loading overlay, or a LazyColumn. The list holds the topic description, any
 * summary, vocabulary, grammar, mistakes and suggestions sections, then the whole conversation.
 * The conversation header can read every turn aloud through App.tts using speakConversations and
 * stopSpeaking, which share isSpeaking with the icon, or copy or share the turns as text. How back
 * navigates depends on source: with none it just pops, otherwise it returns to the topic screen of
 * the session.
 */
package jalbedor.app.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.App
import jalbedor.app.Prefs
import jalbedor.app.R.string.ai_name
import jalbedor.app.R.string.label_review_conversations
import jalbedor.app.R.string.label_review_mistakes
import jalbedor.app.R.string.label_review_session_summary
import jalbedor.app.R.string.label_review_suggestions
import jalbedor.app.R.string.label_review_vocabulary
import jalbedor.app.R.string.label_share_conversation
import jalbedor.app.R.string.msg_copied
import jalbedor.app.R.string.msg_wait
import jalbedor.app.compose.common.LoadingOverlay
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.review.GrammarSection
import jalbedor.app.compose.review.MistakesSection
import jalbedor.app.compose.review.SessionSummarySection
import jalbedor.app.compose.review.SuggestionsSection
import jalbedor.app.compose.review.TopBar
import jalbedor.app.compose.review.VocabularySection
import jalbedor.app.compose.review.ChatBubble
import jalbedor.app.model.Chat
import jalbedor.app.model.CompletedSession
import jalbedor.app.viewmodel.ReviewData
import jalbedor.app.viewmodel.ReviewViewModel
import jalbedor.app.viewmodel.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 복습 화면 리소스를 만든다. */
val reviewSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * source is only checked for null. Any non-null value, such as source=session from the session
 * screen, makes back lead to the topic screen instead of the previous entry.
 */
@Composable
fun ReviewScreen(
    viewModel: ReviewViewModel = viewModel(),
    navController: NavController,
    sessionId: String,
    source: String?
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Shared with speakConversations and stopSpeaking. It drives the Crossfade icon, and the
    // speaking loop checks it to stop early.
    val isSpeaking = remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current

    // Keyed on sessionId, so the load runs once per id and again only if the screen is recomposed
    // with a different id.
    LaunchedEffect(sessionId) {
        viewModel.loadSession(sessionId)
    }

    val uiState by viewModel.state.collectAsState()
    // Any state other than Ready gives null for data, session and topic alike.
    val data = (uiState as? UiState.Ready<ReviewData>)?.data
    val session = data?.session
    val topic = data?.topic

    if (uiState is UiState.Error)
        // Returning the overlay ends composition here, so nothing else is drawn while in error.
        // Retry reloads the same id.
        return OverlayHost(uiState, onRetry = { viewModel.loadSession(sessionId) })

    if (session == null || topic == null)
        // Covers both loading and a Ready state whose session or topic is null.
        return LoadingOverlay(stringResource(msg_wait))

    // Always enabled while this screen is composed, so it replaces the default back, which pops
    // one entry.
    BackHandler(true) {
        if (source == null) {
            navController.popBackStack()
            return@BackHandler
        }

        // With inclusive = false, popBackStack returns true only when this topic route is already
        // on the stack, and it leaves that route on top.
        val route = "topics/${session.topicId}"
        if (navController.popBackStack(route, inclusive = false)) {
            return@BackHandler
        }
        // Reached when no topic screen is on the stack, for example when the review was opened
        // from the session screen. A new topic entry is then pushed.
        navController.navigate(route)
    }

    Box(modifier = Modifier.fillMaxSize().universalBackground()) {
        // The top bar's back action repeats the BackHandler's logic line for line, so the two must
        // change together.
        TopBar(topic.name, session.completedAt, topic.level, session.role) {
            if (source == null) {
                navController.popBackStack()
                return@TopBar
            }

            val route = "topics/${session.topicId}"
            if (navController.popBackStack(route, inclusive = false)) {
                return@TopBar
            }
            navController.navigate(route)
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(top = 64.dp),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 24.dp),
            state = listState
        ) {
            item {
                Text(
                    text = topic.description,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }

            // Each optional section gets an item only when its field is non-null and non-blank or
            // non-empty. A missing field adds no item, so no empty section header ever appears.
            session.sessionSummary?.takeUnless { it.isBlank() }?.let {
                item {
                    SessionSummarySection(
                        title = stringResource(label_review_session_summary),
                        text = it,
                        score = session.score,
                        xp = session.points
                    )
                }
            }

            session.vocabulary?.takeIf { it.isNotEmpty() }?.let {
                item {
                    VocabularySection(
                        title = stringResource(label_review_vocabulary),
                        vocabulary = it,
                        translations = session.vocabularyTranslations
                    )
                }
            }

            session.grammarSummary?.takeUnless { it.isBlank() }?.let {
                item {
                    GrammarSection(summary = it)
                }
            }

            session.mistakes?.takeIf { it.isNotEmpty() }?.let {
                item {
                    MistakesSection(
                        title = stringResource(label_review_mistakes),
                        mistakes = it
                    )
                }
            }

            session.suggestions?.takeIf { it.isNotEmpty() }?.let {
                item {
                    SuggestionsSection(
                        title = stringResource(label_review_suggestions),
                        suggestions = it
                    )
                }
            }

            item {
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 16.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.2f)
                )
            }

            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(label_review_conversations),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 20.sp
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // Animates between the stop and speaker icons whenever isSpeaking flips,
                        // including when the speaking loop finishes on its own.
                        Crossfade(targetState = isSpeaking.value, label = "TTS Icon") { speaking ->
                            Icon(
                                imageVector = if (speaking) Icons.Default.Stop else Icons.AutoMirrored.Filled.VolumeUp,
                                contentDescription = if (speaking) "Stop" else "Listen to all",
                                modifier = Modifier.size(24.dp).clickable {
                                    // Reads the state holder, not the crossfade's speaking
                                    // parameter, so a tap acts on the current value even mid-fade.
                                    if (isSpeaking.value) {
                                        stopSpeaking(isSpeaking)
                                    } else {
                                        speakConversations(scope, isSpeaking, session)
                                    }
                                },
                                tint = if (speaking) Color(0xFFE53935)
                                else MaterialTheme.colorScheme.primary
                            )
                        }
                        Icon(
                            imageVector = Icons.Default.ContentCopy,
                            contentDescription = "Copy all",
                            modifier = Modifier.size(24.dp).clickable {
                                // Turns are separated by a blank line, and each starts with a
                                // speaker line: any speaker other than "assistant" is labelled as
                                // the learner, Prefs.name.
                                val formatted = session.conversations.joinToString("\n\n") {
                                    val prefix = if (it.speaker == "assistant") "🤖 ${context.getString(ai_name)}" else "🧑‍🎓 ${Prefs.name}"
                                    "$prefix\n${it.text}"
                                }
                                // Replaces whatever the clipboard held. The Toast below confirms
                                // the copy.
                                clipboard.setText(AnnotatedString(formatted))
                                Toast.makeText(
                                    context,
                                    context.getString(msg_copied),
                                    Toast.LENGTH_SHORT
                                ).show()
                            },
                            tint = MaterialTheme.colorScheme.primary,
                        )

                        Icon(
                            imageVector = Icons.Default.Share,
                            contentDescription = "Share all",
                            modifier = Modifier.size(24.dp).clickable {
                                // The same formatting as the copy action, written out again, so a
                                // change to one must be made in both.
                                val formatted = session.conversations.joinToString("\n\n") {
                                    val prefix = if (it.speaker == "assistant") "🤖 ${context.getString(ai_name)}" else "🧑‍🎓 ${Prefs.name}"
                                    "$prefix\n${it.text}"
                                }

                                // ACTION_SEND with text/plain lets any installed app that accepts
                                // plain text receive the conversation.
                                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_TEXT, formatted)
                                }

                                // createChooser shows the system chooser, titled with
                                // label_share_conversation, every time instead of reusing a
                                // default app.
                                context.startActivity(
                                    Intent.createChooser(shareIntent, context.getString(label_share_conversation))
                                )
                            },
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            // Each turn becomes a Chat built from speaker, text, translation and grammar
            // explanation. The index is not used.
            itemsIndexed(session.conversations) { _, turn ->
                ChatBubble(Chat(turn.speaker, turn.text, turn.responseTranslation, turn.responseGrammarExplanation))
            }
        }
    }
}

/**
 * Reads every turn aloud in one coroutine, choosing a voice by turn index. isSpeaking stays true
 * until the loop ends.
 */
private fun speakConversations(
    scope: CoroutineScope,
    isSpeaking: MutableState<Boolean>,
    session: CompletedSession
) {
    val tts = App.tts
    val primaryVoice = App.defaultVoice
    // Another voice with the same locale as the default. It is null when the engine offers none,
    // and then every turn uses the primary voice.
    val secondaryVoice = tts?.voices?.firstOrNull { it.locale == primaryVoice?.locale && it != primaryVoice }

    // Without an engine or a default voice nothing is launched, and isSpeaking stays false.
    if (tts == null || primaryVoice == null) return

    val conversations = session.conversations

    // Launched in the composition's scope, so leaving the screen cancels the loop.
    scope.launch {
        isSpeaking.value = true // start

        // Before each turn the loop returns if stopSpeaking has cleared isSpeaking. Even indices
        // use the primary voice and odd indices the secondary, so turns 0, 2 and 4 share one voice
        // and 1, 3 and 5 the other.
        conversations.forEachIndexed { i, turn ->
            if (!isSpeaking.value) return@launch // interrupted

            // alternate voices between the two speakers
            val voice = if (i % 2 == 0) primaryVoice else secondaryVoice ?: primaryVoice
            // The voice is set right before each turn is handed over, so it applies to that turn.
            tts.setVoice(voice)
            // Each turn gets its own utterance id: utterance_0, utterance_1 and so on.
            App.speak(turn.text, "utterance_$i")
            // A fixed 250 ms pause between turns. It also gives stopSpeaking a chance to take
            // effect before the next turn starts.
            delay(250L)
        }

        // Reset after the last turn so the icon switches back to the speaker.
        isSpeaking.value = false // done
    }
}

private fun stopSpeaking(isSpeaking: MutableState<Boolean>) {
    // Stops the engine at once. Clearing the flag then flips the icon and makes a running loop
    // return at its next check.
    App.tts?.stop()
    isSpeaking.value = false
}
