/*
 * Renders the badge at a lazy-list index as a BadgeCard; the index must lie within list.
 */
package jalbedor.app.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import jalbedor.app.compose.profile.Badge

class BadgesRowItem(
    private val list: List<Badge>,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        BadgeCard(list[index])
    }
}
