/*
 * Handles the outcome of a raw entity request and records it in a shared OneTapRestorationManager.
 * The OneDtServiceClient built at construction gets this object as its listener and reports back
 * through onOneDtEntity or onOneDtError. A non-empty string is encrypted and saved under "odt" in
 * the manager's storage preferences. It is then parsed, and the result is set on the manager and,
 * when present, on its igniteManager. An empty string or an error sets the manager's hasOneDtError
 * flag instead. With a null manager, both callbacks do nothing.
 */
package app.auth

import android.text.TextUtils
import app.ignite.callback.OneDtListener
import app.ignite.log.IgniteLog
import app.ignite.manager.IgniteManager
import app.ignite.parse.OneDtParser
import app.ignite.restore.OneTapRestorationManager
import app.ignite.service.OneDtServiceClient
import com.digitalturbine.ignite.authenticator.events.c_2
import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI
import kotlin.jvm.internal.r_2
import org.json.JSONArray

class OneDtAuthenticator(
    var serviceApi: IIgniteServiceAPI?,
    manager: OneTapRestorationManager?) : OneDtListener
{

    var helper: OneDtServiceClient
    var manager: OneTapRestorationManager? = manager

    init {
        helper = OneDtServiceClient(this)
    }

    override fun onOneDtEntity(str: String?) {
        if (manager != null) {
            val oneTapRestorationManager = manager!!
            // TextUtils.isEmpty is true for both null and "", and this branch returns, so an empty
            // entity is never stored or parsed.
            if (TextUtils.isEmpty(str)) {
                IgniteLog.debug("%s : on one dt error", "OneDTAuthenticator")
                oneTapRestorationManager.hasOneDtError.set(true)
                if (oneTapRestorationManager.igniteManager != null) {
                    IgniteLog.error(
                        "%s : on one dt error : %s",
                        "IgniteManager",
                        "One DT is empty"
                    )
                }
                com.digitalturbine.ignite.authenticator.events.b_2.b(
                    com.digitalturbine.ignite.authenticator.events.d_2.RAW_ONE_DT_ERROR,
                    "error_code",
                    c_2.ONE_DT_EMPTY_ENTITY.e()
                )
                return
            }
            val storage = oneTapRestorationManager.storage
            // A failure to encrypt or store is caught here, so the entity below is still parsed
            // and published even when nothing was persisted.
            try {
                val encryptedBlob =
                    storage.cipher.encrypt(str)
                // Saved as a two-element JSON array string of the encryption result's first and
                // second values, replacing any earlier value under "odt".
                storage.preferences.edit().putString(
                    "odt",
                    JSONArray()
                        .put(encryptedBlob.first).put(encryptedBlob.second).toString()
                ).apply()
            } catch (exp: Exception) {
                com.digitalturbine.ignite.authenticator.events.b_2.b(
                    com.digitalturbine.ignite.authenticator.events.d_2.ENCRYPTION_EXCEPTION,
                    r_2.c(exp, c_2.FAILED_STORE_ENCRYPTED_DATA)
                )
            }
            val newval = OneDtParser.parse(str)
            oneTapRestorationManager.oneDtEntity = newval
            if (oneTapRestorationManager.igniteManager != null) {
                val event = oneTapRestorationManager.igniteManager
                IgniteLog.debug("%s : setting one dt entity", "IgniteManager")
                (event as IgniteManager).oneDtEntity = newval
            }
        }
    }

    // Sets the same error flag as an empty entity but logs the given message, and leaves any
    // oneDtEntity already set untouched.
    override fun onOneDtError(str: String?) {
        if (manager != null) {
            val oneTapRestorationManager = manager!!
            IgniteLog.debug("%s : on one dt error", "OneDTAuthenticator")
            oneTapRestorationManager.hasOneDtError.set(true)
            if (oneTapRestorationManager.igniteManager != null) {
                IgniteLog.error(
                    "%s : on one dt error : %s",
                    "IgniteManager",
                    str
                )
            }
        }
    }

}
