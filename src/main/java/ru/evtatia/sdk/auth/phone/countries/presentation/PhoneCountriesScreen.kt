/*
 * Draws the country picker inside a modal bottom sheet: a title, then one clickable row per
 * country showing its display name and calling code. The row equal to state.selectedCountry gets
 * the selected icon. A click passes that row's country to onItemClick, and dividers separate the
 * rows. Dismissing the sheet is reported through onDismiss.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.phone.countries.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.ui.listitems.drawItemImageIcon
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.ui.compose.PaddingItemDivider
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
internal fun PhoneCountriesScreen(
    state: PhoneCountriesContent,
    sheetState: SheetState,
    onItemClick: (CountryCallingCode) -> Unit,
    onDismiss: () -> Unit
) {
    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss
    ) {
        Text(
            text = stringResource(id = AuthStrings.phoneCountriesTitle),
            modifier = Modifier.padding(YooTheme.dimens.spaceM),
            style = YooTheme.typography.title3
        )
        LazyColumn {
            // An empty countries list leaves only the title in the sheet.
            itemsIndexed(state.countries) { index, item ->
                drawItemImageIcon(
                    title = "${item.displayName} ${item.callingCode}",
                    actionPainter = if (item == state.selectedCountry) painterResource(id =
                    AuthIcons.selectedIcon) else null,
                    onClick = CountryClickAction(onItemClick, item)::invoke
                )
                // Dividers go only between rows: with three countries lastIndex is 2, so dividers
                // follow indices 0 and 1 and none follows the last row.
                if (index < state.countries.lastIndex)
                    PaddingItemDivider(YooTheme.dimens.spaceM)
            }
        }
    }
}
