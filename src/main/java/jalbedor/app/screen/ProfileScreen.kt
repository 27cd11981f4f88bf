package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import jalbedor.app.R

/** 프로필 화면 리소스를 만든다. */
val viewAllLabelProfileA: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_view_all),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 15.sp
    )
}
/**
 * Same text, colour and size as viewAllLabelProfileA. Both resolve the same string, so a change to
 * btn_view_all shows up in both places.
 */
val viewAllLabelProfileB: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_view_all),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 15.sp
    )
}
