package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryActionLargeView`.
 */
internal val HeadlinesLargeHeadlineSecondaryActionLargeView1: () -> Unit = {}
