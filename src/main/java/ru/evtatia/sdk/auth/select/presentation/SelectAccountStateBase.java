/*
 * Empty abstract base type with no fields or methods, so it carries no state.
 */
package ru.evtatia.sdk.auth.select.presentation;

public abstract class SelectAccountStateBase
{
}
