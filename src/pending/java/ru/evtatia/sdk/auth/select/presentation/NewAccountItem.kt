/*
 * Marks the list entry that stands for creating a new account.
 */
package ru.evtatia.sdk.auth.select.presentation

internal data object NewAccountItem : SelectAccountItem()
