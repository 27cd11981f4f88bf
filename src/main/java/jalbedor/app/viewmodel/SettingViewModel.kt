package jalbedor.app.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import jalbedor.app.Prefs
import jalbedor.app.Constants
import jalbedor.app.model.Plan
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.UserRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Each update method writes to Compose state and to Prefs together, so the screen and the stored
 * value stay in step.
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Prefs.plan must already be set before this view model is built, or the non-null assertion
     * throws and construction fails.
     */
    private val _planState = MutableStateFlow<UiState<Plan>>(UiState.Ready(Prefs.plan!!))
    val planState: StateFlow<UiState<Plan>> = _planState

    var isLoading by mutableStateOf(false); private set
    var isRefreshing by mutableStateOf(false); private set

    var languages by mutableStateOf(listOf<Locale>()); private set
    /**
     * Built from the stored language code alone, so any country or variant part is not kept.
     */
    var selectedLanguage by mutableStateOf(Locale(Prefs.language)); private set
    var selectedLevel by mutableStateOf(Prefs.level); private set
    var autoSend by mutableStateOf(Prefs.autoSend); private set

    init {
        loadLanguages()
    }

    fun updateAutoSend(value: Boolean) {
        autoSend = value
        Prefs.autoSend = value
    }

    fun updateLanguage(locale: Locale) {
        selectedLanguage = locale
        Prefs.language = locale.language
        // The local value and Prefs change at once; the server update runs afterwards, and its result
        // is never checked.
        viewModelScope.launch {
            UserRepo.update(language = locale.language)
        }
    }

    fun updateLevel(level: String) {
        selectedLevel = level
        Prefs.level = level
        viewModelScope.launch {
            UserRepo.update(level = level)
        }
    }

    fun loadLanguages() {
        // 1. Get all system locales
        val allLocales = Locale.getAvailableLocales()

        // 2. Keep only the supported language codes
        val filtered = allLocales.filter { locale ->
            Constants.LANGUAGES.contains(locale.language)
        }

        // 3. Merge them with the manually defined languages and remove duplicates
        val merged = (filtered + Constants.manualLangs).distinctBy { it.language }

        // 4. Sort alphabetically
        languages = merged.sortedBy { it.displayName }
    }

    fun loadPlan(userId: String) = viewModelScope.launch {
        // Loading is set before the request, so the screen leaves the initial Ready plan while
        // waiting.
        _planState.value = UiState.Loading
        when (val response = UserRepo.getPlan(userId)) {
            is ApiResponse.Ok -> {
                _planState.value = response.toUiState()
                // The cache is written only on success; an error leaves the previous Prefs.plan in
                // place.
                Prefs.plan = response.data
            }
            is ApiResponse.Error -> {
                _planState.value = UiState.Error(response.message)
            }
        }
    }
}
