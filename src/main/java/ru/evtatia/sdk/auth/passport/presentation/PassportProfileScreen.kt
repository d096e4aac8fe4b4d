/*
 * Renders the passport profile screen in Compose. PassportProfileScreen sets up a Scaffold with a
 * back button and a snackbar host, sends notices from a channel to that host, and picks a body
 * from the state's type: a spinner, an error view with retry, or the account content. ContentState
 * builds the social account rows and drops those whose provider is not in the allowed list. It
 * then stacks the avatar, personal info, an optional password block and the social accounts in one
 * scrolling column. User actions only go out through the callback lambdas, so nothing here changes
 * the state itself.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import tagitems.ItemImageTagView
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.presentation.item.SocialAccountItem
import ru.evtatia.sdk.auth.passport.presentation.item.findIsLinked
import ru.evtatia.sdk.auth.ui.compose.ItemTitleDescriptionView
import ru.evtatia.sdk.auth.ui.compose.PaddingItemDivider
import ru.evtatia.sdk.guiCompose.views.emptystates.EmptyStateLargeView
import ru.evtatia.sdk.guiCompose.views.headlines.HeadlineSecondaryView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Loads the image at url into an XL-sized circle centred in the enclosing column. As a ColumnScope
 * extension it can only be called inside a Column, which is what makes align available.
 */
@Composable
internal fun ColumnScope.AvatarBlock(url: String?) {
    SubcomposeAsyncImage(
        model = url,
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .size(YooTheme.dimens.imageSizeXL)
            .clip(CircleShape),
        content = lambda_1
    )
}

/**
 * Full-size box with a centred spinner in the theme tint, shown while the state is the progress
 * value.
 */
@Composable
internal fun ProgressState() {
    Box(Modifier.fillMaxSize()) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = YooTheme.dimens.spaceM)
                .size(YooTheme.dimens.iconSize),
            color = YooTheme.colors.theme.tint,
            strokeWidth = YooTheme.dimens.buttonProgressStrokeWidth
        )
    }
}

/**
 * Error body where text becomes the title and the action button calls onRetry.
 */
@Composable
internal fun ErrorState(text: String, onRetry: () -> Unit) {
    EmptyStateLargeView(
        modifier = Modifier.fillMaxSize(),
        icon = ImageVector.vectorResource(R.drawable.ic_close_m),
        title = text,
        description = "",
        actionTitle = stringResource(R.string.auth_action_try_again),
        onActionClick = onRetry
    )
}

/**
 * Draws a headline, then one row per item in list order. Each click reports the item's provider
 * and the link status the row was drawn with.
 */
@Composable
internal fun SocialAccountList(
    items: List<SocialAccountItem>,
    onClick: (oauthServiceProvider: OauthServiceProvider, isLinked: Boolean) -> Unit
) {
    HeadlineSecondaryView(stringResource(R.string.social_accounts_header).uppercase())
    items.forEachIndexed { index, item ->
        ItemImageTagView(
            stringResource(item.titleId),
            icon = painterResource(item.drawableId),
            actionText = stringResource(item.linkStatusTextId),
            onClick = { onClick(item.oauthServiceProvider, item.isLinked) }
        )
        // Dividers go only between rows. With three items lastIndex is 2, so dividers follow
        // indices 0 and 1 and none follows the last row.
        if (index < items.lastIndex) {
            PaddingItemDivider(paddingStart = 0.dp)
        }
    }
}

/**
 * Password row with a fixed title and description. The caller adds it only when the password is
 * modifiable.
 */
@Composable
internal fun SecurityBlock(onClick: () -> Unit) {
    HeadlineSecondaryView(stringResource(R.string.security_header).uppercase())
    ItemTitleDescriptionView(
        title = stringResource(R.string.password_title),
        description = stringResource(R.string.password_change),
        click = onClick
    )
}

/**
 * Draws the personal info headline and up to three rows: email, phone and name. Each row's
 * visibility, style and fallback text come from that field's modifiable flag and title.
 */
@Composable
internal fun PersonalInfoBlock(
    account: UserAccount,
    onChangeEmail: () -> Unit,
    onChangePhone: () -> Unit,
    onChangeName: () -> Unit
) {
    HeadlineSecondaryView(stringResource(R.string.personal_info_header).uppercase())
    // A field is shown when it can be changed or already has a value
    if (account.email.modifiable || !account.email.title.isNullOrBlank()) {
        // The "not set" fallback is used only when title is null. A blank but non-null title
        // passes the visibility check only when the field is modifiable, and it is then shown as
        // is. isSimplePrimaryStyle follows modifiable, while click is passed either way.
        ItemTitleDescriptionView(
            title = stringResource(R.string.email_title),
            description = account.email.title ?: stringResource(R.string.email_not_set),
            isSimplePrimaryStyle = account.email.modifiable,
            click = onChangeEmail
        )
    }
    // Same rule as email, so a read-only phone with a null or blank title is left out entirely.
    if (account.phone.modifiable || !account.phone.title.isNullOrBlank()) {
        ItemTitleDescriptionView(
            title = stringResource(R.string.phone_title),
            description = account.phone.title ?: stringResource(R.string.phone_not_set),
            isSimplePrimaryStyle = account.phone.modifiable,
            click = onChangePhone
        )
    }
    // Same rule again for the display name.
    if (account.displayName.modifiable || !account.displayName.title.isNullOrBlank()) {
        ItemTitleDescriptionView(
            title = stringResource(R.string.name_title),
            description = account.displayName.title ?: stringResource(R.string.name_not_set),
            isSimplePrimaryStyle = account.displayName.modifiable,
            click = onChangeName
        )
    }
}

