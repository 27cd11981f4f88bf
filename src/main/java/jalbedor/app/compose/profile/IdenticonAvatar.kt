package jalbedor.app.compose.profile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.math.sqrt

/**
 * Renders a deterministic identicon for [seed]: a pattern of squares and
 * triangles derived from the MD5 of the seed, drawn on a circular background.
 * The same seed always produces the same icon.
 *
 * The outer ring of a [grid]×[grid] board is filled with patches whose shape,
 * rotation and inversion come from the hash bytes; for odd grids a center
 * patch is drawn as well. The foreground color comes from the first three
 * hash bytes.
 */
@Composable
fun IdenticonAvatar(
    seed: String,
    size: Dp = 128.dp,
    grid: Int = 7,
    background: Color = Color.White,
    /**
     * Optional text whose first character is drawn, upper-cased, in the center
     * of the avatar.
     */
    initial: String? = null,
    /**
     * Presence indicator. When `true`, draws a green dot on the lower-right
     * rim of the circle.
     */
    online: Boolean = false,
    /**
     * Color of the drop shadow behind the initial.
     */
    initialShadow: Color = Color(0x66000000),
    initialFontSizeRatio: Float = 0.48f,
    letterBackplate: Boolean = true,
    backplateColor: Color = Color.White,
    backplateAlpha: Float = 0.78f,
    backplateShadow: Color = Color(0x33000000),
) {
    // This outer Box is not clipped, so the online dot can extend past the circle. Only the inner
    // Box clips to the circle.
    Box(Modifier.size(size)) {
        Box(
            Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(background),
            contentAlignment = Alignment.Center,
        ) {
            // The grid is clipped to the circle, so the corner cells of the ring are partly cut
            // off.
            IdenticonGrid(seed = seed, size = size, grid = grid, background = background)

            // The overlay initial, drawn on top of the grid.
            if (!initial.isNullOrBlank()) {
                // Translucent disc behind the letter so it reads clearly against the pattern.
                if (letterBackplate) {
                    Canvas(Modifier.fillMaxSize()) {
                        // `size` is the Dp parameter here too. The disc covers 78% of the avatar's
                        // width.
                        val radius = size.toPx() * 0.39f
                        // This disc is 2% wider and drawn first, so only its rim shows around the
                        // backplate.
                        drawCircle(color = backplateShadow, radius = radius * 1.02f, center = center)
                        drawCircle(
                            color = backplateColor.copy(alpha = backplateAlpha),
                            radius = radius,
                            center = center,
                        )
                    }
                }
                // first() cannot throw, because blank initials were filtered out above. The letter
                // uses the same foreground color as the pattern.
                Text(
                    text = initial.first().uppercase(),
                    color = identiconColor(seed),
                    fontSize = (size.value * initialFontSizeRatio).sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    style = TextStyle(
                        shadow = Shadow(
                            color = initialShadow,
                            offset = Offset(0f, size.value * 0.06f),
                            blurRadius = size.value * 0.12f,
                        ),
                    ),
                )
            }
        }

        // Green dot when the contact is online, sized 20% of the avatar plus 6dp
        // and bordered in white so it stands out from the grid.
        if (online) {
            // For 128dp the dot is 25.6 + 6 = 31.6dp, with a border of about 4.5dp. The offset of
            // 64/√2 ≈ 45.25dp on each axis moves the dot's center from the avatar's center onto
            // the circle's edge at 45°.
            val dotSize = (size * 0.2f) + 6.dp
            // Pushed from the center along the diagonal so it sits on the rim of the circle.
            Box(
                Modifier
                    .align(Alignment.Center)
                    .offset(
                        x = (size / 2f) * (1f / sqrt(2f)),
                        y = (size / 2f) * (1f / sqrt(2f)),
                    )
                    .size(dotSize)
                    .background(Color(0xFF2EC877), CircleShape)
                    .border(dotSize / 7f, Color.White, CircleShape),
            )
        }
    }
}

