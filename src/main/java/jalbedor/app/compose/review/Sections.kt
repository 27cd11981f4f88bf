/*
 * Builds the blocks of a session review screen. Each public composable wraps its content in the
 * private Section frame, which supplies the title and the rounded surface. It then lays out its
 * data as plain Text rows, RequiredNumber pairs or bullet lines, and none of them holds state.
 * Optional data is checked per line, so a missing translation or explanation drops only that line.
 */
package jalbedor.app.compose.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import jalbedor.app.compose.topic.RequiredNumber
import jalbedor.app.Utils
import jalbedor.app.model.Mistake

/**
 * Shared frame of every review section: a title above its content on a rounded surface.
 */
@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Padding sits on both sides of the background: the outer 8 dp vertical padding spaces
    // sections apart outside the surface, and the inner 16 dp keeps the content off the rounded
    // edges.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Content runs in this Column's scope, so everything a section adds shares the 8 dp
        // spacing that follows the title.
        content()
    }
}

@Composable
fun SessionSummarySection(title: String, text: String, score: Int, xp: Int) {
    Section(title) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp
        )
        // The score is printed with toString, unformatted, while xp goes through
        // Utils.formatNumber.
        RequiredNumber(stringResource(R.string.label_rating), score.toString())
        RequiredNumber(stringResource(R.string.label_earned_points), Utils.formatNumber(xp))
    }
}

/**
 * One row per word; the translation at the same index is shown beside it when present.
 */
@Composable
fun VocabularySection(title: String, vocabulary: List<String>, translations: List<String>?) {
    Section(title) {
        // Pairing is by index: translations[i] belongs to vocabulary[i]. A null list, a shorter
        // list or a blank entry each leave the word alone in its row. For example, vocabulary [a,
        // b, c] with translations [x, ""] shows a beside x, then b and c on their own.
        vocabulary.forEachIndexed { index, word ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = word,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                translations?.getOrNull(index)?.takeIf { it.isNotBlank() }?.let { translation ->
                    Text(
                        text = translation,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

@Composable
fun GrammarSection(summary: String) {
    Section(stringResource(R.string.label_session_grammar)) {
        Text(
            text = summary,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp
        )
    }
}

/**
 * Each mistake shows the original sentence struck through, its correction, and the explanation
 * when there is one.
 */
@Composable
fun MistakesSection(title: String, mistakes: List<Mistake>) {
    Section(title) {
        // An empty list still draws the titled frame, with nothing beneath the title.
        mistakes.forEach { mistake ->
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text(
                    text = mistake.sentence,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 15.sp,
                    textDecoration = TextDecoration.LineThrough
                )
                Text(
                    text = mistake.correction,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A null explanation and a blank one are treated alike and skip the line, so no
                // empty padded Text is drawn.
                mistake.explanation?.takeIf { it.isNotBlank() }?.let { explanation ->
                    Text(
                        text = explanation,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun SuggestionsSection(title: String, suggestions: List<String>) {
    Section(title) {
        suggestions.forEach { suggestion ->
            Text(
                text = "\u2022 $suggestion",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp
            )
        }
    }
}
