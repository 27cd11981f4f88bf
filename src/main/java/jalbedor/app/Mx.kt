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

/**
 * Each value is a composable lambda drawing one 30 dp filled icon. The null content description
 * makes screen readers skip it, so whatever shows it must carry its own label. Colours are ARGB
 * longs with alpha FF, so every tint is fully opaque.
 */
val Mx1: @Composable () -> Unit = {
    Icon(Icons.Filled.LocalFireDepartment,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFFFFA000)
    )
}

/**
 * This and every Star below draw the same shape, so the tint is the only visual difference between
 * them. Changing a colour can make two entries look identical.
 */
val Mx3: @Composable () -> Unit = {
    Icon(Icons.Filled.Star,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)
    )
}

val Mx5: @Composable () -> Unit = {
    Icon(Icons.Filled.Star,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFF43A047)
    )
}

val Mx7: @Composable () -> Unit = {
    Icon(Icons.Filled.Star,null,
        modifier = Modifier.size(30.dp),tint= Color(0xFFFBC02D)
    )
}

/**
 * Single-line entries behave exactly like the multi-line ones above. Only the name, icon and tint
 * vary.
 */
val Mx8: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFD84315)) }
val Mx9: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF8E24AA)) }

/**
 * Mxa1 to Mxa9 repeat the icons and tints of Mx1 to Mx9 one for one. Editing one group does not
 * update the other.
 */
val Mxa1: @Composable () -> Unit = { Icon(Icons.Filled.LocalFireDepartment,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFFA000)) }
val Mxa3: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)) }
val Mxa5: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF43A047)) }
val Mxa7: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFBC02D)) }
val Mxa8: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFD84315)) }
val Mxa9: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF8E24AA)) }
/**
 * Mx2 is declared apart from Mx1 to Mx9 and uses a tint none of them has.
 */
val Mx2: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF00695C)) }
val Ma0: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFC62828)) }
val Maa1: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF5E35B1)) }
/**
 * Maa3 shares its tint with Mx7 and Mxa7, so they render the same.
 */
val Maa3: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFBC02D)) }
/**
 * Only Mx1, Mxa1, Mo1 and Mo0 use the fire icon; every other entry is a Star.
 */
val Mo1: @Composable () -> Unit = { Icon(Icons.Filled.LocalFireDepartment,null, modifier = Modifier.size(30.dp),tint= Color(0xFFF57C00)) }
val Mo3: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF00897B)) }
val Mo5: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFD84315)) }
val Mo7: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF388E3C)) }
val Mo8: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)) }
val Mo9: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF6D4C41)) }
val Moa1: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFAFB42B)) }
val Moa3: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF37474F)) }
val Moa5: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFFA000)) }
val Moa7: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF00838F)) }
val Moa8: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF689F38)) }
/**
 * Mo0 is declared out of numeric order, between Moa8 and Moa9. Position in the file carries no
 * meaning here.
 */
val Mo0: @Composable () -> Unit = { Icon(Icons.Filled.LocalFireDepartment,null, modifier = Modifier.size(30.dp),tint= Color(0xFF795548)) }
val Moa9: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFBF360C)) }
val Mo2: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF0288D1)) }
val Moa0: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFAD1457)) }
val Mma1: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFF9A825)) }
val Mma3: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF388E3C)) }
/**
 * Monu611 repeats Mx3's tint and Monu614 repeats Mx9's, so each pair looks the same.
 */
val Monu611: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF1976D2)) }
val Monu612: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF6D4C41)) }
val Monu613: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFFFF8F00)) }
val Monu614: @Composable () -> Unit = { Icon(Icons.Filled.Star,null, modifier = Modifier.size(30.dp),tint= Color(0xFF8E24AA)) }
