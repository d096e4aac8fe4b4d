package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryActionView`.
 */
internal val HeadlinesDefaultHeadlineSecondaryActionView1: () -> Unit = {}
