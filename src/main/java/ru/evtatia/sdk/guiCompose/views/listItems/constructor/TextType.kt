package ru.evtatia.sdk.guiCompose.views.listItems.constructor

/** Emphasis of a list item text: the primary title style or the secondary one. */
enum class TextType { PRIMARY, SECONDARY }
