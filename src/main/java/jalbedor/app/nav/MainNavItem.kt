package jalbedor.app.nav

import jalbedor.app.R

/**
 * The bottom bar's destinations, in bar order.
 */
sealed class MainNavItem(val route: String, val icon: Int, val label: Int) {
    /**
     * The order of these objects and of items is the bar's order; each route string is the key
     * that navigation matches.
     */
    data object Topics : MainNavItem("topics", R.drawable.ic_topic, R.string.nav_topics)
    data object Leaderboard : MainNavItem("leaderboard", R.drawable.ic_leaderboard, R.string.nav_leaderboard)
    data object Profile : MainNavItem("profile", R.drawable.ic_profile, R.string.nav_profile)
    data object Settings : MainNavItem("settings", R.drawable.ic_settings, R.string.nav_settings)

    companion object {
        // A getter, not a stored list: the objects may still be initialising when the companion is.
        val items: List<MainNavItem> get() = listOf(Topics, Leaderboard, Profile, Settings)
    }
}
