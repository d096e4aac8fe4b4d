package ru.evtatia.sdk.auth.select.presentation

/**
 * What the account choice screen shows: its accounts.
 */
sealed interface SelectAccountState {
    data object ShowContent : SelectAccountState
}

/**
 * The "create a new account" row after the accounts.
 */
internal data object CreateAccountItem : SelectAccountStateBase()
