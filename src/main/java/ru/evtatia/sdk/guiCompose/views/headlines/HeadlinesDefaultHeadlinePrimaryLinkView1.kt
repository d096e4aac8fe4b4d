package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryLinkView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryLinkView1: () -> Unit = {}
