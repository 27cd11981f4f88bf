// Stand-in for Google sign-in: a Robolectric shadow of the framework CredentialManager, which
// androidx.credentials calls on SDK 34 and up. It hands over a Google ID token credential for the
// email in the system property signin.email (learner@example.com when unset), and fails with "no
// credential" when that property is empty, so the app's own signInWithGoogle runs both paths.
package jalbedor.app.stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        // This ignores the request and cancellation signal and shows no account picker, unlike the
        // framework CredentialManager.
        val email = System.getProperty("signin.email") ?: "learner@example.com"
        executor.execute {
            if (email.isEmpty()) {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No account"))
            } else {
                // An unsigned JWT: the app reads only the payload's email.
                val part = { json: JSONObject -> Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
                val token = part(JSONObject().put("alg", "none")) + "." + part(JSONObject().put("email", email)) + "."
                val data = GoogleIdTokenCredential.Builder().setId(email).setIdToken(token).build().data
                callback.onResult(GetCredentialResponse(Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)))
            }
        }
    }
}
