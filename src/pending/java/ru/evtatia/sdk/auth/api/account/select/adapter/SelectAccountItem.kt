/*
 * Common sealed base for the item types in the account-selection list.
 */
package ru.evtatia.sdk.auth.api.account.select.adapter

internal sealed class SelectAccountItem
