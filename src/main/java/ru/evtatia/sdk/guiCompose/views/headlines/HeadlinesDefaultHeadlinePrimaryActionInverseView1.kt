package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryActionInverseView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryActionInverseView1: () -> Unit = {}
