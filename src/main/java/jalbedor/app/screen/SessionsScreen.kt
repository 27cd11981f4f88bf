package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import jalbedor.app.R

/** 세션 목록 화면에서 사용할 리소스를 만든다. */
val sessionsContinueLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_continue))
}

/**
 * Review button content. It takes a RowScope receiver, so it only fits a Row-based slot such as a
 * Button's content.
 */
val sessionsReviewLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_review))
}
