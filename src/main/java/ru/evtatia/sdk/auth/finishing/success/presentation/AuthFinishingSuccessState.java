/*
 * An empty base type for finishing-success states; AuthFinishingSuccessMessage extends it.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation;

public interface AuthFinishingSuccessState {}
