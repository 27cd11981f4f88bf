package jalbedor.app

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun signedOutShowsIntro() {
        launch()
        compose.onNodeWithText("Sign in with Google").assertExists()
    }
}
