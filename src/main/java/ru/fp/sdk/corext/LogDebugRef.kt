package ru.fp.sdk.corext

/** Where BatchSender writes its debug lines. */
fun interface LogDebugRef : (String) -> Unit
