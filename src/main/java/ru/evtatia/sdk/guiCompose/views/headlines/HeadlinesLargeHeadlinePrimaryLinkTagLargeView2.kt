package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Second empty callback used by `HeadlinePrimaryLinkTagLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryLinkTagLargeView2: () -> Unit = {}
