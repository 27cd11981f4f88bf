package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import jalbedor.app.R

/** 초기설정 화면 리소스를 만든다. */
val askNameText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.msg_ask_name),
        style = MaterialTheme.typography.bodyLarge
    )
}

/**
 * Button content for the start-learning action, styled like the intro login label (8dp by 2dp
 * padding, 18sp bold). It takes a RowScope receiver, so it fits a Button's content slot.
 */
val startLearningLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_start_learning),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
