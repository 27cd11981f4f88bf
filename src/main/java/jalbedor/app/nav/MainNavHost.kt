/*
 * Builds the app's single navigation graph inside a Scaffold whose bottom bar switches between the
 * MainNavItem tabs. The current back stack entry's route pattern decides which tab is highlighted
 * and whether the bar is shown at all. The start destination is chosen once from the login and
 * name state in Prefs, and the intro and onboarding callbacks then move the user into Topics while
 * dropping the setup screens from the back stack. Every screen gets the shared NavHostController,
 * some also get the MainViewModel, and each reads its path and query values from the entry's
 * arguments bundle.
 */
package jalbedor.app.nav

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.NavHostController
import androidx.navigation.navArgument
import androidx.navigation.compose.currentBackStackEntryAsState
import jalbedor.app.App
import jalbedor.app.Prefs
import jalbedor.app.Utils
import jalbedor.app.nav.MainNavItem.Leaderboard
import jalbedor.app.nav.MainNavItem.Profile
import jalbedor.app.nav.MainNavItem.Settings
import jalbedor.app.nav.MainNavItem.Topics
import jalbedor.app.screen.BadgesScreen
import jalbedor.app.screen.FriendScreen
import jalbedor.app.screen.FriendsScreen
import jalbedor.app.screen.IntroScreen
import jalbedor.app.screen.LeaderboardScreen
import jalbedor.app.screen.OnboardingScreen
import jalbedor.app.screen.ProfileScreen
import jalbedor.app.screen.ReviewScreen
import jalbedor.app.screen.SentencesScreen
import jalbedor.app.screen.SessionScreen
import jalbedor.app.screen.SessionsScreen
import jalbedor.app.screen.SettingsScreen
import jalbedor.app.screen.TopicScreen
import jalbedor.app.screen.TopicsScreen
import jalbedor.app.screen.VocabulariesScreen
import jalbedor.app.viewmodel.MainViewModel

/**
 * Tab clicks and every screen callback navigate through nav, so the controller passed in must be
 * the same one handed to NavHost below.
 */
