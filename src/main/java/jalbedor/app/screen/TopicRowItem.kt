/*
 * Draws one grid row: every topic in items[rowIndex] gets an equal-width cell with a card that
 * opens it, and spacers fill the missing cells of a short row.
 */
package jalbedor.app.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import jalbedor.app.compose.topic.TopicCard
import jalbedor.app.model.Topic

@Composable
fun TopicRowItem(
    scope: LazyItemScope,
    rowIndex: Int,
    items: List<List<Topic>>,
    columns: Int,
    navController: NavController,
) {
    // rowIndex must be within items.
    val row = items[rowIndex]

    // Row représente une ligne de la grille
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {

        // éléments réels
        for (topic in row) {
            // Weight 1 gives cards and spacers equal shares of the row width.
            Box(
                modifier = Modifier.weight(1f),
            ) {
                TopicCard(
                    onClick = remember(topic, navController) {
                        OpenTopicAction(topic, navController)
                    },
                    topic = topic,
                )
            }
        }

        // placeholders
        if (row.size < columns) {
            // With columns 3 and one topic, two spacers keep the card at one third of the width.
            repeat(columns - row.size) {
                Spacer(
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
