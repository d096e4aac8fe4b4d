/*
 * Declares a preferences DataStore on Context that is kept in one file and runs in its own
 * background scope.
 */
package spay.payment

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.PreferencesSerializer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * IO-dispatched scope in which a SupervisorJob stops one failed child from cancelling the others,
 * and the handler ignores uncaught exceptions.
 */
val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })

/**
 * An unreadable file has its contents replaced with empty preferences instead of failing the read.
 */
val Context.encryptedDataStore by dataStore(
    fileName = "spay_secure_token_prefs.pb",
    serializer = SerializerAdapter(EncryptedSerializer(PreferencesSerializer)),
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
    scope = scope
)
