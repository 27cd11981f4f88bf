package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.viewmodel.compose.viewModel
import jalbedor.app.Prefs
import jalbedor.app.Constants
import jalbedor.app.Utils
import jalbedor.app.compose.common.GradientBorderedText
import jalbedor.app.compose.common.LoadingOverlay
import jalbedor.app.compose.setting.LanguagePicker
import jalbedor.app.compose.setting.LevelDropdown
import jalbedor.app.repo.UserRepo
import jalbedor.app.setFullscreenMode
import jalbedor.app.viewmodel.MainViewModel
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 초기설정 화면 리소스를 만든다. */
val askNameText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.msg_ask_name),
        style = MaterialTheme.typography.bodyLarge
    )
}

/**
 * Button content for the start-learning action, styled like the intro login label (8dp by 2dp
 * padding, 18sp bold). It takes a RowScope receiver, so it fits a Button's content slot.
 */
val startLearningLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_start_learning),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun OnboardingScreen(
    model: MainViewModel = viewModel(),
    onboarded: () -> Unit
) {
    // Locate context
    val context = LocalContext.current

    // Enable full-screen mode while on this screen
    val activity = LocalActivity.current
    // The Unit key makes this run once for each time the screen enters composition. onDispose
    // restores normal mode even when the screen leaves without finishing onboarding.
    DisposableEffect(Unit) {
        // Enter full-screen when composition begins
        activity?.setFullscreenMode(true)

        // Exit full-screen when composition leaves
        onDispose {
            // The activity can be null outside an Activity, for example in a preview, so both
            // calls do nothing there.
            activity?.setFullscreenMode(false)
        }
    }

    // --- Visual States -------------------------------------------------------
    var loading = remember { mutableStateOf(false) }                                // indicates data operation is in progress
    val name = remember { mutableStateOf("") }                                   // staged nickname entered by the user
    // The starting language comes from the stored Prefs.language and not from the device locale, so
    // an earlier choice carries over.
    val locale = remember { mutableStateOf(Locale.forLanguageTag(Prefs.language)) }  // staged language selection
    val level = remember { mutableStateOf("A1") }                          // staged level selection
    val shake = remember { mutableStateOf(false) }                                  // triggers the error shake animation
    // Coroutine scope tied to composition lifecycle
    val scope = rememberCoroutineScope()

    // Animatable for shaking offset
    val shakeOffset = remember { Animatable(0f) }

    // Full-screen background + content hierarchy
    Box(Modifier.fillMaxSize()) {

        // Decorative background banner
        Image(
            painter = painterResource(R.drawable.login),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Top texts: App name & tagline
        Column(
            Modifier
                .align(Alignment.TopCenter)             // anchored near top center
                .padding(top = 64.dp, bottom = 16.dp),  // extra top space and bottom margin
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Gradient-bordered app title
            GradientBorderedText(text = stringResource(R.string.app_name))

            // Tagline in white text
            Text(
                stringResource(R.string.app_tagline),
                color = Color.White,
                fontSize = 24.sp
            )
        }

        // Bottom card: holds greeting + inputs
        Surface(
            Modifier
                .align(Alignment.BottomCenter)      // anchored to bottom
                .fillMaxWidth(),
            shape = RectangleShape,                 // full-bleed, square corners
            color = MaterialTheme.colorScheme      // surface with translucency + tonal elevation
                .surface.copy(alpha = 0.75f),
            tonalElevation = 6.dp
        ) {

            // imePadding comes before verticalScroll, so the scroll area shrinks above the
            // keyboard and the inputs stay reachable.
            Column(
                modifier = Modifier
                    .padding(24.dp)
                    .fillMaxWidth()
                    // Shift the entire form upward above the IME so the inputs
                    // remain visible as the keyboard appears.
                    .imePadding()
                    // Allow scrolling
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Text(
                    stringResource(R.string.label_get_started),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground
                )

                askNameText()

                // The offset lambda reads shakeOffset during layout, so the shake moves the field
                // without recomposing the whole form.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = {
                        name.value = it
                        if (it.isNotBlank()) shake.value = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset { IntOffset(shakeOffset.value.roundToInt(), 0) }
                    , // shake error input
                    label = { Text(stringResource(R.string.label_name)) },
                    isError = shake.value,
                    // Capitalize the first letter of each word
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words
                    ),
                    singleLine = true
                )

                // Language selector
                // Build a complete list of device-supported languages, then merge manual extras
                // and finally de-duplicate by language code (ignoring region/script specifics).
                val languages = ((Locale
                    .getAvailableLocales()
                    .filter { Constants.LANGUAGES.contains(it.language) }) + Constants.manualLangs)
                    .distinctBy { it.language }     // keep first occurrence per language code
                    .sortedBy { it.displayName }    // alphabetical by display name for UX
                // The list is rebuilt on every recomposition. Because distinctBy keeps the first
                // entry, a device locale wins over a manual extra with the same language code.
                LanguagePicker(
                    languages,
                    locale.value
                ) {
                    locale.value = it
                    // Only the language code goes into Prefs, so the region and script of the chosen
                    // Locale are dropped. The picker still shows the full Locale held in state.
                    Prefs.language = locale.value.language
                }

                // Level picker
                LevelDropdown(level.value) {
                    level.value = it
                    // The level is saved to Prefs on every change, before the button is pressed, so
                    // leaving the screen early still keeps the choice.
                    Prefs.level = level.value
                }

                // Primary button
                Button(
                    onClick = {
                        // VALIDATE name
                        if (name.value.isBlank()) {
                            // Setting shake first shows the error outline right away, and the
                            // vibration runs alongside it.
                            shake.value = true
                            // The vibration lasts 300 ms, which is shorter than the one-second
                            // shake.
                            Utils.vibrate(context, 300L)
                            // Repeated taps start more coroutines on the same Animatable. A new
                            // animateTo cancels the older one's running step, and the coroutine
                            // that was cancelled stops there.
                            startShakeAnimation(scope, shakeOffset, shake)
                        } else {
                            // SAVE LOGIC
                            // Sanitize the user's name
                            name.value = name.value.trim().replaceFirstChar { it.uppercaseChar() }
                            // Prefs is written before the save starts, so it holds the new name even
                            // if UserRepo.update later fails.
                            Prefs.name = name.value
                            // The level is written again here because the default "A1" is never
                            // copied into Prefs if the user never opens the dropdown.
                            Prefs.level = level.value
                            // Show loading overlay
                            loading.value = true
                            // The scope is tied to this composition, so leaving the screen cancels
                            // the save and onboarded() is never called. The loading flag is never
                            // reset here, and a failing update leaves the overlay up.
                            scope.launch {
                                // Persist changes
                                UserRepo.update(name.value, Prefs.language, level.value)
                                // Navigate onward
                                onboarded()
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(4.dp),
                    // Increase vertical padding to make button taller
                    contentPadding = PaddingValues(
                        horizontal = 0.dp,
                        vertical = 16.dp
                    ),
                    content = startLearningLabel
                )
            }
        }

        // Loading overlay shows while the profile is being saved
        if (loading.value) {
            // The overlay is drawn last in the Box, so it sits above the whole form while the save
            // runs.
            LoadingOverlay(message = stringResource(R.string.msg_tailor))
        }
    }
}

/**
 * Wiggles the name field for about one second, then clears the error flag. Each pass is 50 ms to
 * +10 px and 50 ms to -10 px, so one second gives about ten swings. The loop checks the wall clock
 * only between passes, so the last pass can run past the deadline.
 */
private fun startShakeAnimation(
    scope: CoroutineScope,
    shakeOffset: Animatable<Float, AnimationVector1D>,
    shakeTrigger: MutableState<Boolean>
) {
    // Launch coroutine to animate shakeOffset over time
    scope.launch {
        // Total duration of shake in ms
        val duration = 1000L
        // The deadline uses the wall clock, so a clock change during the shake makes it shorter or
        // longer.
        val end = System.currentTimeMillis() + duration
        // Repeat shake
        while (System.currentTimeMillis() < end) {
            // Move offset to 10
            shakeOffset.animateTo(
                targetValue = 10f,
                // Each step 50ms
                animationSpec = tween(durationMillis = 50, easing = FastOutLinearInEasing)
            )
            // Move offset from 10 to -10
            shakeOffset.animateTo(
                targetValue = -10f,
                animationSpec = tween(durationMillis = 50, easing = FastOutLinearInEasing)
            )
        }

        // Reset offset to center and end animation
        shakeOffset.snapTo(0f)
        // This clears the red error state when the shake ends, so the error is shown only while
        // the field moves. Typing a non-blank name clears it sooner.
        shakeTrigger.value = false
    }
}
