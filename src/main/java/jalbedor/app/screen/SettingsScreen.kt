package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import jalbedor.app.R

/** 설정 화면 리소스를 만든다. */
val logoutLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_logout))
}
