/*
 * Shows the saved sentences from a SentencesViewModel as a scrolling list of cards under a top bar
 * with a back action and a share action. Data comes from the view model's state flow: only a
 * UiState.Ready yields sentences, and any other state leaves the list empty while OverlayHost gets
 * the state and a reload callback. Each card speaks its text through the shared App.tts engine on
 * tap and copies it to the clipboard on long press. Dragging a card left reveals Cancel and Delete
 * actions, and each card keeps its own offset in state remembered per sentence id. Sharing joins
 * the rendered list into plain text for the system chooser.
 */
package jalbedor.app.screen

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.App
import jalbedor.app.R
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.TopBarShare
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.model.Sentence
import jalbedor.app.viewmodel.SentencesViewModel
import jalbedor.app.viewmodel.UiState

@Composable
fun SentencesScreen(
    modifier: Modifier = Modifier,
    viewModel: SentencesViewModel = viewModel(),
    navController: NavController
) {
    val state = viewModel.state.collectAsState()
    val uiState = state.value
    // The safe cast returns null for any state that is not Ready, so loading or error states
    // render an empty list and the header reads "0 sentences" until data arrives.
    val data = (uiState as? UiState.Ready<List<Sentence>>)?.data ?: emptyList()
    val colors = MaterialTheme.colorScheme
    val context = LocalContext.current
    val localClipboard = LocalClipboardManager.current
    val listState = rememberLazyListState()
    val shareTitle = stringResource(R.string.label_share_sentences)

    // Captures the data from this composition, so the share text always matches the list currently
    // on screen.
    fun onShare() = shareSentences(data, context, shareTitle)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .universalBackground()
    ) {
        TopBarShare(
            title = stringResource(id = R.string.label_learned_sentences),
            itemsCount = "${data.size} sentence${if (data.size != 1) "s" else ""}",
            onNavigateBack = { navController.popBackStack() },
            onShare = { onShare() }
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 64.dp),
            state = listState,
            contentPadding = PaddingValues(16.dp)
        ) {
            // Keying by id ties each item's remembered offset and measured widths to its sentence,
            // so after a delete a neighbouring card does not inherit an open swipe.
            items(data, key = { it.id }) { sentence ->
                var offsetX by remember { mutableFloatStateOf(0f) }
                // Button widths are pixels reported by onSizeChanged and stay 0 until the action
                // row has been laid out once.
                var cancelWidth by remember { mutableIntStateOf(0) }
                var deleteWidth by remember { mutableIntStateOf(0) }
                val density = LocalDensity.current
                val spacerW = with(density) { 48.dp.toPx() }
                // The open position is negative pixels. With Cancel at 200 px, Delete at 180 px
                // and density 2.0 (48 dp = 96 px), maxSwipe is -476 and halfSwipe is -238. Before
                // the row is first measured, both widths are 0, so the first drag stops at -96 px
                // until the widths arrive and a recomposition widens the range.
                val maxSwipe = -(cancelWidth + deleteWidth + spacerW)
                val halfSwipe = maxSwipe / 2

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                ) {
                    // The action row is composed only while the card is shifted left. Because it
                    // is placed before the card in this Box, it sits underneath the card and shows
                    // through the gap the drag opens.
                    if (offsetX < 0f) {
                        Row(
                            modifier = Modifier
                                .matchParentSize()
                                .padding(end = 12.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(id = R.string.btn_cancel),
                                modifier = Modifier
                                    .onSizeChanged { cancelWidth = it.width }
                                    .background(
                                        colors.surfaceVariant,
                                        RoundedCornerShape(12.dp)
                                    )
                                    .clickable { offsetX = 0f }
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                color = colors.primary,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(Modifier.width(16.dp))
                            Text(
                                text = stringResource(id = R.string.btn_delete),
                                modifier = Modifier
                                    .onSizeChanged { deleteWidth = it.width }
                                    .background(colors.error, RoundedCornerShape(12.dp))
                                    .clickable { viewModel.removeItem(sentence.id) }
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                color = colors.onError,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // coerceIn keeps the offset between maxSwipe and 0, so dragging right past
                    // closed does nothing and dragging left stops once both buttons are fully
                    // revealed.
                    val dragState = rememberDraggableState { delta ->
                        offsetX = (offsetX + delta).coerceIn(maxSwipe, 0f)
                    }
                    Box(
                        modifier = Modifier
                            .offset { IntOffset(offsetX.toInt(), 0) }
                            .draggable(
                                orientation = Orientation.Horizontal,
                                state = dragState,
                                onDragStopped = {
                                    offsetX = if (offsetX < halfSwipe) maxSwipe else 0f
                                }
                            )
                            .background(
                                colors.surface.copy(alpha = 0.95f), RoundedCornerShape(16.dp)
                            )
                            .fillMaxWidth()
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .combinedClickable(
                                    onLongClick = {
                                        localClipboard.setText(AnnotatedString(sentence.sentence))
                                        Toast.makeText(
                                            context,
                                            context.getString(
                                                R.string.msg_copied_text,
                                                sentence.sentence
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    },
                                    onClick = {
                                        App.tts?.speak(
                                            sentence.sentence,
                                            TextToSpeech.QUEUE_FLUSH,
                                            null,
                                            "sentence"
                                        )
                                    }
                                )
                                .padding(horizontal = 16.dp, vertical = 14.dp)
                        ) {
                            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                                Text(
                                    text = sentence.sentence,
                                    color = colors.primary,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 18.sp,
                                    modifier = Modifier.weight(1f)
                                )
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.VolumeUp,
                                    contentDescription = "Listen",
                                    tint = colors.primary,
                                    modifier = Modifier
                                        .size(22.dp)
                                        .clickable {
                                            // The icon repeats the card's speak call. Its own
                                            // clickable takes the tap, so the tap reaches the
                                            // speaker icon rather than the card's tap handler.
                                            App.tts?.speak(
                                                sentence.sentence,
                                                TextToSpeech.QUEUE_FLUSH,
                                                null,
                                                "sentence"
                                            )
                                        }
                                        .padding(start = 6.dp, top = 2.dp)
                                )
                            }
                            // This fixed 42 dp gap follows the sentence row whether or not a
                            // translation or grammar note is shown below.
                            Spacer(modifier = Modifier.height(42.dp))
                            // The translation and its trailing spacer are shown only when the
                            // translation is non-null and not blank.
                            sentence.translation?.takeIf { it.isNotBlank() }?.let { note ->
                                Text(
                                    text = note,
                                    color = colors.onSurfaceVariant,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal,
                                    modifier = Modifier.padding(start = 2.dp)
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                            }
                            // The grammar note is shown under the same non-null, non-blank rule,
                            // prefixed with a fixed symbol and styled smaller in the secondary
                            // colour.
                            sentence.grammar?.takeIf { it.isNotBlank() }?.let {
                                Text(
                                    text = "\uD83D\uDCA1 $it",
                                    color = colors.secondary,
                                    style = MaterialTheme.typography.bodySmall,
                                    fontSize = 14.sp,
                                    modifier = Modifier.padding(start = 2.dp, top = 2.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    // OverlayHost sits outside the list Box. It receives the same uiState used for the list and a
    // callback that calls viewModel.loadData.
    OverlayHost(state = uiState) {
        viewModel.loadData()
    }
}

/**
 * Builds one line per sentence in the form "sentence – translation". A null translation leaves
 * nothing after the dash, for example "Hola – " followed by "Gracias – thanks" on the next line.
 */
private fun shareSentences(sentences: List<Sentence>, context: Context, title: String) {
    val text = sentences.joinToString("\n") { "${it.sentence} \u2013 ${it.translation ?: ""}" }
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        // The title appears twice: as the first line of the shared text, separated from the list
        // by a blank line, and as the chooser's title.
        putExtra(Intent.EXTRA_TEXT, "$title\n\n$text")
        type = "text/plain"
    }
    // The share sheet is started from the composition's context. ACTION_SEND with type text/plain
    // lets any app that accepts plain text receive the list.
    context.startActivity(Intent.createChooser(shareIntent, title))
}
