/*
 * Shows one screen of additional info, built from the parcelable extra "ADDITIONAL_INFO_PARAMS" on
 * the launching intent. onCreate sets the orientation and composes HandleAdditionalInfo inside
 * YooTheme. HandleAdditionalInfo picks content by subtype. A user agreement gets an HTML title
 * from a string resource and a subtitle from ByteDecodeStep.createUserAgreementText. An Html
 * params object has both of its strings parsed as HTML. Both branches pass finish() as each of
 * their two callbacks.
 */
package ru.evtatia.sdk.kassa.payments.contract.additional_info

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.kassa.payments.R
import ru.evtatia.sdk.kassa.payments.ui.setOrientation
import ru.evtatia.sdk.kassa.payments.utils.ByteDecodeStep

internal class AdditionalInfoActivity : AppCompatActivity() {

    /**
     * Lazy, so the intent is first read when onCreate composes the content. If the extra is
     * missing, requireNotNull throws IllegalArgumentException, so the screen cannot open without
     * params.
     */
    private val params by lazy { getAdditionalInfoParams() }

    private fun AdditionalInfoActivity.getAdditionalInfoParams() =
        requireNotNull(intent.getParcelableExtra<AdditionalInfoParams>("ADDITIONAL_INFO_PARAMS"))

    @Composable()
    private fun HandleAdditionalInfo(params: AdditionalInfoParams) {
        // Used as a statement with no else branch, so a params object of any other type composes
        // nothing.
        when (params) {
            is AdditionalInfoUserAgreement -> {
                // remember keeps the parsed text across recompositions, so the HTML is parsed only
                // once while this branch stays in the composition.
                val title = remember {
                    mutableStateOf<AnnotatedString>(
                        AnnotatedString.fromHtml(baseContext.getString(R.string.ym_user_agreement_title))
                    )
                }
                val subtitle = remember {
                    mutableStateOf(
                        ByteDecodeStep.createUserAgreementText(
                            baseContext,
                            params.userAgreement,
                            params.splitPayment
                        )
                    )
                }

                AdditionalInfoDefaultTemplate(
                    title.value,
                    subtitle.value,
                    { finish() },
                    stringResource(R.string.ym_button_text),
                    { finish() },
                    null,
                )
            }
            is AdditionalInfoHtml -> {
                // Both strings come from the caller and are parsed as HTML markup, not shown as
                // plain text.
                val title = remember {
                    mutableStateOf(
                        AnnotatedString.fromHtml(params.title)
                    )
                }
                val subtitle = remember {
                    mutableStateOf(
                        AnnotatedString.fromHtml(params.subtitle)
                    )
                }

                AdditionalInfoDefaultTemplate(
                    title.value,
                    subtitle.value,
                    { finish() },
                    stringResource(R.string.ym_button_text),
                    { finish() },
                    null,
                )
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the orientation is set before any content is composed.
        setOrientation()
        setContent {
            YooTheme {
                HandleAdditionalInfo(params)
            }
        }
    }
}
