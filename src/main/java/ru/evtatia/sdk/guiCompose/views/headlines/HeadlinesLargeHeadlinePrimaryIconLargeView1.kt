package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryIconLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryIconLargeView1: () -> Unit = {}
