package jalbedor.app.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import jalbedor.app.R

/** 주제 화면 리소스를 만든다. */
val topicAvatar: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.mai),
        contentDescription = "Avatar",
        modifier = Modifier.size(40.dp)
    )
}

/**
 * Uses the same string as sessionsContinueLabel, so the continue wording stays the same on the
 * topic and session screens.
 */
val topicContinueLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_continue))
}

/**
 * Uses the same string as sessionsReviewLabel. A RowScope receiver means it is meant for a Button
 * content slot.
 */
val topicReviewLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_review))
}
