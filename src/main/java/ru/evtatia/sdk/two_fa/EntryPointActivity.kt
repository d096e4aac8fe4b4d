/*
 * Reads the 2FA Config from its intent and hands the composable flow a TwoFaDependencies built
 * from it.
 */
package ru.evtatia.sdk.two_fa

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.core.content.IntentCompat
import ru.evtatia.sdk.two_fa.di.TwoFaDependencies
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

/**
 * Runs the 2FA flow for the [Config] of its Intent; it finishes with RESULT_OK once the code is
 * confirmed.
 */
class EntryPointActivity : ComponentActivity() {
    /**
     * checkNotNull throws IllegalStateException("No 2FA config") on first read when the intent
     * lacks the extra.
     */
    val configLazy: Lazy<Config> = lazy {
        checkNotNull(IntentCompat.getParcelableExtra(intent, EXTRA_CONFIG, Config::class.java)) { "No 2FA config" }
    }

    val failureMessageMapper by lazy { FailureMessageMapper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new composable and new dependencies are made on each onCreate, so also after the
        // activity is recreated.
        val content = EntryPointComposable(this, TwoFaDependencies(configLazy.value))
        setContent { content.invoke(currentComposer, 0) }
    }

    companion object {
        const val EXTRA_CONFIG = "ru.evtatia.sdk.two_fa.CONFIG"
    }
}
