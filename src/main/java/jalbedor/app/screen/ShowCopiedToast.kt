/*
 * Shows a short toast with the copied-message string resource.
 */
package jalbedor.app.screen

import android.content.Context
import android.widget.Toast
import jalbedor.app.R

fun showCopiedToast(context: Context) {
    Toast.makeText(context, R.string.msg_copied, Toast.LENGTH_SHORT).show()
}
