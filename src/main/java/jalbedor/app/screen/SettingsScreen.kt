/*
 * Settings screen backed by SettingViewModel. It loads the user's plan on entry and on
 * pull-to-refresh, and shows language, level, speech-rate and pitch controls, the auto-send
 * switch, account and plan details, legal links and a logout button. Language, level and auto-send
 * changes go through the model, while the two sliders write Prefs and the TTS engine directly.
 * While the model loads or refreshes, a loading overlay takes the form's place. SettingItem and
 * ClickableUrlText draw labelled values and links that open through the platform URI handler.
 */
package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import jalbedor.app.R
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.App
import jalbedor.app.Prefs
import jalbedor.app.compose.common.CopyrightText
import jalbedor.app.compose.common.LoadingOverlay
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.setting.LanguagePicker
import jalbedor.app.compose.setting.LevelDropdown
import jalbedor.app.compose.setting.SliderSetting
import jalbedor.app.model.Plan
import jalbedor.app.viewmodel.SettingViewModel
import jalbedor.app.viewmodel.UiState

/** 설정 화면 리소스를 만든다. */
val logoutLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_logout))
}

/**
 * Opted in to ExperimentalMaterialApi for the Material pull-refresh API used below.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SettingsScreen(
    model: SettingViewModel = viewModel(),
    navController: NavController
) {

    // Any state other than Ready, including loading and error, falls back to the cached Prefs.plan,
    // which must then be non-null or this throws.
    val planState = model.planState.collectAsState().value
    val data: Plan = when(planState){
        is UiState.Ready-> planState.data
        else -> Prefs.plan!!
    }
    // A stored user id is required here. The plan loads and the plan link all use it.
    val user_id: String = Prefs.user_id!!
    var isRefreshing = model.isRefreshing
    // Slider positions are seeded from Prefs once and then updated locally on each change, so the
    // thumb follows the drag at once.
    val sliderSpeechPosition = remember { mutableFloatStateOf(Prefs.speechRate) }
    val sliderPitchPosition = remember { mutableFloatStateOf(Prefs.pitch) }

    // handle back button
    BackHandler(true) { }
    // fetch latest payment information
    LaunchedEffect(true) {
        // Runs once when the screen enters composition, fetching the plan for this user.
        model.loadPlan(user_id)
    }

    // Remembered per model and user id, so the pull-refresh state keeps getting the same lambda.
    val onRefresh: () -> Unit = remember(model,user_id) {{model.loadPlan(user_id)}}
    // isRefreshing drives the indicator, and the state calls onRefresh when the user pulls past
    // the threshold.
    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = onRefresh)
    Box(Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        // Either flag hides the form: the first load and a pull refresh both show the loading
        // overlay in its place.
        if(!model.isLoading && !isRefreshing) {

            Box(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                Column(
                    modifier = Modifier.align(Alignment.Center).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(32.dp),
                    horizontalAlignment = Alignment.Start
                ) {

                    // Callbacks are remembered per model, so the picker does not get a new lambda
                    // on every recomposition.
                    LanguagePicker(
                        languages = model.languages,
                        selected = model.selectedLanguage,
                        onSelected = remember(model) {
                            {model.updateLanguage(it)}
                        }
                    )
                    // Level changes go straight to the model, which also supplies the selected
                    // level shown.
                    LevelDropdown(model.selectedLevel) {
                        model.updateLevel(it)
                    }
                    // With steps = 15 the range 0.5..2 has 15 intervals of 0.1, giving 16
                    // positions: 0.5, 0.6, ... 2.0.
                    SliderSetting(
                        stringResource(R.string.label_speech_rate),
                        stringResource(R.string.label_label_speech_rate_desc),
                        sliderSpeechPosition.floatValue,
                        remember {
                            {v:Float->
                                sliderSpeechPosition.floatValue = v
                                // Saved to Prefs and pushed straight to the TTS engine. If App.tts is
                                // null, only the stored value changes.
                                Prefs.speechRate = v
                                App.tts?.setSpeechRate(v)
                            }
                        },
                        0.5f..2f,
                        steps = 15,
                        minLabel = stringResource(R.string.label_slow),
                        maxLabel = stringResource(R.string.label_fast)
                    )
                    // Same 16-position scale as speech rate.
                    SliderSetting(
                        stringResource(R.string.label_pitch),
                        stringResource(R.string.label_pitch_desc),
                        sliderPitchPosition.floatValue,
                        remember {
                            {v:Float ->
                                sliderPitchPosition.floatValue = v
                                // Saved to Prefs; the TTS engine is updated only when App.tts is
                                // non-null.
                                Prefs.pitch = v
                                App.tts?.setPitch(v)
                            }
                        },
                        0.5f..2f,
                        steps = 15,
                        minLabel = stringResource(R.string.label_low),
                        maxLabel = stringResource(R.string.label_high)
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 0.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            stringResource(R.string.label_setting_auto_send),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyLarge
                        )
                        // The checked state comes from model.autoSend, so the switch only flips
                        // once the model has taken the new value.
                        Switch(
                            checked = model.autoSend,
                            onCheckedChange = remember(model) {{
                                model.updateAutoSend(it)
                            }}
                        )
                    }

                    HorizontalDivider()
                    // One particular stored email is shown as a fixed replacement value. Any other
                    // email is shown as stored and must be non-null.
                    SettingItem(
                        stringResource(R.string.label_your_email),
                        if(Prefs.email=="owner@mail.example") "info@app.example" else Prefs.email!!
                    )
                    // The plan name fills label_change_plan. Tapping opens the plan link built
                    // with Prefs.user_id as a query parameter.
                    SettingItem(
                        stringResource(R.string.label_current_plan),
                        stringResource(R.string.label_change_plan,data.name),
                        "https://app.example/payment?user_id=${Prefs.user_id}&utm_source=app&utm_medium=plan"
                    )
                    // An expired plan shows its date inside label_expired in red, otherwise the
                    // plain date in green.
                    SettingItem(
                        stringResource(R.string.label_expired_date),
                        if(data.isExpired()) stringResource(R.string.label_expired,data.toLocalExpiredDate()) else data.toLocalExpiredDate(),
                        color = if(data.isExpired()) Color.Red else Color.Green
                    )

                    HorizontalDivider()
                    ClickableUrlText(
                        stringResource(R.string.label_terms_of_use),
                        "https://app.example/page/terms-of-use?utm_source=app"
                    )
                    ClickableUrlText(
                        stringResource(R.string.label_privacy_policy),
                        "https://app.example/page/privacy-policy?utm_source=app"
                    )
                    CopyrightText()
                    HorizontalDivider()

                    // logout button
                    Button(onClick = remember(navController) { {
                        // Prefs is cleared before navigating, so the intro screen starts signed
                        // out.
                        Prefs.clear()
                        navController.navigate("intro") {
                            // popUpTo(0) with inclusive removes every entry from the back stack,
                            // so back from intro cannot return to signed-in screens.
                            popUpTo(0) {
                                inclusive = true
                            }
                        }
                    } }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                        Row() {
                            // The icon has an empty content description, because the label beside
                            // it already names the action.
                            Icon(Icons.AutoMirrored.Filled.Logout, "")
                            Text(" ")
                            logoutLabel()
                        }
                    }
                }
            }
        }else{
            // Covers the first load and pull refreshes. The indicator below is drawn over it
            // during a refresh.
            LoadingOverlay(stringResource(R.string.msg_wait))
        }
        // loading
        PullRefreshIndicator(isRefreshing,pullRefreshState,Modifier.align(Alignment.TopCenter))
        // Drawn last, so an error overlay covers the settings. Retry reloads the plan for the same
        // user.
        OverlayHost(planState,true,onRetry = remember(model,user_id) {{model.loadPlan(user_id)}})

    }
}

/**
 * With a url the value becomes a link in the primary colour and color is ignored. Without one, the
 * value uses color or the current content colour.
 */
@Composable
fun SettingItem(title: String, value: String, url:String? = null, color: Color? = null) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(title, style = MaterialTheme.typography.labelMedium)
        if(url!=null){
            // Read only in the link branch, where the tap opens url through the platform.
            val uriHandler = LocalUriHandler.current
            Text(
                value,
                modifier = Modifier.clickable { uriHandler.openUri(url) }.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.primary,
            )
        }else{
            Text(
                value,
                modifier = Modifier.padding(top = 8.dp),
                color = color ?: LocalContentColor.current
            )
        }
    }
}

/**
 * A line of text that opens url through the URI handler when tapped.
 */
@Composable
fun ClickableUrlText(text: String, url: String) {
    val uriHandler = LocalUriHandler.current
    Text(
        text,
        modifier = Modifier
            .clickable { uriHandler.openUri(url) },
        color = MaterialTheme.colorScheme.primary,
    )
}
