/*
 * Runs a Google sign-in through the Credential Manager and hands the account's email to a
 * callback. It builds a Google ID option with a fresh nonce, then launches a coroutine on the
 * activity's lifecycle scope. That coroutine requests a credential, reads the email claim from the
 * returned ID token's payload and passes it lowercased to onEmailReceived. Any exception shows a
 * toast and is logged instead.
 */
package jalbedor.app.helper

import android.content.Context
import android.util.Base64
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import jalbedor.app.R
import jalbedor.app.Utils
import kotlinx.coroutines.launch
import org.json.JSONObject

fun signInWithGoogle(context: Context, onEmailReceived: (String) -> Unit) {
    // A context that is not a ComponentActivity ends the call silently, since the coroutine needs
    // the activity's lifecycle scope.
    val activity = context as? ComponentActivity ?: return
    val lifecycleScope = activity.lifecycleScope
    val googleIdOption = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
        .setAutoSelectEnabled(false)
        .setNonce(Utils.generateSecureNonce())
        .build()
    lifecycleScope.launch {
        try {
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()
            val credentialManager = CredentialManager.create(context)
            val result = credentialManager.getCredential(context, request)
            val credential = result.credential
            // A credential of any other type falls through without calling the callback or showing
            // an error.
            if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                val idToken = googleIdTokenCredential.idToken
                // Decode the JWT payload without verifying the signature
                val parts = idToken.split(".")
                // The token has the form header.payload.signature, so parts[1] is the payload,
                // encoded as base64url without padding.
                val decodedBytes = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                val decodedPayload = String(decodedBytes, Charsets.UTF_8)
                val email = JSONObject(decodedPayload).optString("email")
                onEmailReceived(email.lowercase())
            }
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.msg_login_required), Toast.LENGTH_SHORT).show()
            Utils.log("Sign-in error: ${e.message}", error = true)
        }
    }
}