@Composable
private fun IdenticonGrid(seed: String, size: Dp, grid: Int, background: Color) {
    val hash = java.security.MessageDigest.getInstance("MD5")
        .digest(seed.toByteArray(Charsets.UTF_8))

    // Shapes allowed in the center cell (first row) and in the edge cells (second row).
    val permutation = arrayOf(
        arrayOf(0, 4, 8, 15),
        arrayOf(1, 2, 3, 5, 6, 7, 9, 10, 11, 12, 13, 14),
    )
    // This recomputes the same MD5, so the color bytes are hash[0] to hash[2].
    val color = identiconColor(seed)
    // hash[3] is the first byte not used for the color, and 4 is the number of center shapes.
    val centerIndex = (hash[3].toInt() and 0xFF) % permutation[0].size

    // Build positions clockwise: top edge, right edge, bottom edge, left edge.
    val positions = mutableListOf<Pair<Int, Int>>()
    // Pairs are (col, row). Each loop skips the corner already added, so there are 4*(grid-1)
    // cells and none repeat. With grid 1 only (0,0) is added.
    for (i in 0 until grid) positions.add(Pair(i, 0))            // top, left-to-right
    for (i in 1 until grid) positions.add(Pair(grid - 1, i))     // right, top-to-bottom
    for (i in grid - 2 downTo 0) positions.add(Pair(i, grid - 1)) // bottom, right-to-left
    for (i in grid - 2 downTo 1) positions.add(Pair(0, i))        // left, bottom-to-top

    // Shape, rotation and inversion per cell, taken from the hash bytes
    // starting at byte 4 and wrapping around.
    val cells = positions.mapIndexed { idx, _ ->
        val hi = hash[(idx + 4) % hash.size].toInt() and 0xFF
        // hash.size is always 16 (MD5). A 7-grid ring has 4*(7-1) = 24 cells, so cells 12 to 23
        // reuse bytes 0 to 11, including the color bytes. For example, hi = 200 gives 200 % 12 =
        // 8, so shape 11, which drawPatch draws through its square branch.
        val shape = permutation[1][hi % permutation[1].size]
        // Rotation uses the quotient, so it varies separately from the shape. For example, 200 /
        // 12 = 16, and 16 % 4 = 0.
        val rotation = (hi / permutation[1].size) % 4
        // Fill is the top bit of the same byte, so it is set exactly when hi >= 128. A filled cell
        // is painted in the background color.
        val fill = (hash[(idx + 4) % hash.size].toInt() and 0x80) != 0
        Triple(shape, rotation, fill)
    }

    Canvas(Modifier.fillMaxSize()) {
        // Inside this DrawScope, `size` still means the Dp parameter, because the parameter
        // shadows the scope's own `size`; the background rect uses `this.size` to get the canvas
        // size instead. For example, 128dp with grid 7 gives cells of 128/7 dp in pixels.
        val cellSize = size.toPx() / grid.toFloat()

        // Background fill.
        drawRect(color = background, size = this.size)

        cells.forEachIndexed { idx, (shapeIdx, rotation, fill) ->
            val (col, row) = positions[idx]
            drawPatch(
                cellSize = cellSize,
                x = col,
                y = row,
                shape = shapeIdx,
                rotation = rotation,
                fill = fill,
                background = background,
                color = color,
            )
        }

        // Odd grids have a center cell, drawn unrotated in the foreground color.
        if (grid % 2 == 1) {
            // For grid 7 this is 3, a cell outside the ring. With grid 1 it draws over the single
            // ring cell.
            val mid = grid / 2
            drawPatch(
                cellSize = cellSize,
                x = mid,
                y = mid,
                shape = permutation[0][centerIndex],
                rotation = 0,
                fill = false,
                background = background,
                color = color,
            )
        }
    }
}

/**
 * Draw a single cell: a square or a triangle selected by [shape], rotated by
 * [rotation]×90° about the cell center. When [fill] is true the polygon is
 * drawn with [background], otherwise with [color].
 */
private fun DrawScope.drawPatch(
    cellSize: Float,
    x: Int,
    y: Int,
    shape: Int,
    rotation: Int,
    fill: Boolean,
    background: Color,
    color: Color,
) {
    val left = x * cellSize
    val top = y * cellSize
    val cx = left + cellSize / 2f
    val cy = top + cellSize / 2f
    val right = left + cellSize
    val bottom = top + cellSize

    // Polygon vertices in canvas coordinates, before rotation.
    val unit = when (shape) {
        0 -> listOf(Pair(left, top), Pair(right, top), Pair(right, bottom), Pair(left, bottom))
        1 -> listOf(Pair(left, bottom), Pair(left, top), Pair(right, top))
        2 -> listOf(Pair(right, top), Pair(right, bottom), Pair(left, bottom))
        3 -> listOf(Pair(left, top), Pair(right, top), Pair(left, bottom))
        4 -> listOf(Pair(right, bottom), Pair(left, bottom), Pair(right, top))
        else -> listOf(Pair(left, top), Pair(right, top), Pair(right, bottom), Pair(left, bottom))
    }

    val path = Path().apply {
        // Rotating by multiples of 90° about the cell center maps the cell's corners onto each
        // other, so every patch stays inside its cell.
        val rotated = unit.map { (x, y) -> rotatePoint(x, y, cx, cy, rotation * 90f) }
        if (rotated.isNotEmpty()) {
            moveTo(rotated[0].first, rotated[0].second)
            rotated.drop(1).forEach { lineTo(it.first, it.second) }
            close()
        }
    }

    drawPath(path = path, color = if (fill) background else color)
}

fun rotatePoint(x: Float, y: Float, cx: Float, cy: Float, angle: Float): Pair<Float, Float> {
    // The angle is in degrees. Because canvas y points down, a positive angle turns shapes
    // clockwise on screen.
    val rad = Math.toRadians(angle.toDouble())
    val sin = kotlin.math.sin(rad)
    val cos = kotlin.math.cos(rad)
    val dx = (x - cx).toDouble()
    val dy = (y - cy).toDouble()
    return Pair(
        (cos * dx - sin * dy + cx).toFloat(),
        (sin * dx + cos * dy + cy).toFloat(),
    )
}

/**
 * Deterministic color derived from the seed: the first three bytes of its
 * MD5 hash are used as red, green and blue.
 */
private fun identiconColor(seed: String): Color {
    val md5 = java.security.MessageDigest.getInstance("MD5")
        .digest(seed.toByteArray(Charsets.UTF_8))
    val r = md5[0].toInt() and 0xFF
    val g = md5[1].toInt() and 0xFF
    val b = md5[2].toInt() and 0xFF
    return Color(r, g, b)
}
