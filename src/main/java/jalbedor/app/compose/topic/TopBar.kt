package jalbedor.app.compose.topic

import androidx.compose.runtime.Composable
import jalbedor.app.compose.common.TopBarShare

/**
 * Top bar of a topic: back button, topic title and level, without a share button.
 * onShowSettings is accepted for the caller but nothing in the bar uses it.
 */
@Composable
fun TopBar(
    onBack: () -> Unit,
    onShowSettings: () -> Unit,
    title: String,
    level: String
) = TopBarShare(title, level, onBack, onShare = null)
