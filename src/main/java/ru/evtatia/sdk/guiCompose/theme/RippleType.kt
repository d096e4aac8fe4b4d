package ru.evtatia.sdk.guiCompose.theme

/** Ripple colour variants, mapped to a ripple configuration by theme.RippleTheme. */
enum class RippleType { Default, Inverse, Colored, AlwaysWhite, AlwaysBlack }
