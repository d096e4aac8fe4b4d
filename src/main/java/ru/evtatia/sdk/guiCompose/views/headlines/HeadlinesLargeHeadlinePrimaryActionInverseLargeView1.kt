package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryActionInverseLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryActionInverseLargeView1: () -> Unit = {}
