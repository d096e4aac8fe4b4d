/*
 * Declares no members, so implementing it tags a type without adding behaviour.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation;

public interface AuthFinishingFailureMarker {}
