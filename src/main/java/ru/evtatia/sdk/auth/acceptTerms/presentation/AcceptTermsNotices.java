/*
 * Creates a NoticeService from a snackbar host state. It first closes the caller's open replace
 * group, then creates the service, then opens a new group with the given key before returning.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.material.SnackbarHostState;
import androidx.compose.runtime.Composer;

import ru.evtatia.sdk.guiCompose.views.notice.NoticeComposablesKt;
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService;

public abstract class AcceptTermsNotices {

    public static NoticeService rememberNoticeService(Composer composer, SnackbarHostState snackbarHostState, Composer composer2, int i, int i2) {
        // Ending a group here and starting one afterwards leaves the caller with the same number
        // of open groups. The two composer arguments may be different objects.
        composer.endReplaceGroup();
        NoticeService service = NoticeComposablesKt.createNoticeService(snackbarHostState, composer2, i);
        composer.startReplaceGroup(i2);
        return service;
    }
}
