/*
 * Builds fixed sample data for Compose previews of the auth UI: remote text configs, SDK configs,
 * account lists, a user profile, application scopes and a colour palette. Each Config takes one of
 * the two RemoteConfig values, so the product-specific preview shows filled legal and prompt texts
 * while the default preview shows empty submit labels. Every value is a top-level val created once
 * when the file's class initializes, with no network calls or mutable state. Ids, hosts and agent
 * strings are placeholders.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.ui.graphics.Color
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.account.model.AvatarInfo
import ru.evtatia.sdk.auth.api.account.model.DisplayNameInfo
import ru.evtatia.sdk.auth.api.account.model.EmailInfo
import ru.evtatia.sdk.auth.api.account.model.Language
import ru.evtatia.sdk.auth.api.account.model.LanguageInfo
import ru.evtatia.sdk.auth.api.account.model.PasswordInfo
import ru.evtatia.sdk.auth.api.account.model.PhoneInfo
import ru.evtatia.sdk.auth.api.account.model.Service
import ru.evtatia.sdk.auth.api.account.model.ServiceType
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.api.model.Scope
import ru.evtatia.sdk.auth.baseHost
import ru.evtatia.sdk.guiCompose.theme.ThemeColors
import ru.evtatia.sdk.guiCompose.theme.YmColors
import ru.evtatia.sdk.guiCompose.theme.YmPalette
import ru.evtatia.sdk.guiCompose.theme.colors.ButtonColors
import ru.evtatia.sdk.guiCompose.theme.colors.ControlColors

/**
 * The texts use three placeholder styles. The submit labels keep a literal "^1" and a backslash
 * before "?", because "\\?" in Kotlin source is a backslash followed by "?". The email and
 * migration texts keep a literal "%s". disclaimerText uses the $baseHost template, which Kotlin
 * resolves when this val is initialized, so it stores the actual host. Parameters not passed here
 * take RemoteConfig's default values.
 */
val remoteConfigWebbankir: RemoteConfig = RemoteConfig(
    submitTextLabel = "Нажимая кнопку, я подтверждаю осведомлённость и согласие <a href=\"https://^1/legal\"> со всеми юридическими условиями ДемоПэй </a> и <a href=\"https://^1/page\\?id=522990\"> правилами использования сервиса «Электронный кошелёк DEMOBANK» </a>",
    submitTextLabelWithPromptToOpenWallet = "Нажимая кнопку, я подтверждаю осведомлённость и согласие <a href=\"https://^1/legal\"> со всеми юридическими условиями ДемоПэй </a> и <a href=\"https://^1/page\\?id=522990\"> правилами использования сервиса «Электронный кошелёк DEMOBANK» </a>",
    emailConfirmTitle = "Введите код \nиз письма",
    emailConfirmSubtitle = "Это необходимо, чтобы открыть кошелёк ДемоПэй и выпустить карту DEMOBANK — у них единый баланс",
    emailConfirmCodeHint = "Код из письма",
    emailAdvertisingAgreement = "Даю <a href=\"https://%s/page?id=524358\"> согласие на получение</a> рекламных писем и специальных предложений",
    emailChangeButtonText = "Другая почта",
    migrationTitle = "Для карты нужен кошелёк ДемоПэй",
    migrationSubtitle = "Чтобы получить карту DEMOBANK, войдите в свой кошелёк или создайте новый. У кошелька и карты будет единый баланс.",
    migrationTerms = "Для привязанного кошелька будут действовать <a href=\"https://%s/page?id=522990\"> правила использования сервиса «Электронный кошелёк DEMOBANK» </a>",
    passwordEnterTitle = "Введите пароль от\u00a0ДемоПэй",
    disclaimerTitle = "Карта DEMOBANK и\u00a0кошелёк ДемоПэй",
    disclaimerText = "Немного юридической информации: <br><br> Для выпуска карты необходимо открыть кошелёк ДемоПэй или использовать существующий — он будет привязан к сервису «<a href=\"https://$baseHost/page?id=522990\">Электронный кошелёк DEMOBANK</a>». Для этого вы даёте согласие на передачу данных между DEMOBANK и ДемоПэй — <a href=\"https://$baseHost/page?id=523600\"> подробнее про данные </a> <br><br> Продолжая, вы соглашаетесь с условиями обработки персональных данных из <a href=\"https://$baseHost/page?id=527708\"> Политики конфиденциальности </a>",
    disclaimerButtonText = "Дальше"
)

/**
 * Only the two required submit labels are given, and both are empty; every other text comes from
 * RemoteConfig's default parameter values.
 */
val remoteConfigDefault: RemoteConfig = RemoteConfig(
    submitTextLabel = "",
    submitTextLabelWithPromptToOpenWallet = ""
)

