/*
 * Declares no members; instances are passed unchanged into the navigation graph and the email
 * confirmation controller.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl;

public interface EmailConfirmDeps {
}
