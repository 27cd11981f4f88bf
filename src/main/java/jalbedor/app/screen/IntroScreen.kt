/*
 * Renders the sign-in screen as a full-screen horizontal pager over introPages, with a fixed title
 * above it and a sign-in button at the bottom. Each page unpacks one Triple into a cropped
 * background image, a headline and a list of taglines. The button hands control to
 * signInWithGoogle. Its callback writes the account into Prefs and only then calls onNameSubmit.
 */
package jalbedor.app.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import jalbedor.app.Prefs
import jalbedor.app.R
import jalbedor.app.Utils
import jalbedor.app.Utils.Companion.md5
import jalbedor.app.compose.common.GradientBorderedText
import jalbedor.app.compose.common.Taglines
import jalbedor.app.helper.signInWithGoogle

/** 인트로 화면 리소스를 만든다. */
val loginButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_google_login),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Each entry is (background drawable, headline string, tagline string array). The pager's page
 * count is this list's size, so a new entry adds a page.
 */
private val introPages = listOf(
    Triple(R.drawable.intro1, R.string.tagline1, R.array.taglines1),
    Triple(R.drawable.intro2, R.string.tagline2, R.array.taglines2),
    Triple(R.drawable.intro3, R.string.tagline3, R.array.taglines3),
)

/**
 * Sign-in screen: three swipeable intro pages and the Google button. A signed-in account is stored
 * (email, its md5 as user id, a device id made once) and onNameSubmit gets the stored name, null
 * for a new user.
 */
@Composable
fun IntroScreen(onNameSubmit: (String?) -> Unit) {
    val context = LocalContext.current
    // pageCount is a lambda the pager reads, here always introPages.size, which is 3.
    val pagerState = rememberPagerState(pageCount = { introPages.size })

    Box(Modifier.fillMaxSize()) {
        // Each page is composed from its own index, so page 1 shows intro2 with tagline2 and
        // taglines2.
        HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
            val (art, tagline, taglines) = introPages[page]
            Box(Modifier.fillMaxSize()) {
                Image(painterResource(art), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Column(
                    Modifier.align(Alignment.Center).fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(stringResource(tagline), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    Taglines(stringArrayResource(taglines).toList())
                }
            }
        }
        // Declared after the pager in the Box, so the title draws above every page and stays fixed
        // while pages swipe.
        GradientBorderedText(Modifier.align(Alignment.TopCenter).padding(top = 64.dp))
        Button(
            onClick = {
                signInWithGoogle(context) { email ->
                    Prefs.email = email
                    // The user id is derived from the email alone, so the same account gets the
                    // same id on every sign-in and every device.
                    Prefs.user_id = email.md5()
                    // Generated only when none is stored, so the id stays the same across later
                    // sign-ins until Prefs is cleared.
                    if (Prefs.device_id == null) Prefs.device_id = Utils.randomString(16)
                    Prefs.loggedIn = true
                    // Called last, after loggedIn is set, so the receiver already sees a signed-in
                    // state in Prefs.
                    onNameSubmit(Prefs.name)
                }
            },
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp),
            content = loginButtonLabel
        )
    }
}