/**
 * Pairs the ENROLLMENT process with the filled remote config. clientId and the application fields
 * are empty, host is the literal "host", and accountScopes is empty.
 */
val previewConfigWebbankir: Config = Config(
    origin = Config.Origin.WALLET,
    clientId = "",
    processType = Config.ProcessType.ENROLLMENT,
    productType = Config.ProductType.WEBBANKIR,
    host = "host",
    applicationUserAgent = "",
    applicationName = "",
    applicationVersion = "",
    remoteConfig = remoteConfigWebbankir,
    accountScopes = emptyList()
)

/**
 * Same shape as the config above. It differs only in processType (REGISTRATION), productType
 * (DEFAULT) and the empty-label remote config, so comparing the two previews isolates those three
 * inputs.
 */
val previewConfigDefault: Config = Config(
    origin = Config.Origin.WALLET,
    clientId = "",
    processType = Config.ProcessType.REGISTRATION,
    productType = Config.ProductType.DEFAULT,
    host = "host",
    applicationUserAgent = "",
    applicationName = "",
    applicationVersion = "",
    remoteConfig = remoteConfigDefault,
    accountScopes = emptyList()
)

/**
 * Two accounts, each with an image URL and two WALLET services carrying an empty title and an icon
 * URL; the fourth positional argument is null in both.
 */
val accounts: List<Account> = listOf(
    Account(
        "uid1",
        "test1@mail.example",
        "https://random.imagecdn.app/200/200",
        null,
        listOf(
            Service(ServiceType.WALLET, "", "https://random.imagecdn.app/100/100"),
            Service(ServiceType.WALLET, "", "https://random.imagecdn.app/100/100")
        )
    ),
    Account(
        "uid2",
        "test2@mail.example",
        "https://random.imagecdn.app/200/200",
        null,
        listOf(
            Service(ServiceType.WALLET, "", "https://random.imagecdn.app/100/100"),
            Service(ServiceType.WALLET, "", "https://random.imagecdn.app/100/100")
        )
    )
)

/**
 * Ten accounts with no services. Only the first has an image URL; the other nine pass null in that
 * position, so one preview covers a long list and entries without an image.
 */
val accountsMax: List<Account> = listOf(
    Account("uid1", "test1@mail.example", "https://random.imagecdn.app/200/200", null, emptyList()),
    Account("uid2", "test2@mail.example", null, null, emptyList()),
    Account("uid3", "test3@mail.example", null, null, emptyList()),
    Account("uid4", "test4@mail.example", null, null, emptyList()),
    Account("uid5", "test5@mail.example", null, null, emptyList()),
    Account("uid6", "test6@mail.example", null, null, emptyList()),
    Account("uid7", "test7@mail.example", null, null, emptyList()),
    Account("uid8", "test8@mail.example", null, null, emptyList()),
    Account("uid9", "test9@mail.example", null, null, emptyList()),
    Account("uid10", "test10@mail.example", null, null, emptyList())
)

/**
 * Every info object is created with its boolean flag true, the language is RU, there is a single
 * WALLET service, and the last list is empty.
 */
val userAccount: UserAccount = UserAccount(
    "uid",
    EmailInfo("email title", true),
    PhoneInfo("phone title", true),
    DisplayNameInfo("displayName title", true),
    PasswordInfo(true),
    AvatarInfo("https://random.imagecdn.app/200/200"),
    LanguageInfo(Language.RU, true),
    listOf(Service(ServiceType.WALLET, "service title", "http://wallet.example/logo")),
    emptyList()
)

/**
 * Two scopes, each with two titles, so a preview renders grouped scope titles under a single
 * application title.
 */
val applicationInfo: ApplicationInfo = ApplicationInfo(
    "title1",
    listOf(
        Scope("id1", listOf("title11", "title12")),
        Scope("id2", listOf("title21", "title22"))
    )
)

/**
 * Only the light scheme is customized: YmColors.light() is copied with a new theme, and the second
 * argument is the stock dark scheme, so dark previews look like the default. tint, accent and both
 * background fields share one value, and the button and control colour sets repeat the same text,
 * icon and link values.
 */
val webbankirPalette: YmPalette = YmPalette(
    YmColors.light().copy(
        theme = ThemeColors(
            tint = Color(0xFFFED31A),
            tintCard = Color(0xFFF7F7F7),
            tintBg = Color(0xFFFFFFFF),
            accent = Color(0xFFFED31A),
            buttonColors = ButtonColors(
                background = Color(0xFFFED31A),
                text = Color(0xFF1D2431),
                icon = Color(0xFF1D2431),
                link = Color(0xFF4D92E3)
            ),
            controlColors = ControlColors(
                background = Color(0xFFFED31A),
                link = Color(0xFF4D92E3),
                text = Color(0xFF1D2431),
                icon = Color(0xFF1D2431)
            )
        )
    ),
    YmColors.dark()
)
