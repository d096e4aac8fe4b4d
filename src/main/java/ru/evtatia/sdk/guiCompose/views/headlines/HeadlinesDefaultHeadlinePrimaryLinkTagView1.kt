package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryLinkTagView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryLinkTagView1: () -> Unit = {}
