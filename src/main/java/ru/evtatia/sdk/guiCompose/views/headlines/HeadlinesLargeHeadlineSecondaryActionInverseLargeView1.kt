package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlineSecondaryActionInverseLargeView`.
 */
internal val HeadlinesLargeHeadlineSecondaryActionInverseLargeView1: () -> Unit = {}
