package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryIconInverseView`.
 */
internal val HeadlinesDefaultHeadlineSecondaryIconInverseView1: () -> Unit = {}
