package jalbedor.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import jalbedor.app.nav.MainNavHost
import jalbedor.app.nav.MainNavItem
import jalbedor.app.ui.theme.HalloMAITheme
import jalbedor.app.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {
    private lateinit var mainViewModel: MainViewModel
    // A link that arrives while the activity runs, held as state so the effect below handles it.
    private var newIntent by mutableStateOf<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.log("pref json: ${Prefs.json()}")

        // Enable edge-to-edge mode for all screens
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()

        setContent {
            mainViewModel = viewModel()
            val navController = rememberNavController()
            val intent = newIntent ?: LocalContext.current.let { (it as MainActivity).intent }

            // Keyed on the intent, so the link is handled once per intent rather than on every
            // recomposition.
            LaunchedEffect(intent) {
                handleDeepLink(intent, navController)
            }

            HalloMAITheme(isSystemInDarkTheme()) {
                MainNavHost(mainViewModel, navController)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Utils.log("handle deep link")
        // Replaces the stored intent so later reads of intent return this link, not the launching
        // one, and hands it to the deep-link effect.
        setIntent(intent)
        newIntent = intent
    }

    /**
     * Handles incoming deep linking intents.
     *
     * Supported deep link patterns:
     * - hallomai://open
     * - hallomai://session?topicId=<id>&sessionId=<id>&role=<first_person>
     */
    private fun handleDeepLink(intent: Intent, navController: NavHostController) {
        val action = intent.action
        val data = intent.data
        // Intents other than VIEW with a URI leave the default start screen.
        if (action == Intent.ACTION_VIEW && data != null) {
            when (data.scheme) {
                "hallomai" -> {
                    when (data.host) {
                        "open" -> {
                            Utils.log("Launched via hallomai://open")
                            navController.navigate(MainNavItem.Topics.route) {
                                // Clearing the whole back stack leaves the target as the only
                                // destination, so Back leaves the app.
                                popUpTo(0) { inclusive = true }
                            }
                        }

                        "session" -> {
                            val topicId = data.getQueryParameter("topicId")
                            val sessionId = data.getQueryParameter("sessionId")
                            val roleId = data.getQueryParameter("role")
                            // Session links without topicId or role are ignored; sessionId is
                            // optional.
                            if (topicId != null && roleId != null) {
                                // A missing sessionId is left out, so the screen starts a new
                                // session. Role is URI-encoded so spaces or ampersands can't break
                                // the route, e.g. "first person" becomes "first%20person".
                                navController.navigate("session/$topicId?${sessionId?.let { "sessionId=$it&" } ?: ""}role=${Uri.encode(roleId)}") {
                                    popUpTo(0) { inclusive = true }
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
