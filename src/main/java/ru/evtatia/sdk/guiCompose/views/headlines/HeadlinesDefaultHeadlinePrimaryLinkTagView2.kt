package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Second empty callback used by `HeadlinePrimaryLinkTagView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryLinkTagView2: () -> Unit = {}
