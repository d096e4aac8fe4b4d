package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryLinkLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryLinkLargeView1: () -> Unit = {}
