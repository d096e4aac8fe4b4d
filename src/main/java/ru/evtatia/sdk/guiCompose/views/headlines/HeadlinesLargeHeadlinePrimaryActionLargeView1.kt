package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryActionLargeView`.
 */
internal val HeadlinesLargeHeadlinePrimaryActionLargeView1: () -> Unit = {}
