package ru.fp.sdk.corext

/** Receives the upload loop's progress lines (SyncController.hostInfo). */
fun interface MessageHandler : (String) -> Unit
