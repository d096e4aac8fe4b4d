package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryIconInverseView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryIconInverseView1: () -> Unit = {}
