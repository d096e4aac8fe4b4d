/*
 * Renders a Compose screen where the user picks an existing account or starts creating a new one.
 * SelectAccountScreen sets up a Scaffold with a back top bar and a snackbar host, and forwards
 * notices from a channel into it. The body is drawn only in the ShowContent state. Below the title
 * and subtitle, the screen lists one row per account plus an optional create row, and can add an
 * informer tip and an agreement caption. The process type and product type decide which texts
 * appear and whether they come from remote config or string resources.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.guiCompose.views.text.ClickableHtmlText
import ru.evtatia.sdk.guiCompose.views.tips.TipImageView
import ru.evtatia.sdk.marchcompose.extensions.observe
import ui.topbar.TopBarDefault

@Composable
fun SelectAccountScreen(
    state: SelectAccountState,
    notices: ReceiveChannel<Notice>,
    processType: ProcessType,
    productType: Config.ProductType,
    remoteConfig: RemoteConfig?,
    accounts: List<Account>,
    showServerIds: Boolean,
    showNewAccountInformer: Boolean,
    onBack: () -> Unit,
    onCreateAccount: () -> Unit,
    onSelectAccount: (Account) -> Unit,
) {
    // remember keeps the same SnackbarHostState across recompositions. The notice service and
    // NoticeHost both use this one instance, so notices shown through the service appear in this
    // Scaffold's snackbar slot.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Each Notice received from the channel is handed to the notice service for display.
    notices.observe { notice -> noticeService.show(notice) }

    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = { TopBarDefault(onClick = onBack) },
        snackbarHost = { NoticeHost(snackbarHostState, noticeService) },
        backgroundColor = YooTheme.colors.background.default,
    ) { paddingValues ->
        if (state is SelectAccountState.ShowContent) {
            // Content appears only for ShowContent; any other state leaves just the top bar and
            // background. The Scaffold's padding values keep the column clear of the top bar.
            Column(modifier = Modifier.padding(paddingValues)) {
                // ContentState is a ColumnScope extension, so it must run inside this Column to
                // use weight.
                ContentState(
                    type = processType,
                    productType = productType,
                    accounts = accounts,
                    config = remoteConfig,
                    showServerIds = showServerIds,
                    showNewAccountInformer = showNewAccountInformer,
                    onCreateAccount = onCreateAccount,
                    onSelectAccount = onSelectAccount
                )
            }
        }
    }
}

@Composable
fun NewAccountInformer() {
    // Padding modifiers add up. The bottom edge gets spaceM plus the navigation bar's bottom
    // inset, so the tip sits above the system navigation bar.
    val modifier = Modifier
        .padding(vertical = YooTheme.dimens.spaceM)
        .padding(horizontal = YooTheme.dimens.spaceXL)
        .padding(
            bottom = WindowInsets.navigationBars
                .only(WindowInsetsSides.Bottom)
                .asPaddingValues()
                .calculateBottomPadding()
        )
    val painter = painterResource(R.drawable.ic_new_account_informer)
    TipImageView(
        stringResource(R.string.select_account_new_account_informer),
        modifier,
        painter = painter
    )
}

@Composable
fun ColumnScope.ContentState(
    type: ProcessType,
    productType: Config.ProductType,
    accounts: List<Account>,
    config: RemoteConfig?,
    showServerIds: Boolean,
    showNewAccountInformer: Boolean,
    onCreateAccount: () -> Unit,
    onSelectAccount: (Account) -> Unit,
) {
    // The list is rebuilt on every recomposition from the current accounts and flags.
    val accountList = createAccountList(type, accounts, showServerIds)

    // weight(1f) gives this column the height left after AgreementText is measured, so the
    // agreement stays below the title, subtitle and list.
    Column(
        modifier = Modifier.weight(1f),
    ) {

        TitleText(type, productType, config)

        SubtitleText(type, productType, config)

        AccountList(accountList, showNewAccountInformer, onCreateAccount, onSelectAccount)

    }

    AgreementText(type, productType, config)
}

// Account items first; registration and enrollment also get a "create account" entry at the end.
@Composable
fun createAccountList(
    type: ProcessType,
    accounts: List<Account>,
    showServerIds: Boolean,
): List<Any> {
    // The result mixes AccountItem and CreateAccountItem entries, hence the Any element type.
    val accountList = mutableListOf<Any>()

    // takeIf turns an empty mapping into null, so no account entries are added. For example, zero
    // accounts with ENROLLMENT gives just [CreateAccountItem].
    val accountItems = accounts.map { account ->
        AccountItem(
            account = account,
            showServices = showServerIds,
        )
    }.takeIf { it.isNotEmpty() }

    accountItems?.let { accountList.addAll(it) }

    // Two accounts with REGISTRATION give [AccountItem, AccountItem, CreateAccountItem]. Any other
    // process type gives only the account items, and an empty list when there are no accounts.
    if (type == ProcessType.REGISTRATION || type == ProcessType.ENROLLMENT) accountList.add(
        CreateAccountItem
    )

    return accountList
}

@Composable
fun AccountList(
    accountList: List<Any>,
    showNewAccountInformer: Boolean,
    onCreateAccount: () -> Unit,
    onSelectAccount: (Account) -> Unit
) {
    // Entries that are not SelectAccountStateBase are dropped. The content lambda is indexed by
    // position in this filtered list, matching the items(items.size) call below. The accounts are
    // taken back out of the AccountItem entries.
    val items = accountList.filterIsInstance<SelectAccountStateBase>()
    val content = AccountListItemContent(
        items, onCreateAccount, onSelectAccount, items.filterIsInstance<AccountItem>().map { it.account }
    ).content
    LazyColumn {
        // Account rows and the create row, drawn by the list's item content.
        items(items.size) { index -> content(index) }

        // The informer is appended as the last row, after all account and create rows, only when
        // the flag is set.
        if (showNewAccountInformer) item(content = SelectAccountItemContent.content)
    }
}

@Composable
fun AgreementText(
    type: ProcessType,
    productType: Config.ProductType,
    config: RemoteConfig?
) {
    // The caption is shown only for REGISTRATION or ENROLLMENT with the WEBBANKIR product;
    // otherwise nothing is drawn. A null config yields empty text.
    if (listOf(
            ProcessType.REGISTRATION,
            ProcessType.ENROLLMENT
        ).contains(type) && productType == Config.ProductType.WEBBANKIR
    ) {
        ClickableHtmlText(
            Modifier
                .padding(horizontal = YooTheme.dimens.spaceXL)
                .padding(bottom = YooTheme.dimens.spaceXL),
            config?.selectAccountEnrollmentScreenAgreementTitle
                .orEmpty(),
            YooTheme.typography.caption1.copy(
                color = YooTheme.colors.type.secondary,
                textAlign = TextAlign.Center
            )
        )
    }
}

@Composable
fun SubtitleText(
    type: ProcessType,
    productType: Config.ProductType,
    config: RemoteConfig?
) {
    // Outside REGISTRATION/ENROLLMENT with WEBBANKIR, the subtitle is an empty string. The Text is
    // still placed, so its vertical padding keeps the spacing between title and list.
    val subtitle = if (
        listOf(
            ProcessType.REGISTRATION,
            ProcessType.ENROLLMENT
        ).contains(type)
        && productType == Config.ProductType.WEBBANKIR
    ) {
        config?.selectAccountEnrollmentScreenSubtitle
            .orEmpty()
    } else {
        ""
    }
    Text(
        subtitle,
        Modifier.padding(
            horizontal = YooTheme.dimens.spaceXL,
            vertical = YooTheme.dimens.spaceM
        ),
        style = YooTheme.typography.body,
        color = YooTheme.colors.type.secondary
    )
}

@Composable
fun TitleText(
    type: ProcessType,
    productType: Config.ProductType,
    config: RemoteConfig?
) {
    // REGISTRATION or ENROLLMENT with WEBBANKIR uses the remote config title, which is empty if
    // config is null. REGISTRATION or ENROLLMENT with any other product uses the enrollment string
    // resource. Every other process type uses the generic select-account title.
    val title = if (
        listOf(
            ProcessType.REGISTRATION,
            ProcessType.ENROLLMENT
        ).contains(type)
    ) {
        if (productType == Config.ProductType.WEBBANKIR) {
            config?.selectAccountEnrollmentScreenTitle.orEmpty()
        } else {
            stringResource(id = R.string.select_account_enrollment_title)
        }
    } else {
        stringResource(id = R.string.select_account_title)
    }
    Text(
        title,
        Modifier.padding(horizontal = YooTheme.dimens.spaceXL),
        style = YooTheme.typography.title1
    )
}
