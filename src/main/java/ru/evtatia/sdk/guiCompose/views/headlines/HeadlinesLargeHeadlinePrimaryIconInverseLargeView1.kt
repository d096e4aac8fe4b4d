package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryIconInverseLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryIconInverseLargeView1: () -> Unit = {}
