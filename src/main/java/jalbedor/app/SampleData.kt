/*
 * Supplies fixed sample content for the app: icon composables, badge lists, friend lists and a
 * generated leaderboard. Each icon is a top-level val holding a composable lambda that draws a 30
 * dp Material icon with a fixed tint. The Badge entries in SampleData's companion object take
 * those lambdas as their last argument, so a badge's icon is only drawn when a composable invokes
 * it. The friend lists and the leaderboard generator don't depend on the badges and share no state
 * with them. Everything is read-only and built once, and no calls have to come in a set order.
 */
package jalbedor.app

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import jalbedor.app.compose.profile.Badge
import jalbedor.app.model.Friend
import jalbedor.app.screen.LeaderboardEntry

/**
 * Passing null as the content description leaves the icon with no label of its own for
 * accessibility services. The tint is an ARGB Long literal whose leading FF means full opacity.
 */
val profileStreakProIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.LocalFireDepartment,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFFFFA000)
    )
}

/**
 * From here on, most entries draw the same Star at the same size, so the tint is the only thing
 * that tells them apart.
 */
val profileStarStudentIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Star,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)
    )
}

val profileWordMasterIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Star,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFF43A047)
    )
}

val profileLessonChampIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Star,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFFFBC02D)
    )
}

/**
 * Built the same way as the four icons above (Star, no description, 30 dp, fixed tint), only
 * written on one line.
 */
val profileDialogKingIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFD84315)) }
val profileGrammarGuruIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF8E24AA)) }

/**
 * The first six catalogue icons repeat the six profile icons above one for one. Editing one group
 * does not update the other.
 */
val streakProIcon: @Composable () -> Unit = { Icon(Icons.Filled.LocalFireDepartment,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFFA000)) }
/**
 * Matches profileStarStudentIcon in shape and tint, and topicExplorerIcon uses this tint as well,
 * so they look alike.
 */
val starStudentIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)) }
val wordMasterIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF43A047)) }
val lessonChampIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFBC02D)) }
/**
 * verbHeroIcon reuses this tint, so the two Star icons can't be told apart.
 */
val dialogKingIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFD84315)) }
val grammarGuruIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF8E24AA)) }
/**
 * firstStepIcon uses a tint none of the icons above has.
 */
val firstStepIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF00695C)) }
/**
 * Has the same shape and size as its neighbours; only the tint literal differs.
 */
val pronunciationAceIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFC62828)) }
val listeningLegendIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF5E35B1)) }
/**
 * quizWizIcon shares its tint with profileLessonChampIcon and lessonChampIcon, so they render the
 * same.
 */
val quizWizIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFBC02D)) }
/**
 * Only profileStreakProIcon, streakProIcon, germanFanIcon and dailyDabblerIcon use the fire icon;
 * every other entry is a Star.
 */
val germanFanIcon: @Composable () -> Unit = { Icon(Icons.Filled.LocalFireDepartment,null, modifier = Modifier.size(30.dp),tint= Color(0xFFF57C00)) }
/**
 * Each catalogue entry from here down is an independent lambda; none references another icon, so
 * changing one tint affects only the badge that holds it.
 */
val vocabularyVikingIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF00897B)) }
/**
 * Same Star and tint as dialogKingIcon and profileDialogKingIcon, so the Verb Hero and Dialog King
 * badges look the same by icon alone.
 */
val verbHeroIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFD84315)) }
/**
 * Shares its tint with roleplayRookieIcon.
 */
val phraseFinderIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF388E3C)) }
/**
 * Shares its tint with starStudentIcon, profileStarStudentIcon and grammarGeekIcon.
 */
val topicExplorerIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)) }
/**
 * Shares its tint with vocabularyCollectorIcon.
 */
val firstFriendIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF6D4C41)) }
val culturalCuriousIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFAFB42B)) }
val speedLearnerIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF37474F)) }
/**
 * Uses the same tint as streakProIcon, but the Star shape keeps the two visually distinct.
 */
val typoBusterIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFFA000)) }
val nativeEarIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF00838F)) }
val fastFinisherIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF689F38)) }
/**
 * One of the fire icons; its own tint keeps it apart from streakProIcon and germanFanIcon.
 */
val dailyDabblerIcon: @Composable () -> Unit = { Icon(Icons.Filled.LocalFireDepartment,null, modifier = Modifier.size(30.dp),tint= Color(0xFF795548)) }
val translationTitanIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFBF360C)) }
val pronunciationProIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF0288D1)) }
val listeningStreakIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFAD1457)) }
val quizRookieIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFF9A825)) }
val roleplayRookieIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF388E3C)) }
/**
 * grammarGeekIcon repeats profileStarStudentIcon's tint and lifelongLearnerIcon repeats
 * profileGrammarGuruIcon's, so each pair looks the same.
 */
val grammarGeekIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)) }
/**
 * Renders the same as firstFriendIcon because the shape and tint match.
 */
val vocabularyCollectorIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF6D4C41)) }
val reviewMasterIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFF8F00)) }
val lifelongLearnerIcon: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF8E24AA)) }

/**
 * Holds no instance state; every value lives in the companion object, so callers read
 * SampleData.badges and the others without creating an instance.
 */
class SampleData {
    /**
     * Companion properties are built once, when the companion is first initialized, and then every
     * caller shares them; all four lists are read-only List values.
     */
    companion object {
        /**
         * Six profile badges, each built from two strings, a background Color and one of the
         * profile icon lambdas, in Badge's positional order.
         */
        val badges = listOf(
            Badge("Streak Pro", "Keep a 7-day streak!", Color(0xFFFFD600), profileStreakProIcon),
            Badge("Star Student", "Earn 10,000 points!", Color(0xFFB3E5FC), profileStarStudentIcon),
            Badge("Word Master", "Learn 1,000 words!", Color(0xFFC8E6C9), profileWordMasterIcon),
            Badge("Lesson Champ", "Complete 100 lessons!", Color(0xFFFFF9C4), profileLessonChampIcon),
            Badge("Dialog King", "Finish 50 dialogues!", Color(0xFFFFAB91), profileDialogKingIcon),
            Badge("Grammar Guru", "Master all A1 grammar topics!", Color(0xFFCE93D8), profileGrammarGuruIcon)
        )
        /**
         * Holds 31 badges. The first six match badges in text and colour but use the catalogue
         * icons, so an edit to one list leaves the other untouched. Some background colours
         * repeat: Dialog King and Translation Titan, Star Student and Pronunciation Pro, Lesson
         * Champ and Quiz Rookie, Word Master and Roleplay Rookie, and Daily Dabbler and Vocabulary
         * Collector each share one. Titles are unique within the list.
         */
        val allBadges = listOf(
            Badge("Streak Pro", "Keep a 7-day streak!", Color(0xFFFFD600), streakProIcon),
            Badge("Star Student", "Earn 10,000 points!", Color(0xFFB3E5FC), starStudentIcon),
            Badge("Word Master", "Learn 1,000 words!", Color(0xFFC8E6C9), wordMasterIcon),
            Badge("Lesson Champ", "Complete 100 lessons!", Color(0xFFFFF9C4), lessonChampIcon),
            Badge("Dialog King", "Finish 50 dialogues!", Color(0xFFFFAB91), dialogKingIcon),
            Badge("Grammar Guru", "Master all A1 grammar topics!", Color(0xFFCE93D8), grammarGuruIcon),
            Badge("First Step", "Complete your first lesson!", Color(0xFFB2DFDB), firstStepIcon),
            Badge("Pronunciation Ace", "Score 90%+ in speaking challenge!", Color(0xFFFFCDD2), pronunciationAceIcon),
            Badge("Listening Legend", "Ace all listening quizzes!", Color(0xFFD1C4E9), listeningLegendIcon),
            Badge("Quiz Wiz", "Finish 20 quizzes in a week!", Color(0xFFFFF59D), quizWizIcon),
            Badge("German Fan", "Login 30 days in a row!", Color(0xFFFFECB3), germanFanIcon),
            Badge("Vocabulary Viking", "Learn 500 new nouns!", Color(0xFF80CBC4), vocabularyVikingIcon),
            Badge("Verb Hero", "Master 50 verbs!", Color(0xFFFF8A65), verbHeroIcon),
            Badge("Phrase Finder", "Collect 100 useful phrases!", Color(0xFFA5D6A7), phraseFinderIcon),
            Badge("Topic Explorer", "Unlock 10 topics!", Color(0xFF90CAF9), topicExplorerIcon),
            Badge("First Friend", "Add your first friend!", Color(0xFFFFCCBC), firstFriendIcon),
            Badge("Cultural Curious", "Read all cultural tips!", Color(0xFFE6EE9C), culturalCuriousIcon),
            Badge("Speed Learner", "Finish 3 lessons in a day!", Color(0xFFB0BEC5), speedLearnerIcon),
            Badge("Typo Buster", "Finish a lesson with 0 mistakes!", Color(0xFFFFE082), typoBusterIcon),
            Badge("Native Ear", "Score 100% in A1 listening test!", Color(0xFF80DEEA), nativeEarIcon),
            Badge("Fast Finisher", "Complete a quiz in under 2 min!", Color(0xFFC5E1A5), fastFinisherIcon),
            Badge("Daily Dabbler", "Practice for 7 days straight!", Color(0xFFD7CCC8), dailyDabblerIcon),
            Badge("Translation Titan", "Ace all translation challenges!", Color(0xFFFFAB91), translationTitanIcon),
            Badge("Pronunciation Pro", "Perfect 10 speaking tasks!", Color(0xFFB3E5FC), pronunciationProIcon),
            Badge("Listening Streak", "10 days of listening practice!", Color(0xFFF8BBD0), listeningStreakIcon),
            Badge("Quiz Rookie", "Take your first quiz!", Color(0xFFFFF9C4), quizRookieIcon),
            Badge("Roleplay Rookie", "Finish a roleplay lesson!", Color(0xFFC8E6C9), roleplayRookieIcon),
            Badge("Grammar Geek", "Master 10 grammar lessons!", Color(0xFFBBDEFB), grammarGeekIcon),
            Badge("Vocabulary Collector", "Master 1000 words!", Color(0xFFD7CCC8), vocabularyCollectorIcon),
            Badge("Review Master", "Complete all reviews this week!", Color(0xFFFFD54F), reviewMasterIcon),
            Badge("Lifelong Learner", "Practice for 90 days!", Color(0xFFE1BEE7), lifelongLearnerIcon)
        )
        /**
         * Six friends given as literals, in descending order of the third argument (12750 down to
         * 6090). They repeat the first six entries of allFriends as separate objects, so an edit
         * here has to be copied there to keep the two lists in step.
         */
        val friends = listOf(
            Friend("1", "Anna", 12750, true, Color(0xFFB3E5FC), "B1", 32),
            Friend("2", "Max", 11820, false, Color(0xFFFFF59D), "A2", 21),
            Friend("3", "Linh", 9900, true, Color(0xFFC8E6C9), "B2", 45),
            Friend("4", "Tina", 8150, false, Color(0xFFFFCCBC), "A1", 11),
            Friend("5", "Ben", 7430, true, Color(0xFFD1C4E9), "B1", 27),
            Friend("6", "Tom", 6090, false, Color(0xFFB2DFDB), "A2", 18)
        )
        /**
         * Twenty friends with ids "1" to "20" in list order. Unlike friends, this list is not
         * ordered by the third argument: Sophia's 13200 at index 7 exceeds Anna's 12750 at index
         * 0. Values also tie, with Linh and Emma both at 9900 and Jan and Jana at 8700, so a
         * caller that needs a ranking has to sort the list and settle ties itself.
         */
        val allFriends = listOf(
            Friend("1", "Anna", 12750, true, Color(0xFFB3E5FC), "B1", 32),
            Friend("2", "Max", 11820, false, Color(0xFFFFF59D), "A2", 21),
            Friend("3", "Linh", 9900, true, Color(0xFFC8E6C9), "B2", 45),
            Friend("4", "Tina", 8150, false, Color(0xFFFFCCBC), "A1", 11),
            Friend("5", "Ben", 7430, true, Color(0xFFD1C4E9), "B1", 27),
            Friend("6", "Tom", 6090, false, Color(0xFFB2DFDB), "A2", 18),
            Friend("7", "Kai", 10100, true, Color(0xFFFFAB91), "A1", 6),
            Friend("8", "Sophia", 13200, true, Color(0xFFE6EE9C), "B2", 39),
            Friend("9", "Noah", 12000, false, Color(0xFFC8E6C9), "A2", 20),
            Friend("10", "Ella", 9500, true, Color(0xFFBBDEFB), "B1", 26),
            Friend("11", "Jan", 8700, false, Color(0xFFFFE082), "A2", 17),
            Friend("12", "Luca", 9000, true, Color(0xFFA5D6A7), "B1", 24),
            Friend("13", "Mia", 10800, false, Color(0xFFB0BEC5), "B2", 31),
            Friend("14", "Paul", 11950, true, Color(0xFF90CAF9), "A1", 9),
            Friend("15", "Emma", 9900, false, Color(0xFFFFF9C4), "A2", 14),
            Friend("16", "Luis", 10150, true, Color(0xFFFFD600), "B2", 42),
            Friend("17", "Lisa", 9300, false, Color(0xFFC5E1A5), "B1", 25),
            Friend("18", "Jana", 8700, true, Color(0xFFCE93D8), "A1", 7),
            Friend("19", "Mila", 7600, false, Color(0xFFFFCDD2), "A2", 13),
            Friend("20", "Felix", 9800, true, Color(0xFFBBDEFB), "B1", 29)
        )
        /**
         * Twenty names, the same count generateDummyLeaderboard produces, so i % baseNames.size
         * equals i and each name appears exactly once. Adding a name leaves the extra one unused,
         * while removing one makes the names wrap and repeat.
         */
        val baseNames = listOf(
            "Max", "Anna", "Bao Chau", "Ben", "Tina", "Tom", "Eva", "Oscar", "Kai", "Sophie",
            "Paul", "Lea", "Jan", "Nina", "Luis", "Ella", "Noah", "Emma", "Mia", "Jonas"
        )
        /**
         * Nine codes, fewer than the 20 entries, so they cycle: entry i gets countryCodes[i % 9].
         * For example, i = 9 gets "gb" again and i = 19 gets "us".
         */
        val countryCodes = listOf(
            "gb", "us", "vn", "fr", "jp", "kr", "it", "es", "cn"
        )

        // Builds 20 placeholder entries; the score range depends on the selected tab
        fun generateDummyLeaderboard(tab: Int): List<LeaderboardEntry> {
            // Index i gives rank i + 1 but id i as a string, so the first entry has rank 1 and id
            // "0". Points fall by a fixed step per index, so rank order and point order agree. For
            // i = 19, tab 0 gives 1200 - 665 = 535, tab 1 gives 1370 and tab 2 gives 4010. Any
            // other tab, including a negative one, gives 30000 - 22800 = 7200. No branch reaches
            // zero or below within the 20 entries.
            return List(20) { i ->
                LeaderboardEntry(
                    rank = i + 1,
                    id = i.toString(),
                    name = baseNames[i % baseNames.size],
                    points = when (tab) { 0 -> 1200 - i * 35; 1 -> 2700 - i * 70; 2 -> 8000 - i * 210; else -> 30000 - i * 1200 },
                    countryCode = countryCodes[i % countryCodes.size]
                )
            }
        }
    }
}
