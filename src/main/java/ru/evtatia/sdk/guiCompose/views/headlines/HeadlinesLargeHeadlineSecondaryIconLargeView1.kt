package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryIconLargeView`.
 */
internal val HeadlinesLargeHeadlineSecondaryIconLargeView1: () -> Unit = {}
