package ru.evtatia.sdk.guiCompose.views.tooltip

/** Where a tooltip's arrow points from its bubble: Bottom draws the apex up, Top draws it down. */
enum class TooltipDirection { Top, Bottom }
