/*
 * Declares one internal string constant whose value is the same as its own name.
 */
@file:JvmName("GDPRDialogResultReceiverKt")

package games.my.mrgs.gdpr.internal

internal const val ADVERTISING_ACCEPT_RESULT = "ADVERTISING_ACCEPT_RESULT"
