package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import buttons.primaryButtonView
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsBackgroundStyles
import theme.AppTheme

/**
 * Builds the phone success sheet. It has the same layout as the email sheet, but with a single
 * title string and no added/updated choice.
 */
internal class ChangePhoneSuccessBottomSheetContent(
    val data: ChangePhoneSuccessBottomSheetData,
    val onDismiss: () -> Unit,
) {
    @Composable
    internal fun ColumnScope.content() {
        // The title is shown only when data.email is non-null. Its value fills the
        // changePhoneSuccessTitle format argument.
        data.email?.let { event ->
            val titleModifier = Modifier
                .testTag("ChangePhoneSuccessBottomSheetTestTags.titleText")
                .fillMaxWidth()
                .padding(
                    start = AppTheme.spacing.regular,
                    end = AppTheme.spacing.regular,
                    top = AppTheme.spacing.regular
                )

            Text(
                modifier = titleModifier,
                text = stringResource(AuthStrings.changePhoneSuccessTitle, event),
                style = AppTheme.typography.title,
            )
        }

        // The large top gap keeps the body apart from the title. It still applies when the title
        // is absent.
        val bodyModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppTheme.spacing.regular,
                top = AppTheme.spacing.large,
                end = AppTheme.spacing.regular,
                bottom = AppTheme.spacing.regular
            )

        Text(
            modifier = bodyModifier,
            text = stringResource(AuthStrings.changePhoneSuccessText),
            style = AppTheme.typography.body.copy(
                color = AcceptTermsBackgroundStyles.getBackgroundColor(AppTheme)
            ),
        )

        val buttonModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppTheme.spacing.regular,
                end = AppTheme.spacing.regular,
                bottom = AppTheme.spacing.regular
            )

        // The button reuses onDismiss, so tapping it and dismissing the sheet go through one
        // callback.
        primaryButtonView(
            modifier = buttonModifier,
            text = stringResource(AuthStrings.successBottomSheetButton),
            onClick = onDismiss,
        )
    }
}
