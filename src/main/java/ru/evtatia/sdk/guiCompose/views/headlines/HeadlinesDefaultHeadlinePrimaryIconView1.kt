package ru.evtatia.sdk.guiCompose.views.headlines

/**
 * Empty callback used by `HeadlinePrimaryIconView`.
 */
internal val HeadlinesDefaultHeadlinePrimaryIconView1: () -> Unit = {}
