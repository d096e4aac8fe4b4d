package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryActionView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryActionView1: () -> Unit = {}