@Composable
fun MainNavHost(viewModel: MainViewModel, nav: NavHostController) {

    val ctx = LocalContext.current

    // Reading the back stack as State recomposes this function on every navigation; route holds
    // the matched pattern, such as topics/{id}?activeTab={activeTab}, not the filled-in path, and
    // is null before the graph has a destination.
    val entry = nav.currentBackStackEntryAsState().value
    val route = entry?.destination?.route

    // Stop any ongoing speech whenever the destination changes
    LaunchedEffect(nav) {
        // The listener is attached to the controller itself, so it fires on every destination
        // change, Back presses included, and not only on tab clicks.
        nav.addOnDestinationChangedListener { _, dest, args ->
            App.tts?.stop()
        }
    }

    // The bottom bar is hidden on full-screen flows
    val showBar = listOf("intro", "onboarding", "session", "review").none { route?.startsWith(it) == true }

    Scaffold(
        bottomBar = {
            if (showBar) {
                NavigationBar {
                    MainNavItem.items.forEach { item ->
                        val current = route == item.route
                        // A tab is highlighted only when the current pattern equals its route
                        // string exactly, so routes that match no tab leave every item unselected.
                        NavigationBarItem(
                            selected = current,
                            onClick = {
                                Utils.vibrate(ctx)
                                nav.navigate(item.route) {
                                    // popUpTo(0) pops entries off the back stack before the tab is
                                    // pushed, so switching tabs does not pile up history for Back
                                    // to walk through.
                                    popUpTo(0)
                                    // A second tap on the tab already shown reuses the top entry
                                    // instead of stacking a duplicate copy.
                                    launchSingleTop = true
                                }
                            },
                            icon = { Icon(painterResource(item.icon), stringResource(item.label)) },
                            label = { Text(stringResource(item.label)) }
                        )
                    }
                }
            }
        },
    ) { padding ->
        val startRoute = remember {
            // Worked out only once per composition via remember, so later changes to Prefs.loggedIn
            // or Prefs.name do not move the start destination; the intro and onboarding callbacks
            // navigate onward instead.
            when {
                // Checked first, so a logged-out user starts at intro even if a name is already
                // stored.
                !Prefs.loggedIn -> "intro"
                Prefs.name.isNullOrBlank() -> "onboarding"
                else -> Topics.route
            }
        }
        // Unlike startRoute, these log calls run again on every recomposition of the Scaffold
        // content.
        Utils.log(Prefs.name.isNullOrBlank().toString())
        Utils.log(startRoute)
        // The Scaffold's inner padding is applied here so screens are not drawn under the bottom
        // bar while it is shown.
        NavHost(nav, startRoute, Modifier.padding(padding)) {
            composable(Topics.route) {
                TopicsScreen(
                    navController = nav
                )
            }
            composable(Leaderboard.route) {
                LeaderboardScreen(
                    viewModel = viewModel,
                    navController = nav
                )
            }
            composable(Profile.route)  {
                ProfileScreen(
                    nav = nav,
                    onBadges = { nav.navigate("badges") },
                    onFriends =  { nav.navigate("friends") }
                )
            }
            composable(Settings.route) {
                SettingsScreen(
                    navController = nav
                )
            }
            // A non-blank submitted name skips onboarding and opens Topics with the stack cleared;
            // a null or blank one goes to onboarding.
            composable("intro") {
                IntroScreen(
                    onNameSubmit = {
                        if (!it.isNullOrBlank()) nav.navigate(Topics.route) {
                            popUpTo(0)
                        }
                        else {
                            nav.navigate("onboarding") {
                                // inclusive removes the intro entry too, so Back from onboarding
                                // does not return to intro.
                                popUpTo("intro") { inclusive = true }
                            }
                        }
                    }
                )
            }
            composable("onboarding") {
                OnboardingScreen(
                    model = viewModel,
                    onboarded = {
                        nav.navigate(Topics.route) {
                            // Clearing the stack keeps onboarding out of reach of Back once Topics
                            // is open.
                            popUpTo(0)
                        }
                    }
                )
            }
            composable(
                route = "topics/{id}?activeTab={activeTab}",
                arguments = listOf(
                    navArgument("activeTab") {
                        // The declared type and default mean topics/7 with no activeTab query
                        // yields 0; the elvis fallback below only covers a missing arguments
                        // bundle.
                        type = NavType.IntType
                        defaultValue = 0
                    }
                )
            ) {
                // id is a path segment, present whenever this route matches, so the !! holds; with
                // no declared type it arrives as a String.
                TopicScreen(
                    navController = nav,
                    topicId = it.arguments?.getString("id")!!,
                    activeTab = it.arguments?.getInt("activeTab") ?: 0,
                )
            }
            // sessionId is an optional query value and reaches SessionScreen as null when the path
            // carries only topicId and role.
            composable("session/{topicId}?sessionId={sessionId}&role={role}") { entry ->
                SessionScreen(
                    navController = nav,
                    topicId = entry.arguments?.getString("topicId")!!,
                    sessionId = entry.arguments?.getString("sessionId"),
                    role = entry.arguments?.getString("role")!!
                )
            }
            // source is a query value and is passed on as null when the path omits it.
            composable("review/{sessionId}?source={source}") { entry ->
                ReviewScreen(
                    navController = nav,
                    sessionId = entry.arguments?.getString("sessionId")!!,
                    source = entry.arguments?.getString("source")
                )
            }
            // As with the topic route, sessions with no query opens tab 0 through the declared
            // default.
            composable("sessions?activeTab={activeTab}",
                arguments = listOf(
                    navArgument("activeTab") {
                        type = NavType.IntType
                        defaultValue = 0
                    }
                )
            ) {
                SessionsScreen(
                    navController = nav,
                    activeTab = it.arguments?.getInt("activeTab") ?: 0,
                )
            }
            // badges and badges/{id} open the same screen; this route leaves id at its absent
            // value, while the next one passes the path segment.
            composable("badges") {
                BadgesScreen(
                    model = viewModel,
                    nav = nav
                )
            }
            composable("badges/{id}") { entry ->
                BadgesScreen(
                    model = viewModel,
                    nav = nav,
                    id = entry.arguments?.getString("id")
                )
            }
            composable("friends") {
                FriendsScreen(
                    viewModel = viewModel,
                    navController = nav
                )
            }
            // id is a required path segment, so the !! holds whenever this route matches.
            composable("friends/{id}") { entry ->
                FriendScreen(
                    nav = nav,
                    id = entry.arguments?.getString("id")!!
                )
            }
            composable("vocabularies") {
                VocabulariesScreen(
                    navController = nav
                )
            }
            composable("sentences") {
                SentencesScreen(
                    navController = nav
                )
            }
        }
    }
}
