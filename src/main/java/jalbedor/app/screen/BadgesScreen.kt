/*
 * Draws every badge in SampleData.allBadges as a three-column scrolling grid under a title that
 * takes a whole row, and marks at most one cell: the one whose list index, as a string, equals id.
 * BadgeCard draws each cell as a coloured circle holding the badge icon, followed by the name and
 * description. The marked cell gets a rounded border in the primary colour and selected semantics,
 * which tests find with isSelected. A back press pops the navigation back stack.
 */
package jalbedor.app.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import jalbedor.app.SampleData
import jalbedor.app.R
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.profile.Badge
import jalbedor.app.viewmodel.MainViewModel

/**
 * All badges; id is the index of the badge opened from the profile, which gets a border.
 */
@Composable
fun BadgesScreen(model: MainViewModel, nav: NavController, id: String? = null) {
    // Popping the back stack returns to whichever destination opened this screen, such as the
    // profile.
    BackHandler { nav.popBackStack() }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize().universalBackground(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // maxLineSpan makes the title fill all three columns. The first badge therefore starts on
        // a fresh row instead of sitting beside the title in the same row.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text(
                stringResource(R.string.label_screen_all_badges),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        // The index counts within allBadges alone and does not include the title item, so it
        // starts at 0. For example, id "2" marks the third badge, while a null id, or one like "7"
        // when there are only five badges, marks none.
        itemsIndexed(SampleData.allBadges) { index, badge ->
            val marked = index.toString() == id
            // Unmarked cells get a bare Modifier, with no border and no selected state. Only the
            // marked cell exposes selected = true to accessibility and to tests.
            Box(
                if (marked) Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(12.dp)).semantics { selected = true } else Modifier,
                contentAlignment = Alignment.Center
            ) { BadgeCard(badge) }
        }
    }
}

/**
 * Each card has a fixed width and is centred in its grid cell by the surrounding Box.
 */
@Composable
fun BadgeCard(badge: Badge) {
    Column(
        Modifier.width(104.dp).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The circle is 56 dp wide and filled with badge.color, and the icon composable is drawn
        // centred inside it.
        Box(Modifier.size(56.dp).background(badge.color, CircleShape), contentAlignment = Alignment.Center) {
            badge.icon()
        }
        // maxLines caps the name at two lines and the description at three, so a long text cannot
        // stretch one card far past its neighbours.
        Text(badge.name, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 2)
        Text(badge.description, fontSize = 11.sp, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 3)
    }
}
