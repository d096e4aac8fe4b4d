/*
 * Bridges TelephonyManager's asynchronous cell-info callback to a suspended coroutine: whichever
 * of onCellInfo or onError arrives first resumes the stored continuation, with the reported list
 * or an empty one.
 */
package ru.fp.sdk.corext;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import kotlin.Result;
import kotlin.collections.CollectionsKt;

public final class CellInfoContinuation extends TelephonyManager.CellInfoCallback {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public CellInfoContinuation(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onCellInfo(List<CellInfo> list) {
        // The isActive check keeps a late or repeated callback from resuming a continuation that
        // was already resumed or cancelled.
        if (continuation.isActive()) {
            continuation.resumeWith((list));
        }
    }

    @Override
    public final void onError(int errorCode, Throwable detail) {
        if (continuation.isActive()) {
            kotlinx.coroutines.CancellableContinuation target = continuation;
            Result.Companion companion = Result.Companion;
            // Errors resume the caller with an empty list
            target.resumeWith((CollectionsKt.emptyList()));
        }
    }
}
