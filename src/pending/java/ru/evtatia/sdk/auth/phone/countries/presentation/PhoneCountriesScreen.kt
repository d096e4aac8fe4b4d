package ru.evtatia.sdk.auth.phone.countries.presentation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import listitems.drawItemImageIcon
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.ui.compose.PaddingItemDivider
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import theme.AppTheme
import typography.TitleText

@Composable
fun PhoneCountriesScreen(
    state: PhoneCountriesContent,
    sheetState: SheetState,
    onItemClick: (CountryCallingCode) -> Unit,
    onDismiss: () -> Unit
) {
    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss
    ) {
        TitleText(stringResource(id = AuthStrings.phoneCountriesTitle))
        LazyColumn {
            itemsIndexed(state.countries) { index, item ->
                drawItemImageIcon(
                    text = item.title,
                    iconTintColor = AppTheme.colors.text.secondary.color,
                    imageIcon = if (item == state.selectedCountry) painterResource(id =
                    AuthIcons.selectedIcon) else null,
                    onClick = {
                        onItemClick(item)
                    }
                )
                // Dividers go only between rows, for example three countries give two dividers. An
                // empty list draws none.
                if (index < state.countries.lastIndex)
                    PaddingItemDivider(AppTheme.dimens.dividerPadding)
            }
        }
    }
}
