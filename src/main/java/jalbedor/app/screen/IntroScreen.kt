package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import jalbedor.app.R

/** 인트로 화면 리소스를 만든다. */
val loginButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_google_login),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
