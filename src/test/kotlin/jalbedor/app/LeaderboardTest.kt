/*
 * Plays four cafe sessions, then checks that the default ranking tab shows 1,200 points. It then
 * checks that the all-time tab shows 30,000 points instead, and that the learner's own labelled
 * row can be scrolled to on both tabs.
 */
package jalbedor.app

import org.junit.Test

class LeaderboardTest : AppTest() {
    @Test
    fun tabsRankAndTheLearnersRowIsMarked() {
        val id = signIn()
        repeat(4) { playSession(id, "cafe", "guest") }
        launch()
        tap(str(R.string.nav_leaderboard))
        assertShown("1,200 points")
        scrollTo(str(R.string.label_ranking_you, "Lena"), substring = true)
        tap(str(R.string.label_ranking_all_time))
        assertShown("30,000 points")
        assertNotShown("1,200 points")
        scrollTo(str(R.string.label_ranking_you, "Lena"), substring = true)
    }
}
