package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryActionInverseView`.
 */
internal val HeadlinesDefaultHeadlineSecondaryActionInverseView1: () -> Unit = {}
