/*
 * Draws a round icon button: a 64 dp translucent dark circle holding a filled, circular Material3
 * button whose icon takes the caller's tint. The outer Box sets the size, the backdrop and a 4 dp
 * inset, and the inner Button fills what is left, so the clickable face is 56 dp across. A preview
 * shows one sample.
 */
package jalbedor.app.compose.session

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Renders a sample with a green tint and a no-op click handler, so nothing happens when it is
 * pressed.
 */
@Preview(showBackground = true)
@Composable
fun IconButtonPreview() {
    IconButton(
        icon = Icons.Default.Done,
        contentDescription = "Done",
        color = Color(0xFF23E654),
        onClick = {}
    )
}

@Composable
fun IconButton(
    icon: ImageVector,
    contentDescription: String,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // The caller's modifier is applied before the fixed 64 dp size, so any size constraint it sets
    // takes precedence over that 64 dp.
    Box(
        modifier = modifier
            .size(64.dp)
            .background(Color(0xAA000000).copy(alpha = 0.6f), shape = CircleShape)
            .padding(4.dp), // Adds padding inside the background
        contentAlignment = Alignment.TopStart
    ) {
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxSize(),
            enabled = enabled,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF89B4F8).copy(alpha = 0.6f),
                contentColor = Color.Black,
                disabledContainerColor = Color.LightGray,
                disabledContentColor = Color.DarkGray // Dimmed icon when disabled
            ),
            contentPadding = PaddingValues(0.dp) // Removes padding inside the button
        ) {
            // The Button's content padding is zero, so the 36 dp icon sits centred in the 56 dp
            // face with a 10 dp margin on each side.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(36.dp),
                tint = color
            )
        }
    }
}
