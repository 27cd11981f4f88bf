package jalbedor.app.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import jalbedor.app.R

/** 세션 화면에서 사용할 리소스를 만든다. */
val sessionAvatar: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.mai),
        contentDescription = "Avatar",
        modifier = Modifier.size(40.dp)
    )
}
