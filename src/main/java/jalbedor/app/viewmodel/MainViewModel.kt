/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
}
