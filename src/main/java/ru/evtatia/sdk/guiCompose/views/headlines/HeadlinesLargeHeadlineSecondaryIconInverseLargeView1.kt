package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryIconInverseLargeView`.
 */
internal val HeadlinesLargeHeadlineSecondaryIconInverseLargeView1: () -> Unit = {}
