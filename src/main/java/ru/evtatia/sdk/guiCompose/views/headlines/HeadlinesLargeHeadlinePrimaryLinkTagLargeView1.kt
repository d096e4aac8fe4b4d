package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryLinkTagLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryLinkTagLargeView1: () -> Unit = {}
