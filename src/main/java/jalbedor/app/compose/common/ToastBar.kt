package jalbedor.app.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import jalbedor.app.ToastBarStatus
import kotlinx.coroutines.delay

/**
 * A Compose "ToastBar" shown at the bottom of the screen.
 *
 * To use:
 * - Add the variables show, the Toast message itself, the Toast status, and the onDismiss method at the top of the screen.
 *       var showToast by remember { mutableStateOf(false) }
 *       var msgToast by remember { mutableStateOf("") }
 *       var sttToast by remember { mutableStateOf(ToastBarStatus.INFO) }
 *       fun onToastDismiss() { showToast = false }
 * - Add the ToastBar composable after the screen's other components
 *       ToastBar(showToast, msgToast, sttToast, { onToastDismiss() }, 5000L)
 *       // - Where duration sets the number of milliseconds to display (2500L is default)
 *       (optional) Use this to just trigger a Toast message and status
 *           fun toast(s: String, t: ToastBarStatus) { msgToast = s; sttToast = t; showToast = true }
 */

@Composable
fun ToastBar(
    show: Boolean,
    message: String,
    status: ToastBarStatus,
    onDismiss: () -> Unit,
    durationMillis: Long = 2500L
) {
    // onDismiss runs on every recomposition while hidden, so it must be idempotent, like setting a
    // flag to false.
    if (!show) {
        onDismiss()
        return
    }

    val backgroundColor = when (status) {
        ToastBarStatus.ERROR -> Color(0xffd32f2f)
        ToastBarStatus.SUCCESS -> Color(0xff388e3c)
        ToastBarStatus.WARNING -> Color(0xfffbc02d)
        ToastBarStatus.INFO -> Color(0xff1976d2)
    }

    // Black text on the yellow WARNING background for contrast; the other three backgrounds take
    // white.
    val textColor = if (status == ToastBarStatus.WARNING) Color.Black else Color.White

    // The outer Box fills the screen only to pin the bar to the bottom, so it should be placed
    // last to draw above other content.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onDismiss() }
                .background(backgroundColor)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                color = textColor,
                textAlign = TextAlign.Center
            )
        }
    }

    // Keyed on a constant, so the timer starts only when the bar enters composition and is not
    // restarted by a new message or status while it stays shown. It is cancelled if show turns
    // false first.
    LaunchedEffect(true) {
        delay(durationMillis)
        onDismiss()
    }
}
