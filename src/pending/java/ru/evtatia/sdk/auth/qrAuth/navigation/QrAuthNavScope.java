/*
 * Declares an empty interface, annotated with InterfaceMarker, that has no members.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation;

@annotations.InterfaceMarker
public interface QrAuthNavScope {
}
