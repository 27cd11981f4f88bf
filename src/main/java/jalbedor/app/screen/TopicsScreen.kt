package jalbedor.app.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import jalbedor.app.R

/** 주제 목록 화면 리소스를 만든다. */
val topicsRolePlayItemOne: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.msg_topic_role_play_description),
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        fontSize = 15.sp
    )
}

/**
 * Same content and style as topicsRolePlayItemOne. The text is onSurface at 80% alpha, a slightly
 * muted colour that follows light and dark themes.
 */
val topicsRolePlayItemTwo: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.msg_topic_role_play_description),
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        fontSize = 15.sp
    )
}

/**
 * 8dp gap between list items, half of the 16dp reviewSpacer. The LazyItemScope receiver limits it
 * to use inside a LazyColumn or LazyRow item.
 */
val topicsSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))
}
