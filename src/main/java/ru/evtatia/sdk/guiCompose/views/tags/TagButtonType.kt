package ru.evtatia.sdk.guiCompose.views.tags

/** Colourings of a tag button: filled with the tint, on the faded tint, outlined, or on an inverse background. */
enum class TagButtonType { NORMAL, FADE, STROKE, INVERSE }
