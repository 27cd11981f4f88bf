/*
 * Shows the learned vocabulary from VocabulariesViewModel as a swipeable list under a top bar that
 * shares every word as plain text. The collected state is narrowed to a list that feeds both the
 * word count and the LazyColumn, while OverlayHost gets the full state and retries through
 * loadData. Each row keeps its own horizontal offset. Dragging left reveals cancel and delete
 * buttons, and removal is passed to viewModel.removeItem. Tapping a row speaks the word through
 * App.tts, and a long press copies it to the clipboard and shows a toast.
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.platform.ClipboardManager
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
import jalbedor.app.model.Vocabulary
import jalbedor.app.viewmodel.UiState
import jalbedor.app.viewmodel.VocabulariesViewModel

@Composable
fun VocabulariesScreen(
    modifier: Modifier = Modifier,
    viewModel: VocabulariesViewModel = viewModel(),
    navController: NavController
) {
    val context: Context = LocalContext.current
    val clipboardManager: ClipboardManager = LocalClipboardManager.current
    // Any state other than UiState.Ready yields an empty list, so while loading or after an error
    // the bar reads "0 words", sharing sends only the header, and no rows are drawn.
    val stateModel: UiState<List<Vocabulary>> by viewModel.state.collectAsState()
    val dataList = (stateModel as? UiState.Ready)?.data ?: emptyList()
    // stringResource is composable and cannot run inside the onShare lambda, so the header is
    // resolved here and captured.
    val extraShareText = stringResource(R.string.label_share_words)

    val listState = rememberLazyListState()

    Box(modifier = Modifier.fillMaxSize().universalBackground()) {

        // The count adds "s" for every size except 1: 0 gives "0 words", 1 gives "1 word" and 5
        // gives "5 words".
        TopBarShare(
            title = stringResource(R.string.label_learned_words),
            itemsCount = "${dataList.size} word${if (dataList.size != 1) "s" else ""}",
            onNavigateBack = { navController.popBackStack() },
            onShare = {
                val shareText = dataList.joinToString("\n") { "${it.vocabulary} – ${it.translation ?: ""}" }
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    // The shared body is the header, a blank line, then one line per word as "word
                    // – translation". A null translation still leaves the dash, as in "casa – ".
                    putExtra(Intent.EXTRA_TEXT, "$extraShareText\n\n$shareText")
                    type = "text/plain"
                }
                context.startActivity(Intent.createChooser(sendIntent, extraShareText))
            }
        )

        // The list fills the same Box as the top bar, and the 64 dp top padding keeps the first
        // rows from starting underneath it.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(top = 64.dp),
            state = listState,
            contentPadding = PaddingValues(16.dp)
        ) {

            // Keying by id ties each row's remembered offset and button widths to its item. After
            // a deletion, the rows that remain keep their own swipe positions instead of taking on
            // a neighbour's.
            items(dataList, key = { it.id }) { item ->

                val density = LocalDensity.current
                // The offset is in pixels: 0 is closed and negative values shift the card left.
                // Drags keep it within [totalSwipeOffset, 0].
                val offsetX = remember { mutableFloatStateOf(0f) }
                // Both widths stay 0 until the buttons are first measured, and the buttons only
                // exist once the row is already shifted left; until then the first drag is clamped
                // to swipeSlack alone.
                var cancelBtnWidth by remember { mutableIntStateOf(0) }
                var deleteBtnWidth by remember { mutableIntStateOf(0) }
                // The slack makes the full reveal wider than the two buttons alone. At density 3
                // it is 144 px, while the 12 dp end padding plus the 16 dp spacer take 84 px,
                // which leaves 60 px of extra travel.
                val swipeSlack = with(density) { 48.dp.toPx() }

                // Swiping left reveals the cancel and delete buttons; releasing past half snaps fully open
                val totalSwipeOffset = -(cancelBtnWidth + deleteBtnWidth + swipeSlack)

                // The threshold is negative like the offset, so "offsetX < swipeThreshold" means
                // the row was dragged more than half of the full reveal. Example: cancel 200 px,
                // delete 180 px, swipeSlack 144 px at density 3 gives totalSwipeOffset -524 and
                // threshold -262.
                val swipeThreshold = totalSwipeOffset / 2

                // Leftward drags give a negative delta, and the clamp stops the card from moving
                // right of its resting place. Example: at -100 px, a delta of -500 px against a
                // total of -524 px lands at -524 px.
                val dragState = rememberDraggableState { delta ->
                    offsetX.value = (offsetX.value + delta).coerceIn(totalSwipeOffset, 0f)
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                ) {

                    // The buttons are composed only while the card is shifted. Their widths live
                    // in row-level state outside this branch, so the values measured once survive
                    // after the row closes and are used for later swipes.
                    if (offsetX.value < 0f) {
                        val labelCancel = stringResource(R.string.btn_cancel)
                        val labelDelete = stringResource(R.string.btn_delete)
                        Row(
                            modifier = Modifier.matchParentSize().padding(end = 12.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onSizeChanged sits before the padding modifier, so the reported
                            // width includes the 16 dp horizontal padding. Cancel only sets the
                            // offset back to 0, which closes the row and removes these buttons.
                            Text(
                                text = labelCancel,
                                modifier = Modifier
                                    .onSizeChanged { cancelBtnWidth = it.width }
                                    .background(
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                    .clickable { offsetX.value = 0f }
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(Modifier.width(16.dp))
                            // Delete only hands the id to the view model and leaves offsetX
                            // unchanged, so the row stays open until the collected state changes.
                            Text(
                                text = labelDelete,
                                modifier = Modifier
                                    .onSizeChanged { deleteBtnWidth = it.width }
                                    .background(MaterialTheme.colorScheme.error, RoundedCornerShape(12.dp))
                                    .clickable { viewModel.removeItem(item.id) }
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                color = MaterialTheme.colorScheme.onError,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // offset comes first in the chain, so the drag area, the background and the
                    // content all move together with the card. On release, onDragStopped snaps the
                    // card open or shut against the threshold: with threshold -262 px, a release
                    // at -300 px opens it to -524 px and a release at -200 px closes it to 0.
                    Box(
                        modifier = Modifier
                            .offset { IntOffset(offsetX.value.toInt(), 0) }
                            .draggable(
                                state = dragState,
                                orientation = Orientation.Horizontal,
                                onDragStopped = {
                                    offsetX.value = if (offsetX.value < swipeThreshold) totalSwipeOffset else 0f
                                }
                            )
                            .background(
                                MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
                                RoundedCornerShape(16.dp)
                            )
                            .fillMaxWidth()
                    ) {
                        // Tapping speaks the word with QUEUE_FLUSH, which drops any utterance
                        // still queued, and does nothing when App.tts is null. A long press copies
                        // the word itself, not the translation.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .combinedClickable(
                                    onClick = {
                                        App.tts?.speak(item.vocabulary, TextToSpeech.QUEUE_FLUSH, null, "vocab")
                                    },
                                    onLongClick = {
                                        clipboardManager.setText(AnnotatedString(item.vocabulary))
                                        Toast.makeText(
                                            context,
                                            context.getString(R.string.msg_copied_text, item.vocabulary),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                )
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The word and translation both have weight 1f, so they split the
                            // width left after the 20 dp icon equally.
                            Text(
                                text = item.vocabulary,
                                modifier = Modifier.weight(1f),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Medium,
                                color = MaterialTheme.colorScheme.primary
                            )
                            Text(
                                modifier = Modifier.weight(1f),
                                text = item.translation ?: "",
                                fontSize = 17.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // The icon has no click handler of its own, and taps on it reach the
                            // row's combinedClickable.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.VolumeUp,
                                contentDescription = "Listen",
                                modifier = Modifier.size(20.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }
            }
        }
    }

    // OverlayHost is emitted after the Box, so it is drawn above the list when the caller's layout
    // stacks its children. Unlike the list, it gets the unnarrowed state, and its retry calls
    // loadData.
    OverlayHost(
        state = stateModel,
        onRetry = { viewModel.loadData() }
    )
}
