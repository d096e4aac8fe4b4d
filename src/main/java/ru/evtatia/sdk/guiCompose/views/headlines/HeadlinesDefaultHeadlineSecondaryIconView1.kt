package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryIconView`.
 */
internal val HeadlinesDefaultHeadlineSecondaryIconView1: () -> Unit = {}