/**
 * Builds the scrolling profile body from content.account. items lists the providers that may
 * appear in the social block.
 */
@Composable
internal fun ContentState(
    content: AccountContent,
    items: List<OauthServiceProvider>?,
    onChangeEmail: () -> Unit,
    onChangePhone: () -> Unit,
    onChangeName: () -> Unit,
    onChangePassword: () -> Unit,
    onSocialAccountClick: (oauthServiceProvider: OauthServiceProvider, isLinked: Boolean) -> Unit
) {
    val account = content.account
    // fillMaxSize comes before verticalScroll, so the scroll container fills the box and its
    // content scrolls when it is taller than the screen.
    val modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
    // Rows are built for SBER, VK and ESIA in that order, and each row's status text comes from
    // its findIsLinked result. The filter then removes every row whose provider is not in items,
    // and a null items list removes them all. Example: items = [VK] keeps only the VK row, while
    // items = null keeps none.
    val socialAccountItems = buildList {
        val isSberLinked = account.socialAccounts
            .findIsLinked(OauthServiceProvider.SBER)
        val isVkLinked = account.socialAccounts
            .findIsLinked(OauthServiceProvider.VK)
        val isEsiaLinked = account.socialAccounts
            .findIsLinked(OauthServiceProvider.ESIA)
        add(
            SocialAccountItem(
                oauthServiceProvider = OauthServiceProvider.SBER,
                isLinked = isSberLinked,
                drawableId = R.drawable.ic_sber,
                titleId = R.string.sber_title,
                linkStatusTextId = if (isSberLinked) {
                    R.string.social_account_linked
                } else {
                    R.string.social_account_not_linked
                }
            )
        )
        add(
            SocialAccountItem(
                oauthServiceProvider = OauthServiceProvider.VK,
                isLinked = isVkLinked,
                drawableId = R.drawable.ic_vk,
                titleId = R.string.vk_title,
                linkStatusTextId = if (isVkLinked) {
                    R.string.social_account_linked
                } else {
                    R.string.social_account_not_linked
                }
            )
        )
        add(
            SocialAccountItem(
                oauthServiceProvider = OauthServiceProvider.ESIA,
                isLinked = isEsiaLinked,
                drawableId = R.drawable.ic_esia,
                titleId = R.string.esia_title,
                linkStatusTextId = if (isEsiaLinked) {
                    R.string.social_account_linked
                } else {
                    R.string.social_account_not_linked
                }
            )
        )
    }
        .filter { items?.contains(it.oauthServiceProvider) == true }

    Column(modifier) {
        Column {
            AvatarBlock(account.avatar.url)
            PersonalInfoBlock(
                account = account,
                onChangeEmail = onChangeEmail,
                onChangePhone = onChangePhone,
                onChangeName = onChangeName
            )
            // The security block appears only when the account password can be changed.
            if (account.password.modifiable) {
                SecurityBlock(onChangePassword)
            }
            // When filtering left no rows, the social headline is skipped as well, not drawn over
            // an empty list.
            if (socialAccountItems.isNotEmpty()) {
                SocialAccountList(socialAccountItems, onSocialAccountClick)
            }
        }
    }
}

/**
 * Entry-point composable. state picks the body, and the other lambdas pass down unchanged to the
 * blocks that raise them, with onAccountClick reaching SocialAccountList as onSocialAccountClick.
 */
@Composable
internal fun PassportProfileScreen(
    state: PassportProfileState,
    notices: Channel<Notice>,
    items: List<OauthServiceProvider>?,
    onChangeEmail: () -> Unit,
    onChangePhone: () -> Unit,
    onChangeName: () -> Unit,
    onChangePassword: () -> Unit,
    onBack: () -> Unit,
    onAccountClick: (oauthServiceProvider: OauthServiceProvider, isLinked: Boolean) -> Unit,
    onRetry: () -> Unit
) {
    // remember keeps one SnackbarHostState across recompositions. The notice service and the
    // Scaffold's SnackbarHost therefore share the same host.
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)

    // Each notice received from the channel is given to the notice service built on snackbarState.
    notices.observe { notice -> noticeService.show(notice) }

    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(painterResource(R.drawable.ic_back), contentDescription = null)
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarState) },
        backgroundColor = YooTheme.colors.background.default
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // The Scaffold's inner padding is applied to the enclosing Box first, so no body is
            // drawn beneath the top bar. The body is then chosen by the state's type.
            when (state) {
                is AccountContent -> ContentState(
                    state,
                    items,
                    onChangeEmail,
                    onChangePhone,
                    onChangeName,
                    onChangePassword,
                    onAccountClick
                )

                is ErrorState -> ErrorState(state.failure, onRetry)
                // ProgressContent is matched by equality rather than by an is check, unlike the
                // two branches above.
                ProgressContent -> ProgressState()
            }
        }
    }
}
